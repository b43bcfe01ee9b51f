/*
 * Drives the hall of fame end to end against an in-process RecordsServer, which the game reaches
 * as its HTTP proxy. Class setup starts the server on a free port, points the proxy properties at
 * it and brings the game to the main menu. Tests run in name order and share game and server
 * state: t2 leaves rank 2 stored, t3 checks that failures keep it, and t4 expects it in the
 * records URL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GemzHost.*;

import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import records.RecordsServer;

/** Hall of fame: the score, records submitted to the records server stand-in, their rank, failures. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HallOfFameTest {

	/**
	 * One server for the whole class; records from t2 stay in it for later tests.
	 */
	static RecordsServer server;

	/** The game's HTTP goes to this machine, as the README's start command sets it */
	static void proxy(int port) {
		// These properties are JVM-wide, so t3 can point the game at another port and back by
		// calling this again.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	@BeforeClass
	public static void mainMenu() throws Exception {
		// Port 0 binds any free port; port() reads back the real one.
		server = RecordsServer.start(0);
		proxy(server.port());
		startToMainMenu();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** Submit record with a name, and wait for the answer */
	static void submit(String name) throws Exception {
		// Used from the hall of fame screen: item 2 opens the name form, and OK sends it.
		choose(2);
		answerForm(name, Command.OK);
		// s(73) stays up while no answer arrives (t3 shows this), so waiting for it to go means an
		// answer or failure is shown.
		await(() -> !text().startsWith(s(73)));
	}

	@Test
	public void t1_withoutAScoreNoRecordAndNoSubmit() {
		choose(2);
		assertTrue(text().contains(s(78)));
		assertFalse(text().contains(s(76)));
		keyCode(-7);
		assertEquals(2, menu().currentMenu.selectedIndex);
	}

	@Test
	public void t2_recordsGetTheirRankAndALowerOneRanksBelow() throws Exception {
		onUiThread(() -> GameState.score = 1500);
		choose(2);
		assertTrue(text(), text().contains("1500 " + s(77)));
		// Empty server: rank is 1 plus the count of stored scores above 1500, which is 0, so the
		// answer is "1;1".
		submit("Ann Lee");
		assertEquals(s(79) + " " + s(80) + ": 1|" + s(44) + "|", text());
		key(Canvas.FIRE);
		assertTrue(text().contains("(" + s(72) + ": 1)"));
		onUiThread(() -> GameState.score = 900);
		keyCode(-7);
		choose(2);
		assertTrue(text().contains("900 " + s(77)));
		// One stored score (1500) beats 900, so the server answers "2;2".
		submit("Bob");
		assertTrue(text().contains(s(80) + ": 2"));
		key(Canvas.FIRE);
		assertTrue(text().contains("(" + s(72) + ": 2)"));
	}

	@Test
	public void t3_refusedUnansweredAndUnreachableShowTheFailure() throws Exception {
		// RecordsServer refuses an empty name with 400 "ERROR", and the game shows the s(46)
		// failure.
		submit("");
		assertTrue(text().startsWith(s(46)));
		key(Canvas.FIRE);
		assertTrue(text().startsWith(s(35)));
		// A bound socket that never answers, so the request hangs on the s(73) wait screen until
		// keyCode(-7) cancels it.
		ServerSocket silent = new ServerSocket(0);
		proxy(silent.getLocalPort());
		choose(2);
		answerForm("Cy", Command.OK);
		assertTrue(text().startsWith(s(73)));
		keyCode(-7);
		assertTrue(text().startsWith(s(46)));
		key(Canvas.FIRE);
		// Once closed the port refuses connections, which gives the unreachable case.
		silent.close();
		submit("Cy");
		assertTrue(text().startsWith(s(46)));
		key(Canvas.FIRE);
		proxy(server.port());
		assertEquals(2, ScoreSubmitter.rank);
	}

	@Test
	public void t4_onlineRecordsOpensTheRecordsPageAtTheRank() {
		// The records page opens at start=2, the rank kept from t2.
		choose(3);
		await(() -> !openedUrls.isEmpty());
		assertEquals("[http://developer.example/gemz/records.php?release=1&start=2]", openedUrls.toString());
	}
}
