package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text SMS off the UI thread and reports the result to the menu
 */
public final class SmsSender implements Runnable {

	/** Phone number */
	private final String number;

	/** Message text */
	private final String text;

	/** Menu to report to */
	private final MenuScreen owner;

	private SmsSender(String number, String text, MenuScreen owner) {
		this.number = number;
		this.text = text;
		this.owner = owner;
	}

	/**
	 * Send an SMS; reports 1 (sent) or 2 (failed) to the owner
	 * @param number Phone number
	 * @param text Message text
	 * @param owner Menu to report to
	 */
	public static void send(String number, String text, MenuScreen owner) {
		// Sending can block, so it runs on its own thread; the result arrives through
		// owner.handleResult.
		new Thread(new SmsSender(number, text, owner)).start();
	}

	/**
	 * Send the message
	 */
	public void run() {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + number);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(text);
			conn.send(msg);
		} catch (Exception e) {
			// The failure is reported before finally closes the connection.
			owner.handleResult(2, null);
			return;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
		}
		// Reached only when the send did not throw.
		owner.handleResult(1, null);
	}
}
