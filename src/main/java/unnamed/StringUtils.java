package unnamed;

import java.util.Vector;

/**
 * String helpers.
 */
public final class StringUtils {

	/** Digits of the phone keys, by letter a..z */
	private static final String KEYPAD = "22233344455566677778889999";

	/**
	 * Keep the digits of a string
	 * @param s String
	 * @return Digits
	 */
	public static String normalize(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i))) {
				b.append(s.charAt(i));
			}
		}
		return b.toString();
	}

	/**
	 * Turn typed text into a code: letters become their phone key's digit,
	 * other characters than digits are dropped
	 * @param s Typed text
	 * @return Digits
	 */
	public static String toCode(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = Character.toLowerCase(s.charAt(i));
			if (c >= 'a' && c <= 'z') {
				b.append(KEYPAD.charAt(c - 'a'));
			} else if (Character.isDigit(c)) {
				b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Remove every occurrence of a character
	 * @param s String
	 * @param c Character
	 * @return String without c
	 */
	public static String removeChar(String s, char c) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != c) {
				b.append(s.charAt(i));
			}
		}
		return b.toString();
	}

	/**
	 * Split a string at a separator
	 * @param s String
	 * @param sep Separator
	 * @return Pieces between separators
	 */
	public static String[] split(String s, char sep) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = s.indexOf(sep); i != -1; i = s.indexOf(sep, start)) {
			parts.addElement(s.substring(start, i));
			start = i + 1;
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
