package unnamed;

import engine.GameConfig;

/**
 * Checks registration codes against this device's game id
 */
public final class DeviceVerifier {

	/** Key used to mix the game id digits */
	private static final int[] SALT = { 7, 3, 9, 1, 4, 8, 2, 6, 5, 0 };

	/**
	 * Check a registration code.
	 * The code has 15 digits: each of the first 10 is a keyed mix of two
	 * game id digits and the code digit before it, the last 5 are a
	 * weighted checksum of the first 10.
	 * @param key Registration code
	 * @return True if the code belongs to this device
	 */
	public static boolean isValidKey(String key) {
		String gid = GameConfig.gameId;
		if (key == null || key.length() != 15 || gid == null || gid.length() < 10) {
			return false;
		}
		for (int i = 0; i < 15; i++) {
			if (key.charAt(i) < '0' || key.charAt(i) > '9') {
				return false;
			}
		}
		for (int i = 0; i < 10; i++) {
			if (gid.charAt(i) < '0' || gid.charAt(i) > '9') {
				return false;
			}
		}

		// First part: chained mix of the game id digits
		int prev = 5;
		int sum = 0;
		for (int i = 0; i < 10; i++) {
			int g1 = gid.charAt((i * 3 + 1) % 10) - '0';
			int g2 = gid.charAt(9 - i) - '0';
			int d = key.charAt(i) - '0';
			if (d != (g1 * 7 + g2 * 3 + SALT[i] + prev * (i + 2)) % 10) {
				return false;
			}
			prev = d;
			// Weighted checksum of the first part
			sum = (sum * 131 + d * (2 * i + 3) + 7) % 100000;
		}

		// Second part: the checksum
		int check = 0;
		for (int i = 10; i < 15; i++) {
			check = check * 10 + (key.charAt(i) - '0');
		}
		return check == sum;
	}
}
