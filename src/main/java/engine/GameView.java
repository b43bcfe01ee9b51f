package engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.SoundManager;

/**
 * Game view.
 */
public final class GameView extends Canvas {
	/** Scene */
	private Scene scene;
	
	/** Full screen mode is set */
	private boolean fullScreenSet;

	/** Splash screen */
	public static SplashScreen splashScreen;
	
	/** Paint in progress */
	public boolean painting = false;
	
	/**
	 * Instantiate GameView
	 */
	public GameView() {
		// Full-screen mode is requested here and applied again on the first paint.
		Scene.initPending = true;
		setFullScreenMode(true);
	}

	/**
	 * Set new scene
	 * @param scene New scene
	 */
	public final void setScene(Scene scene) {
		this.scene = scene;
		this.scene.elapsed = 0;
		this.scene.step = 0;
		this.scene.layout();
		this.scene.onHide();
	}	

	/**
	 * Paint
	 * @param g Graphics
	 */
	public final void paint(Graphics g) {
		// Guard against reentrant paint calls. The flag resets only at the end of the method.
		if (painting) {
			return;
		}
		painting = true;
		
		if (!fullScreenSet) {
			
			this.setFullScreenMode(true);	
			fullScreenSet = true;
		}
		
		// Screen size is refreshed every frame before layout, so rotation or a full-screen change
		// is picked up.
		Scene.screenWidth = getWidth();
		Scene.screenHeight = getHeight();
		
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		if (scene != null) {
			scene.layout();
		}
		
		// Screens 176 pixels high or smaller count as small.
		Scene.smallScreen = Scene.screenHeight <= 176;

		// textBold is prepared only when textPlain exists. The two are created together at
		// startup.
		if (Scene.textPlain != null) {
			Scene.textPlain.prepare();
			Scene.textBold.prepare();
			g.setFont(Scene.textPlain.getFont());
		}
		
		// Nothing is drawn while paused. While busy, the splash screen replaces the scene.
		if (!GameConfig.paused) {
			if (scene != null) {
				if (GameConfig.busy) {
					if (splashScreen != null) {
						SplashScreen.draw(g);
					}
				} else {
					scene.drawScreen(g);
				}
				scene.endFrame();
				
			} else if (splashScreen != null) {
				SplashScreen.draw(g);
			}
		}
		painting = false;
	}

	/**
	 * Key pressed event
	 * @param keyCode Key code
	 */
	public final void keyPressed(int keyCode) {
		if (scene != null) {
			int key = translateKey(keyCode);
			if (key != -1) {
				// Held-key state is tracked even while busy. Only the scene callbacks are blocked.
				scene.keysDown[key] = true;
				if (!GameConfig.busy) {
					scene.onKeyPressed(key);
				}
			}
		}
	}

	/**
	 * Key released event
	 * @param keyCode Key code
	 */
	public final void keyReleased(int keyCode) {
		if (scene != null) {
			int key = translateKey(keyCode);
			if (key != -1) {
				scene.keysDown[key] = false;
				if (!GameConfig.busy) {
					scene.onKeyReleased(key);
				}
			}
		}
	}

	/**
	 * Translate key code
	 * @param keyCode Platform/emulator specific key code
	 * @return Scene key index (0-9 digits, 10 star, 11 pound, 12-16 game actions,
	 *         17/18 soft keys, 19/20 other keys), -1 if not mapped
	 */
	private int translateKey(int keyCode) {
		int action = getGameAction(keyCode);
		
		// Digits are tested first. Soft-key codes then count only when the device reports no game
		// action for them, except -6 and -7, which always count.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0;
			
		} else if (keyCode == -6 || (action == 0 &&
						(keyCode == -21 || keyCode == -1 || keyCode == 21))) {
			return 17;
		} else if (keyCode == -7 || (action == 0 &&
						(keyCode == -22 || keyCode == -4 || keyCode == 22))) {
			return 18;
			
		} else if (action == Canvas.UP) {
			return 12;
		} else if (action == Canvas.FIRE) {
			return 16;
		} else if (action == Canvas.RIGHT) {
			return 13;
		} else if (action == Canvas.DOWN) {
			return 14;
		} else if (action == Canvas.LEFT) {
			return 15;
			
		} else if (keyCode == KEY_POUND) {
			return 11;
		} else if (keyCode == KEY_STAR) {
			return 10;
		} else if (keyCode == -8) {
			return 20;
		} else if (keyCode == -11) {
			return 19;
			
		} else {
			return -1;
		}
	}
	
	/**
	 * Show notify
	 */
	public final void showNotify() {
		// Pause state changes only outside loading, so paused and the music mute stay paired.
		if (GameConfig.paused && !GameConfig.busy) {
			GameConfig.paused = false;
			
			SoundManager.resumeMusic();
			if (scene != null) {
				scene.onResume();
			}
		}
	}

	/**
	 * Hide notify
	 */
	public final void hideNotify() {
		if (!GameConfig.paused && !GameConfig.busy) {
			GameConfig.paused = true;
			
			SoundManager.muteMusic();
			if (scene != null) {
				scene.onPause();
			}
		}
	}	
	
	/**
	 * Pointer pressed event (for touch screens)
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public final void pointerPressed(int x, int y) {
		if (scene != null && !GameConfig.busy) {
			scene.onPointerPressed(x, y);
		}
	}
	
	/**
	 * Pointer released event (for touch screens)
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public final void pointerReleased(int x, int y) {
		if (scene != null && !GameConfig.busy) {
			scene.onPointerReleased(x, y);
		}
	}
	
	/**
	 * Pointer dragged event (for touch screens)
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public final void pointerDragged(int x, int y) {
		if (scene != null && !GameConfig.busy) {
			scene.onPointerDragged(x, y);
		}
	}	
}
