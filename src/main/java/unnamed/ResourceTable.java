package unnamed;

import java.util.Hashtable;

/**
 * Resources of the jar read once and kept by name.
 */
public final class ResourceTable {

	/** Bytes by name */
	private Hashtable table = new Hashtable();

	/**
	 * Get resource
	 * @param name Resource name (from the jar's root)
	 * @return Bytes, null when absent
	 */
	public byte[] get(String name) {
		byte[] data = (byte[]) table.get(name);
		if (data == null) {
			data = ResourceReader.read("/" + name, true);
			if (data != null) {
				table.put(name, data);
			}
		}
		return data;
	}
}
