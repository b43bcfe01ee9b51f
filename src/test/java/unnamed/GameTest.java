/*
 * Drives the running MIDlet through key presses, taps and direct state writes on the event thread,
 * then checks score, clock, level, dialogs and menu text. The tests run in name order and share
 * one MIDlet, so each starts where the last stopped: t5 quits to the main menu, t6 starts a new
 * game and ends it, t7 continues that game and t8 plays on in it. Before each scored move the
 * board is laid by hand, so the outcome does not rest on random tiles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GemzHost.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A game from New game to its end: board, moves by keys and touch, specials, levels, menu, continue, trial gate. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {


	/**
	 * Runs once for the class; every test works on this single started game.
	 */
	@BeforeClass
	public static void mainMenu() {
		startToMainMenu();
	}

	static TileBoard board() {
		return GameScreen.gameBoard;
	}

	/** New game from the main menu, goal message read */
	static void newGame() {
		choose(0);
		// Phase 0 with an open dialog comes before play; phase 1 only after FIRE closes it.
		await(() -> GameScreen.activeDialog != null && GameState.phase == 0);
		key(Canvas.FIRE);
		await(() -> GameScreen.activeDialog == null && GameState.phase == 1);
	}

	/** Lay a board with no line (kind (col + 2 row) % 4), then the given tiles (col, row, kind triples) */
	static void lay(int... tiles) {
		onUiThread(() -> {
			for (int c = 0; c < 8; c++) {
				for (int r = 0; r < 8; r++) {
					// In a row the kind steps by 1 (0 1 2 3 0...), in a column by 2 (0 2 0 2...),
					// so no three equal tiles meet.
					board().tiles[c][r] = (byte) ((c + 2 * r) % 4);
				}
			}
			for (int i = 0; i < tiles.length; i += 3) {
				// Triples overwrite the base pattern; lay() with none leaves it bare.
				board().tiles[tiles[i]][tiles[i + 1]] = (byte) tiles[i + 2];
			}
		});
	}

	/** Wait until the board is at rest, read between frames on the event thread */
	static void settle() {
		boolean[] rest = new boolean[1];
		await(() -> {
			// The one-cell array carries the result out of the lambda, which cannot assign a
			// local.
			onUiThread(() -> rest[0] = !board().animating && board().clearStep == -1);
			return rest[0];
		});
	}

	/** Move the cursor to a cell by arrow keys */
	static void cursorTo(int col, int row) {
		while (GameScreen.cursorCol != col) {
			key(GameScreen.cursorCol < col ? Canvas.RIGHT : Canvas.LEFT);
		}
		while (GameScreen.cursorRow != row) {
			keyCode(GameScreen.cursorRow < row ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
		}
	}

	/** Swap by keys: cursor, 5, direction */
	static void swapByKeys(int col, int row, int action) {
		cursorTo(col, row);
		keyCode(Canvas.KEY_NUM5);
		key(action);
	}

	/** Moving (2, 3) up makes row 2 read 3 0 0 0 3: one line of three */
	static final int[] THREE = { 1, 2, 0, 3, 2, 0, 0, 2, 3, 4, 2, 3 };

	/** THREE with a special tile at (2, 2): the move brings it to (2, 3) */
	static int[] three(int special) {
		// The fifth triple overwrites (2, 2), which the upward swap moves into the line at (2, 3).
		return new int[] { 1, 2, 0, 3, 2, 0, 0, 2, 3, 4, 2, 3, 2, 2, special };
	}

	/** Play THREE's move by keys and wait for the board to rest */
	static void playThree() {
		swapByKeys(2, 3, Canvas.UP);
		settle();
	}

	static int[] cell(int col, int row) {
		// Cells are 45 pixels square from x 0 and boardY; +22 hits the centre, e.g. cell(2, 3) is
		// (112, 347).
		return new int[] { col * 45 + 22, GameScreen.boardY + row * 45 + 22 };
	}

	@Test
	public void t1_newGameShowsBoardAndHudAndRunsTheClock() {
		newGame();
		assertEquals(190, GameScreen.boardY);
		assertEquals("0/1000", new String(GameState.countText));
		long start = GameState.timer;
		sleep(1200);
		// The timer counts down, so after 1.2 s it must have dropped by over 500.
		assertTrue(GameState.timer < start - 500);
		assertEquals("1:29", new String(GameState.timeText).substring(0, 4));
	}

	@Test
	public void t2_aMatchingSwapScoresAndAWrongOneSwapsBack() {
		lay(THREE);
		int before = GameState.score;
		playThree();
		int scored = GameState.score - before;
		// At least, not equal, since falling tiles may form further lines.
		assertTrue(scored >= 90);
		assertEquals(scored + "/1000", new String(GameState.countText));
		lay();
		// On the bare board (0, 0) is 0 and (1, 0) is 1; swapping them forms no line, so they swap
		// back and the score stays.
		swapByKeys(0, 0, Canvas.RIGHT);
		settle();
		assertEquals(before + scored, GameState.score);
		assertEquals(0, board().tiles[0][0]);
		assertEquals(1, board().tiles[1][0]);
	}

	@Test
	public void t3_touchSwapsByTwoTapsOrADrag() {
		lay(THREE);
		int before = GameState.score;
		int[] a = cell(2, 3), b = cell(2, 2);
		tap(a[0], a[1]);
		tap(b[0], b[1]);
		settle();
		assertTrue(GameState.score >= before + 90);
		lay(THREE);
		before = GameState.score;
		display().pointerPressed(a[0], a[1]);
		// A 30 pixel drag up from (2, 3) aims at (2, 2), the same move as the taps.
		display().pointerDragged(a[0], a[1] - 30);
		display().pointerReleased(a[0], a[1] - 30);
		idle();
		settle();
		assertTrue(GameState.score >= before + 90);
	}

	@Test
	public void t4_specialsClearTheirAreaAndTheClockAddsTime() {
		// A goal out of reach keeps the level from ending during these moves.
		onUiThread(() -> LevelState.goal = 1000000);
		lay(three(8));
		int before = GameState.score;
		playThree();
		assertEquals(-1, LevelState.bombRow);
		assertTrue(GameState.score >= before + 90 + 8 * 10);
		lay(three(17));
		before = GameState.score;
		playThree();
		assertEquals(-1, LevelState.talismanRow);
		assertTrue(GameState.score >= before + 90 + 14 * 10);
		lay(three(9));
		long time = GameState.timer;
		playThree();
		assertEquals(-1, LevelState.timeRow);
		// A rise of over 20000 shows the special added time, not just stopped the clock.
		assertTrue(GameState.timer > time + 20000);
	}

	@Test
	public void t5_gameMenuResumesTheSameBoardAndQuitsToTheMainMenu() {
		TileBoard played = board();
		// Left soft key.
		keyCode(-6);
		assertTrue(text(), text().startsWith(s(49) + "|" + s(111) + "|" + s(39) + "|"));
		choose(0);
		assertSame(played, board());
		int[] menuButton = { 320, 600 };
		tap(menuButton[0], menuButton[1]);
		assertTrue(text().startsWith(s(49)));
		choose(menu().currentMenu.getItemCount() - 1);
		assertTrue(text().startsWith(s(48)));
		choose(1);
		assertTrue(text(), text().startsWith(s(36) + "|"));
	}

	@Test
	public void t6_goalCompletesTheLevelAndTimeUpEndsTheGame() {
		newGame();
		int score = GameState.score;
		// Ten short of the goal, so THREE's line of at least 90 completes the level.
		onUiThread(() -> LevelState.score = LevelState.goal - 10);
		lay(THREE);
		swapByKeys(2, 3, Canvas.UP);
		await(() -> GameState.level == 1 && GameScreen.activeDialog != null);
		assertEquals(1500, LevelState.goal);
		assertTrue(GameState.score > score);
		key(Canvas.FIRE);
		await(() -> GameState.phase == 1);
		// A timer of 1 runs out on the next tick, ending the game in phase 2.
		onUiThread(() -> GameState.timer = 1);
		await(() -> GameState.phase == 2 && GameScreen.activeDialog != null);
		keyCode(-6);
		await(() -> GameFlow.gameData == null && menu().currentMenu != null);
		assertTrue(text(), text().startsWith(s(71) + "|" + s(36) + "|"));
		assertEquals(1, GameState.level);
	}

	@Test
	public void t7_continueStartsFromTheKeptLevelAndScore() {
		int score = GameState.score;
		// Item 0 of the main menu now resumes the kept game.
		choose(0);
		await(() -> GameScreen.activeDialog != null);
		assertEquals(1, GameState.level);
		assertEquals(score, GameState.score);
		assertEquals(1500, LevelState.goal);
		key(Canvas.FIRE);
	}

	@Test
	public void t8_pastTheFreeLevelsTheGateShowsTheRegistrationPrompt() {
		onUiThread(() -> {
			// Completing this level goes past the last free one, so the gate shows instead of the
			// next level and the level stays unchanged.
			GameState.level = GameFlow.levelCount - 1;
			LevelState.score = LevelState.goal - 10;
		});
		lay(THREE);
		swapByKeys(2, 3, Canvas.UP);
		await(() -> GameFlow.gameData == null && menu().currentMenu != null);
		assertTrue(text(), text().startsWith(s(112)));
		assertEquals(GameFlow.levelCount - 1, GameState.level);
	}
}
