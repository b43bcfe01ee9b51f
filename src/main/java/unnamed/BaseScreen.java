package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.GameView;
import engine.Scene;

/**
 * Scene that shows menus: selection, scrolling, keys and touch.
 */
public abstract class BaseScreen extends Scene {

	/** Menu shown */
	public Menu currentMenu;

	/** Top of the menu viewport */
	public int contentTop;

	/** Height of the menu viewport */
	public int viewportHeight;

	/** Scroll of the menu content */
	public int scrollOffset;

	/** Scroll the content moves to */
	public int scrollTarget;

	/** Top of the selection frame inside the menu, in tenths of a pixel */
	public int scrollAnim;

	/** Top of the scroll bar */
	public int scrollBarY;

	/** Height of the scroll bar */
	public int scrollBarHeight;

	/** Last tapped point */
	public int pointerX;

	/** Last tapped point */
	public int pointerY;

	/** Pointer position while it is down */
	public int touchX;

	/** Pointer position while it is down */
	public int touchY;

	/** Device has a pointer */
	public boolean touchControls;

	/** Text */
	public TextRenderer textRenderer;

	/**
	 * Instantiate menu scene
	 * @param canvas View
	 */
	public BaseScreen(GameView canvas) {
		super(canvas);
		touchControls = canvas.hasPointerEvents();
		textRenderer = textPlain;
	}

	/** Scroll to the top with nothing shown */
	public void resetView() {
		currentMenu = null;
		scrollOffset = 0;
		scrollTarget = 0;
		scrollAnim = 0;
	}

	/**
	 * Show a menu
	 * @param menu Menu
	 * @param index Index of the item selected, -1 for none; for a heading or text
	 *        the first selectable item after it, when that shows without scrolling
	 */
	public void setMenu(Menu menu, int index) {
		currentMenu = menu;
		menu.layoutItems();
		// Cleared first so that an index out of range leaves no selection from the previous menu.
		menu.selectedIndex = -1;
		scrollTarget = 0;
		if (index >= 0 && index < menu.getItemCount()) {
			MenuItem next = menu.findNextSelectable(index - 1, 1, false);
			// The search starts one before index, so the item at index is itself the first
			// candidate; a later one is taken only if it shows whole at scroll 0, otherwise the
			// given index is kept and scrolled to.
			if (next != null && (next == menu.getItem(index) || next.posY + next.getHeight() <= viewportHeight)) {
				index = menu.indexOf(next);
			}
			activateItem(index, false);
		}
		// A new menu jumps straight to its scroll, with no easing.
		scrollOffset = scrollTarget;
		// Frame top in tenths of a pixel: an item at posY 35 gives 350; with no item selected, 0.
		scrollAnim = index >= 0 && index < menu.getItemCount() ? menu.getItem(index).posY * 10 : 0;
		updateScrollBar();
	}

	/**
	 * Go to a menu by a command or a back link
	 * @param menu Menu
	 * @param index Index of the item selected
	 */
	public void navigateTo(Menu menu, int index) {
		setMenu(menu, index);
		checkRegistration();
	}

	/**
	 * Draw the shader strips above and below the menu viewport
	 * @param g Graphics
	 */
	public void drawTitle(Graphics g) {
		MenuScreen.shader.drawFrame(g, 0, 0, contentTop - MenuScreen.padding - MenuScreen.shader.frameHeight);
		MenuScreen.shader.drawFrame(g, 1, 0, contentTop + viewportHeight + MenuScreen.padding);
	}

	/**
	 * Menu keys: up and down select and scroll, fire or left soft key activates,
	 * left and right adjust, right soft key follows the menu's link
	 * @param key Scene key index
	 * @param released Key is released
	 */
	public void handleKeyEvent(int key, boolean released) {
		// Keys are ignored while no menu is shown.
		if (currentMenu == null) {
			return;
		}
		if (key == 12 || key == 2) {
			moveSelection(-1);
		} else if (key == 14 || key == 8) {
			moveSelection(1);
		} else if (key == 15 || key == 4) {
			currentMenu.adjustSelectedValue(-1, released);
		} else if (key == 13 || key == 6) {
			currentMenu.adjustSelectedValue(1, released);
		} else if (key == 16 || key == 5 || key == 17) {
			currentMenu.activateSelected();
		} else if (key == 18 && currentMenu.hasLink()) {
			currentMenu.handleCommand(currentMenu.linkType, currentMenu.linkTarget, currentMenu.linkParam, null);
		}
	}

	/**
	 * Select the next selectable item, or scroll towards it while it is out of sight
	 * @param direction -1 up, 1 down
	 */
	private void moveSelection(int direction) {
		MenuItem next = currentMenu.findNextSelectable(currentMenu.selectedIndex, direction, false);
		// A third of the viewport: with a 300 px viewport, an item up to 100 px past the visible
		// edge is selected; anything further, or no selectable item, scrolls 100 px instead.
		int step = viewportHeight / 3;
		if (next != null && next.posY + next.getHeight() <= scrollTarget + viewportHeight + step
				&& next.posY >= scrollTarget - step) {
			activateItem(currentMenu.indexOf(next), false);
		} else {
			scrollBy(direction * step);
		}
	}

	/**
	 * Move the scroll target, kept inside the menu content
	 * @param dy Pixels, down positive
	 */
	private void scrollBy(int dy) {
		// Upper bound first, lower last: when the content is shorter than the viewport, max is
		// negative and the result ends at 0.
		int max = currentMenu.contentHeight - viewportHeight;
		scrollTarget += dy;
		scrollTarget = scrollTarget > max ? max : scrollTarget;
		scrollTarget = scrollTarget < 0 ? 0 : scrollTarget;
	}

	/**
	 * Select an item
	 * @param index Item index
	 * @param byPointer Tapped: the scroll is already set
	 */
	public void activateItem(int index, boolean byPointer) {
		currentMenu.selectedIndex = index;
		MenuItem item = currentMenu.getItem(index);
		// A tap only reaches an item already on screen, and content that fits never scrolls.
		if (!byPointer && currentMenu.contentHeight > viewportHeight) {
			// Scrolls just enough to bring the whole item into view, to its top when above and its
			// bottom when below.
			if (item.posY < scrollTarget) {
				scrollTarget = item.posY;
			} else if (item.posY + item.getHeight() > scrollTarget + viewportHeight) {
				scrollTarget = item.posY + item.getHeight() - viewportHeight;
			}
		}
	}

	/** The menu scene is left */
	public void closeScreen() {
		stopUpdates();
	}

	/** Scroll and move the selection frame towards their targets */
	public void updateScreen() {
		if (currentMenu == null) {
			return;
		}
		scrollOffset = approach(scrollOffset, scrollTarget);
		// With no selection the frame stays where it was.
		if (currentMenu.selectedIndex != -1) {
			scrollAnim = approach(scrollAnim, currentMenu.getItem(currentMenu.selectedIndex).posY * 10);
		}
		updateScrollBar();
	}

	/**
	 * Move half way to a target, the last step whole
	 * @param from Value
	 * @param to Target
	 * @return Next value
	 */
	private static int approach(int from, int to) {
		int d = to - from;
		// Halves the gap each frame. Integer division makes the last gap of 1 a whole step, so the
		// value always lands on the target: 0 to 10 goes 5, 7, 8, 9, 10.
		return from + (d / 2 != 0 ? d / 2 : d);
	}

	/** Size and place the scroll bar */
	private void updateScrollBar() {
		int content = currentMenu.contentHeight;
		// When the content fits, the bar is left unchanged and the division below is never reached
		// with a zero divisor.
		if (content > viewportHeight) {
			// Viewport 300 and content 900 give a bar of 100; at scrollOffset 300 of a 600
			// maximum, the bar sits 300 * 200 / 600 = 100 below contentTop.
			scrollBarHeight = viewportHeight * viewportHeight / content;
			scrollBarY = contentTop + scrollOffset * (viewportHeight - scrollBarHeight) / (content - viewportHeight);
		}
	}

	public void update() {
		updateScreen();
	}

	public void drawScreen(Graphics g) {
		paintScreen(g);
		drawOverlay(g);
	}

	public void onKeyPressed(int key) {
		handleKey(key);
	}

	/**
	 * Pointer pressed: a tap on the menu
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public void onPointerPressed(int x, int y) {
		touchX = x;
		touchY = y;
		handlePointer(x, y);
	}

	/**
	 * Pointer dragged: scroll a long menu
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public void onPointerDragged(int x, int y) {
		if (currentMenu != null && currentMenu.contentHeight > viewportHeight) {
			// Dragging up scrolls down by the distance from the last point; the offset is snapped
			// so the content follows the finger without easing.
			scrollBy(touchY - y);
			scrollOffset = scrollTarget;
		}
		touchX = x;
		touchY = y;
	}

	/**
	 * Draw the menu screen
	 * @param g Graphics
	 */
	public abstract void paintScreen(Graphics g);

	/**
	 * Key pressed
	 * @param key Scene key index
	 */
	public abstract void handleKey(int key);

	/**
	 * Menu tapped
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public abstract void handlePointer(int x, int y);

	/**
	 * Run a command of a menu
	 * @param command Command
	 */
	public abstract void handleAction(int command);

	/** Start the music */
	public abstract void startMusic();

	/** Show the sound volume */
	public abstract void updateSoundToggle();

	/** Rebuild the main menu if the registered state has changed */
	public abstract void checkRegistration();
}
