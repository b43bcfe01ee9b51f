package engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen, drawn while the game is busy loading.
 */
public final class SplashScreen {

	/** Picture shown while loading (set by GameLoader) */
	public static Image picture;

	/** Time the splash was first shown */
	private static long startTime;

	/**
	 * Instantiate splash screen
	 */
	public SplashScreen() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * Draw the splash: the loading picture and a running dot
	 * @param g Graphics
	 */
	public static void draw(Graphics g) {
		int cx = Scene.screenWidth / 2;
		int cy = Scene.screenHeight / 2;
		if (picture != null) {
			g.drawImage(picture, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
			cy += picture.getHeight();
		}
		int dot = (int) ((System.currentTimeMillis() - startTime) / 250 % 3);
		g.setColor(0xFFFFFF);
		g.fillRect(cx - 14 + dot * 10, cy, 6, 6);
	}
}
