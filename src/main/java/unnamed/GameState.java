package unnamed;

import engine.AssetLoader;

/**
 * The game in progress: level, score, clock, turn and the HUD texts.
 */
public final class GameState {

	/** Seconds of a level */
	private static final long LEVEL_TIME = 90000L;

	/** Count icon shown once the time is up */
	private static final int ICON_TIME_UP = 6;

	/** Level index */
	public static int level;

	/** Score of the game */
	public static int score;

	/** Best score */
	private static int best;

	/** Time left in the level, milliseconds */
	public static long timer;

	/** Turns ended; the game's turn ends when the time is up */
	public static int turn;

	/** Turns of a game */
	public static int maxTurns;

	/** Count icon, -1 for the goal icon; set while the end of the game is pending */
	public static int iconIndex = -1;

	/** 0 level message, 1 play, 2 game over */
	public static int phase;

	/** Message: 2 level goal, 3 time is up */
	public static int state;

	/** Board takes no touch input */
	public static boolean locked;

	/** HUD texts */
	public static char[] scoreText, bestText, countText, timeText;

	/** Time of the last advance */
	private static long lastTime;

	/** @param score Score */
	public static void setScore(int score) {
		GameState.score = score;
	}

	/** @param level Level index */
	public static void setLevel(int level) {
		GameState.level = level;
	}

	/** A game starts at the current level and score */
	public static void init() {
		turn = 0;
		maxTurns = 1;
		iconIndex = -1;
		locked = false;
		startLevel();
	}

	/** Level state, clock and texts for the current level */
	private static void startLevel() {
		LevelState.start(level);
		timer = LEVEL_TIME;
		phase = 0;
		updateTexts();
	}

	/** The next level: a new board and its goal */
	static void nextLevel() {
		level++;
		startLevel();
		GameScreen.gameBoard = new TileBoard();
		showGoal(AssetLoader.getString(116) + "\n\n");
	}

	/**
	 * A move's cascade is over: refresh the texts and deal a new board when no move is left
	 */
	public static void reset() {
		updateTexts();
		if (GameScreen.gameBoard != null && !GameScreen.gameBoard.hasPossibleMove()) {
			GameScreen.gameBoard.reset();
		}
	}

	/** First turn: the level's goal */
	public static void begin() {
		showGoal("");
	}

	/**
	 * Show the level's goal
	 * @param header Text before it
	 */
	private static void showGoal(String header) {
		phase = 0;
		state = 2;
		GameScreen.activeDialog = new GameDialog(header + AssetLoader.getString(113) + " " + (level + 1) + "\n\n"
				+ AssetLoader.getString(114) + " " + LevelState.goal + "\n" + AssetLoader.getString(115) + " " + timer / 1000);
	}

	/** Every frame of play: close a read message and run the clock */
	public static void advance() {
		long now = System.currentTimeMillis();
		long step = now - lastTime;
		lastTime = now;
		if (GameScreen.activeDialog != null) {
			if (GameScreen.activeDialog.finished) {
				GameScreen.activeDialog = null;
				phase = phase == 0 ? 1 : phase;
			}
		} else if (phase == 1 && timer > 0) {
			timer -= step > 100 ? 100 : step;
			timer = timer < 0 ? 0 : timer;
		}
		updateTexts();
	}

	/** The time is up: say so; the game ends once the message is read */
	public static void finishTurn() {
		phase = 2;
		state = 3;
		locked = true;
		iconIndex = ICON_TIME_UP;
		GameScreen.activeDialog = new GameDialog(AssetLoader.getString(117) + "\n\n" + AssetLoader.getString(118)
				+ "\n" + AssetLoader.getString(75) + ": " + score);
	}

	/** The time-up message is read: the turn ends and the main menu comes back */
	public static void handlePending() {
		iconIndex = -1;
		turn++;
		GameFlow.openScreen(false, false);
	}

	/** Refresh the HUD texts */
	static void updateTexts() {
		best = score > best ? score : best;
		long seconds = (timer + 999) / 1000;
		scoreText = Integer.toString(score).toCharArray();
		bestText = Integer.toString(best).toCharArray();
		countText = (LevelState.score + "/" + LevelState.goal).toCharArray();
		timeText = (seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60).toCharArray();
	}
}
