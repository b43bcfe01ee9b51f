package unnamed;

import engine.GameConfig;
import engine.GameLoader;
import engine.GameMidlet;
import engine.GameView;
import engine.SplashScreen;

import java.util.Hashtable;

/**
 * Application
 */
public class Midlet extends GameMidlet {

	/** StartUp loader */
	private static GameLoader loader;

	/**
	 * Init
	 */
	public void init() {
		// Busy before the splash exists, so paint shows the splash and input is ignored.
		GameConfig.busy = true;
		
		GameView.splashScreen = new SplashScreen();
		canvas.repaint();

		new StartupThread(this).start();
	}

	/**
	 * After SplashScreen and LoadingScreen are shown
	 */
	public void splashScreenCompleted() {
		GameConfig.busy = true;
		
		canvas.repaint();

		// The startup loader is finished and dropped before the main load begins, so getLoader
		// returns null afterwards.
		loader.finish();
		loader.release();
		loader = null;
		
		GameFlow.startLoad();
	}

	/**
	 * Save settings, end analytics session and quit
	 */
	public void quit() {
		GameConfig.saveSettings();
		// The analytics session ends after settings are saved and before the app is destroyed.
		Analytics.endSession();
		destroyApp(true);
		notifyDestroyed();
	}

	/** Track event with up to three parameters */
	public static void flurryEvent(String name, 
							String key1, long value1,
							String key2, long value2,
							String key3, long value3) {
		// Does nothing until analytics reports ready.
		if (!GameFlow.analyticsReady) {
			return;
		}
		Hashtable table = null;
		// Keys are nested: key2 is used only with key1, and key3 only with key2. With no key1 the
		// table is null.
		if (key1 != null) {
			table = new Hashtable();
			table.put(
					key1,
					Long.toString(value1));
			if (key2 != null) {
				table.put(
						key2,
						Long.toString(value2));
				if (key3 != null) {
					table.put(
							key3,
							Long.toString(value3));
				}
			}
		}
		Analytics.logEvent(name, table);	
	}
	
	/** Track event with two parameters */
	public static void flurryEvent(String name, 
							String key1, long value1,
							String key2, long value2) {
		flurryEvent(name, key1, value1, key2, value2, null, 0);
	}

	/** Start Flurry */
	public static void startFlurry() {
		Analytics.startSession(inst, "YOUR_FLURRY_API_KEY");
	}

	/** Set StartUp loader */
	static GameLoader setLoader(GameLoader loader) {
		Midlet.loader = loader;
		return loader;
	}	
	
	/** Get StartUp loader */
	static GameLoader getLoader() {
		return loader;
	}
}
