package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

/** Background thread that leaves the main view and starts a new game screen. */
final class StartGameTask extends Thread {

    @Override
    public final void run() {
        GameFlow.mainView.clearState();
        // Updates stop before the new game screen is built and initialized.
        GameFlow.mainView.stopUpdates();
        GameFlow.gameData = new GameScreen(GameMidlet.canvas);
        GameFlow.gameData.initState();
        GameScreen.startGame((byte) 0, (byte) 1, 0, 0, 0L);
        GameMidlet.canvas.setScene(GameFlow.gameData);
        // Cleared only after the scene switch.
        GameConfig.busy = false;
    }
}
