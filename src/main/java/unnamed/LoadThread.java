/*
 * Runs the main load after the splash screen: it checks the license, loads countries, resets game
 * state, loads images and audio support, builds the menu, decides whether analytics runs, then
 * shows the menu and clears GameConfig.busy.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

/**
 * Load thread
 */
final class LoadThread extends Thread {
	
	/**
	 * Run
	 */
	public final void run() {
		if (!GameConfig.checkLicense()) {
			// Returning here leaves busy true, so input and scene drawing stay blocked.
			return;
		}
		JadChecker.check();
		CountryList.load(GameConfig.playCount);
		GameState.reset();
		GameScreen.loadImages();
		
		SoundManager.detectAudioSupport();
		
		GameFlow.mainView = new MenuScreen(GameMidlet.canvas);
		
		SettingsStore.resourceTable = new ResourceTable();
		
		long flurryId = 0;
		byte[] data = SettingsStore.readResource("flurry");
		if (data != null) {
			try {
				String s = new String(data);
				flurryId = Long.parseLong(s);
			} catch (Exception e) {		
			}
		}
		// Analytics runs when the stored id is missing or unparsable (0) or a multiple of 3; 9
		// turns it on, 10 off.
		if (flurryId == 0 || flurryId % 3 == 0) {
			GameFlow.analyticsOn = true;
		} else {
			GameFlow.analyticsOn = false;
		}

		GameFlow.mainView.loadAssets();
		
		GameMidlet.canvas.setScene(GameFlow.mainView);
		
		// Cleared last, so input reaches the menu only after its assets load and it is the scene.
		GameConfig.busy = false;
	}
}
