/*
 * Background task that makes the stored game data the active scene and then clears
 * GameConfig.busy.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

final class ShowScreenThread extends Thread {
	// UTILS =========================================================================================================================================================================
	public final void run() {
		GameMidlet.canvas.setScene(GameFlow.gameData);
		GameConfig.busy = false;
	}
}
