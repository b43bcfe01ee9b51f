/*
 * Stand-in for the phone's SMS with its premium-SMS billing. MicroEmulator's
 * Connector.open("sms://...") loads this class by name. Billing answers UNPAID
 * unless a test calls setPaid(true); accepted messages are kept for tests.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * "sms://" connection with premium-SMS billing
 */
public class Connection implements ConnectionImplementation, MessageConnection {

	/** Billing accepts messages */
	private static volatile boolean paid;

	/** Accepted messages, "number text" */
	private static final List<String> SENT = new ArrayList<String>();

	/** Number this connection sends to */
	private String number;

	/**
	 * Make billing accept (true) or refuse (false) messages; tests only
	 * @param value True to accept
	 */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * @return Copy of the accepted messages, each "number text"
	 */
	public static synchronized List<String> sent() {
		return new ArrayList<String>(SENT);
	}

	/**
	 * Open a connection to the number in the URL
	 * @param name "sms://number"
	 * @param mode Access mode (ignored)
	 * @param timeouts Timeouts flag (ignored)
	 * @return Connection
	 */
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		Connection c = new Connection();
		c.number = name.substring(name.indexOf("//") + 2);
		return c;
	}

	/**
	 * @param type Message type
	 * @return New text message to this connection's number
	 */
	public Message newMessage(String type) {
		return new Text("sms://" + number);
	}

	/**
	 * Bill and send a message
	 * @param msg Text message
	 * @throws IOException Unless billing is paid
	 */
	public void send(Message msg) throws IOException {
		if (!paid) {
			throw new IOException("premium SMS not paid");
		}
		synchronized (Connection.class) {
			SENT.add(number + " " + ((TextMessage) msg).getPayloadText());
		}
	}

	/**
	 * Nothing to close
	 */
	public void close() {
	}

	/**
	 * Text message
	 */
	static final class Text implements TextMessage {

		/** Address */
		private final String address;

		/** Text */
		private String text;

		Text(String address) {
			this.address = address;
		}

		/** @return Address */
		public String getAddress() {
			return address;
		}

		/** @param data Text */
		public void setPayloadText(String data) {
			text = data;
		}

		/** @return Text */
		public String getPayloadText() {
			return text;
		}
	}
}
