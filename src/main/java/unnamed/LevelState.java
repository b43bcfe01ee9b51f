package unnamed;

/**
 * Rules of the level being played: points, goal and the special tiles.
 */
public final class LevelState {

	/** Points scored in this level */
	public static int score;

	/** Points that complete the level */
	public static int goal;

	/** Matches made in this level: more kinds of gems and specials come as it grows */
	public static int combo;

	/** Goal is reached */
	public static boolean levelComplete;

	/** Bomb swapped by the player */
	public static int bombRow = -1;

	/** Bomb swapped by the player */
	public static int bombCol = -1;

	/** Time tile swapped by the player */
	public static int timeRow = -1;

	/** Time tile swapped by the player */
	public static int timeCol = -1;

	/** Talisman swapped by the player */
	public static int talismanRow = -1;

	/** Talisman swapped by the player */
	public static int talismanCol = -1;

	/** Slot taken by a special tile; -1 when the time tile may come */
	public static int specialSlot = -1;

	/** Time tile has come in this level */
	public static boolean specialSpawned;

	/** Gems cleared in lines of four or more; four of them bring a bomb */
	public static int bombCharge;

	/** New tiles since the last bomb (0 lets the next come) */
	public static int bombCycle;

	/** Gems cleared in lines of five or more; five of them bring a talisman */
	public static int talismanCharge;

	/** New tiles since the last talisman (0 lets the next come) */
	public static int talismanCycle;

	/**
	 * Start a level
	 * @param level Level index
	 */
	static void start(int level) {
		score = 0;
		// Level 0 needs 1000 points and level 1 needs 1500.
		goal = 1000 + level * 500;
		combo = 0;
		levelComplete = false;
		// -1 means no special tile of that kind has been swapped.
		bombRow = bombCol = timeRow = timeCol = talismanRow = talismanCol = -1;
		specialSlot = -1;
		specialSpawned = false;
		bombCharge = bombCycle = talismanCharge = talismanCycle = 0;
	}

	/**
	 * A cleared gem scores: ten points for each gem of its line
	 * @param count Length of the gem's line (1 for gems cleared by a special)
	 * @param kind Gem kind
	 */
	public static void collectTiles(int count, byte kind) {
		// Each gem adds ten points per gem in its line, so a line of three adds 3 * 30 = 90, to
		// both the level score and the game score.
		score += count * 10;
		GameState.score += count * 10;
		if (count >= 4) {
			bombCharge++;
		}
		if (count >= 5) {
			talismanCharge++;
		}
		// Once set, this stays true until finishLevel() or start() clears it.
		if (score >= goal) {
			levelComplete = true;
		}
	}

	/** A line is matched */
	public static void onMatchFound() {
		combo++;
	}

	/**
	 * Add time to the clock
	 * @param seconds Seconds
	 * @param bonus Shown as a bonus: the time text is refreshed at once
	 */
	public static void addTime(long seconds, boolean bonus) {
		// The clock runs in milliseconds.
		GameState.timer += seconds * 1000;
		if (bonus) {
			GameState.updateTexts();
		}
	}

	/**
	 * Goal reached and the board at rest: the next level, through the trial gate
	 * when it is past the free levels
	 */
	public static void finishLevel() {
		levelComplete = false;
		// Completing the last free level (index levelCount - 1) needs the device check; if it
		// fails, the game locks and the level does not advance.
		if (GameState.level + 1 >= GameFlow.levelCount && !GameFlow.verifyDevice()) {
			GameState.locked = true;
			return;
		}
		GameState.nextLevel();
	}
}
