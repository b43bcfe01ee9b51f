/*
 * Stand-in for the game's records server (developer.example/gemz/addrecord.php).
 * The game reaches it as an HTTP proxy, so requests carry absolute URIs.
 */
package records;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * In-memory records server: accepts scores and answers "rank;total"
 */
public final class RecordsServer implements HttpHandler {

	/** Query fields a record needs */
	private static final String[] FIELDS = { "name", "gameid", "build_id", "model", "score", "levels", "crc" };

	/** HTTP server */
	private final HttpServer server;

	/** Accepted scores, oldest first */
	private final List<Integer> scores = new ArrayList<Integer>();

	/** Accepted names, oldest first */
	private final List<String> names = new ArrayList<String>();

	private RecordsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Start a server
	 * @param port Port, 0 for any free port
	 * @return Running server
	 * @throws IOException If the port cannot be bound
	 */
	public static RecordsServer start(int port) throws IOException {
		return new RecordsServer(port);
	}

	/**
	 * @return Port the server listens on
	 */
	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * Stop the server
	 */
	public void stop() {
		server.stop(0);
	}

	/**
	 * Run the server and print its port
	 * @param args Port (default 8088)
	 * @throws IOException If the port cannot be bound
	 */
	public static void main(String[] args) throws IOException {
		RecordsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println(s.port());
	}

	/**
	 * Serve one request
	 * @param ex Exchange
	 * @throws IOException On write errors
	 */
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path == null || !path.endsWith("/addrecord.php")) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String body = addRecord(ex.getRequestURI().getRawQuery());
		byte[] b = (body == null ? "ERROR" : body).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain");
		ex.sendResponseHeaders(body == null ? 400 : 200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	/**
	 * Check and keep a record
	 * @param query Raw query string
	 * @return "rank;total", or null if the record is refused
	 */
	private String addRecord(String query) {
		Map<String, String> q = new HashMap<String, String>();
		int score;
		try {
			for (String pair : (query == null ? "" : query).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			for (String f : FIELDS) {
				if (q.get(f) == null) {
					return null;
				}
			}
			score = Integer.parseInt(q.get("score"));
			Integer.parseInt(q.get("levels"));
			if (q.get("name").length() == 0 || Long.parseLong(q.get("crc")) != crc(q.get("gameid") + q.get("build_id") + q.get("score") + q.get("levels"))) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		synchronized (this) {
			int rank = 1;
			for (int s : scores) {
				if (s > score) {
					rank++;
				}
			}
			scores.add(score);
			names.add(q.get("name"));
			return rank + ";" + scores.size();
		}
	}

	/**
	 * Checksum the game sends (MenuScreen.submitScore)
	 * @param s Game id, build id, score and levels
	 * @return Checksum
	 */
	private static long crc(String s) {
		byte[] b = s.getBytes();
		long crc = 0;
		for (int i = 0; i < b.length - 1; i++) {
			crc += b[i] * (i % 21) + i - b[i + 1] * (i % 19);
		}
		return crc % 10000L;
	}
}
