package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import engine.GameMidlet;

/**
 * Reads resources of the jar.
 */
public final class ResourceReader {

	/**
	 * Read a resource
	 * @param path Resource path
	 * @param optional Give null for a missing resource; else it throws
	 * @return Bytes
	 */
	public static byte[] read(String path, boolean optional) {
		InputStream in = GameMidlet.inst.getClass().getResourceAsStream(path);
		try {
			if (in == null) {
				throw new IllegalArgumentException(path + " not found");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			if (optional) {
				return null;
			}
			throw new IllegalArgumentException(e.toString());
		}
	}
}
