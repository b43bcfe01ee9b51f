/*
 * Background task that clears the main view, loads game data, shows the menu, makes the main view
 * the active scene, and clears GameConfig.busy last to signal completion.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

final class LoadMenuThread extends Thread {
	// UTILS =========================================================================================================================================================================
	public final void run() {
		GameFlow.mainView.clearState();
		GameFlow.gameData.load();
		GameFlow.mainView.showMenu(true, false);
		GameMidlet.canvas.setScene(GameFlow.mainView);
		GameConfig.busy = false;
	}
}
