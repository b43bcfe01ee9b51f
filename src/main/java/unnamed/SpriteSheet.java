package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image holding frames of equal size side by side.
 */
public final class SpriteSheet {

	/** Image */
	private Image image;

	/** Frame width */
	public int frameWidth;

	/** Frame height */
	public int frameHeight;

	/** Image width */
	public int width;

	/** Image height */
	public int height;

	/**
	 * Load sheet from /images
	 * @param name Image name
	 * @param frames Frame count
	 * @return Sheet
	 * @throws java.io.IOException if the image is missing
	 */
	public static SpriteSheet load(String name, int frames) throws java.io.IOException {
		SpriteSheet sheet = new SpriteSheet();
		sheet.image = loadImage(name);
		sheet.width = sheet.image.getWidth();
		sheet.height = sheet.image.getHeight();
		sheet.frameWidth = sheet.width / frames;
		sheet.frameHeight = sheet.height;
		return sheet;
	}

	/**
	 * Load image from /images
	 * @param name Image name
	 * @return Image
	 * @throws java.io.IOException if the image is missing
	 */
	public static Image load(String name) throws java.io.IOException {
		return loadImage(name);
	}

	/**
	 * Load image from /images
	 * @param name Image name
	 * @return Image
	 * @throws java.io.IOException if the image is missing
	 */
	public static Image loadImage(String name) throws java.io.IOException {
		return Image.createImage("/images/" + name);
	}

	/**
	 * Draw frame
	 * @param g Graphics
	 * @param frame Frame index
	 * @param x Left
	 * @param y Top
	 */
	public void drawFrame(Graphics g, int frame, int x, int y) {
		drawFrame(g, frame, x, y, false);
	}

	/**
	 * Draw frame, mirrored if asked
	 * @param g Graphics
	 * @param frame Frame index
	 * @param x Left
	 * @param y Top
	 * @param mirror Mirror horizontally
	 */
	public void drawFrame(Graphics g, int frame, int x, int y, boolean mirror) {
		g.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight,
				mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draw frame repeatedly from x up to endX
	 * @param g Graphics
	 * @param frame Frame index
	 * @param x Left
	 * @param y Top
	 * @param endX Right end
	 */
	public void drawFrameTiled(Graphics g, int frame, int x, int y, int endX) {
		for (; x < endX; x += frameWidth) {
			int w = endX - x < frameWidth ? endX - x : frameWidth;
			g.drawRegion(image, frame * frameWidth, 0, w, frameHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draw a board tile
	 * @param g Graphics
	 * @param frame Tile kind
	 * @param x Left
	 * @param y Top
	 */
	public void drawTile(Graphics g, int frame, int x, int y) {
		drawFrame(g, frame, x, y);
	}
}
