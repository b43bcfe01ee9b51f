package unnamed;

import engine.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Native text input form with OK and Cancel commands
 */
public final class ConfirmDialog implements CommandListener {

	/** Dialog type: 2 = player name, 3 = registration code */
	private final int type;

	/** Menu to report to */
	private final MenuScreen owner;

	/** Form */
	private final Form form;

	/** Input field */
	private final TextField field;

	/** OK command */
	private final Command ok;

	/**
	 * Create dialog
	 * @param type 2 = player name (reports 8), 3 = numeric code (reports 14)
	 * @param owner Menu to report to
	 * @param title Form title
	 * @param label Field label
	 * @param okText OK command text
	 * @param cancelText Cancel command text
	 * @param maxSize Maximum text length
	 * @param text Initial text
	 */
	public ConfirmDialog(int type, MenuScreen owner, String title, String label, String okText, String cancelText, int maxSize, String text) {
		this.type = type;
		this.owner = owner;
		form = new Form(title);
		field = new TextField(label, text, maxSize, type == 3 ? TextField.PHONENUMBER : TextField.ANY);
		form.append(field);
		ok = new Command(okText, Command.OK, 1);
		form.addCommand(ok);
		form.addCommand(new Command(cancelText, Command.CANCEL, 2));
		form.setCommandListener(this);
	}

	/**
	 * Show the form
	 */
	public void show() {
		GameMidlet.display.setCurrent(form);
	}

	/**
	 * Back to the game canvas; on OK pass the text to the owner
	 * @param c Command
	 * @param d Form
	 */
	public void commandAction(Command c, Displayable d) {
		GameMidlet.display.setCurrent(GameMidlet.canvas);
		if (c == ok) {
			owner.handleResult(type == 2 ? 8 : 14, field.getString());
		}
	}
}
