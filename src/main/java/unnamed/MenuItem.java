package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Item of a menu.
 */
public abstract class MenuItem {

	/** Menu holding the item */
	public Menu menu;

	/** Top of the item inside the menu */
	public int posY;

	/**
	 * Get height
	 * @return Height in pixels
	 */
	public abstract int getHeight();

	/**
	 * Can the item be selected
	 * @return True if selectable
	 */
	public boolean isSelectable() {
		return false;
	}

	/** Act on the item */
	public void activate() {
	}

	/** Fire on the selected item */
	public void toggleOption() {
		activate();
	}

	/**
	 * Draw the item
	 * @param g Graphics
	 * @param y Top on the screen
	 */
	public abstract void paint(Graphics g, int y);

	/**
	 * Get the resource the item plays when changed
	 * @return Resource path, null for none
	 */
	public String getPath() {
		return null;
	}
}
