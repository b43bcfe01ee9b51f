package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a score to the records server and keeps the rank it answers
 */
public final class ScoreSubmitter implements Runnable {

	/** Rank of the last submitted score */
	public static int rank;

	/** Number of records on the server */
	public static int rankTotal;

	/** True if rank belongs to the current score */
	public static boolean hasRecord;

	/** Name the last score was submitted with */
	public static String recordName = "";

	/** Score the rank belongs to */
	private static int recordScore;

	/** Request URL */
	private String url;

	/** Score being submitted */
	private int score;

	/** Menu to report to */
	private MenuScreen owner;

	/** Request was cancelled */
	private boolean cancelled;

	/**
	 * Submit a score off the UI thread; reports 6 (ranked) or 3 (failed) to the owner
	 * @param url Request URL
	 * @param name Player name
	 * @param owner Menu to report to
	 */
	public void submit(String url, String name, MenuScreen owner) {
		recordName = name;
		this.url = url;
		this.owner = owner;
		// Captured now, so the rank belongs to the score that was sent even if the game score
		// changes meanwhile.
		score = GameState.score;
		new Thread(this).start();
	}

	/**
	 * Cancel the request; reports 5 to the owner
	 */
	public void cancel() {
		// Set under the same lock run() reports under, so once this returns, run() reports
		// nothing.
		synchronized (this) {
			cancelled = true;
		}
		owner.handleResult(5, null);
	}

	/**
	 * Forget the rank if the score has changed since it was submitted
	 */
	public static void refresh() {
		if (GameState.score != recordScore) {
			hasRecord = false;
		}
	}

	/**
	 * Run the request
	 */
	public void run() {
		int r = -1;
		int total = -1;
		HttpConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.GET);
			// Any other response code leaves r and total at -1, which is reported as a failure.
			if (conn.getResponseCode() == 200) {
				// Body is "rank;total"
				in = conn.openInputStream();
				StringBuffer body = new StringBuffer();
				int c;
				// Each byte becomes one char, so only single-byte text parses as sent.
				while ((c = in.read()) != -1) {
					body.append((char) c);
				}
				String s = body.toString().trim();
				int sep = s.indexOf(';');
				// A body with no ';' or with non-numbers throws here and ends as a failure.
				r = Integer.parseInt(s.substring(0, sep));
				total = Integer.parseInt(s.substring(sep + 1));
			}
		} catch (Exception e) {
			r = -1;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ignore) {
			}
		}

		// Nothing is reported once cancelled
		synchronized (this) {
			if (cancelled) {
				return;
			}
			if (r < 0 || total < 0) {
				owner.handleResult(3, null);
				return;
			}
			rank = r;
			rankTotal = total;
			// Lets refresh() tell when the game score has moved on from this rank.
			recordScore = score;
			hasRecord = true;
			owner.handleResult(6, null);
		}
	}
}
