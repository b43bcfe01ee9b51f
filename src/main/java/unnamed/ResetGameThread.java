/*
 * Background task that saves settings, clears the main view, drops the game data, shows the menu
 * with both flags false, and then clears GameConfig.busy.
 */
package unnamed;

import engine.GameConfig;

final class ResetGameThread extends Thread {
	// UTILS =========================================================================================================================================================================
	public final void run() {
		GameConfig.saveSettings();
		GameFlow.mainView.clearState();
		GameFlow.gameData = null;
		GameFlow.mainView.showMenu(false, false);
		GameConfig.busy = false;
	}
}
