package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.AssetLoader;
import engine.Scene;

/**
 * Text wrapped to a width.
 */
public class TextBlock extends MenuItem {

	/** Lines */
	private String[] lines;

	/** X coordinate the lines are aligned to */
	private int x;

	/** Alignment: 0 left, 1 right, 2 centre */
	private int align;

	/** Top of the viewport */
	private int top;

	/** Bottom of the viewport */
	private int bottom;

	/** Font */
	private TextRenderer font;

	/** Color */
	private int color;

	/**
	 * Instantiate text block
	 * @param textId String index
	 * @param x X coordinate the lines are aligned to
	 * @param width Width
	 * @param align 0 left, 1 right, 2 centre
	 * @param top Top of the viewport
	 * @param height Height of the viewport
	 */
	public TextBlock(int textId, int x, int width, int align, int top, int height) {
		this(AssetLoader.getString(textId), x, width, align, top, height);
	}

	/**
	 * Instantiate text block
	 * @param text Text
	 * @param x X coordinate the lines are aligned to
	 * @param width Width
	 * @param align 0 left, 1 right, 2 centre
	 * @param top Top of the viewport
	 * @param height Height of the viewport
	 */
	public TextBlock(String text, int x, int width, int align, int top, int height) {
		this(text, x, width, align, top, height, Scene.textPlain, 0xFFFFFF);
	}

	TextBlock(String text, int x, int width, int align, int top, int height, TextRenderer font, int color) {
		this.lines = font.wrap(text, width);
		this.x = x;
		this.align = align;
		this.top = top;
		this.bottom = top + height;
		this.font = font;
		this.color = color;
	}

	public int getHeight() {
		return lines.length * font.getLineHeight();
	}

	/**
	 * Draw the lines inside the viewport
	 * @param g Graphics
	 * @param y Top on the screen
	 */
	public void paint(Graphics g, int y) {
		int h = font.getLineHeight();
		for (int i = 0; i < lines.length; i++, y += h) {
			if (y + h > top && y < bottom) {
				font.drawText(g, lines[i], x, y, color, align);
			}
		}
	}
}
