package unnamed;

import engine.GameConfig;

/**
 * Attributes of the game's descriptor (JAD).
 */
public final class JadChecker {

	/** Build id */
	public static String buildId = "";

	/** Flags, each followed by ';' */
	private static String flags = "";

	/** Descriptor attributes reach the MIDlet */
	private static boolean jad;

	/** Read the descriptor */
	public static void check() {
		buildId = GameConfig.getAppProperty("Build-Id");
		flags = StringUtils.removeChar(GameConfig.getAppProperty("Flags"), ' ') + ";";
		jad = !GameConfig.getAppProperty("MIDlet-Jar-URL").equals("");
	}

	/**
	 * Is a source of data supported
	 * @param source "JAD": attributes of the descriptor
	 * @return True if supported
	 */
	public static boolean isSupported(String source) {
		return source.equals("JAD") && jad;
	}

	/**
	 * Is a flag set in the descriptor's Flags attribute (WOG: no more games, NOHOF: no hall of fame)
	 * @param flag Flag
	 * @return True if set
	 */
	public static boolean hasFlag(String flag) {
		return (";" + flags).indexOf(";" + flag + ";") != -1;
	}
}
