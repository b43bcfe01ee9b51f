/*
 * Stand-in for the phone's WMA (JSR-120) API: only the members the game and
 * the SMS stand-in use.
 */
package javax.wireless.messaging;

/**
 * A message
 */
public interface Message {

	/**
	 * @return Address ("sms://number")
	 */
	String getAddress();
}
