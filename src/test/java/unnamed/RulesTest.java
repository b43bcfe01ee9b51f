/*
 * Checks game rules directly on static state, without starting the host: scoring and charges,
 * clock and count texts, code checks and string helpers. Each test sets the statics it reads
 * first, by LevelState.start or direct assignment.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.GameConfig;

/** Rules the jobs rest on, without the host: scoring, charges, the clock text, codes, text splitting. */
public class RulesTest {

	@Test
	public void linesScoreTenAGemOfTheirLengthChargeSpecialsAndReachTheGoal() {
		LevelState.start(1);
		GameState.score = 100;
		assertEquals(1500, LevelState.goal);
		for (int i = 0; i < 3; i++) {
			// Each gem scores 10: three lines of 3 give 3×3×10 = 90, with no bomb charge.
			LevelState.collectTiles(3, (byte) 0);
		}
		assertEquals(90, LevelState.score);
		assertEquals(0, LevelState.bombCharge);
		// Five lines of 5 add 5×5×10 = 250 (340 in all) and bring both charges to 5; the game
		// score gets the same 340 on top of its 100, giving 440.
		for (int i = 0; i < 5; i++) {
			LevelState.collectTiles(5, (byte) 1);
		}
		assertEquals(5, LevelState.bombCharge);
		assertEquals(5, LevelState.talismanCharge);
		assertEquals(340, LevelState.score);
		assertEquals(440, GameState.score);
		assertFalse(LevelState.levelComplete);
		// 1490 + 10 for one gem reaches the goal of 1500.
		LevelState.score = 1490;
		LevelState.collectTiles(1, (byte) 2);
		assertTrue(LevelState.levelComplete);
	}

	@Test
	public void clockAndCountTexts() {
		LevelState.start(0);
		// 65001 ms shows as "1:06", so a started second counts as a whole one.
		GameState.timer = 65001;
		GameState.updateTexts();
		assertEquals("1:06", new String(GameState.timeText));
		assertEquals("0/1000", new String(GameState.countText));
		GameState.timer = 0;
		GameState.updateTexts();
		assertEquals("0:00", new String(GameState.timeText));
	}

	@Test
	public void codesOtherThanThisDevicesAreRefused() {
		GameConfig.gameId = "2589216734";
		// Null, empty, 14 and 16 digits, a letter, and 15 digits that do not match the id are all
		// refused.
		for (String code : new String[] { null, "", "12345678901234", "1234567890123456", "12345678901234x", "123456789012345", "000000000000000" }) {
			assertFalse(code, DeviceVerifier.isValidKey(code));
		}
		// A short game id refuses the 15-digit code as well.
		GameConfig.gameId = "25892";
		assertFalse(DeviceVerifier.isValidKey("123456789012345"));
	}

	@Test
	public void typedCodesAndSplitting() {
		// Letters map to phone-keypad digits (a, b → 2; L, J → 5), and the dash and spaces are
		// dropped.
		assertEquals("2255071", StringUtils.toCode("ab-LJ 0 7 1"));
		assertEquals("3520990", StringUtils.normalize("35-20990"));
		// Empty fields are kept, the trailing one too.
		assertArrayEquals(new String[] { "a", "", "b", "" }, StringUtils.split("a;;b;", ';'));
		assertEquals("ab", StringUtils.removeChar("\na\nb", '\n'));
	}
}
