/*
 * Runs the match screen of an 8x8 board of 45-pixel tiles. Each frame it advances animation
 * counters and the board, draws a status panel, the board, the cursor and any dialog, and turns
 * key presses, taps and swipes into swap requests. Most state is static and is shared with
 * GameState, GameFlow and GameDialog. startGame must run before update, drawScreen or any input
 * handler, because all of them read gameBoard. An open dialog takes all input, and until it is
 * finished it also stops the frame update.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.GameConfig;
import engine.GameView;
import engine.Scene;

// scene
public final class GameScreen extends Scene {
	public static int fuseOffsetX = 34;
	public static int fuseOffsetY = -3;
	public static int introTimer = 0;
	/**
	 * Vertical pixel offset of the board. resetBoard sets it to 190, drawing adds it and touch
	 * handling subtracts it to get board coordinates.
	 */
	public static int boardY = 0;
	/**
	 * Selects the layout: true gives two status rows above the board, false gives one status
	 * column down the left edge.
	 */
	private static boolean inIntro;
	/**
	 * Cursor frame for each tick, indexed by animPhase: frame 0 for 5 ticks, then 1, 2 and 1 for
	 * 4, 4 and 2 ticks, 15 ticks per cycle.
	 */
	private static int[] cursorFrames = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1};
	/**
	 * flickerIndex steps through both tables, but only this one's length is checked, so the two
	 * must stay the same length. Each pair is held for 3 ticks and walks a one-pixel ring:
	 * (-1,-1), (-1,0), (-1,1), (0,1), (1,1), (1,0), (1,-1), (0,-1).
	 */
	public static final int[] flickerDx = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0};
	public static final int[] flickerDy = new int[]{-1, -1, -1, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, -1, -1, -1, -1, -1, -1};
	private static int[] animFrames = new int[]{1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1};
	/**
	 * Set in loadImages to centre an explosion frame in a 45-pixel cell; a 35-pixel-wide frame
	 * gives (45-35)/2 = 5.
	 */
	public static int explosionOffsetX = 0;
	public static int explosionOffsetY = 0;
	public static SpriteSheet tilesImage;
	private static SpriteSheet cursorImage;
	private static SpriteSheet cursorLightImage;
	public static SpriteSheet explosionRedImage;
	public static SpriteSheet explosionWhiteImage;
	private static Image backImage;
	public static SpriteSheet[] digitImages;
	public static SpriteSheet msgBoxImage;
	public static SpriteSheet fuseImage;
	private static SpriteSheet arrowsImage;
	public static SpriteSheet timeImage;
	public static SpriteSheet talismanImage;
	public static SpriteSheet iconsImage;
	public static SpriteSheet starImage;
	public static TileBoard gameBoard;
	public static int cursorCol;
	public static int cursorRow;
	public static boolean selectMode;
	private static int animPhase = 0;
	public static int flickerIndex;
	/**
	 * Passed as the source argument of every swap request made from this screen.
	 */
	public static TileSource pendingMove;
	private static boolean boardReady;
	/**
	 * Input and cursor drawing require -1 here; initState sets it to -1.
	 */
	private static int lockedIndex;
	private static TileSlot[] tileSlots;
	public static int pendingSelection;
	public static int hintCount = 0;
	private static Random random;
	public static GameDialog activeDialog;
	private static boolean firstTurn;
	/**
	 * Board-relative point of the last press, the reference for swipes; -1 means no drag is in
	 * progress.
	 */
	private static int touchAnchorX;
	private static int touchAnchorY;
	/**
	 * Set to 50 when a tap moves the cursor and counted down each update. While it is above 0, a
	 * tap on an orthogonal neighbour swaps with the cursor cell; -1 means no such window.
	 */
	private static int hoverTimer = 0;
	/**
	 * Goes 0 to 20 and back while pulseUp flips, a 40-tick cycle that moves the hint arrows.
	 */
	private static int pulseTimer;
	private static boolean pulseUp;

	/**
	 * Loads the sheets in order. On the first exception it only logs, so that sheet and every
	 * later one keep their previous value, which is null on a first load.
	 */
	public static void loadImages() {
		try {
			digitImages = new SpriteSheet[1];
			digitImages[0] = SpriteSheet.load("digits0.png", 14);
			tilesImage = SpriteSheet.load("tiles.png", 18);
			iconsImage = SpriteSheet.load("icons.png", 10);
			cursorImage = SpriteSheet.load("cursor.png", 3);
			cursorLightImage = SpriteSheet.load("cursor_light.png", 1);
			explosionRedImage = SpriteSheet.load("explosion_red.png", 8);
			explosionWhiteImage = SpriteSheet.load("explosion_white.png", 8);
			backImage = SpriteSheet.load("back.png");
			msgBoxImage = SpriteSheet.load("msgbox.png", 1);
			fuseImage = SpriteSheet.load("fitil.png", 4);
			timeImage = SpriteSheet.load("time_anim.png", 2);
			talismanImage = SpriteSheet.load("talisman.png", 3);
			arrowsImage = SpriteSheet.load("arrows.png", 2);
			starImage = SpriteSheet.load("star.png", 18);
			explosionOffsetX = (45 - explosionWhiteImage.frameWidth) / 2;
			explosionOffsetY = (45 - explosionWhiteImage.frameHeight) / 2;
		} catch (Throwable throwable) {
			GameConfig.trace("load images: " + throwable);
		}
	}

	/**
	 * Drops any drag anchor, so a swipe interrupted by hiding the screen cannot trigger a swap
	 * later.
	 */
	public final void onHide() {
		clearDragAnchor();
		super.onHide();
	}

	public final void resetBoard() {
		inIntro = true;
		introTimer = 0;
		boardY = 190;
		viewWidth = screenWidth;
		viewHeight = screenHeight;
	}

	public GameScreen(GameView innerCanvas) {
		super(innerCanvas);
	}

	/**
	 * Always returns true. hoverTimer starts at -1 so the first tap cannot be read as a swap, and
	 * the cursor starts at cell (3,3).
	 */
	public final boolean initState() {
		tileSlots = new TileSlot[30];
		for (int x = 0; x < 30; ++x) {
			tileSlots[x] = new TileSlot();
		}
		pendingSelection = -1;
		cursorCol = 3;
		cursorRow = 3;
		selectMode = false;
		animPhase = 0;
		hoverTimer = -1;
		lockedIndex = -1;
		activeDialog = null;
		
		pulseTimer = 0;
		pulseUp = true;
		resetBoard();
		return true;
	}

	// START GAME ====================================================================================================================================================================
	public static void startGame(byte maxTurns, byte tileSize, int baseSeed, int currency, long accelerator) {
		random = GameConfig.random;
		firstTurn = true;

		gameBoard = new TileBoard();
		GameState.init();

		boardReady = true;
	}

	// UPDATE ========================================================================================================================================================================
	public final void update() {
		// Check if a modal dialog is active
		if (activeDialog != null) {
			// The dialog's own update may clear activeDialog, which is why it is checked for null
			// again before finished is read.
			activeDialog.update();

			// Dialog pulse animation
			if (GameState.phase == 0) {
				// The pulse only runs while GameState.phase is 0; otherwise pulseTimer stays
				// frozen.
				if (pulseUp) {
					pulseTimer++;
					if (pulseTimer >= 20) {
						pulseUp = false;
					}
				} else {
					pulseTimer--;
					if (pulseTimer <= 0) {
						pulseUp = true;
					}
				}
			}

			// Exit if dialog hasn't finished yet
			if (activeDialog != null && !activeDialog.finished) {
				return;
			}
		}

		// Hint highlight timer
		if (hoverTimer > 0) {
			hoverTimer--;
		}

		// Update animation indices
		++animPhase;
		if (animPhase >= cursorFrames.length) {
			animPhase = 0;
		}

		// Flicker animation
		++flickerIndex;
		if (flickerIndex >= flickerDx.length) {
			flickerIndex = 0;
		}

		// Update tile board and game state
		gameBoard.update();
		// GameState.advance waits until GameState.begin has run on the first idle frame.
		if (!firstTurn) {
			GameState.advance();
		}

		// Check if board is ready for input
		if (!gameBoard.animating && boardReady && lockedIndex == -1 && gameBoard.clearStep == -1) {
			// Reached only when the board is idle, ready and unlocked.
			if (firstTurn) {
				firstTurn = false;
				GameState.begin();
				return;
			} else {
				// Handle timeout or no pending icon state
				if (GameState.timer <= 0L && GameState.turn < GameState.maxTurns) {
					// When the turn timer has expired and turns remain, a pending icon is handled
					// first and the method returns; otherwise the turn is finished.
					if (GameState.iconIndex != -1) {
						GameState.handlePending();
						return;
					} else {
						GameState.finishTurn();
					}
				}
				return;
			}
		}
	}

	// RENDER ========================================================================================================================================================================
	public final void drawScreen(Graphics g) {
		int offsetX = 0;
		int y = 0;

		// Draw background
		MenuScreen.backImage.drawFrame(g, 0, 0, 0);

		int statusSpacing;
		int spriteCenterY;
		if (inIntro) {
			// Two icon rows share the height above the board in three equal gaps. With boardY 190
			// and 30-pixel icons: (190-60)/3 = 43, so the rows sit at y 43 and 43+30+43 = 116.
			// spriteCenterY centres the digits on each icon.
			statusSpacing = (boardY - (iconsImage.frameHeight << 1)) / 3;
			spriteCenterY = (iconsImage.frameHeight - digitImages[0].frameHeight) / 2;
			statusSpacing += 0;

			// Draw score
			iconsImage.drawFrame(g, 8, 12, statusSpacing);
			drawText(g, GameState.scoreText, 12 + iconsImage.frameWidth + 2, statusSpacing + spriteCenterY, (byte)0, 0);

			// Draw best score
			offsetX = screenWidth - 12 - iconsImage.frameWidth;
			iconsImage.drawFrame(g, 5, offsetX, statusSpacing);
			// Align 1 right-aligns the text so it ends 2 pixels left of the right-hand icon.
			drawText(g, GameState.bestText, offsetX - 2, statusSpacing + spriteCenterY, (byte)1, 0);

			// Draw count
			int timerDisplayY = statusSpacing + (iconsImage.frameHeight + statusSpacing);
			// Icon frame 9 is shown when GameState.iconIndex is -1.
			iconsImage.drawFrame(g, GameState.iconIndex == -1 ? 9 : (int)GameState.iconIndex, 12, timerDisplayY);
			drawText(g, GameState.countText, 12 + iconsImage.frameWidth + 2, timerDisplayY + spriteCenterY, (byte)0, 0);

			// Draw time
			offsetX = screenWidth - 12 - iconsImage.frameWidth;
			iconsImage.drawFrame(g, 4, offsetX, timerDisplayY);
			drawText(g, GameState.timeText, offsetX - 2, timerDisplayY + spriteCenterY, (byte)1, 0);

			// Draw softkey controls
			if (softkeysVisible && activeDialog == null) {
				// Softkey frame 4 is centred within the right quarter of the screen, where
				// onPointerPressed opens the menu.
				MenuScreen.softkeys.drawFrame(g, 4, screenWidth * 3 / 4 + (screenWidth / 4 - MenuScreen.softkeys.frameWidth) / 2, screenHeight - MenuScreen.softkeys.frameHeight);
			}
		} else {
			// Addition binds tighter than the shift, so four groups of (icon+2+digit) height are
			// subtracted and the rest is split into five gaps. With screenHeight 320, icon 30 and
			// digit 14: (320-4*46)/5 = 27.
			statusSpacing = (screenHeight - (iconsImage.frameHeight + 2 + digitImages[0].frameHeight << 2)) / 5;
			// From here offsetX is used as a running y coordinate down the left column.
			offsetX = statusSpacing + 0;
			// Alternative status display layout
			iconsImage.drawFrame(g, 4, 2, offsetX);
			offsetX += iconsImage.frameHeight + 2;
			drawText(g, GameState.timeText, 2, offsetX, (byte)0, 0);
			offsetX += statusSpacing + digitImages[0].frameHeight;
			int iconIndex = GameState.iconIndex == -1 ? 9 : (int)GameState.iconIndex;
			iconsImage.drawFrame(g, iconIndex, 2, offsetX);
			offsetX += iconsImage.frameHeight + 2;
			drawText(g, GameState.countText, 2, offsetX, (byte)0, 0);
			offsetX += statusSpacing + digitImages[0].frameHeight;
			iconsImage.drawFrame(g, 8, 2, offsetX);
			offsetX += iconsImage.frameHeight + 2;
			drawText(g, GameState.scoreText, 2, offsetX, (byte)0, 0);
			offsetX += statusSpacing + digitImages[0].frameHeight;
			iconsImage.drawFrame(g, 5, 2, offsetX);
			offsetX += iconsImage.frameHeight + 2;
			drawText(g, GameState.bestText, 2, offsetX, (byte)0, 0);
		}

		// Draw board background
		g.drawImage(backImage, 0, boardY, 0);

		// Highlight cursor cell in selection mode
		if (selectMode && !gameBoard.animating && boardReady && lockedIndex == -1 && gameBoard.clearStep == -1 && activeDialog == null) {
			// Cells are 45 pixels square, so the cell at (col,row) sits at col*45, boardY+row*45.
			cursorLightImage.drawFrame(g, 0, 0 + cursorCol * 45, boardY + cursorRow * 45);
		}

		// Draw tiles
		gameBoard.draw(g, 0, boardY);

		// Draw cursor
		if (!gameBoard.animating && boardReady && lockedIndex == -1 && gameBoard.clearStep == -1 && activeDialog == null) {
			// Select mode shows the steady frame 2; otherwise the cursor follows the idle
			// animation.
			cursorImage.drawFrame(g, selectMode ? 2 : cursorFrames[animPhase], 0 + cursorCol * 45, boardY + cursorRow * 45);
		}

		// Draw dialog and softkeys
		if (activeDialog != null) {
			activeDialog.draw(g);

			if (inIntro) {
				MenuScreen.softkeys.drawFrame(g, 0, 0, screenHeight - MenuScreen.softkeys.frameHeight);
			} else {
				MenuScreen.softkeys.drawFrame(g, 0, MenuScreen.softkeys.frameWidth, screenHeight - MenuScreen.softkeys.frameHeight);
			}

			// Pulse animation arrows
			if (inIntro && GameState.phase == 0 && GameState.state == 2 && arrowsImage != null) {
				// The shift applies to the whole sum, which doubles it. With gap 43 and 30-pixel
				// icons: (43+30+1)*2 = 148. pulseTimer/2 then moves both arrows by up to 10
				// pixels, down and inward.
				y = (boardY - (iconsImage.frameHeight << 1)) / 3 + iconsImage.frameHeight + 1 + 0 << 1;
				y += pulseTimer / 2;
				arrowsImage.drawFrame(g, 0, 12 + iconsImage.frameWidth + pulseTimer / 2, y);
				arrowsImage.drawFrame(g, 1, screenWidth - 12 - iconsImage.frameWidth - arrowsImage.frameWidth - pulseTimer / 2, y);
			}
		}

		// Final overlay
		drawOverlay(g);
	}

	/**
	 * Draws characters from the digit sheet. '0' to '9' map to frames 0 to 9 through ch-48, '+' to
	 * 10, '-' to 11, '/' to 12 and ':' to 13, and a space advances without drawing. Align 1 makes
	 * the text end at x and align 2 centres it on x; four chars with 10-pixel frames right-aligned
	 * at 100 start at 60.
	 */
	private static void drawText(Graphics g, char[] text, int x, int y, byte align, int spacing) {

		if (align == 1) {
			x -= text.length * digitImages[0].frameWidth;
		} else if (align == 2) {
			x -= text.length * digitImages[0].frameWidth >> 1;
		}

		for (int i = 0; i < text.length; ++i) {
			char ch = text[i];
			int frameIndex;
			if (ch == '-') {
				frameIndex = 11;
			} else if (ch == '+') {
				frameIndex = 10;
			} else if (ch == '/') {
				frameIndex = 12;
			} else if (ch == ':') {
				frameIndex = 13;
			} else {
				if (ch == ' ') {
					x += digitImages[0].frameWidth;
					continue;
				}

				frameIndex = ch - 48;
			}

			digitImages[0].drawFrame(g, frameIndex, x, y);
			x += digitImages[0].frameWidth;
		}

	}

	public final void handleEvent(int eventId, Object data) {
	}

	/**
	 * Key releases only matter to an open dialog.
	 */
	public final void onKeyReleased(int keyCode) {
		if (activeDialog != null) {
			activeDialog.onKeyReleased(keyCode);
		}
	}

	// KEY INPUT =====================================================================================================================================================================
	public final void onKeyPressed(int keyCode) {
		// Check if modal dialog is active
		if (activeDialog != null) {
			activeDialog.onKeyPressed(keyCode);
			return;
		}

		// Check state to allow input
		if (gameBoard.animating || !boardReady || lockedIndex != -1 || pendingSelection != -1 || gameBoard.clearStep != -1) {
			return;
		}

		// Direction detection
		byte dirIndex = -1;
		GameScreen screen = this;
		// The first held key pair found wins; dirIndex indexes the inherited dx and dy offset
		// tables.
		if (screen.keysDown[12] || screen.keysDown[2]) {
			dirIndex = 2; // UP
		} else if (screen.keysDown[14] || screen.keysDown[8]) {
			dirIndex = 0; // DOWN
		} else if (screen.keysDown[15] || screen.keysDown[4]) {
			dirIndex = 1; // LEFT
		} else if (screen.keysDown[13] || screen.keysDown[6]) {
			dirIndex = 3; // RIGHT
		}

		int oldCol = cursorCol;
		int oldRow = cursorRow;

		if (dirIndex != -1) {
			// In select mode a direction swaps the cursor tile with its neighbour instead of
			// moving the cursor; applyMove leaves select mode.
			if (selectMode) {
				// Swap tile with cursor
				applyMove(cursorCol, cursorRow, dirIndex, pendingMove);
				return;
			}

			int newCol = oldCol + dx[dirIndex];
			int newRow = oldRow + dy[dirIndex];

			// Wrap around edges
			if (newCol < 0) {
				newCol = 7;
			} else if (newCol >= 8) {
				newCol = 0;
			}
			if (newRow < 0) {
				newRow = 7;
			} else if (newRow >= 8) {
				newRow = 0;
			}

			cursorCol = newCol;
			cursorRow = newRow;
			// Moving the cursor closes the tap-to-swap window.
			hoverTimer = -1;
			return;
		}

		// Toggle select mode
		if (keyCode == 5 || keyCode == 16) {
			selectMode = !selectMode;
			return;
		}

		// Open the game menu
		if (keyCode == 18 || keyCode == 19 || keyCode == 0 || keyCode == 17) {
			GameFlow.openGameMenu();
			return;
		}
	}

	// RESET GAME ====================================================================================================================================================================
	public static void resetGame() {
		GameState.reset();
	}

	// APPLY MOVE (HELPER) ===========================================================================================================================================================
	public static void applyMove(int col, int row, int dirIndex, TileSource fromTile) {
		selectMode = false;
		hoverTimer = -1;
		gameBoard.trySwap(col, row, dirIndex, fromTile, true);
	}

	// POINTER INPUT =================================================================================================================================================================
	public final void cancelPointerDrag(int x, int y) {
		clearDragAnchor();
		if (activeDialog != null) {
			activeDialog.touchX = -1;
			activeDialog.touchY = -1;
			return;
		}
	}

	public static void clearDragAnchor() {
		touchAnchorX = -1;
		touchAnchorY = -1;
	}

	/**
	 * A swipe from the anchor picks its dominant axis and needs at least 22 pixels, about half a
	 * cell. Anchor (100,100) dragged to (130,110) gives deltaX 30 and deltaY 10, so dir 3. A point
	 * outside the board, or a target cell off the board, is ignored and the anchor is kept.
	 */
	public final void onPointerDragged(int x, int y) {
		// Check if modal dialog is active
		if (activeDialog != null) {
			activeDialog.onPointerDragged(x, y);
			return;
		}

		// Check if game is locked
		if (GameState.locked) {
			return;
		}

		// Difference check
		if (touchAnchorX != -1 && touchAnchorY != -1) {
			// Check state to allow input
			if (gameBoard.animating || !boardReady || lockedIndex != -1 || pendingSelection != -1 || gameBoard.clearStep != -1) {
				return;
			}

			// Check bounds
			x -= 0;
			y -= boardY;
			if (x < 0 || y < 0 || x >= gameBoard.pixelSize || y >= gameBoard.pixelSize) {
				return;
			}

			int deltaX = x - touchAnchorX;
			int deltaY = y - touchAnchorY;
			int dir = -1;
			if (deltaX > 0) {
				if (deltaY > 0) {
					if (deltaY > deltaX) {
						if (deltaY >= 22) {
							dir = 0;
						}
					} else if (deltaX >= 22) {
						dir = 3;
					}
				} else if (-deltaY > deltaX) {
					if (-deltaY >= 22) {
						dir = 2;
					}
				} else if (deltaX >= 22) {
					dir = 3;
				}
			} else if (deltaY > 0) {
				if (-deltaX > deltaY) {
					if (-deltaX >= 22) {
						dir = 1;
					}
				} else if (deltaY >= 22) {
					dir = 0;
				}
			} else if (deltaY < deltaX) {
				if (-deltaY >= 22) {
					dir = 2;
				}
			} else if (-deltaX >= 22) {
				dir = 1;
			}
			if (dir != -1) {
				int oldCol = cursorCol;
				int oldRow = cursorRow;
				int newCol = oldCol + dx[dir];
				int newRow = oldRow + dy[dir];
				if (newCol < 0 || newRow < 0 || newCol >= 8 || newRow >= 8) {
					return;
				}

				// Remove touch anchor
				clearDragAnchor();
				applyMove(oldCol, oldRow, dir, pendingMove);
			}
			return;
		}

		// Fall back to normal press if no anchor set
		onPointerPressed(x, y);
	}

	public final void onPointerPressed(int x, int y) {
		// Remove touch anchor
		clearDragAnchor();
		if (activeDialog != null) {
			activeDialog.onPointerPressed(x, y);
			return;
		}

		if (GameState.locked) {
			return;
		}

		// Check if board background is loaded
		if (backImage == null) {
			return;
		}

		// Intro mode
		if (inIntro) {
			// In intro layout, a tap below the board in the right quarter of the screen opens the
			// menu, matching the softkey drawn there.
			if (y > boardY + backImage.getHeight() && x > screenWidth * 3 / 4) {
				GameFlow.openGameMenu();
				return;
			}
		} else if (x < 0) {
			GameFlow.openGameMenu();
			return;
		}

		// Check state to allow input
		if (gameBoard.animating || !boardReady || lockedIndex != -1 || pendingSelection != -1 || gameBoard.clearStep != -1) {
			return;
		}

		// Check bounds
		x -= 0;
		y -= boardY;
		if (x < 0 || y < 0 || x >= gameBoard.pixelSize || y >= gameBoard.pixelSize) {
			return;
		}

		int tileCol = x / 45;
		int tileRow = y / 45;
		// Tapping the cell already under the cursor toggles select mode.
		if (cursorCol == tileCol && cursorRow == tileRow) {
			selectMode = !selectMode;
		}
		int detectedDir = -1;
		// Within the 50-tick window, a tap next to the cursor gives the direction from the cursor
		// to that cell. With the cursor at (3,3), a tap on (4,3) gives cursorCol-tileCol = -1, so
		// dir 3.
		if (hoverTimer > 0 && cursorCol != -1 && cursorRow != -1) {
			if (cursorRow == tileRow) {
				if (cursorCol - tileCol == 1) {
					detectedDir = 1;
				} else if (cursorCol - tileCol == -1) {
					detectedDir = 3;
				}
			} else if (cursorCol == tileCol) {
				if (cursorRow - tileRow == 1) {
					detectedDir = 2;
				} else if (cursorRow - tileRow == -1) {
					detectedDir = 0;
				}
			}
		}

		// The anchor is stored in board coordinates so that onPointerDragged can measure a swipe
		// from it.
		touchAnchorX = x;
		touchAnchorY = y;
		// A tap that is not next to the cursor moves the cursor there and opens a new swap window.
		if (detectedDir == -1) {
			cursorCol = tileCol;
			cursorRow = tileRow;
			hoverTimer = 50;
			return;
		}

		applyMove(cursorCol, cursorRow, detectedDir, pendingMove);
	}

	// RANDOM RANGE HELPER ===========================================================================================================================================================
	public static int randomRange(int minValue, int maxValue) {
		if (maxValue == minValue) {
			return minValue;
		}

		// Swaps the bounds without a temporary: for (7,3), temp = 10, min = 10-7 = 3 and max =
		// 10-3 = 7.
		if (maxValue < minValue) {
			int temp = minValue + maxValue;
			minValue = temp - minValue;
			maxValue = temp - minValue;
		}

		return random.nextInt(maxValue - minValue + 1) + minValue;
	}
}
