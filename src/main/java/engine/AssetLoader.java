package engine;

import java.util.Vector;

import unnamed.ResourceReader;

/**
 * Text assets: tables and the strings of the current language.
 */
public final class AssetLoader {

	/** Strings of the current language, null if not loaded */
	public static String[] strings;

	/**
	 * Read a text asset: one string a line, "\n" in a line is a line break
	 * @param name Asset name
	 * @return Lines
	 * @throws Exception if the asset is missing
	 */
	public static String[] readAsset(String name) throws Exception {
		String text = new String(ResourceReader.read("/lang/" + name + ".txt", false), "UTF-8");
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
			} else if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				line.append('\n');
				i++;
			} else if (c != '\r') {
				line.append(c);
			}
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Load the strings of a language
	 * @param name Language file name; strings is null if it can't be read
	 */
	public static void loadLanguage(String name) {
		try {
			strings = readAsset(name);
		} catch (Exception e) {
			strings = null;
		}
	}

	/**
	 * Get string of the current language
	 * @param index String index
	 * @return String
	 */
	public static String getString(int index) {
		return strings[index];
	}
}
