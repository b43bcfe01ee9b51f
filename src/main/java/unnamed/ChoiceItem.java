package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.AssetLoader;
import engine.Scene;

/**
 * Switch with a check box.
 */
public final class ChoiceItem extends MenuItem {

	/** Text */
	private String text;

	/** Command run when switched */
	private int command;

	/** 1 on, 0 off */
	private int selected;

	/**
	 * Instantiate switch
	 * @param textId String index
	 * @param command Command run when switched
	 * @param selected 1 on, 0 off
	 */
	public ChoiceItem(int textId, int command, int selected) {
		this.text = AssetLoader.getString(textId);
		this.command = command;
		this.selected = selected;
	}

	public int getHeight() {
		return Scene.textBold.getLineHeight() + 8;
	}

	public boolean isSelectable() {
		return true;
	}

	/** Switch */
	public void activate() {
		selected = 1 - selected;
		menu.handleCommand(command, null, -1, this);
	}

	public void paint(Graphics g, int y) {
		y += 4;
		int box = Scene.textBold.getLineHeight() - 6;
		int x = Scene.screenWidth - 24 - box;
		Scene.textBold.drawText(g, text, 24, y, 0xFFFFFF, 0);
		g.drawRect(x, y + 3, box, box);
		if (selected == 1) {
			g.fillRect(x + 3, y + 6, box - 5, box - 5);
		}
	}
}
