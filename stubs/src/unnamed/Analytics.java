/*
 * Stand-in for the analytics service's client library (Flurry-like) that the
 * MIDlet bundles: it only prints each call to System.out.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Analytics client stand-in: records each call as a "[analytics]" line
 */
public final class Analytics {

	/**
	 * Start a session
	 * @param midlet Application
	 * @param apiKey Service key
	 */
	public static void startSession(MIDlet midlet, String apiKey) {
		System.out.println("[analytics] session start " + apiKey);
	}

	/**
	 * Log an event
	 * @param name Event name
	 * @param params Event parameters or null
	 */
	public static void logEvent(String name, Hashtable params) {
		System.out.println("[analytics] event " + name + (params == null ? "" : " " + params));
	}

	/**
	 * End the session
	 */
	public static void endSession() {
		System.out.println("[analytics] session end");
	}
}
