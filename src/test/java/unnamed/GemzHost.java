package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import engine.AssetLoader;
import engine.GameConfig;
import engine.GameMidlet;

/** Runs the real MIDlet in headless MicroEmulator (360x640, in-memory RMS) and gives it input. */
final class GemzHost {

	/** URLs the MIDlet asked the device to open */
	static final List<String> openedUrls = new Vector<String>();

	static void start() {
		// MicroEmulator reports a page the MIDlet asks the device to open as a message containing
		// "URL: "; everything after that text is collected.
		Message.addListener((level, title, text, e) -> {
			String m = title + " " + text;
			if (m.indexOf("URL: ") != -1) {
				openedUrls.add(m.substring(m.indexOf("URL: ") + 5).trim());
			}
		});
		// The 360x640 screen fixes the coordinates the tests tap.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "target/gemz.jad",
				"--resizableDevice", "360", "640", "unnamed.Midlet" });
	}

	/** First run as a player goes: logos, English, no sound, main menu */
	static MenuScreen startToMainMenu() {
		start();
		// The first menu has three items; per the class comment, FIRE picks English, then the next
		// menu waits with item 2 (no sound) selected.
		await(() -> menu() != null && menu().currentMenu != null && menu().currentMenu.getItemCount() == 3);
		key(Canvas.FIRE);
		await(() -> AssetLoader.strings != null && menu().currentMenu != null && menu().currentMenu.selectedIndex == 2);
		key(Canvas.FIRE);
		return menu();
	}

	static MenuScreen menu() {
		return GameFlow.mainView;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(GameMidlet.inst).getDisplayAccess();
	}

	/** Press and release a game action (Canvas.UP, FIRE...) */
	static void key(int action) {
		// Game actions are turned into the device's key code.
		keyCode(GameMidlet.canvas.getKeyCode(action));
	}

	/** Press and release a key code (-6 left soft, -7 right soft, '5'...) */
	static void keyCode(int code) {
		DisplayAccess d = display();
		d.keyPressed(code);
		d.keyReleased(code);
		idle();
	}

	static void tap(int x, int y) {
		DisplayAccess d = display();
		d.pointerPressed(x, y);
		d.pointerReleased(x, y);
		idle();
	}

	/** Tap the middle of an item of the current menu */
	static void tapItem(int index) {
		MenuScreen m = menu();
		MenuItem item = m.currentMenu.getItem(index);
		// x 180 is the middle of the 360 px screen; y is the item's middle on screen, with the
		// menu's own offset added and the screen scroll taken away.
		tap(180, m.contentTop + m.currentMenu.scrollOffset + item.posY - m.scrollOffset + item.getHeight() / 2);
	}

	/** Select an item of the current menu by keys and fire it */
	static void choose(int index) {
		for (int i = 0; menu().currentMenu.selectedIndex != index; i++) {
			// Capped at 40 presses, so an item that cannot be selected fails the test instead of
			// looping forever.
			assertTrue("can't reach item " + index, i < 40);
			key(menu().currentMenu.selectedIndex < index ? Canvas.DOWN : Canvas.UP);
		}
		key(Canvas.FIRE);
	}

	/** Wait until the game has handled the input and a few frames have run */
	static void idle() {
		// An empty call queued behind the input returns only after the input has been handled.
		onUiThread(() -> {
		});
		await(() -> !GameConfig.busy);
	}

	/** Run on the event thread, between frames, and wait for it */
	static void onUiThread(Runnable r) {
		boolean[] done = new boolean[1];
		// callSerially runs between frames; the one-element array lets the lambda set the flag.
		GameMidlet.display.callSerially(() -> {
			r.run();
			done[0] = true;
		});
		await(() -> done[0]);
	}

	static void await(BooleanSupplier condition) {
		// Each wait fails after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(50);
		}
		// The extra 100 ms lets a few frames draw the change.
		sleep(100);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Text of the current menu's items, as drawn, each line followed by '|' */
	static String text() {
		StringBuilder b = new StringBuilder();
		Menu m = menu().currentMenu;
		for (int i = 0; i < m.getItemCount(); i++) {
			Object item = m.getItem(i);
			// Each class from the item's own up to, but not including, MenuItem that declares the
			// field adds one entry.
			for (Class<?> c = item.getClass(); c != MenuItem.class; c = c.getSuperclass()) {
				try {
					java.lang.reflect.Field f = c.getDeclaredField(c == TextBlock.class ? "lines" : "text");
					f.setAccessible(true);
					Object v = f.get(item);
					b.append(v instanceof String[] ? String.join(" ", (String[]) v) : v).append('|');
				} catch (NoSuchFieldException e) {
					continue;
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// Runs of spaces are collapsed, so line wrapping does not change what tests compare.
		return b.toString().replaceAll(" +", " ");
	}

	/** Type into the form the game shows (ConfirmDialog) and press its OK or Cancel */
	static void answerForm(String text, int commandType) throws Exception {
		await(() -> GameMidlet.display.getCurrent() instanceof Form);
		Form form = (Form) GameMidlet.display.getCurrent();
		((TextField) form.get(0)).setString(text);
		// getCommands is not public, so it is reached by reflection.
		java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(form)) {
			if (((Command) c).getCommandType() == commandType) {
				display().commandAction((Command) c, form);
			}
		}
		// The form is done once the game's canvas is shown again.
		await(() -> GameMidlet.display.getCurrent() == GameMidlet.canvas);
		idle();
	}

	/** String of the current language */
	static String s(int index) {
		return AssetLoader.getString(index);
	}
}
