package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.Scene;

/**
 * Picture centred on the screen.
 */
public final class ImageItem extends MenuItem {

	/** Image, may be null */
	private Image image;

	/**
	 * Instantiate image item
	 * @param image Image
	 */
	public ImageItem(Image image) {
		this.image = image;
	}

	public int getHeight() {
		return image == null ? 0 : image.getHeight();
	}

	public void paint(Graphics g, int y) {
		if (image != null) {
			g.drawImage(image, Scene.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
