/*
 * Stand-in for the phone's WMA (JSR-120) API: only the members the game and
 * the SMS stand-in use.
 */
package javax.wireless.messaging;

/**
 * A text message
 */
public interface TextMessage extends Message {

	/**
	 * @param data Message text
	 */
	void setPayloadText(String data);

	/**
	 * @return Message text
	 */
	String getPayloadText();
}
