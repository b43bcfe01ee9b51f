package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.AssetLoader;
import engine.Scene;

/**
 * Selectable line that runs a command.
 */
public final class MenuCommand extends MenuItem {

	/** Text */
	private String text;

	/** Command */
	private int command;

	/** Menu opened after the command, or null */
	private Menu target;

	/** Index selected in the target menu */
	private int param;

	/**
	 * Instantiate command
	 * @param textId String index
	 * @param command Command
	 * @param target Menu opened after the command, or null
	 * @param param Index selected in the target menu
	 */
	public MenuCommand(int textId, int command, Menu target, int param) {
		this(AssetLoader.getString(textId), command, target, param);
	}

	/**
	 * Instantiate command
	 * @param text Text
	 * @param command Command
	 * @param target Menu opened after the command, or null
	 * @param param Index selected in the target menu
	 */
	public MenuCommand(String text, int command, Menu target, int param) {
		this.text = text;
		this.command = command;
		this.target = target;
		this.param = param;
	}

	public int getHeight() {
		return Scene.textBold.getLineHeight() + 8;
	}

	public boolean isSelectable() {
		return true;
	}

	public void activate() {
		menu.handleCommand(command, target, param, this);
	}

	public void paint(Graphics g, int y) {
		Scene.textBold.drawText(g, text, Scene.screenWidth / 2, y + 4, 0xFFFFFF, 2);
	}
}
