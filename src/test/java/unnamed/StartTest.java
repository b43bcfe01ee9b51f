/*
 * Starts the game fresh and answers the first-run questions in class setup: language Russian, then
 * the sound question, leaving the main menu. The first test checks what was saved; the second
 * reloads the settings, replays the analytics and sound questions, and exits. System.out is
 * captured because Analytics prints each call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GemzHost.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import engine.GameConfig;

/** Start: splash, logos, first-run language and sound questions, main menu; later run; exit. */
public class StartTest {

	@BeforeClass
	public static void firstRun() {
		start();
		await(() -> menu() != null && menu().currentMenu != null);
		assertEquals("Language|English|Русский|", text());
		// DOWN moves to Русский; the sound question then shows in Russian.
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		await(() -> text().startsWith("Включить звук?"));
		// This sequence answers the sound question; the first test asserts it leaves music and
		// sound off.
		key(Canvas.UP);
		key(Canvas.UP);
		tapItem(2);
		keyCode(-6);
	}

	@Test
	public void firstRunChoosesLanguageAndSoundThenMainMenu() {
		assertTrue(text(), text().startsWith("Новая игра|Регистрация|Зал славы|"));
		assertEquals(1, GameConfig.language);
		assertFalse(GameConfig.musicOn || GameConfig.soundOn);
		SettingsStore saved = new SettingsStore("mbr_settings", true);
		assertEquals(1, saved.readInt("lng"));
		// The game id is saved as "gid".
		assertEquals(GameConfig.gameId, saved.readString("gid"));
		saved.close();
	}

	@Test
	public void laterRunAsksAnalyticsThenSoundAndExitSavesAndCloses() throws Exception {
		// Language is reset to 0 so only loadSettings can bring back the saved 1.
		GameConfig.language = 0;
		assertTrue("settings are found on the next start", GameConfig.loadSettings());
		assertEquals(1, GameConfig.language);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			// With the language table reloaded and analyticsOn set, loadAssets asks the analytics
			// question s(56), then the sound question s(43).
			MenuScreen.langTable = engine.AssetLoader.readAsset("lang");
			GameFlow.analyticsOn = true;
			menu().loadAssets();
			assertEquals(s(56) + "|" + s(44) + "|" + s(45) + "|", text());
			key(Canvas.FIRE);
			await(() -> text().startsWith(s(43)));
			key(Canvas.FIRE);
			assertTrue(text().startsWith(s(36)));
			// Back on the main menu exits, and the emulator returns to its launcher.
			display().keyPressed(-7);
			await(() -> MIDletBridge.getMIDletContext().isLauncher());
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString(), out.toString().contains("[analytics] session start"));
		assertTrue(out.toString().contains("[analytics] session end"));
	}
}
