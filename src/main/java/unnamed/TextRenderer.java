package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import engine.Scene;

/**
 * Text drawn with a system font.
 */
public final class TextRenderer {

	/** Bold font */
	private boolean bold;

	/** Font */
	private Font font;

	/**
	 * Instantiate text renderer
	 * @param bold Bold font
	 */
	public TextRenderer(boolean bold) {
		this.bold = bold;
		prepare();
	}

	/** Pick the font size for the screen */
	public void prepare() {
		font = Font.getFont(Font.FACE_PROPORTIONAL, bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
				Scene.smallScreen ? Font.SIZE_SMALL : Font.SIZE_MEDIUM);
	}

	/**
	 * Get font
	 * @return Font
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Draw one line of text
	 * @param g Graphics
	 * @param s Text
	 * @param x X coordinate
	 * @param y Top
	 * @param color RGB color
	 * @param align 0 left, 1 right, 2 centre
	 */
	public void drawText(Graphics g, String s, int x, int y, int color, int align) {
		g.setFont(font);
		g.setColor(color);
		g.drawString(s, x, y, Graphics.TOP | (align == 2 ? Graphics.HCENTER : align == 1 ? Graphics.RIGHT : Graphics.LEFT));
	}

	/**
	 * Get line height
	 * @return Height in pixels
	 */
	public int getLineHeight() {
		return font.getHeight();
	}

	/**
	 * Break text into lines that fit a width, at spaces and line breaks
	 * @param s Text
	 * @param width Width in pixels
	 * @return Lines
	 */
	public String[] wrap(String s, int width) {
		Vector lines = new Vector();
		String[] paragraphs = StringUtils.split(s, '\n');
		for (int p = 0; p < paragraphs.length; p++) {
			String line = "";
			String[] words = StringUtils.split(paragraphs[p], ' ');
			for (int i = 0; i < words.length; i++) {
				String next = line.length() == 0 ? words[i] : line + " " + words[i];
				if (line.length() > 0 && font.stringWidth(next) > width) {
					lines.addElement(line);
					next = words[i];
				}
				line = next;
			}
			lines.addElement(line);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
