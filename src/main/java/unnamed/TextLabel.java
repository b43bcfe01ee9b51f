package unnamed;

import engine.AssetLoader;
import engine.Scene;

/**
 * Heading: bold text centred on the screen.
 */
public final class TextLabel extends TextBlock {

	/**
	 * Instantiate label
	 * @param textId String index
	 * @param top Top of the viewport
	 * @param height Height of the viewport
	 */
	public TextLabel(int textId, int top, int height) {
		this(AssetLoader.getString(textId), top, height);
	}

	/**
	 * Instantiate label
	 * @param text Text
	 * @param top Top of the viewport
	 * @param height Height of the viewport
	 */
	public TextLabel(String text, int top, int height) {
		super(text, Scene.screenWidth / 2, Scene.screenWidth - 8, 2, top, height, Scene.textBold, 0xFFD040);
	}
}
