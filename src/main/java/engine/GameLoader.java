package engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Start-up scene: shows the logo images in turn, then hands over to the midlet.
 */
public final class GameLoader extends Scene {

	/** Frames each logo is shown */
	private static final int LOGO_FRAMES = 50;

	/** Logo images */
	private Image[] logos;

	/** Current logo */
	private int current;

	/** Frames the current logo has been shown */
	private int shown;

	/**
	 * Instantiate loader
	 * @param canvas View
	 */
	public GameLoader(GameView canvas) {
		super(canvas);
	}

	/**
	 * Load the logos and the loading picture
	 * @param files Logo image paths
	 * @param first Logo shown first
	 * @param hider Picture shown while loading
	 */
	public void load(String[] files, int first, String hider) {
		logos = new Image[files.length];
		for (int i = 0; i < files.length; i++) {
			try {
				logos[i] = Image.createImage(files[i]);
			} catch (Exception e) {
				GameConfig.trace(files[i] + ": " + e);
			}
		}
		current = first;
		try {
			SplashScreen.picture = Image.createImage(hider);
		} catch (Exception e) {
			GameConfig.trace(hider + ": " + e);
		}
	}

	/**
	 * Next logo; after the last one the splash is completed
	 */
	public void update() {
		if (++shown < LOGO_FRAMES) {
			return;
		}
		shown = 0;
		if (++current >= logos.length) {
			stopUpdates();
			GameMidlet.inst.splashScreenCompleted();
		}
	}

	/**
	 * Draw the current logo on white
	 * @param g Graphics
	 */
	public void drawScreen(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (current < logos.length && logos[current] != null) {
			g.drawImage(logos[current], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/** Logos are over */
	public void finish() {
		current = logos.length;
	}

	/** Free the logo images */
	public void release() {
		logos = new Image[0];
	}
}
