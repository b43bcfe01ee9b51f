package engine;

import javax.microedition.lcdui.Graphics;

import unnamed.TextRenderer;

/**
 * A screen of the game shown by GameView.
 * The first scene starts the frame loop that repaints the view; each painted
 * frame ends in endFrame(), which runs the scene's update().
 */
public class Scene implements Runnable {

	/** Frame loop is not started yet */
	public static boolean initPending;

	/** Screen width */
	public static int screenWidth;

	/** Screen height */
	public static int screenHeight;

	/** Small screen (176 px high or less) */
	public static boolean smallScreen;

	/** Plain text */
	public static TextRenderer textPlain;

	/** Bold text */
	public static TextRenderer textBold;

	/** Column step of a direction: 0 down, 1 left, 2 up, 3 right */
	public static final int[] dx = { 0, -1, 0, 1 };

	/** Row step of a direction: 0 down, 1 left, 2 up, 3 right */
	public static final int[] dy = { 1, 0, -1, 0 };

	/** Frame time, milliseconds */
	private static final int FRAME_TIME = 40;

	/** Frames of the opening wipe */
	private static final int WIPE_FRAMES = 8;

	/** Milliseconds since the scene was set */
	public long elapsed;

	/** Frames since the scene was set */
	public int step;

	/** Keys held down, by scene key index */
	public boolean[] keysDown = new boolean[21];

	/** View */
	public GameView canvas;

	/** Width of the area the scene covers */
	public int viewWidth;

	/** Height of the area the scene covers */
	public int viewHeight;

	/** Soft key buttons are drawn (touch screen) */
	public boolean softkeysVisible;

	/** Updates run */
	private boolean updating = true;

	/**
	 * Instantiate scene
	 * @param canvas View
	 */
	public Scene(GameView canvas) {
		this.canvas = canvas;
		if (initPending) {
			initPending = false;
			new Thread(this).start();
		}
	}

	/**
	 * Frame loop: repaint the view at a steady rate
	 */
	public final void run() {
		while (true) {
			long start = System.currentTimeMillis();
			canvas.repaint();
			canvas.serviceRepaints();
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Fit the scene to the screen */
	public void layout() {
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		softkeysVisible = canvas.hasPointerEvents();
	}

	/** The scene is set: forget held keys and run updates again */
	public void onHide() {
		for (int i = 0; i < keysDown.length; i++) {
			keysDown[i] = false;
		}
		updating = true;
	}

	/**
	 * Draw the scene
	 * @param g Graphics
	 */
	public void drawScreen(Graphics g) {
		drawOverlay(g);
	}

	/**
	 * Draw the opening wipe over the first frames
	 * @param g Graphics
	 */
	public void drawOverlay(Graphics g) {
		if (step < WIPE_FRAMES) {
			g.setColor(0);
			g.fillRect(0, 0, viewWidth, viewHeight * (WIPE_FRAMES - step) / WIPE_FRAMES);
		}
	}

	/** A frame is painted: run the scene's update */
	public final void endFrame() {
		if (!GameConfig.busy && updating) {
			update();
			step++;
			elapsed += FRAME_TIME;
		}
	}

	/** Update the scene, once a frame */
	public void update() {
	}

	/** Stop updates until the scene is set again */
	public final void stopUpdates() {
		updating = false;
	}

	/** Keep the scene's state while another scene is shown */
	public void load() {
		stopUpdates();
	}

	/** The scene is closed for good */
	public void dispose() {
		stopUpdates();
	}

	/**
	 * Key pressed
	 * @param key Scene key index
	 */
	public void onKeyPressed(int key) {
	}

	/**
	 * Key released
	 * @param key Scene key index
	 */
	public void onKeyReleased(int key) {
	}

	/** Application is paused */
	public void onPause() {
	}

	/** Application is resumed */
	public void onResume() {
	}

	/**
	 * Pointer pressed
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public void onPointerPressed(int x, int y) {
	}

	/**
	 * Pointer released: ends a drag
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public void onPointerReleased(int x, int y) {
		cancelPointerDrag(x, y);
	}

	/**
	 * Pointer dragged
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public void onPointerDragged(int x, int y) {
	}

	/**
	 * A drag has ended
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public void cancelPointerDrag(int x, int y) {
	}
}
