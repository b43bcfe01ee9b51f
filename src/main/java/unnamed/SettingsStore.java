package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Named values kept in an RMS record store, and access to the jar's resources.
 */
public final class SettingsStore {

	/** Resources of the jar */
	public static ResourceTable resourceTable;

	/** Record store */
	private RecordStore store;

	/** Values by key */
	private Hashtable values = new Hashtable();

	/**
	 * Open a record store
	 * @param name Store name
	 * @param read Read the existing store (it must exist); else open it for writing
	 */
	public SettingsStore(String name, boolean read) {
		try {
			store = RecordStore.openRecordStore(name, !read);
			if (read) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int n = in.readInt(); n > 0; n--) {
					values.put(in.readUTF(), in.readUTF());
				}
			}
		} catch (Exception e) {
			close();
			throw new IllegalStateException(name + ": " + e);
		}
	}

	/**
	 * Read a value
	 * @param key Key
	 * @return Value
	 */
	private String read(String key) {
		String s = (String) values.get(key);
		if (s == null) {
			throw new IllegalArgumentException(key);
		}
		return s;
	}

	/** @param key Key @return Value */
	public boolean readBoolean(String key) {
		return read(key).equals("1");
	}

	/** @param key Key @return Value */
	public int readInt(String key) {
		return Integer.parseInt(read(key));
	}

	/** @param key Key @return Value */
	public String readString(String key) {
		return read(key);
	}

	/** @param key Key @param value Value */
	public void writeBoolean(String key, boolean value) {
		values.put(key, value ? "1" : "0");
	}

	/** @param key Key @param value Value */
	public void writeInt(String key, int value) {
		values.put(key, Integer.toString(value));
	}

	/** @param key Key @param value Value */
	public void writeString(String key, String value) {
		values.put(key, value);
	}

	/** Write the values into the store */
	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			for (Enumeration e = values.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) values.get(key));
			}
			byte[] data = bytes.toByteArray();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			engine.GameConfig.trace(e);
		}
	}

	/** Close the store */
	public void close() {
		try {
			if (store != null) {
				store.closeRecordStore();
				store = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Read a resource of the jar
	 * @param name Resource name
	 * @return Bytes, null when absent
	 */
	public static byte[] readResource(String name) {
		return resourceTable.get(name);
	}
}
