/*
 * Runs while the splash screen shows: it creates the text renderers, starts the startup loader on
 * three images, reads the language table and settings, then makes the loader the scene and clears
 * GameConfig.busy.
 */
package unnamed;

import engine.AssetLoader;
import engine.GameConfig;
import engine.GameLoader;
import engine.GameMidlet;
import engine.Scene;

/**
 * Startup thread
 */
final class StartupThread extends Thread {
	
	/**
	 * Instantiate thread
	 * @param owner Midlet
	 */
	StartupThread(Midlet owner) {
	}
	
	/**
	 * Run
	 */
	public final void run() {
		Scene.textPlain = new TextRenderer(false);
		// GameView.paint prepares both renderers once textPlain is non-null, so textBold must be
		// set as well.
		Scene.textBold = new TextRenderer(true);
		
		Midlet.setLoader(new GameLoader(GameMidlet.canvas));
        String[] files;
		files = new String[] { 
				"/images/dasuppa.png",
				"/images/ag.png",
				"/images/gemz.png" };
       Midlet.getLoader().load(files, 0, "/images/hider.png");
		
		try {
			// A failed read is ignored and the table keeps its earlier value.
			MenuScreen.langTable = AssetLoader.readAsset("lang");
		} catch (Exception e2) {
		}
	     GameFlow.longLanguage = false;
	    
	    // loadSettings returns false on first run after writing defaults; a table below 3 entries
	    // is dropped and one above 5 turns on long names, so 4 entries are kept with short names.
	    if (!GameConfig.loadSettings() && MenuScreen.langTable != null) {
	    	// Settings not found (first run)
	    	if (MenuScreen.langTable.length < 3) {
	    		MenuScreen.langTable = null;
	    	} else if (MenuScreen.langTable.length > 5) {
	            GameFlow.longLanguage = true;
	        }
	    }
	
			
		GameMidlet.canvas.setScene(Midlet.getLoader());
		
		// Cleared only after the loader is the scene, so paint draws it instead of the splash
		// screen.
		GameConfig.busy = false;

	}
}
