package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

/**
 * Game flow
 */
public final class GameFlow {

	/** View to start with */
	public static MenuScreen mainView;

	/** Game data */
	public static GameScreen gameData;

	/** Menu uses long language names */
	public static boolean longLanguage;    
	
	/** Use analytics */
	public static boolean analyticsOn;
	
	/** Analytics service is started correctly */
	public static boolean analyticsReady;
	
	/** Level count */
	public static int levelCount = 5; 

	/** Restart pending */
	private static boolean restartPending;
	
	/** Quit pending */
	private static boolean quitRequested;

	/**
	 * Start load
	 */
	public static void startLoad() {
		new LoadThread().start();
	}


	/**
	 * Show game menu
	 */
	public static void openGameMenu() {
		// Each transition sets busy and repaints before starting its thread. The splash then
		// shows, and input stays blocked until busy is cleared.
		GameConfig.busy = true;
		GameMidlet.canvas.repaint();
		
		Midlet.flurryEvent("gameMenuOpened", null, 0, null, 0);
		
		new LoadMenuThread().start();
	}

	/**
	 * Hide game menu
	 */
	public static void closeGameMenu() {
		GameConfig.busy = true;
		GameMidlet.canvas.repaint();
		
		Midlet.flurryEvent("gameMenuClosed", null, 0, null, 0);
		
		new ShowScreenThread().start();
	}

	/**
	 * Quit to menu
	 */
	public static void quitToMenu() {
		GameConfig.busy = true;
		GameMidlet.canvas.repaint();
		
		Midlet.flurryEvent("quitToMainMenu", null, 0, null, 0);
		
		new ResetGameThread().start();
	}

	/**
	 * Start new game
	 * 
	 * @param level
	 *            Level number
	 * @param score
	 *            Initial score
	 */
	public static void startGame(int level, int score) {
		GameConfig.busy = true;
		GameMidlet.canvas.repaint();

		GameState.setScore(score);
		GameState.setLevel(level);

		Midlet.flurryEvent("startGame", "level", level, "score", score);

		new StartGameTask().start();
	}

	/**
	 * Show screen (with loading screen)
	 * 
	 * @param retry Retry flag (not used)
	 * @param exit Exit application
	 */
	public static void openScreen(boolean retry, boolean exit) {
		GameConfig.busy = true;
		GameMidlet.canvas.repaint();

		restartPending = false;
		// With exit set, the screen task is told to quit afterwards.
		quitRequested = exit;
		new ScreenTask().start();
	}

	/**
	 * Verify device
	 * @return TRUE if device may be used
	 */
	public static boolean verifyDevice() {
		// An invalid register key opens the screen in exit mode and refuses play.
		if (!DeviceVerifier.isValidKey(GameConfig.registerKey)) {
			openScreen(false, true);
            return false;
        }
        return true;
	}
	
	/**
	 * Is restart pending
	 * @return True if pending
	 */
	static boolean isRestartPending() {
		return restartPending;
	}
	
	/**
	 * Is quit pending
	 * @return True if pending
	 */
	static boolean isQuitRequested() {
		return quitRequested;
	}
}
