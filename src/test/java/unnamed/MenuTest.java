/*
 * Checks menus by keys and touch through the GemzHost helpers, on one game started to the main
 * menu in class setup. Tests run in name order and each starts on the screen the previous one
 * left. t2 switches the language to Russian, so later tests compare screens with s(n) texts, which
 * follow the current language. Options, Language, Help, About, More games and the pause on a
 * hidden canvas are each checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GemzHost.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import engine.GameConfig;
import engine.GameMidlet;

/** Menus by keys and touch: main menu, Options, Language, Help, About, More games, pause. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@BeforeClass
	public static void mainMenu() {
		startToMainMenu();
	}

	@Test
	public void t1_mainMenuMovesByKeysAndTouchAndBackReturnsToIt() {
		// All eight main-menu items in order, each followed by "|".
		assertEquals(s(36) + "|" + s(111) + "|" + s(35) + "|" + s(39) + "|" + s(37) + "|" + s(38) + "|" + s(54) + "|" + s(51) + "|", text());
		key(Canvas.DOWN);
		assertEquals(1, menu().currentMenu.selectedIndex);
		key(Canvas.UP);
		assertEquals(0, menu().currentMenu.selectedIndex);
		// A first tap only moves the selection; a second tap on the selected item opens it.
		tapItem(3);
		assertEquals(3, menu().currentMenu.selectedIndex);
		tapItem(3);
		assertTrue(text().startsWith(s(39) + "|"));
		// Back returns to the main menu with the opened item still selected.
		keyCode(-7);
		assertTrue(text().startsWith(s(36) + "|"));
		assertEquals(3, menu().currentMenu.selectedIndex);
		// From index 3 the fourth DOWN reaches item 7 and the fifth wraps to the top, so the
		// scroll target returns to 0.
		for (int i = 3; i <= 7; i++) {
			key(Canvas.DOWN);
		}
		assertEquals(0, menu().scrollTarget);
	}

	@Test
	public void t2_optionsSlidersVibrationAndLanguage() throws Exception {
		// MicroEmulator plays no audio type, so the game hides the sliders; this test's device can play
		SoundManager.midiEnabled = true;
		SoundManager.wavEnabled = true;
		// The main menu is rebuilt after the audio flags change and before Options is opened.
		onUiThread(() -> menu().showMenu(false, false));
		choose(3);
		assertTrue(text(), text().startsWith(s(39) + "|" + s(40) + "|" + s(41) + "|" + s(42) + "|" + s(14) + "|"));
		// RIGHT raises music volume one step to 1, which turns music on and starts game.mid; FIRE
		// then turns it off.
		key(Canvas.RIGHT);
		assertEquals(1, GameConfig.musicVolume);
		assertTrue(GameConfig.musicOn);
		assertEquals("/music/game.mid", SoundManager.currentMusic);
		key(Canvas.FIRE);
		assertFalse(GameConfig.musicOn);
		key(Canvas.DOWN);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals(2, GameConfig.soundVolume);
		assertTrue(GameConfig.soundOn);
		// Vibration's starting value is read first because the test only checks that FIRE flips
		// it.
		boolean vibration = GameConfig.vibrationOn;
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals(!vibration, GameConfig.vibrationOn);
		choose(4);
		assertEquals("Language|English|Русский|Back|", text());
		// The second item is Русский; the switch is awaited, then "lng" 1 must be in the
		// "mbr_settings" store.
		choose(2);
		await(() -> "Новая игра".equals(s(36)));
		assertEquals(1, new SettingsStore("mbr_settings", true).readInt("lng"));
		assertTrue(text().startsWith("Новая игра|"));
	}

	@Test
	public void t3_helpForTouchAndAboutWithVersion() {
		choose(4);
		assertTrue(text().startsWith(s(52) + "|"));
		// Help is checked by which of the two texts it holds.
		assertTrue(text().contains(s(70)));
		assertFalse(text().contains(s(68)));
		// The last item leaves Help; item 5 then opens About.
		choose(menu().currentMenu.getItemCount() - 1);
		choose(5);
		assertTrue(text(), text().contains("version 1.0.0"));
		keyCode(-7);
		assertEquals(5, menu().currentMenu.selectedIndex);
	}

	@Test
	public void t4_hiddenCanvasPausesAndShowResumes() {
		// Making a Form current hides the canvas: the game pauses and menu().step stays unchanged
		// for 300 ms, then advances once the canvas is shown again.
		onUiThread(() -> GameMidlet.display.setCurrent(new Form("call")));
		await(() -> GameConfig.paused);
		int step = menu().step;
		sleep(300);
		assertEquals(step, menu().step);
		onUiThread(() -> GameMidlet.display.setCurrent(GameMidlet.canvas));
		await(() -> !GameConfig.paused && menu().step > step);
	}

	@Test
	public void t5_moreGamesListsSevenGamesAndDownloadOpensItsPage() {
		choose(6);
		int images = 0;
		for (int i = 0; i < menu().currentMenu.getItemCount(); i++) {
			images += menu().currentMenu.getItem(i) instanceof ImageItem ? 1 : 0;
		}
		assertEquals(7, images);
		// Splitting on "|s(82)|" gives 8 parts, so s(82) appears 7 times, once per game.
		assertEquals(8, text().split("\\|" + s(82) + "\\|", -1).length);
		assertEquals(5, menu().currentMenu.selectedIndex);
		// FIRE goes in as the canvas key code for the selected item 5, whose download page opens.
		display().keyPressed(GameMidlet.canvas.getKeyCode(Canvas.FIRE));
		await(() -> !openedUrls.isEmpty());
		assertEquals("[http://developer.example/gemz/download/mobrunner.php]", openedUrls.toString());
	}
}
