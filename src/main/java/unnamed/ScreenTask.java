package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

/** Background thread that closes the game screen and returns to the main view. */
final class ScreenTask extends Thread {

    @Override
    public final void run() {
        // Updates stop first so nothing touches the game data while it is disposed.
        GameFlow.mainView.stopUpdates();
        GameFlow.gameData.dispose();
        GameFlow.gameData = null;
        GameFlow.mainView.showMenu(false, false);
        if (GameFlow.isRestartPending()) {
            GameFlow.mainView.handleAction(1019);
        }
        if (GameFlow.isQuitRequested()) {
            GameFlow.mainView.handleAction(1017);
        }
        GameMidlet.canvas.setScene(GameFlow.mainView);
        // Cleared only after the scene is switched.
        GameConfig.busy = false;
    }
}
