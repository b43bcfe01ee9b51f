/*
 * Stand-in for the phone's WMA (JSR-120) API: only the members the game and
 * the SMS stand-in use.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A connection that sends messages
 */
public interface MessageConnection extends Connection {

	/** Text message type */
	String TEXT_MESSAGE = "text";

	/**
	 * @param type Message type
	 * @return New message addressed to this connection's number
	 */
	Message newMessage(String type);

	/**
	 * @param msg Message to send
	 * @throws IOException If the message is not sent
	 */
	void send(Message msg) throws IOException;
}
