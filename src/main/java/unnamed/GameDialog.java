package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.Scene;

/**
 * Message box over the board; fire, 5, the left soft key or a tap closes it.
 */
public final class GameDialog {

	/** Closed */
	public boolean finished;

	/** Pointer position while it is down, -1 once released */
	public int touchX;

	/** Pointer position while it is down, -1 once released */
	public int touchY;

	/** Lines */
	private String[] lines;

	/** Closing key or pointer is down */
	private boolean pressed;

	/**
	 * Instantiate message box
	 * @param text Text
	 */
	public GameDialog(String text) {
		lines = Scene.textPlain.wrap(text, GameScreen.msgBoxImage.frameWidth - 24);
	}

	/** A tap closes the box when the pointer is released */
	public void update() {
		if (pressed && touchX == -1) {
			finished = true;
		}
	}

	/**
	 * Draw the box centred on the board
	 * @param g Graphics
	 */
	public void draw(Graphics g) {
		SpriteSheet box = GameScreen.msgBoxImage;
		int x = (Scene.screenWidth - box.frameWidth) / 2;
		int y = GameScreen.boardY + (TileBoard.SIZE * TileBoard.SPACING - box.frameHeight) / 2;
		box.drawFrame(g, 0, x, y);
		int h = Scene.textPlain.getLineHeight();
		y += (box.frameHeight - lines.length * h) / 2;
		for (int i = 0; i < lines.length; i++, y += h) {
			Scene.textPlain.drawText(g, lines[i], Scene.screenWidth / 2, y, 0xFFFFFF, 2);
		}
	}

	/** @param key Scene key index */
	public void onKeyPressed(int key) {
		if (key == 16 || key == 5 || key == 17) {
			pressed = true;
		}
	}

	/** @param key Scene key index */
	public void onKeyReleased(int key) {
		if (pressed) {
			finished = true;
		}
	}

	/** @param x X coordinate @param y Y coordinate */
	public void onPointerPressed(int x, int y) {
		touchX = x;
		touchY = y;
		pressed = true;
	}

	/** @param x X coordinate @param y Y coordinate */
	public void onPointerDragged(int x, int y) {
		touchX = x;
		touchY = y;
	}
}
