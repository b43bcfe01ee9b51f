package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.AssetLoader;
import engine.Scene;

/**
 * Adjustable value shown as a bar; left and right change it.
 */
public class OptionItem extends MenuItem {

	/** Text */
	private String text;

	/** Command run when the value changes */
	private int command;

	/** Value */
	public int value;

	/** Lowest value */
	private int min;

	/** Highest value */
	private int max;

	/**
	 * Instantiate option
	 * @param textId String index
	 * @param command Command run when the value changes
	 * @param value Value
	 * @param min Lowest value
	 * @param max Highest value
	 */
	public OptionItem(int textId, int command, int value, int min, int max) {
		this.text = AssetLoader.getString(textId);
		this.command = command;
		this.value = value;
		this.min = min;
		this.max = max;
	}

	public int getHeight() {
		return Scene.textBold.getLineHeight() + 14;
	}

	public boolean isSelectable() {
		return true;
	}

	/**
	 * Change the value by a step
	 * @param direction -1 down, 1 up
	 * @param keyRelease Called on key release
	 */
	public void adjust(int direction, boolean keyRelease) {
		int v = value + direction;
		if (v >= min && v <= max) {
			value = v;
			notifyChanged();
		}
	}

	/** The value has changed */
	public void notifyChanged() {
		menu.handleCommand(command, null, -1, this);
	}

	public void paint(Graphics g, int y) {
		Scene.textBold.drawText(g, text, Scene.screenWidth / 2, y, 0xFFFFFF, 2);
		int w = (Scene.screenWidth - 48) / (max - min);
		int x = 24;
		y += Scene.textBold.getLineHeight() + 2;
		for (int i = min; i < max; i++, x += w) {
			if (i < value) {
				g.fillRect(x, y, w - 2, 10);
			} else {
				g.drawRect(x, y, w - 3, 9);
			}
		}
	}
}
