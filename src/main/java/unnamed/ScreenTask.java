package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

/** Background thread that closes the game screen and returns to the main view. */
final class ScreenTask extends Thread {

    @Override
    public final void run() {
        GameFlow.mainView.stopUpdates();
        GameFlow.gameData.dispose();
        GameFlow.gameData = null;
        GameFlow.mainView.reset(false, false);
        if (GameFlow.isRestartPending()) {
            GameFlow.mainView.showMessage(1019);
        }
        if (GameFlow.isQuitRequested()) {
            GameFlow.mainView.showMessage(1017);
        }
        GameMidlet.canvas.setScreen(GameFlow.mainView);
        GameConfig.busy = false;
    }
}
