package unnamed;

import engine.AssetLoader;
import engine.GameConfig;
import engine.GameMidlet;
import engine.GameView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen {
	public static int padding = 5;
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
	private static boolean registered;
	private ScoreSubmitter recordRequest;
	private int cursorPos;
	private int[] codeDigits;
	private String[] codeLines;
	private int codeTextY;
	private int codeDigitsY;
	private boolean codeEntryMode;
	private Image[] gameIcons;
	private int menuIndex;
	private Menu lastMenu;
	private int lastMenuSel;
	private int hofIndex;
	
	public MenuScreen(GameView p1) {
		super(p1);
	}
	
	public final boolean loadAssets() {
		try {
			tipImages = new SpriteSheet[6];
			for(int loc_1 = 0; loc_1 < 6; loc_1++)
				tipImages[loc_1] = SpriteSheet.load("tip" + loc_1 + ".png", 1);
			shader = SpriteSheet.load("menu/shader.png", 2);
			backImage = SpriteSheet.load("menu/back.png", 1);
			softkeys = SpriteSheet.load("menu/softkeys_touch.png", 5);
			contentTop = shader.frameHeight + padding;
			logoImage = SpriteSheet.load("menu/logo.png", 1);
			contentTop += logoImage.frameHeight;
			buttonImage = SpriteSheet.load("menu/button.png", 9);
			ekImage = SpriteSheet.load("menu/ek.png", 1);
			ekCursor = SpriteSheet.load("menu/ek_cursor.png", 2);
			if(!JadChecker.hasFlag("WOG"))
			{
				gameIcons = new Image[7];
				for(int loc_2 = 0; loc_2 < gameIcons.length; loc_2++)
				{
					gameIcons[loc_2] = SpriteSheet.loadImage("games/game" + loc_2 + ".png");
				}
			}
		}
		catch(Throwable ignore) {}
		viewportHeight = screenHeight - contentTop - softkeys.frameHeight - shader.frameHeight - (padding << 1);
		if(GameFlow.longLanguage)
		{
			GameFlow.longLanguage = false;
			this.showLanguages(false, true);
		}
		else
		{
			if(langTable == null) AssetLoader.loadLanguage("lang_ru");
			else MenuScreen.applyLanguage(GameConfig.language);
			if(!GameFlow.analyticsOn)this.showMenu(false, true);
			else
			{
				GameFlow.analyticsOn = false;
				Menu loc_1;
				(loc_1 = new Menu(this)).addItem(new TextLabel(56, contentTop, viewportHeight));
				loc_1.addItem(new MenuCommand(44, 1300, null, -1));
				loc_1.addItem(new MenuCommand(45, 1301, null, -1));
				setMenu(loc_1, 0);
			}
		}
		return true;
	}
	
	public final void updateScreen() {
		if(!codeEntryMode)super.updateScreen();
	}
	
	public final void showMenu(boolean p1, boolean p2) {
		inGame = p1;
		firstLaunch = p2;
		buildMenus();
	}
	
	private void buildMenus() {
		resetView();
		mainMenu = new Menu(this);
		Menu loc_1 = new Menu(this);
		Menu loc_2 = new Menu(this);
		Menu loc_3 = new Menu(this);
		Menu loc_4 = new Menu(this);
		int loc_5;
		registered = DeviceVerifier.isValidKey(GameConfig.registerKey);
		if(inGame)
		{
			mainMenu.addItem(new MenuCommand(49, 1008, null, -1));
			loc_5 = 1;
			if(!registered)
			{
				mainMenu.addItem(new MenuCommand(111, 1017, null, -1));
				++loc_5;
			}
			mainMenu.setLink(1008, null, -1);
		}
		else
		{
			loc_5 = 1;
			if(GameState.level > 0)
			{
				mainMenu.addItem(new MenuCommand(71, 1102, null, -1));
				++loc_5;
			}
			mainMenu.addItem(new MenuCommand(36, 1008, null, -1));
			if(!registered)
			{
				mainMenu.addItem(new MenuCommand(111, 1017, null, -1));
				++loc_5;
			}
			if(!JadChecker.hasFlag("NOHOF"))
			{
				mainMenu.addItem(new MenuCommand(35, 1005, null, -1));
				hofIndex = loc_5;
				++loc_5;
			}
			mainMenu.setLink(3, null, -1);
		}
		mainMenu.addItem(new MenuCommand(39, 0, loc_1, 1));
		mainMenu.addItem(new MenuCommand(37, 0, loc_3, 0));
		if(!inGame)mainMenu.addItem(new MenuCommand(38, 0, loc_2, 0));
		if(!JadChecker.hasFlag("WOG"))
		{
			Menu loc_6;
			(loc_6 = new Menu(this)).addItem(new TextLabel(54, contentTop, viewportHeight));
			loc_6.addItem(new TextBlock(55, 4, screenWidth - 8, 0, contentTop, viewportHeight));
			for(int loc_7 = 0; loc_7 < 7; loc_7++)
			{
				loc_6.addItem(new TextLabel(83 + (loc_7 << 1), contentTop, viewportHeight));
				loc_6.addItem(new ImageItem(gameIcons[loc_7]));
				loc_6.addItem(new TextBlock(84 + (loc_7 << 1), 4, screenWidth - 8, 0, contentTop, viewportHeight));
				loc_6.addItem(new MenuCommand(82, 1012, null, -1));
			}
			if(!inGame)
			{
				loc_6.addItem(new MenuCommand(50, 0, mainMenu, loc_5 + 3));
				loc_6.setLink(0, mainMenu, loc_5 + 3);
			}
			else
			{
				loc_6.addItem(new MenuCommand(50, 0, mainMenu, loc_5 + 2));
				loc_6.setLink(0, mainMenu, loc_5 + 2);
			}
			menuIndex = mainMenu.getItemCount();
			mainMenu.addItem(new MenuCommand(54, 0, loc_6, 0));
		}
		if(inGame)
		{
			mainMenu.addItem(new MenuCommand(47, 0, loc_4, 1));
			loc_4.addItem(new TextLabel(48, contentTop, viewportHeight));
			loc_4.addItem(new MenuCommand(33, 1009, null, -1));
			loc_4.addItem(new MenuCommand(34, 0, mainMenu, loc_5 + 3));
			loc_4.setLink(0, mainMenu, loc_5 + 3);
		}
		else
		{
			mainMenu.addItem(new MenuCommand(51, 3, null, -1));
		}
		loc_3.addItem(new TextLabel(52, contentTop, viewportHeight));
		loc_3.addItem(new TextBlock(AssetLoader.getString(53), 4, screenWidth - 8, 0, contentTop, viewportHeight));
		loc_3.addItem(new TextLabel(67, contentTop, viewportHeight));
		if(touchControls)loc_3.addItem(new TextBlock(AssetLoader.getString(70), 4, screenWidth - 8, 0, contentTop, viewportHeight));
		else
		{
			loc_3.addItem(new TextBlock(AssetLoader.getString(68), 4, screenWidth - 8, 0, contentTop, viewportHeight));
			loc_3.addItem(new TextBlock(AssetLoader.getString(69), 4, screenWidth - 8, 0, contentTop, viewportHeight));
		}
		loc_3.addItem(new MenuCommand(50, 0, mainMenu, loc_5 + 1));
		loc_3.setLink(0, mainMenu, loc_5 + 1);
		loc_1.addItem(new TextLabel(39, contentTop, viewportHeight));
		musicToggle = new VolumeOption(40, true);
		soundToggle = new VolumeOption(41, false);
		if(SoundManager.midiEnabled)loc_1.addItem(musicToggle);
		if(SoundManager.wavEnabled)loc_1.addItem(soundToggle);
		loc_1.addItem(new ChoiceItem(42, 6, GameConfig.vibrationOn ? 1 :0));
		if(MenuScreen.langTable != null && MenuScreen.langTable.length > 5) loc_1.addItem(new MenuCommand(14, 1101, null, 0));
		loc_1.addItem(new MenuCommand(50, 0, mainMenu, loc_5));
		loc_1.setLink(0, mainMenu, loc_5);
		if(!inGame)
		{
			loc_2.addItem(new TextLabel("Gemz", contentTop, viewportHeight));
			String loc_10 = "";
			String loc_11;
			if(!(loc_11 = GameConfig.getAppProperty("MIDlet-Version")).equals(""))loc_10 += "version " + loc_11 + "\n" + "http://m.gamesite.example";
			loc_2.addItem(new TextBlock(loc_10 + "\n\nproduced by:\nMark Ellis\nPaul Novak\n\nart:\nNick Harmon\n\nmarketing:\nDan Ruiz\n\npublished by\nNorthwind Publishing\nwww.publisher.example\n\ndeveloped by\nCorvid Interactive\nwww.developer.example\n\n(c) Corvid Interactive, 2011", screenWidth / 2, screenWidth - 8, 2, contentTop, viewportHeight));
			loc_2.addItem(new MenuCommand(50, 0, mainMenu, loc_5 + 2));
			loc_2.setLink(0, mainMenu, loc_5 + 2);
		}
		if(!inGame && firstLaunch)
		{
			musicToggle.value = 0;
			soundToggle.value = 0;
			Menu loc_6;
			(loc_6 = new Menu(this)).addItem(new TextLabel(43, contentTop, viewportHeight));
			loc_6.addItem(new MenuCommand(33, 1, mainMenu, 0));
			loc_6.addItem(new MenuCommand(34, 2, mainMenu, 0));
			setMenu(loc_6, SoundManager.getMusicVolume() > 0 || SoundManager.getSfxVolume() > 0 ? 1 :2);
		}
		else
		{
			musicToggle.value = SoundManager.getMusicVolume();
			soundToggle.value = SoundManager.getSfxVolume();
			setMenu(mainMenu, 0);
		}
		firstLaunch = false;
	}
	
	public final void paintScreen(Graphics p1) {
		backImage.drawFrame(p1, 0, 0, 0);
		p1.setClip(0, logoImage.frameHeight, screenWidth, screenHeight - softkeys.frameHeight - logoImage.frameHeight);
		Graphics loc_1 = p1;
		if(codeEntryMode) {
			MenuScreen loc_2 = this;
			int loc_3 = loc_2.codeTextY;
			int loc_4 = screenWidth / 2;
			loc_1.setFont(textRenderer.getFont());
			for(int loc_5 = 0; loc_5 < loc_2.codeLines.length; loc_5++) {
				textRenderer.drawText(loc_1, loc_2.codeLines[loc_5], loc_4, loc_3, 16777215, 2);
				loc_3 += textRenderer.getLineHeight();
			}
			int loc_5;
			int loc_6 = loc_5 = (screenWidth - MenuScreen.ekImage.frameWidth * 3 - 12) / 2;
			for(int loc_7 = 0; loc_7 < 3; loc_7++) {
				MenuScreen.ekImage.drawFrame(loc_1, 0, loc_6, loc_2.codeDigitsY);
				loc_6 += MenuScreen.ekImage.frameWidth + 6;
			}
			// three groups of five digit cells
			for(int loc_7 = 0; loc_7 < 15; loc_7++) {
				int loc_8;
				if(loc_7 < 5) loc_8 = loc_5 + 1 + loc_7 * MenuScreen.ekCursor.frameWidth;
				else if(loc_7 < 10) loc_8 = loc_5 + 5 + loc_7 * MenuScreen.ekCursor.frameWidth + 6;
				else loc_8 = loc_5 + 9 + loc_7 * MenuScreen.ekCursor.frameWidth + 12;
				if(loc_2.codeDigits[loc_7] != -1) GameScreen.digitImages[0].drawFrame(loc_1, loc_2.codeDigits[loc_7], loc_8, loc_2.codeDigitsY + 1);
				if(loc_7 == loc_2.cursorPos) {
					MenuScreen.ekCursor.drawFrame(loc_1, 0, loc_8, loc_2.codeDigitsY - 6);
					MenuScreen.ekCursor.drawFrame(loc_1, 1, loc_8, loc_2.codeDigitsY + MenuScreen.ekImage.frameHeight + 2);
				}
			}
		}
		else if(currentMenu != null)
		{
			if(currentMenu.selectedIndex != -1)
			{
				MenuItem loc_8 = currentMenu.getItem(currentMenu.selectedIndex);
				if(loc_8.isSelectable())
				{
					int loc_5 = contentTop + currentMenu.scrollOffset + (scrollAnim / 10) - scrollOffset;
					int loc_6;
					if(currentMenu.contentHeight > viewportHeight)loc_6 = 8;
					else loc_6 = 4;
					int loc_7 = screenWidth - loc_6;
					int loc_9 = loc_5 + loc_8.getHeight();
					// nine-part button frame around the selected item
					int loc_10 = loc_5 - padding;
					int loc_11 = loc_9 + padding;
					SpriteSheet loc_12 = MenuScreen.buttonImage;
					loc_12.drawFrame(p1, 0, loc_6, loc_10);
					loc_12.drawFrameTiled(p1, 1, loc_6 + loc_12.frameWidth, loc_10, loc_7 - loc_12.frameWidth);
					loc_12.drawFrame(p1, 2, loc_7 - loc_12.frameWidth, loc_10);
					for(int loc_13 = loc_10 + loc_12.frameHeight; loc_13 < loc_11 - loc_12.frameHeight; loc_13 += loc_12.frameHeight)
					{
						loc_12.drawFrame(p1, 3, loc_6, loc_13);
						loc_12.drawFrameTiled(p1, 4, loc_6 + loc_12.frameWidth, loc_13, loc_7 - loc_12.frameWidth);
						loc_12.drawFrame(p1, 5, loc_7 - loc_12.frameWidth, loc_13);
					}
					int loc_13 = loc_11 - loc_12.frameHeight;
					loc_12.drawFrame(p1, 6, loc_6, loc_13);
					loc_12.drawFrameTiled(p1, 7, loc_6 + loc_12.frameWidth, loc_13, loc_7 - loc_12.frameWidth);
					loc_12.drawFrame(p1, 8, loc_7 - loc_12.frameWidth, loc_13);
				}
			}
			int loc_8 = contentTop - shader.frameHeight - padding;
			int loc_9 = viewportHeight + (shader.frameHeight + padding << 1);
			Graphics loc_10 = p1;
			BaseScreen loc_11 = this;
			loc_10.setClip(0, loc_8, BaseScreen.screenWidth, loc_9);
			for(int loc_5 = 0; loc_5 < loc_11.currentMenu.getItemCount(); loc_5++)
			{
				MenuItem loc_12;
				if((loc_12 = loc_11.currentMenu.getItem(loc_5)).posY + loc_12.getHeight() > loc_11.scrollOffset && loc_12.posY < loc_11.scrollOffset + loc_11.viewportHeight)
				{
					loc_12.paint(loc_10, loc_11.contentTop + loc_11.currentMenu.scrollOffset + loc_12.posY - loc_11.scrollOffset);
				}
			}
			loc_10.setClip(0, 0, GameMidlet.canvas.getWidth(), GameMidlet.canvas.getHeight());
		}
		p1.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		int loc_5 = 0;
		int loc_6 = 0;
		int loc_7 = 0;
		if(currentMenu != null)
		{
			if(currentMenu.contentHeight > viewportHeight)
			{
				p1.setColor(16777215);
				p1.fillRect(screenWidth - 6, scrollBarY, 4, scrollBarHeight);
			}
			if(currentMenu.selectedIndex != -1)
			{
				if(currentMenu.getItem(currentMenu.selectedIndex).isSelectable()) loc_5 = 1;
				if(currentMenu.getItem(currentMenu.selectedIndex) instanceof OptionItem) loc_6 = 1;
			}
			if(currentMenu.hasLink()) loc_7 = 1;
		}
		
		if(codeEntryMode) loc_7 = 1;
		if(codeEntryMode && cursorPos == 14 && codeDigits[14] != -1) loc_5 = 1;
		boolean loc_8 = loc_6 != 0;
		boolean loc_9 = loc_7 != 0;
		boolean loc_10 = loc_5 != 0;
		loc_1 = p1;
		if(touchControls)
		{
			int loc_11 = screenHeight - softkeys.frameHeight;
			int loc_12 = screenWidth / 4;
			int loc_14 = (loc_12 - softkeys.frameWidth) / 2;
			for(int loc_15 = 0; loc_15 < 4; loc_15++)
			{
				int loc_16 = -1;
				if(loc_15 == 0 && loc_10)loc_16 = 0;
				else if(loc_15 == 1 && loc_8)loc_16 = 2;
				else if(loc_15 == 2 && loc_8)loc_16 = 3;
				else if(loc_15 == 3 && loc_9)loc_16 = 1;
				if(loc_16 != -1)softkeys.drawFrame(loc_1, loc_16, loc_14, loc_11);
				loc_14 += loc_12;
			}
		}
		else
		{
			int loc_11 = screenHeight - softkeys.frameHeight;
			if(loc_10)softkeys.drawFrame(loc_1, 0, 0, loc_11);
			if(loc_9)softkeys.drawFrame(loc_1, 1, screenWidth - softkeys.frameWidth, loc_11);
			if(loc_8)softkeys.drawFrame(loc_1, 2, (screenWidth - softkeys.frameWidth) / 2, loc_11);
		}
		logoImage.drawFrame(p1, 0, (screenWidth - logoImage.frameWidth) / 2, 0);
		drawTitle(p1);
	}
	
	public final void handleKey(int p1) {
		if(codeEntryMode) {
			if(p1 >= 0 && p1 <= 9) {
				codeDigits[cursorPos] = p1;
				if(cursorPos < 14) cursorPos++;
			}
			else if(p1 == 17 || p1 == 16) submitCode();
			else if(p1 == 18 || p1 == 19) codeEntryMode = false;
			else if(p1 == 15 || p1 == 20) {
				if(cursorPos > 0) {
					codeDigits[cursorPos] = -1;
					cursorPos--;
				}
			}
			else if(p1 == 13) {
				if(cursorPos < 14) {
					if(codeDigits[cursorPos] == -1) codeDigits[cursorPos] = 0;
					cursorPos++;
				}
			}
			else if(p1 == 12) {
				if((++codeDigits[cursorPos]) > 9) codeDigits[cursorPos] = 0;
			}
			else if(p1 == 14) {
				if((--codeDigits[cursorPos]) < 0) codeDigits[cursorPos] = 9;
			}

		}
		else handleKeyEvent(p1, false);
	}
	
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
			String loc_1 = result.toString();
			codeDigits = new int[15];
			for(int loc_2 = 0; loc_2 < 15; loc_2++) codeDigits[loc_2] = 0;
			loc_1 = StringUtils.toCode(loc_1);
			for(int loc_2 = 0; loc_2 < loc_1.length() && loc_2 < 15; loc_2++) {
				codeDigits[loc_2] = Integer.parseInt(loc_1.substring(loc_2, loc_2 + 1));
			}
			submitCode();
		}
	}
	
	public final void handleAction(int commandAction) {
		if(commandAction == 1000) GameConfig.openUrl("http://m.gamesite.example", false);
		else if(commandAction == 1001);
		else if(commandAction == 1300 || commandAction == 1301) {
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
			int loc_1 = currentMenu.selectedIndex;
			if(loc_1 == 5) GameConfig.openUrl("http://developer.example/gemz/download/mobrunner.php", true);
			else if(loc_1 == 9) GameConfig.openUrl("http://developer.example/gemz/download/ducktales.php", true);
			else if(loc_1 == 13) GameConfig.openUrl("http://developer.example/gemz/download/robodef.php", true);
			else if(loc_1 == 17) GameConfig.openUrl("http://developer.example/gemz/download/tanchiki5.php", true);
			else if(loc_1 == 21) GameConfig.openUrl("http://developer.example/gemz/download/tankzors.php", true);
			else if(loc_1 == 25) GameConfig.openUrl("http://developer.example/gemz/download/pipyaki.php", true);
			else if(loc_1 == 29) GameConfig.openUrl("http://developer.example/gemz/download/mogames.php", true);
		}
		else if(commandAction == 1017) {
			lastMenu = currentMenu;
			lastMenuSel = currentMenu.selectedIndex;
			showDialogText(112, true, 1020, false, false);
		}
		else if(commandAction == 1020) {
			if(CountryList.currentIndex != -1) showRegScreen();
			else showRegionList();
		}
		else if(commandAction == 1013) {
			Country loc_1 = CountryList.getItem(CountryList.currentIndex = currentMenu.selectedIndex - 1);
			GameConfig.playCount = loc_1.id;
			GameConfig.saveSettings();
			showRegScreen();
		}
		else if(commandAction == 1014) showRegionList();
		else if(commandAction == 1015) {
			Midlet.flurryEvent("sendRegSms", null, 0, null, 0);
			showDialogText(73, false, -1, true, false);
			Country loc_1 = CountryList.getItem(CountryList.currentIndex);
			SmsSender.send(loc_1.number, buildRegString(loc_1, 1, false), this);
		}
		else if(commandAction == 1016) setMenu(mainMenu, 0);
		else if(commandAction == 1018) {
			if(touchControls){
				ConfirmDialog loc_1 = new ConfirmDialog(3, this, AssetLoader.strings[101], AssetLoader.strings[101], AssetLoader.strings[44], AssetLoader.strings[45], 20, "");
				loc_1.show();
			}
			else {
				MenuScreen loc_1 = this;
				loc_1.cursorPos = 0;
				loc_1.codeDigits = new int[15];
				for(int loc_2 = 0; loc_2 < 15; loc_2++) loc_1.codeDigits[loc_2] = -1;
				loc_1.codeLines = textRenderer.wrap(AssetLoader.getString(105), screenWidth - 8);
				// total height of the text plus the digit boxes, centred in the viewport
				int loc_2 = loc_1.codeLines.length * textRenderer.getLineHeight() + 8 + MenuScreen.ekImage.frameHeight + (MenuScreen.ekCursor.frameHeight << 1);
				loc_1.codeTextY = loc_1.contentTop + (loc_1.viewportHeight - loc_2) / 2;
				loc_1.codeDigitsY = loc_1.codeTextY + loc_1.codeLines.length * textRenderer.getLineHeight() + 6 + MenuScreen.ekCursor.frameHeight;
				loc_1.codeEntryMode = true;
			}
		}
		else if(commandAction == 1019) {
			try
			{
				mainMenu.selectedIndex = menuIndex;
				MenuItem loc_1 = mainMenu.getItem(menuIndex);
				loc_1.activate();
			}
			catch(Exception e) {}
		}
		else if(commandAction == 1100) {
			int loc_1;
			if(ScoreSubmitter.hasRecord)loc_1 = ScoreSubmitter.rank;
			else loc_1 = 1;
			GameConfig.openUrl("http://developer.example/gemz/records.php?release=1&start=" + loc_1, false);
		}
	}
	
	private void showDialog(String p1, boolean p2, int p3, boolean p4, boolean p5) {
		Menu loc_1 = new Menu(this);
		if(p4) loc_1.addItem(new TextLabel(p1, contentTop, viewportHeight));
		else loc_1.addItem(new TextBlock(p1, screenWidth / 2, screenWidth - 8, 2, contentTop, viewportHeight));
		if(p2) {
			loc_1.addItem(new MenuCommand(44, p3, null, -1));
			setMenu(loc_1, 0);
		}
		else {
			setMenu(loc_1, -1);
			if(p5) loc_1.setLink(p3, null, -1);
		}
	}
	
	private void showDialogText(int p1, boolean p2, int p3, boolean p4, boolean p5) {
		showDialog(AssetLoader.getString(p1), p2, p3, p4, p5);
	}
	
	private void submitScore(String p1) {
		showDialogText(73, false, 1006, true, true);
		ScoreSubmitter loc_1 = new ScoreSubmitter();
		recordRequest = loc_1;
		String loc_3 = "" + "http://developer.example/gemz/addrecord.php?" + "name=" + escapeQuery(p1) + "&";
		loc_3 = loc_3 + "gameid=" + GameConfig.gameId + "&";
		loc_3 = loc_3 + "build_id=" + JadChecker.buildId + "&";
		loc_3 = loc_3 + "model=" + GameConfig.getDeviceModel() + "&";
		loc_3 = loc_3 + "score=" + GameState.score + "&";
		loc_3 = loc_3 + "levels=" + (GameState.level + 1);
		String loc_5 = GameConfig.gameId + JadChecker.buildId + GameState.score + (GameState.level + 1);
		byte[] loc_4 = loc_5.getBytes();
		// checksum over game id, build, score and level
		long loc_6 = 0L;
		int loc_7 = 0;
		while(loc_7 < loc_4.length - 1)
		{
			loc_6 += loc_4[loc_7] * (loc_7 % 21) + loc_7 - loc_4[loc_7 + 1] * (loc_7 % 19);
			++loc_7;
		}
		loc_6 %= 10000L;
		loc_3 = loc_3 + "&crc=" + loc_6;
		loc_1.submit(loc_3, p1, this);
	}
	
	// Percent-escapes the characters that would break the query string
	private static String escapeQuery(String p1) {
		StringBuffer loc_1 = new StringBuffer();
		for(int loc_2 = 0; loc_2 < p1.length(); loc_2++) {
			char loc_3 = p1.charAt(loc_2);
			if("&=#%+? ".indexOf(loc_3) != -1) {
				String loc_4 = Integer.toHexString(loc_3).toUpperCase();
				loc_1.append('%');
				if(loc_4.length() < 2) loc_1.append('0');
				loc_1.append(loc_4);
			}
			else loc_1.append(loc_3);
		}
		return loc_1.toString();
	}
	
	private void showScores() {
		recordRequest = null;
		Menu loc_1;
		(loc_1 = new Menu(this)).addItem(new TextLabel(35, contentTop, viewportHeight));
		ScoreSubmitter.refresh();
		long loc_5;
		if((loc_5 = GameState.score) == 0L) loc_1.addItem(new TextBlock(AssetLoader.getString(75) + ": " + "0" + "\n\n" + AssetLoader.getString(78), MenuScreen.screenWidth / 2, MenuScreen.screenWidth - 8, 2, contentTop, viewportHeight));
		else if(ScoreSubmitter.hasRecord) loc_1.addItem(new TextBlock(AssetLoader.getString(75) + ": " + "\n" + loc_5 + "\n" + "(" + AssetLoader.getString(72) + ": " + ScoreSubmitter.rankTotal + ")", MenuScreen.screenWidth / 2, MenuScreen.screenWidth - 8, 2, contentTop, viewportHeight));
		else loc_1.addItem(new TextBlock(AssetLoader.getString(75) + ": " + "\n" + loc_5 + "\n\n" + AssetLoader.getString(77), MenuScreen.screenWidth / 2, MenuScreen.screenWidth - 8, 2, contentTop, viewportHeight));
		if(loc_5 != 0L) loc_1.addItem(new MenuCommand(76, 1004, null, -1));
		loc_1.addItem(new MenuCommand(74, 1100, null, -1));
		loc_1.addItem(new MenuCommand(50, 0, mainMenu, hofIndex));
		loc_1.setLink(0, mainMenu, hofIndex);
		setMenu(loc_1, 0);
	}
	
	public final void startMusic() {
		SoundManager.playMusic("/music/game.mid");
		if(musicToggle != null) musicToggle.value = SoundManager.getMusicVolume();
	}
	
	public final void updateSoundToggle() {
		if(soundToggle != null) soundToggle.value = SoundManager.getSfxVolume();
	}
	
	public final void clearState() {
		currentMenu = null;
		musicToggle = null;
		soundToggle = null;
		touchX = 0;
		touchY = 0;
		recordRequest = null;
	}
	
	public final void checkRegistration() {
		if(currentMenu == mainMenu) {
			if(registered != DeviceVerifier.isValidKey(GameConfig.registerKey)) {
				firstLaunch = false;
				buildMenus();
			}
		}
	}
	
	private void showRegScreen() {
		Midlet.flurryEvent("showRegScreen", null, 0, null, 0);
		Menu loc_1 = new Menu(this);
		Country loc_2 = CountryList.getItem(CountryList.currentIndex);
		String loc_3 = AssetLoader.getString(98) + " - " + loc_2.name + ", " + AssetLoader.getString(102) + "\n\n" + buildRegString(loc_2, 1, true) + "\n\n" + AssetLoader.getString(103) + " " + loc_2.number + ".\n\n" + AssetLoader.getString(99) + " " + loc_2.cost + ".\n\n" + AssetLoader.getString(104);
		loc_1.addItem(new TextLabel(111, contentTop, viewportHeight));
		loc_1.addItem(new TextBlock(loc_3, 4, screenWidth - 8, 0, contentTop, viewportHeight));
		loc_1.addItem(new MenuCommand(110, 1015, null, -1));
		loc_1.addItem(new MenuCommand(101, 1018, null, -1));
		loc_1.addItem(new MenuCommand(100, 1014, null, -1));
		loc_1.addItem(new MenuCommand(50, 0, mainMenu, !inGame && GameState.level > 0 ? 2 : 1));
		loc_1.setLink(0, mainMenu, !inGame && GameState.level > 0 ? 2 : 1);
		lastMenu = loc_1;
		lastMenuSel = 4;
		setMenu(loc_1, 0);
	}
	
	private void showRegionList() {
		Menu loc_1;
		(loc_1 = new Menu(this)).addItem(new TextLabel(97, contentTop, viewportHeight));
		for(int loc_3 = 0; loc_3 < CountryList.getCount(); loc_3++)
		{
			Country loc_2 = CountryList.getItem(loc_3);
			loc_1.addItem(new MenuCommand(loc_2.name, 1013, null, -1));
		}
		loc_1.addItem(new MenuCommand(50, 0, lastMenu, lastMenuSel));
		loc_1.setLink(0, lastMenu, lastMenuSel);
		setMenu(loc_1, CountryList.currentIndex + 1);
	}
	
	private static String buildRegString(Country p1, int p2, boolean p3) {
		String loc_3 ;
		if(p3) loc_3 = "\n";
		else loc_3 = "";
		String loc_4 = "";
		loc_4 = loc_4 + p1.prefix.trim();
		loc_4 = loc_4 + "-";
		loc_4 = loc_4 + loc_3 + "gemz".trim();
		loc_4 = loc_4 + "-" + JadChecker.buildId.trim();
		loc_4 = loc_4 + "-" + 1;
		loc_4 = loc_4 + "-" + 0;
		loc_4 = loc_4 + "-" + loc_3 + GameConfig.gameId.trim();
		return loc_4;
	}
	
	private void submitCode() {
		String loc_2 = "";
		for(int loc_3 = 0; loc_3 < 15; loc_3++) loc_2 += Integer.toString(codeDigits[loc_3]);
		codeEntryMode = false;
		if(DeviceVerifier.isValidKey(loc_2)) {
			GameConfig.registerKey = loc_2;
			GameConfig.saveSettings();
			Menu loc_1;
			(loc_1 = new Menu(this)).addItem(new TextLabel(106, contentTop, viewportHeight));
			loc_1.addItem(new MenuCommand(44, 0, mainMenu, 0));
			loc_1.setLink(0, mainMenu, 0);
			setMenu(loc_1, 0);
		}
		else {
			Menu loc_1;
			(loc_1 = new Menu(this)).addItem(new TextLabel(107, contentTop, viewportHeight));
			loc_1.addItem(new MenuCommand(50, 0, currentMenu, currentMenu.selectedIndex));
			loc_1.setLink(0, currentMenu, currentMenu.selectedIndex);
			setMenu(loc_1, 0);
		}
	}
	
	
	public final void handlePointer(int p1, int p2)
	{
		if(!touchControls)return;
		int loc_3;
		if(p2 >= MenuScreen.screenHeight - MenuScreen.softkeys.frameHeight || currentMenu == null)
		{
			// softkey bar is split into four equal columns
			if((loc_3 = p1 / (MenuScreen.screenWidth / 4)) == 0) handleKey(17);
			else if(loc_3 == 1) handleKey(15);
			else if(loc_3 == 2) handleKey(13);
			else if(loc_3 == 3) handleKey(18);
			return;
		}
		if(currentMenu.selectedIndex == -1 || p2 < contentTop + currentMenu.scrollOffset)return;
		if(currentMenu.contentHeight > viewportHeight)scrollOffset = scrollTarget;
		pointerX = p1;
		pointerY = p2;
		int loc_4 = p2 - contentTop - currentMenu.scrollOffset + scrollOffset;
		for(int loc_5 = 0; loc_5 < currentMenu.getItemCount(); loc_5++)
		{
			MenuItem loc_6 = currentMenu.getItem(loc_5);
			if(loc_4 >= loc_6.posY && loc_4 < loc_6.posY + loc_6.getHeight())
			{
				if(loc_6.isSelectable())
				{
					if(currentMenu.selectedIndex == loc_5)currentMenu.activateSelected();
					else
					{
						if(currentMenu.contentHeight > viewportHeight)
						{
							if(loc_6.posY < scrollOffset)scrollTarget = loc_6.posY;
							else
							{
								if(loc_6.posY + loc_6.getHeight() > scrollOffset + viewportHeight)scrollTarget = loc_6.posY + loc_6.getHeight() - viewportHeight;
							}
						}
						activateItem(loc_5, true);
					}
				}
				break;
			}
		}
	}
	
	public static void applyLanguage(int p1){
		int loc_1 = MenuScreen.langTable.length / 3;
		AssetLoader.loadLanguage(MenuScreen.langTable[(loc_1 << 1) + p1]);
		if(AssetLoader.strings == null)
		{
			AssetLoader.loadLanguage("lang_ru");
			MenuScreen.langTable = null;
			return;
		}
		GameConfig.language = p1;
		GameConfig.saveSettings();
	}
	private void showLanguages(boolean p1, boolean p2){
		if(MenuScreen.langTable == null)return;
		inGame = p1;
		firstLaunch = p2;

		Menu loc_1;
		(loc_1 = new Menu(this)).addItem(new TextLabel(MenuScreen.langTable[GameConfig.language], contentTop, viewportHeight));
		for(int loc_3 = 0, loc_2 = langTable.length / 3; loc_3 < loc_2; loc_3++)loc_1.addItem(new MenuCommand(MenuScreen.langTable[loc_2 + loc_3], 7, null, -1));
		if(!firstLaunch)
		{
			loc_1.addItem(new MenuCommand(50, 0, currentMenu, currentMenu.selectedIndex));
			loc_1.setLink(0, currentMenu, currentMenu.selectedIndex);
		}
		setMenu(loc_1, GameConfig.language + 1);
	}
	
	static boolean isInGame(MenuScreen p1) {
		return p1.inGame;
	}
	
	static boolean isFirstLaunch(MenuScreen p1) {
		return p1.firstLaunch;
	}
}
