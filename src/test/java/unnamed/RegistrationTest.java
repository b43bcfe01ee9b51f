/*
 * Drives registration from the main menu: region choice, the shown SMS text, sending it through
 * the sms Connection class, and entering codes. Connection.send throws unless a test calls
 * setPaid(true), and kept messages are read back with sent(). Tests run in name order: t1 leaves
 * the Freedonia region chosen, and t2 sends its SMS.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GemzHost.*;

import java.util.Collections;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import engine.GameConfig;

/** Registration: regions from the JAD, the SMS text, the unpaid SMS, wrong codes; the game stays a trial. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest {

	@BeforeClass
	public static void mainMenu() {
		startToMainMenu();
	}

	@Test
	public void t1_registerPicksARegionAndShowsTheSmsTextNumberAndPrice() {
		choose(1);
		assertTrue(text().startsWith(s(112)));
		key(Canvas.FIRE);
		assertEquals(s(97) + "|Freedonia|Sylvania|Genovia|" + s(50) + "|", text());
		// Picking Sylvania also raises playCount to 1 and saves it as "cnt".
		choose(2);
		assertEquals(1, GameConfig.playCount);
		assertEquals(1, new SettingsStore("mbr_settings", true).readInt("cnt"));
		String t = text();
		assertTrue(t, t.startsWith(s(111) + "|" + s(98) + " - Sylvania, " + s(102) + " SY- gemz-1001-1-0- " + GameConfig.gameId));
		assertTrue(t.contains(s(103) + " 4161. " + s(99) + " 1.50 SYL."));
		// Item 4 goes back to the region list with Sylvania (index 2) still selected; UP and FIRE
		// then pick Freedonia.
		choose(4);
		assertEquals(2, menu().currentMenu.selectedIndex);
		key(Canvas.UP);
		key(Canvas.FIRE);
		assertTrue(text().contains("Freedonia"));
	}

	@Test
	public void t2_theSmsIsRefusedAsUnpaidUnlessATestPays() {
		choose(2);
		await(() -> !text().startsWith(s(73)));
		// Unpaid: send throws IOException, and the game shows s(109).
		assertEquals(s(109) + "|" + s(44) + "|", text());
		key(Canvas.FIRE);
		// paid is static, so finally resets it even if the wait fails.
		Connection.setPaid(true);
		try {
			choose(2);
			await(() -> !text().startsWith(s(73)));
		} finally {
			Connection.setPaid(false);
		}
		assertTrue(text().startsWith(s(108)));
		// sent() keeps "number text": number 7132, with no spaces in the text, unlike the text
		// shown in t1.
		assertEquals(Collections.singletonList("7132 FD-gemz-1001-1-0-" + GameConfig.gameId), Connection.sent());
		key(Canvas.FIRE);
	}

	@Test
	public void t3_wrongAndEmptyCodesAreRefusedByTextBoxAndKeypad() throws Exception {
		choose(3);
		// A 15-digit code not derived from this device's id is refused, as RulesTest also checks.
		answerForm("123456789012345", Command.OK);
		assertTrue(text().startsWith(s(107)));
		keyCode(-7);
		choose(3);
		answerForm("", Command.OK);
		assertTrue(text().startsWith(s(107)));
		keyCode(-7);
		// Without touch controls the code screen takes keypad keys: fifteen 7s, then keyCode(-6)
		// submits them.
		onUiThread(() -> menu().touchControls = false);
		choose(3);
		for (int i = 0; i < 15; i++) {
			keyCode(Canvas.KEY_NUM7);
		}
		keyCode(-6);
		assertTrue(text().startsWith(s(107)));
		onUiThread(() -> menu().touchControls = true);
		// Two backs reach the main menu; registerKey stays empty and Registration (s(111)) is
		// still listed, so the game remains a trial.
		keyCode(-7);
		keyCode(-7);
		assertEquals("", GameConfig.registerKey);
		assertTrue(text(), text().startsWith(s(36) + "|" + s(111) + "|"));
	}
}
