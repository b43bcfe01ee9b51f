package engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SoundManager;

/**
 *
 * Base class for midlet.
 */
public abstract class GameMidlet extends MIDlet {
	/** Display */
	public static Display display;
	/** GameView */
	public static GameView canvas;
	/** Started */
	private boolean started;
	/** Current instance */
	public static GameMidlet inst;
	
	/** Start */
	public void startApp() {
		// Guarded so that a restart after pause does not rebuild the display or view. inst is set
		// before init(), which may rely on it.
		if (!started) {
			started = true;
			inst = this;
			display = Display.getDisplay(this);
			canvas = new GameView();
			display.setCurrent(canvas);
			init();
		}
	}

	/** Pause */
	public void pauseApp() {
	}
	
	/** Destroy */
	public void destroyApp(boolean unconditional) {
		// Subclass cleanup runs while the view is still current. Audio stops before the final
		// destroy hook.
		onDestroy();
		display.setCurrent(null);
		SoundManager.stopAllAudio();
		destroy();
	}
	
	/** After SplashScreen is shown */
	public void splashScreenCompleted() {
	}
	
	/** After LanguageView is shown */
	public void languageViewCompleted() {
	}
	
	/** Initialize */
	public void init() {
	}

	/** Destroy */
	public void destroy() {
	}

	/** Cleanup */
	public void onDestroy() {
	}
	
	/** Save settings and quit */
	public void quit() {
		GameConfig.saveSettings();
		destroyApp(true);
		notifyDestroyed();
	}

	/** Vibrate if enabled and not paused */
	public static void vibrate(int duration) {
		// Vibration is skipped while paused, and a device that rejects it is silently ignored.
		if (GameConfig.vibrationOn && !GameConfig.paused) {
			try {
				display.vibrate(duration);
			} catch (Exception e) {
			}
		}
	}
}
