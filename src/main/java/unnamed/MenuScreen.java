/*
 * Drives the game's menu screen: it loads the menu sprites, builds the tree of Menu objects (main,
 * options, help, about, games, quit, scores, registration and language menus), paints the selected
 * menu or a 15-digit code-entry panel, and turns keys, pointer taps and native results into menu
 * actions. Menu items carry numeric command codes that come back through handleAction, which opens
 * dialogs, starts threads, changes GameFlow state or switches menus. Back links are stored as a
 * target menu plus a selection index, so those indices must match the item order that buildMenus
 * produces. loadAssets must run first, because it sets contentTop and viewportHeight, which every
 * later layout uses.
 */
package unnamed;

import engine.AssetLoader;
import engine.GameConfig;
import engine.GameMidlet;
import engine.GameView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen {
	/**
	 * Gap in pixels used around the selection frame, the shaded strips and the content viewport.
	 */
	public static int padding = 5;
	/**
	 * Split into three equal thirds: the first third gives the title labels, the second gives the
	 * names listed in the language menu, and the last gives the resource names passed to
	 * AssetLoader.loadLanguage, each indexed by language number.
	 */
	public static String[] langTable;
	private static boolean ready = false;
	public static SpriteSheet backImage;
	public static SpriteSheet softkeys;
	public static SpriteSheet shader;
	private static SpriteSheet logoImage;
	private static SpriteSheet buttonImage;
	public static SpriteSheet[] tipImages;
	private static SpriteSheet ekImage;
	private static SpriteSheet ekCursor;
	public static int frameRate = 60;
	private boolean inGame;
	private boolean firstLaunch;
	private Menu mainMenu;
	private OptionItem musicToggle;
	private OptionItem soundToggle;
	/**
	 * Cached result of the key check from the last buildMenus; checkRegistration compares it with
	 * a fresh check to decide whether the menus must be rebuilt.
	 */
	private static boolean registered;
	/**
	 * Pending score upload, or null. handleResult shows its completion dialog only while this is
	 * set, and command 1006 cancels it.
	 */
	private ScoreSubmitter recordRequest;
	/**
	 * Index of the active code cell, from 0 to 14.
	 */
	private int cursorPos;
	/**
	 * Fifteen code cells; -1 marks an empty cell, and 0 to 9 is the entered digit.
	 */
	private int[] codeDigits;
	private String[] codeLines;
	private int codeTextY;
	private int codeDigitsY;
	/**
	 * While true, paintScreen draws the code panel, handleKey edits digits and updateScreen skips
	 * the normal menu update.
	 */
	private boolean codeEntryMode;
	private Image[] gameIcons;
	/**
	 * Position of the games entry in mainMenu, which command 1019 selects and activates.
	 */
	private int menuIndex;
	/**
	 * Menu and selection that the region list's back link returns to.
	 */
	private Menu lastMenu;
	private int lastMenuSel;
	/**
	 * Position of the scores entry in the main menu; it is set only when the menu is built outside
	 * a game, and showScores links back to it.
	 */
	private int hofIndex;
	
	public MenuScreen(GameView canvas) {
		super(canvas);
	}
	
	/**
	 * Loads every sprite and derives the layout. With shader height 10, padding 5, logo 60,
	 * softkeys 30 and screen height 320, contentTop is 75 and viewportHeight is 320-75-30-10-10 =
	 * 195. A pending long-language flag opens the language list first. Otherwise the language is
	 * loaded and then either the main menu or a two-button consent menu (commands 1300 and 1301)
	 * is shown.
	 */
	public final boolean loadAssets() {
		try {
			tipImages = new SpriteSheet[6];
			for(int i = 0; i < 6; i++)
				tipImages[i] = SpriteSheet.load("tip" + i + ".png", 1);
			shader = SpriteSheet.load("menu/shader.png", 2);
			backImage = SpriteSheet.load("menu/back.png", 1);
			softkeys = SpriteSheet.load("menu/softkeys_touch.png", 5);
			contentTop = shader.frameHeight + padding;
			logoImage = SpriteSheet.load("menu/logo.png", 1);
			contentTop += logoImage.frameHeight;
			buttonImage = SpriteSheet.load("menu/button.png", 9);
			ekImage = SpriteSheet.load("menu/ek.png", 1);
			ekCursor = SpriteSheet.load("menu/ek_cursor.png", 2);
			// Game icons load only without the WOG flag; the games submenu in buildMenus reads
			// gameIcons under the same condition.
			if(!JadChecker.hasFlag("WOG"))
			{
				gameIcons = new Image[7];
				for(int i = 0; i < gameIcons.length; i++)
				{
					gameIcons[i] = SpriteSheet.loadImage("games/game" + i + ".png");
				}
			}
		}
		catch(Throwable ignore) {}
		// Viewport is what remains below the logo strip after the softkey bar, both shaded strips
		// and two paddings.
		viewportHeight = screenHeight - contentTop - softkeys.frameHeight - shader.frameHeight - (padding << 1);
		if(GameFlow.longLanguage)
		{
			GameFlow.longLanguage = false;
			this.showLanguages(false, true);
		}
		else
		{
			// Without a language table the default language resource is loaded; otherwise the
			// saved language index is applied through the table.
			if(langTable == null) AssetLoader.loadLanguage("lang_ru");
			else MenuScreen.applyLanguage(GameConfig.language);
			if(!GameFlow.analyticsOn)this.showMenu(false, true);
			else
			{
				GameFlow.analyticsOn = false;
				Menu menu;
				(menu = new Menu(this)).addItem(new TextLabel(56, contentTop, viewportHeight));
				menu.addItem(new MenuCommand(44, 1300, null, -1));
				menu.addItem(new MenuCommand(45, 1301, null, -1));
				setMenu(menu, 0);
			}
		}
		return true;
	}
	
	public final void updateScreen() {
		if(!codeEntryMode)super.updateScreen();
	}
	
	public final void showMenu(boolean inGame, boolean firstLaunch) {
		this.inGame = inGame;
		this.firstLaunch = firstLaunch;
		buildMenus();
	}
	
	/**
	 * Rebuilds every menu from scratch and wires the back links by index. optionsIndex tracks
	 * where the options entry will land. Outside a game, with level above 0, no key and scores
	 * allowed, the order is continue 0, new game 1, register 2, scores 3 and options 4, so help is
	 * at 5, about at 6 and games at 7, matching the +1, +2 and +3 links below. Inside a game the
	 * order is resume, then register, then options.
	 */
	private void buildMenus() {
		resetView();
		mainMenu = new Menu(this);
		Menu optionsMenu = new Menu(this);
		Menu aboutMenu = new Menu(this);
		Menu helpMenu = new Menu(this);
		Menu quitMenu = new Menu(this);
		int optionsIndex;
		// Refreshes the stored registration state on every rebuild.
		registered = DeviceVerifier.isValidKey(GameConfig.registerKey);
		if(inGame)
		{
			mainMenu.addItem(new MenuCommand(49, 1008, null, -1));
			optionsIndex = 1;
			if(!registered)
			{
				mainMenu.addItem(new MenuCommand(111, 1017, null, -1));
				++optionsIndex;
			}
			mainMenu.setLink(1008, null, -1);
		}
		else
		{
			optionsIndex = 1;
			if(GameState.level > 0)
			{
				mainMenu.addItem(new MenuCommand(71, 1102, null, -1));
				++optionsIndex;
			}
			mainMenu.addItem(new MenuCommand(36, 1008, null, -1));
			if(!registered)
			{
				mainMenu.addItem(new MenuCommand(111, 1017, null, -1));
				++optionsIndex;
			}
			if(!JadChecker.hasFlag("NOHOF"))
			{
				mainMenu.addItem(new MenuCommand(35, 1005, null, -1));
				hofIndex = optionsIndex;
				++optionsIndex;
			}
			mainMenu.setLink(3, null, -1);
		}
		mainMenu.addItem(new MenuCommand(39, 0, optionsMenu, 1));
		mainMenu.addItem(new MenuCommand(37, 0, helpMenu, 0));
		if(!inGame)mainMenu.addItem(new MenuCommand(38, 0, aboutMenu, 0));
		if(!JadChecker.hasFlag("WOG"))
		{
			Menu gamesMenu;
			(gamesMenu = new Menu(this)).addItem(new TextLabel(54, contentTop, viewportHeight));
			gamesMenu.addItem(new TextBlock(55, 4, screenWidth - 8, 0, contentTop, viewportHeight));
			// Each game adds four items (label, icon, text, download command) after the two header
			// items, so game i's command sits at index 5 + 4i, which command 1012 maps back to a
			// download link.
			for(int i = 0; i < 7; i++)
			{
				gamesMenu.addItem(new TextLabel(83 + (i << 1), contentTop, viewportHeight));
				gamesMenu.addItem(new ImageItem(gameIcons[i]));
				gamesMenu.addItem(new TextBlock(84 + (i << 1), 4, screenWidth - 8, 0, contentTop, viewportHeight));
				gamesMenu.addItem(new MenuCommand(82, 1012, null, -1));
			}
			if(!inGame)
			{
				gamesMenu.addItem(new MenuCommand(50, 0, mainMenu, optionsIndex + 3));
				gamesMenu.setLink(0, mainMenu, optionsIndex + 3);
			}
			else
			{
				gamesMenu.addItem(new MenuCommand(50, 0, mainMenu, optionsIndex + 2));
				gamesMenu.setLink(0, mainMenu, optionsIndex + 2);
			}
			// Records the index before the games entry is added, so it equals that entry's
			// position.
			menuIndex = mainMenu.getItemCount();
			mainMenu.addItem(new MenuCommand(54, 0, gamesMenu, 0));
		}
		if(inGame)
		{
			mainMenu.addItem(new MenuCommand(47, 0, quitMenu, 1));
			quitMenu.addItem(new TextLabel(48, contentTop, viewportHeight));
			quitMenu.addItem(new MenuCommand(33, 1009, null, -1));
			quitMenu.addItem(new MenuCommand(34, 0, mainMenu, optionsIndex + 3));
			quitMenu.setLink(0, mainMenu, optionsIndex + 3);
		}
		else
		{
			mainMenu.addItem(new MenuCommand(51, 3, null, -1));
		}
		helpMenu.addItem(new TextLabel(52, contentTop, viewportHeight));
		helpMenu.addItem(new TextBlock(AssetLoader.getString(53), 4, screenWidth - 8, 0, contentTop, viewportHeight));
		helpMenu.addItem(new TextLabel(67, contentTop, viewportHeight));
		if(touchControls)helpMenu.addItem(new TextBlock(AssetLoader.getString(70), 4, screenWidth - 8, 0, contentTop, viewportHeight));
		else
		{
			helpMenu.addItem(new TextBlock(AssetLoader.getString(68), 4, screenWidth - 8, 0, contentTop, viewportHeight));
			helpMenu.addItem(new TextBlock(AssetLoader.getString(69), 4, screenWidth - 8, 0, contentTop, viewportHeight));
		}
		helpMenu.addItem(new MenuCommand(50, 0, mainMenu, optionsIndex + 1));
		helpMenu.setLink(0, mainMenu, optionsIndex + 1);
		optionsMenu.addItem(new TextLabel(39, contentTop, viewportHeight));
		musicToggle = new VolumeOption(40, true);
		soundToggle = new VolumeOption(41, false);
		if(SoundManager.midiEnabled)optionsMenu.addItem(musicToggle);
		if(SoundManager.wavEnabled)optionsMenu.addItem(soundToggle);
		optionsMenu.addItem(new ChoiceItem(42, 6, GameConfig.vibrationOn ? 1 :0));
		// Language switching is offered only when the table holds at least two languages, which is
		// at least six entries.
		if(MenuScreen.langTable != null && MenuScreen.langTable.length > 5) optionsMenu.addItem(new MenuCommand(14, 1101, null, 0));
		optionsMenu.addItem(new MenuCommand(50, 0, mainMenu, optionsIndex));
		optionsMenu.setLink(0, mainMenu, optionsIndex);
		if(!inGame)
		{
			aboutMenu.addItem(new TextLabel("Gemz", contentTop, viewportHeight));
			String aboutText = "";
			String version;
			// Version and site lines are added only when the MIDlet-Version property is non-empty.
			if(!(version = GameConfig.getAppProperty("MIDlet-Version")).equals(""))aboutText += "version " + version + "\n" + "http://m.gamesite.example";
			aboutMenu.addItem(new TextBlock(aboutText + "\n\nproduced by:\nMark Ellis\nPaul Novak\n\nart:\nNick Harmon\n\nmarketing:\nDan Ruiz\n\npublished by\nNorthwind Publishing\nwww.publisher.example\n\ndeveloped by\nCorvid Interactive\nwww.developer.example\n\n(c) Corvid Interactive, 2011", screenWidth / 2, screenWidth - 8, 2, contentTop, viewportHeight));
			aboutMenu.addItem(new MenuCommand(50, 0, mainMenu, optionsIndex + 2));
			aboutMenu.setLink(0, mainMenu, optionsIndex + 2);
		}
		// On first launch outside a game, a sound yes/no prompt comes before the main menu. Both
		// options lead to mainMenu, and the preselected answer is yes (index 1) if either stored
		// volume is above 0, otherwise no (index 2).
		if(!inGame && firstLaunch)
		{
			musicToggle.value = 0;
			soundToggle.value = 0;
			Menu soundMenu;
			(soundMenu = new Menu(this)).addItem(new TextLabel(43, contentTop, viewportHeight));
			soundMenu.addItem(new MenuCommand(33, 1, mainMenu, 0));
			soundMenu.addItem(new MenuCommand(34, 2, mainMenu, 0));
			setMenu(soundMenu, SoundManager.getMusicVolume() > 0 || SoundManager.getSfxVolume() > 0 ? 1 :2);
		}
		else
		{
			musicToggle.value = SoundManager.getMusicVolume();
			soundToggle.value = SoundManager.getSfxVolume();
			setMenu(mainMenu, 0);
		}
		// Clears the flag so that later rebuilds, such as the one in checkRegistration, go
		// straight to the main menu.
		firstLaunch = false;
	}
	
	/**
	 * Draws the background, then either the code panel or the current menu with its selection
	 * frame, then the scroll bar, the softkey hints, the logo and the title. The softkey hints
	 * come from the selected item's type and the menu's back link.
	 */
	public final void paintScreen(Graphics g) {
		backImage.drawFrame(g, 0, 0, 0);
		g.setClip(0, logoImage.frameHeight, screenWidth, screenHeight - softkeys.frameHeight - logoImage.frameHeight);
		if(codeEntryMode) {
			int y = codeTextY;
			int centerX = screenWidth / 2;
			g.setFont(textRenderer.getFont());
			for(int i = 0; i < codeLines.length; i++) {
				textRenderer.drawText(g, codeLines[i], centerX, y, 16777215, 2);
				y += textRenderer.getLineHeight();
			}
			int left;
			// Centres three digit boxes spaced 6 px apart; the 12 in the formula is the two gaps.
			int boxX = left = (screenWidth - MenuScreen.ekImage.frameWidth * 3 - 12) / 2;
			for(int i = 0; i < 3; i++) {
				MenuScreen.ekImage.drawFrame(g, 0, boxX, codeDigitsY);
				boxX += MenuScreen.ekImage.frameWidth + 6;
			}
			// three groups of five digit cells
			for(int i = 0; i < 15; i++) {
				int cellX;
				// Each group of five cells is shifted by its box's 6 px gap plus a 4 px step per
				// group. With cursor width w, cell 5 lands at left + 11 + 5w and cell 10 at left +
				// 21 + 10w.
				if(i < 5) cellX = left + 1 + i * MenuScreen.ekCursor.frameWidth;
				else if(i < 10) cellX = left + 5 + i * MenuScreen.ekCursor.frameWidth + 6;
				else cellX = left + 9 + i * MenuScreen.ekCursor.frameWidth + 12;
				if(codeDigits[i] != -1) GameScreen.digitImages[0].drawFrame(g, codeDigits[i], cellX, codeDigitsY + 1);
				// The active cell gets cursor arrows from frames 0 and 1, drawn above and below
				// the box.
				if(i == cursorPos) {
					MenuScreen.ekCursor.drawFrame(g, 0, cellX, codeDigitsY - 6);
					MenuScreen.ekCursor.drawFrame(g, 1, cellX, codeDigitsY + MenuScreen.ekImage.frameHeight + 2);
				}
			}
		}
		else if(currentMenu != null)
		{
			if(currentMenu.selectedIndex != -1)
			{
				MenuItem item = currentMenu.getItem(currentMenu.selectedIndex);
				if(item.isSelectable())
				{
					// Screen y of the selected item, including the menu's own offset, the scroll
					// animation in tenths and the current scroll.
					int top = contentTop + currentMenu.scrollOffset + (scrollAnim / 10) - scrollOffset;
					int left;
					// The inset widens from 4 to 8 px when the content overflows, leaving room for
					// the scroll bar drawn at screenWidth - 6.
					if(currentMenu.contentHeight > viewportHeight)left = 8;
					else left = 4;
					int right = screenWidth - left;
					int bottom = top + item.getHeight();
					// nine-part button frame around the selected item
					int frameTop = top - padding;
					int frameBottom = bottom + padding;
					SpriteSheet button = MenuScreen.buttonImage;
					button.drawFrame(g, 0, left, frameTop);
					button.drawFrameTiled(g, 1, left + button.frameWidth, frameTop, right - button.frameWidth);
					button.drawFrame(g, 2, right - button.frameWidth, frameTop);
					// Tiles the middle row of the nine-part frame downward until the bottom row's
					// height remains; frames 0 to 2 form the top, 3 to 5 the middle and 6 to 8 the
					// bottom.
					for(int rowY = frameTop + button.frameHeight; rowY < frameBottom - button.frameHeight; rowY += button.frameHeight)
					{
						button.drawFrame(g, 3, left, rowY);
						button.drawFrameTiled(g, 4, left + button.frameWidth, rowY, right - button.frameWidth);
						button.drawFrame(g, 5, right - button.frameWidth, rowY);
					}
					int rowY = frameBottom - button.frameHeight;
					button.drawFrame(g, 6, left, rowY);
					button.drawFrameTiled(g, 7, left + button.frameWidth, rowY, right - button.frameWidth);
					button.drawFrame(g, 8, right - button.frameWidth, rowY);
				}
			}
			// Clip extends one shaded strip plus padding above and below the viewport, so items
			// can scroll under the shading.
			int clipTop = contentTop - shader.frameHeight - padding;
			int clipHeight = viewportHeight + (shader.frameHeight + padding << 1);
			g.setClip(0, clipTop, BaseScreen.screenWidth, clipHeight);
			for(int i = 0; i < currentMenu.getItemCount(); i++)
			{
				MenuItem item;
				// Paints only items whose vertical span overlaps the visible window [scrollOffset,
				// scrollOffset + viewportHeight).
				if((item = currentMenu.getItem(i)).posY + item.getHeight() > scrollOffset && item.posY < scrollOffset + viewportHeight)
				{
					item.paint(g, contentTop + currentMenu.scrollOffset + item.posY - scrollOffset);
				}
			}
			g.setClip(0, 0, GameMidlet.canvas.getWidth(), GameMidlet.canvas.getHeight());
		}
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		boolean selectKey = false;
		boolean sliderKeys = false;
		boolean backKey = false;
		if(currentMenu != null)
		{
			if(currentMenu.contentHeight > viewportHeight)
			{
				g.setColor(16777215);
				g.fillRect(screenWidth - 6, scrollBarY, 4, scrollBarHeight);
			}
			if(currentMenu.selectedIndex != -1)
			{
				if(currentMenu.getItem(currentMenu.selectedIndex).isSelectable()) selectKey = true;
				if(currentMenu.getItem(currentMenu.selectedIndex) instanceof OptionItem) sliderKeys = true;
			}
			if(currentMenu.hasLink()) backKey = true;
		}
		
		if(codeEntryMode) backKey = true;
		// In code entry, the select hint appears only once the cursor reaches the last cell and
		// that cell has a digit.
		if(codeEntryMode && cursorPos == 14 && codeDigits[14] != -1) selectKey = true;
		// Touch layout splits the bar into four columns (select, two slider arrows, back),
		// matching the column-to-key mapping in handlePointer.
		if(touchControls)
		{
			int barY = screenHeight - softkeys.frameHeight;
			int columnWidth = screenWidth / 4;
			int x = (columnWidth - softkeys.frameWidth) / 2;
			for(int i = 0; i < 4; i++)
			{
				int frame = -1;
				if(i == 0 && selectKey)frame = 0;
				else if(i == 1 && sliderKeys)frame = 2;
				else if(i == 2 && sliderKeys)frame = 3;
				else if(i == 3 && backKey)frame = 1;
				if(frame != -1)softkeys.drawFrame(g, frame, x, barY);
				x += columnWidth;
			}
		}
		else
		{
			int barY = screenHeight - softkeys.frameHeight;
			if(selectKey)softkeys.drawFrame(g, 0, 0, barY);
			if(backKey)softkeys.drawFrame(g, 1, screenWidth - softkeys.frameWidth, barY);
			if(sliderKeys)softkeys.drawFrame(g, 2, (screenWidth - softkeys.frameWidth) / 2, barY);
		}
		logoImage.drawFrame(g, 0, (screenWidth - logoImage.frameWidth) / 2, 0);
		drawTitle(g);
	}
	
	/**
	 * In code entry mode, a digit key writes the active cell and advances; the cursor stops at 14
	 * but the last cell can still be overwritten. Keys 17 and 16 submit, 18 and 19 leave without
	 * submitting, and the other codes move or change the active cell. Any other mode forwards the
	 * key to the base menu handler.
	 */
	public final void handleKey(int key) {
		if(codeEntryMode) {
			if(key >= 0 && key <= 9) {
				codeDigits[cursorPos] = key;
				if(cursorPos < 14) cursorPos++;
			}
			else if(key == 17 || key == 16) submitCode();
			else if(key == 18 || key == 19) codeEntryMode = false;
			else if(key == 15 || key == 20) {
				// Moving back clears the cell being left; at cell 0 nothing happens, so the first
				// digit can only be overwritten.
				if(cursorPos > 0) {
					codeDigits[cursorPos] = -1;
					cursorPos--;
				}
			}
			else if(key == 13) {
				// Stepping right turns an empty cell into 0, so no cell before the cursor stays
				// -1.
				if(cursorPos < 14) {
					if(codeDigits[cursorPos] == -1) codeDigits[cursorPos] = 0;
					cursorPos++;
				}
			}
			else if(key == 12) {
				// Increment wraps from 9 to 0, and an empty cell (-1) becomes 0.
				if((++codeDigits[cursorPos]) > 9) codeDigits[cursorPos] = 0;
			}
			else if(key == 14) {
				// Decrement wraps below 0 to 9, so both an empty cell and 0 become 9.
				if((--codeDigits[cursorPos]) < 0) codeDigits[cursorPos] = 9;
			}

		}
		else handleKeyEvent(key, false);
	}
	
	/**
	 * Maps native result codes to screens. Codes 1 and 2 show a message whose button continues
	 * into the registration flow (1020). Codes 3 and 5 report the end of an upload only while one
	 * is pending. Code 6 shows the rank, 7 opens scores, 8 uploads under the given name, and 14
	 * fills the code from text.
	 */
	public final void handleResult(int nativeResultType, Object result) {
		if(nativeResultType == 1) showDialogText(108, true, 1020, true, false);
		else if(nativeResultType == 2) showDialogText(109, true, 1020, true, false);
		else if(nativeResultType == 3 || nativeResultType == 5) {
			if(recordRequest != null) {
				recordRequest = null;
				showDialog(AssetLoader.getString(46), true, 1005, false, false);
			}
		}
		else if(nativeResultType == 6) showDialog(AssetLoader.getString(79) + "\n\n" + AssetLoader.getString(80) + ": " + ScoreSubmitter.rank, true, 1005, false, false);
		else if(nativeResultType == 7) showScores();
		else if(nativeResultType == 8) submitScore(result.toString());
		else if(nativeResultType == 14)
		{
			String code = result.toString();
			codeDigits = new int[15];
			// Cells are zeroed first, so a converted code shorter than 15 characters is padded
			// with zeros; any characters past the fifteenth are ignored.
			for(int i = 0; i < 15; i++) codeDigits[i] = 0;
			code = StringUtils.toCode(code);
			for(int i = 0; i < code.length() && i < 15; i++) {
				codeDigits[i] = Integer.parseInt(code.substring(i, i + 1));
			}
			submitCode();
		}
	}
	
	/**
	 * Central dispatcher for the command codes attached to menu items and back links; codes not
	 * listed here do nothing.
	 */
	public final void handleAction(int commandAction) {
		if(commandAction == 1000) GameConfig.openUrl("http://m.gamesite.example", false);
		else if(commandAction == 1001);
		else if(commandAction == 1300 || commandAction == 1301) {
			// Sets the busy flag and repaints before starting the worker thread, so the busy state
			// is drawn before the work begins.
			GameConfig.busy = true;
			GameMidlet.canvas.repaint();
			if(commandAction == 1300) {
				GameFlow.analyticsReady = true;
				Midlet.startFlurry();
			}
			else GameFlow.analyticsReady = false;
			new ExitThread(this).start();
		}
		else if(commandAction == 7) {
			GameConfig.busy = true;
			GameMidlet.canvas.repaint();
			new LevelLoadThread(this).start();
		}
		else if(commandAction == 1101) showLanguages(inGame, firstLaunch);
		else if(commandAction == 1002) GameConfig.openUrl("", true);
		else if(commandAction == 1003);
		else if(commandAction == 1005) showScores();
		else if(commandAction == 1006) {
			if(recordRequest != null) recordRequest.cancel();
		}
		else if(commandAction == 1004) {
			ConfirmDialog dialog = new ConfirmDialog(2, this, AssetLoader.strings[76], AssetLoader.strings[81], AssetLoader.strings[76], AssetLoader.strings[45], 20, ScoreSubmitter.recordName);
			dialog.show();
		}
		else if(commandAction == 1102) GameFlow.startGame(GameState.level, GameState.score);
		else if(commandAction == 1008) {
			if(inGame) {
				closeScreen();
				GameFlow.closeGameMenu();
			}
			else GameFlow.startGame(0 , 0);
		}
		else if(commandAction == 1009) GameFlow.quitToMenu();
		else if(commandAction == 1012) {
			// The selected index identifies the game, as laid out in buildMenus: index 5 is the
			// first game and each further game adds 4.
			int index = currentMenu.selectedIndex;
			if(index == 5) GameConfig.openUrl("http://developer.example/gemz/download/mobrunner.php", true);
			else if(index == 9) GameConfig.openUrl("http://developer.example/gemz/download/ducktales.php", true);
			else if(index == 13) GameConfig.openUrl("http://developer.example/gemz/download/robodef.php", true);
			else if(index == 17) GameConfig.openUrl("http://developer.example/gemz/download/tanchiki5.php", true);
			else if(index == 21) GameConfig.openUrl("http://developer.example/gemz/download/tankzors.php", true);
			else if(index == 25) GameConfig.openUrl("http://developer.example/gemz/download/pipyaki.php", true);
			else if(index == 29) GameConfig.openUrl("http://developer.example/gemz/download/mogames.php", true);
		}
		else if(commandAction == 1017) {
			// Saves where registration was requested, so the region list's back link can return
			// there.
			lastMenu = currentMenu;
			lastMenuSel = currentMenu.selectedIndex;
			showDialogText(112, true, 1020, false, false);
		}
		else if(commandAction == 1020) {
			// A country chosen earlier skips the region list.
			if(CountryList.currentIndex != -1) showRegScreen();
			else showRegionList();
		}
		else if(commandAction == 1013) {
			// Items are offset by one because the title label sits at index 0. The chosen
			// country's id is saved into the settings before the registration text is shown.
			Country country = CountryList.getItem(CountryList.currentIndex = currentMenu.selectedIndex - 1);
			GameConfig.playCount = country.id;
			GameConfig.saveSettings();
			showRegScreen();
		}
		else if(commandAction == 1014) showRegionList();
		else if(commandAction == 1015) {
			Midlet.flurryEvent("sendRegSms", null, 0, null, 0);
			showDialogText(73, false, -1, true, false);
			Country country = CountryList.getItem(CountryList.currentIndex);
			// A message built without line breaks is sent to the country's number; this screen
			// receives the outcome through handleResult.
			SmsSender.send(country.number, buildRegString(country, 1, false), this);
		}
		else if(commandAction == 1016) setMenu(mainMenu, 0);
		else if(commandAction == 1018) {
			// With touch controls the code is requested through a dialog whose result returns as
			// code 14; otherwise the on-screen digit panel is used.
			if(touchControls){
				ConfirmDialog dialog = new ConfirmDialog(3, this, AssetLoader.strings[101], AssetLoader.strings[101], AssetLoader.strings[44], AssetLoader.strings[45], 20, "");
				dialog.show();
			}
			else {
				cursorPos = 0;
				codeDigits = new int[15];
				for(int i = 0; i < 15; i++) codeDigits[i] = -1;
				codeLines = textRenderer.wrap(AssetLoader.getString(105), screenWidth - 8);
				// total height of the text plus the digit boxes, centred in the viewport
				int textHeight = codeLines.length * textRenderer.getLineHeight() + 8 + MenuScreen.ekImage.frameHeight + (MenuScreen.ekCursor.frameHeight << 1);
				// Centres the block vertically in the viewport. The block is the wrapped text, an
				// 8 px gap, the digit box and a cursor arrow above and below it.
				codeTextY = contentTop + (viewportHeight - textHeight) / 2;
				codeDigitsY = codeTextY + codeLines.length * textRenderer.getLineHeight() + 6 + MenuScreen.ekCursor.frameHeight;
				codeEntryMode = true;
			}
		}
		else if(commandAction == 1019) {
			try
			{
				// Selecting before activating makes the main menu remember the games entry as its
				// current item.
				mainMenu.selectedIndex = menuIndex;
				MenuItem item = mainMenu.getItem(menuIndex);
				item.activate();
			}
			catch(Exception e) {}
		}
		else if(commandAction == 1100) {
			int start;
			// The records page opens at the player's rank when a record exists, otherwise at 1.
			if(ScoreSubmitter.hasRecord)start = ScoreSubmitter.rank;
			else start = 1;
			GameConfig.openUrl("http://developer.example/gemz/records.php?release=1&start=" + start, false);
		}
	}
	
	/**
	 * Builds a one-message menu. With a button, the single button carries the command. Without
	 * one, nothing is selected (-1), so paintScreen draws no frame and handlePointer ignores taps;
	 * the command can then be reached only through the optional back link.
	 */
	private void showDialog(String text, boolean withButton, int command, boolean asTitle, boolean withLink) {
		Menu menu = new Menu(this);
		if(asTitle) menu.addItem(new TextLabel(text, contentTop, viewportHeight));
		else menu.addItem(new TextBlock(text, screenWidth / 2, screenWidth - 8, 2, contentTop, viewportHeight));
		if(withButton) {
			menu.addItem(new MenuCommand(44, command, null, -1));
			setMenu(menu, 0);
		}
		else {
			setMenu(menu, -1);
			if(withLink) menu.setLink(command, null, -1);
		}
	}
	
	private void showDialogText(int textId, boolean withButton, int command, boolean asTitle, boolean withLink) {
		showDialog(AssetLoader.getString(textId), withButton, command, asTitle, withLink);
	}
	
	/**
	 * Shows a waiting message whose back link (1006) cancels the upload, stores the submitter as
	 * the pending request and sends the URL. The reply comes back through handleResult.
	 */
	private void submitScore(String name) {
		showDialogText(73, false, 1006, true, true);
		ScoreSubmitter submitter = new ScoreSubmitter();
		recordRequest = submitter;
		String url = "" + "http://developer.example/gemz/addrecord.php?" + "name=" + escapeQuery(name) + "&";
		url = url + "gameid=" + GameConfig.gameId + "&";
		url = url + "build_id=" + JadChecker.buildId + "&";
		url = url + "model=" + GameConfig.getDeviceModel() + "&";
		url = url + "score=" + GameState.score + "&";
		url = url + "levels=" + (GameState.level + 1);
		String checked = GameConfig.gameId + JadChecker.buildId + GameState.score + (GameState.level + 1);
		byte[] bytes = checked.getBytes();
		// checksum over game id, build, score and level
		long crc = 0L;
		int i = 0;
		// Each pass mixes a byte and its successor weighted by i mod 21 and i mod 19. At i = 0
		// both weights are 0, so the term is 0; at i = 1 it is b1 + 1 - b2. The result is reduced
		// modulo 10000, which keeps it below 10000 in magnitude.
		while(i < bytes.length - 1)
		{
			crc += bytes[i] * (i % 21) + i - bytes[i + 1] * (i % 19);
			++i;
		}
		crc %= 10000L;
		url = url + "&crc=" + crc;
		submitter.submit(url, name, this);
	}
	
	// Percent-escapes the characters that would break the query string
	private static String escapeQuery(String text) {
		StringBuffer escaped = new StringBuffer();
		for(int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// Only these seven characters are escaped; a space, for example, becomes %20.
			if("&=#%+? ".indexOf(ch) != -1) {
				String hex = Integer.toHexString(ch).toUpperCase();
				escaped.append('%');
				if(hex.length() < 2) escaped.append('0');
				escaped.append(hex);
			}
			else escaped.append(ch);
		}
		return escaped.toString();
	}
	
	/**
	 * Shows the local score in one of three forms: zero, ranked with its total, or unranked. The
	 * send button appears only for a non-zero score, and back returns to the scores entry.
	 */
	private void showScores() {
		recordRequest = null;
		Menu menu;
		(menu = new Menu(this)).addItem(new TextLabel(35, contentTop, viewportHeight));
		ScoreSubmitter.refresh();
		long score;
		if((score = GameState.score) == 0L) menu.addItem(new TextBlock(AssetLoader.getString(75) + ": " + "0" + "\n\n" + AssetLoader.getString(78), MenuScreen.screenWidth / 2, MenuScreen.screenWidth - 8, 2, contentTop, viewportHeight));
		else if(ScoreSubmitter.hasRecord) menu.addItem(new TextBlock(AssetLoader.getString(75) + ": " + "\n" + score + "\n" + "(" + AssetLoader.getString(72) + ": " + ScoreSubmitter.rankTotal + ")", MenuScreen.screenWidth / 2, MenuScreen.screenWidth - 8, 2, contentTop, viewportHeight));
		else menu.addItem(new TextBlock(AssetLoader.getString(75) + ": " + "\n" + score + "\n\n" + AssetLoader.getString(77), MenuScreen.screenWidth / 2, MenuScreen.screenWidth - 8, 2, contentTop, viewportHeight));
		if(score != 0L) menu.addItem(new MenuCommand(76, 1004, null, -1));
		menu.addItem(new MenuCommand(74, 1100, null, -1));
		menu.addItem(new MenuCommand(50, 0, mainMenu, hofIndex));
		menu.setLink(0, mainMenu, hofIndex);
		setMenu(menu, 0);
	}
	
	public final void startMusic() {
		SoundManager.playMusic("/music/game.mid");
		if(musicToggle != null) musicToggle.value = SoundManager.getMusicVolume();
	}
	
	public final void updateSoundToggle() {
		if(soundToggle != null) soundToggle.value = SoundManager.getSfxVolume();
	}
	
	/**
	 * Drops references that point at menus and toggles, so they are recreated by the next
	 * buildMenus.
	 */
	public final void clearState() {
		currentMenu = null;
		musicToggle = null;
		soundToggle = null;
		touchX = 0;
		touchY = 0;
		recordRequest = null;
	}
	
	/**
	 * Rebuilds only while the main menu is showing and the key's validity has changed since the
	 * last build, so the register entry appears or disappears.
	 */
	public final void checkRegistration() {
		if(currentMenu == mainMenu) {
			if(registered != DeviceVerifier.isValidKey(GameConfig.registerKey)) {
				firstLaunch = false;
				buildMenus();
			}
		}
	}
	
	/**
	 * Lists the country, the message text, the number and the cost. The back link targets the main
	 * menu's register entry: index 2 when outside a game with level above 0 (after continue and
	 * new game), otherwise 1. lastMenu is set to this screen with selection 4, the region button,
	 * so the region list returns here.
	 */
	private void showRegScreen() {
		Midlet.flurryEvent("showRegScreen", null, 0, null, 0);
		Menu menu = new Menu(this);
		Country country = CountryList.getItem(CountryList.currentIndex);
		String text = AssetLoader.getString(98) + " - " + country.name + ", " + AssetLoader.getString(102) + "\n\n" + buildRegString(country, 1, true) + "\n\n" + AssetLoader.getString(103) + " " + country.number + ".\n\n" + AssetLoader.getString(99) + " " + country.cost + ".\n\n" + AssetLoader.getString(104);
		menu.addItem(new TextLabel(111, contentTop, viewportHeight));
		menu.addItem(new TextBlock(text, 4, screenWidth - 8, 0, contentTop, viewportHeight));
		menu.addItem(new MenuCommand(110, 1015, null, -1));
		menu.addItem(new MenuCommand(101, 1018, null, -1));
		menu.addItem(new MenuCommand(100, 1014, null, -1));
		menu.addItem(new MenuCommand(50, 0, mainMenu, !inGame && GameState.level > 0 ? 2 : 1));
		menu.setLink(0, mainMenu, !inGame && GameState.level > 0 ? 2 : 1);
		lastMenu = menu;
		lastMenuSel = 4;
		setMenu(menu, 0);
	}
	
	private void showRegionList() {
		Menu menu;
		(menu = new Menu(this)).addItem(new TextLabel(97, contentTop, viewportHeight));
		for(int i = 0; i < CountryList.getCount(); i++)
		{
			Country country = CountryList.getItem(i);
			menu.addItem(new MenuCommand(country.name, 1013, null, -1));
		}
		menu.addItem(new MenuCommand(50, 0, lastMenu, lastMenuSel));
		menu.setLink(0, lastMenu, lastMenuSel);
		// Preselects the current country, one below the title; with no country chosen (-1) the
		// title at 0 is selected.
		setMenu(menu, CountryList.currentIndex + 1);
	}
	
	/**
	 * Joins the trimmed prefix, the tag, the build id, the constants 1 and 0 and the game id with
	 * dashes. With split set, line breaks go before the tag and before the game id for display;
	 * unsplit, the text is sent as one line.
	 */
	private static String buildRegString(Country country, int p2, boolean split) {
		String lineBreak ;
		if(split) lineBreak = "\n";
		else lineBreak = "";
		String text = "";
		text = text + country.prefix.trim();
		text = text + "-";
		text = text + lineBreak + "gemz".trim();
		text = text + "-" + JadChecker.buildId.trim();
		text = text + "-" + 1;
		text = text + "-" + 0;
		text = text + "-" + lineBreak + GameConfig.gameId.trim();
		return text;
	}
	
	/**
	 * Each cell contributes its Integer.toString text. A valid key is saved and a success message
	 * links to mainMenu. A failure message links back to the menu that was current and its
	 * selection.
	 */
	private void submitCode() {
		String code = "";
		for(int i = 0; i < 15; i++) code += Integer.toString(codeDigits[i]);
		codeEntryMode = false;
		if(DeviceVerifier.isValidKey(code)) {
			GameConfig.registerKey = code;
			GameConfig.saveSettings();
			Menu menu;
			(menu = new Menu(this)).addItem(new TextLabel(106, contentTop, viewportHeight));
			menu.addItem(new MenuCommand(44, 0, mainMenu, 0));
			menu.setLink(0, mainMenu, 0);
			setMenu(menu, 0);
		}
		else {
			Menu menu;
			(menu = new Menu(this)).addItem(new TextLabel(107, contentTop, viewportHeight));
			menu.addItem(new MenuCommand(50, 0, currentMenu, currentMenu.selectedIndex));
			menu.setLink(0, currentMenu, currentMenu.selectedIndex);
			setMenu(menu, 0);
		}
	}
	
	
	/**
	 * In the softkey bar, or when no menu is shown, a tap is turned into a key code by column;
	 * with width 240, x = 130 falls in column 2 and sends key 13. Elsewhere, a tap on the selected
	 * item activates it. A tap on another selectable item first scrolls it fully into view when
	 * the content overflows, then selects it.
	 */
	public final void handlePointer(int x, int y)
	{
		if(!touchControls)return;
		int column;
		if(y >= MenuScreen.screenHeight - MenuScreen.softkeys.frameHeight || currentMenu == null)
		{
			// softkey bar is split into four equal columns
			if((column = x / (MenuScreen.screenWidth / 4)) == 0) handleKey(17);
			else if(column == 1) handleKey(15);
			else if(column == 2) handleKey(13);
			else if(column == 3) handleKey(18);
			return;
		}
		// Taps are ignored on menus with no selection and above the content area.
		if(currentMenu.selectedIndex == -1 || y < contentTop + currentMenu.scrollOffset)return;
		// Jumps any running scroll to its target, so the hit test uses the final position.
		if(currentMenu.contentHeight > viewportHeight)scrollOffset = scrollTarget;
		pointerX = x;
		pointerY = y;
		// Converts the screen y to content coordinates, the inverse of the paint offset.
		int itemY = y - contentTop - currentMenu.scrollOffset + scrollOffset;
		for(int i = 0; i < currentMenu.getItemCount(); i++)
		{
			MenuItem item = currentMenu.getItem(i);
			if(itemY >= item.posY && itemY < item.posY + item.getHeight())
			{
				if(item.isSelectable())
				{
					if(currentMenu.selectedIndex == i)currentMenu.activateSelected();
					else
					{
						if(currentMenu.contentHeight > viewportHeight)
						{
							if(item.posY < scrollOffset)scrollTarget = item.posY;
							else
							{
								if(item.posY + item.getHeight() > scrollOffset + viewportHeight)scrollTarget = item.posY + item.getHeight() - viewportHeight;
							}
						}
						activateItem(i, true);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Loads the file named in the last third of the table. With 4 languages (12 entries) and
	 * language 1, the index is 8 + 1 = 9. If loading leaves no strings, the default language is
	 * reloaded and the table dropped, which hides language options, and the setting is not saved.
	 */
	public static void applyLanguage(int language){
		int count = MenuScreen.langTable.length / 3;
		AssetLoader.loadLanguage(MenuScreen.langTable[(count << 1) + language]);
		if(AssetLoader.strings == null)
		{
			AssetLoader.loadLanguage("lang_ru");
			MenuScreen.langTable = null;
			return;
		}
		GameConfig.language = language;
		GameConfig.saveSettings();
	}
	private void showLanguages(boolean inGame, boolean firstLaunch){
		if(MenuScreen.langTable == null)return;
		this.inGame = inGame;
		this.firstLaunch = firstLaunch;

		Menu menu;
		(menu = new Menu(this)).addItem(new TextLabel(MenuScreen.langTable[GameConfig.language], contentTop, viewportHeight));
		// Each language name carries command 7, which sets the busy flag and starts the level-load
		// thread.
		for(int i = 0, count = langTable.length / 3; i < count; i++)menu.addItem(new MenuCommand(MenuScreen.langTable[count + i], 7, null, -1));
		// The first-launch list has no back entry, so a language must be chosen.
		if(!firstLaunch)
		{
			menu.addItem(new MenuCommand(50, 0, currentMenu, currentMenu.selectedIndex));
			menu.setLink(0, currentMenu, currentMenu.selectedIndex);
		}
		// Preselects the current language; the +1 skips the title label.
		setMenu(menu, GameConfig.language + 1);
	}
	
	static boolean isInGame(MenuScreen screen) {
		return screen.inGame;
	}
	
	static boolean isFirstLaunch(MenuScreen screen) {
		return screen.firstLaunch;
	}
}
