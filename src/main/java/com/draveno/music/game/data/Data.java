package com.draveno.music.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draveno.music.game.Director;

/**
 * Base of the preference-backed stores. Puts are kept in memory and flush hands them to the game
 * task, which writes them off the render thread. Gets see every value put through this object,
 * written or not, before the stored one. Puts may come from several threads.
 */
public class Data {

	private Preferences prefs;
	// Values put since the last flush; the array handed to the game task is never reused.
	private Array<DataVal> vals = new Array<DataVal>();
	// Every value put through this object, by key.
	private ObjectMap<String, DataVal> putVals = new ObjectMap<String, DataVal>();

	public Data(String name) {
		prefs = Gdx.app.getPreferences(name);
	}

	public void load() {
	}

	/**
	 * put, get and flush share one lock, so no put is lost between handing over vals and replacing
	 * it.
	 */
	private synchronized void put(DataVal val) {
		vals.add(val);
		// A later put for the same key replaces the earlier one in putVals, while vals keeps both
		// in put order.
		putVals.put(val.key, val);
	}

	private synchronized DataVal get(String key, Class<?> type) {
		DataVal val = putVals.get(key);
		// A value put under another type is ignored and the stored one is read. For example,
		// putInteger("a", 1) then getString("a", "x") reads prefs.
		return val != null && val.type == type ? val : null;
	}

	public int getInteger(String key, int defValue) {
		DataVal val = get(key, Integer.class);
		// putVals is never cleared, so a value put here shadows prefs for the life of this object.
		return val != null ? val.intValue : prefs.getInteger(key, defValue);
	}

	public void putInteger(String key, int value) {
		DataVal val = new DataVal(Integer.class, key);
		val.intValue = value;
		put(val);
	}

	public boolean getBoolean(String key, boolean defValue) {
		DataVal val = get(key, Boolean.class);
		return val != null ? val.boolValue : prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		DataVal val = new DataVal(Boolean.class, key);
		val.boolValue = value;
		put(val);
	}

	public long getLong(String key, long defValue) {
		DataVal val = get(key, Long.class);
		return val != null ? val.longValue : prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		DataVal val = new DataVal(Long.class, key);
		val.longValue = value;
		put(val);
	}

	public String getString(String key, String defValue) {
		DataVal val = get(key, String.class);
		return val != null ? val.stringValue : prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		DataVal val = new DataVal(String.class, key);
		val.stringValue = value;
		put(val);
	}

	public synchronized void flush() {
		// With nothing put since the last flush, no task is queued.
		if (vals.size == 0)
			return;
		Director.getGameTask().putPreference(prefs, vals);
		// A new array, not clear(), because the game task still holds the old one.
		vals = new Array<DataVal>();
	}

	/**
	 * One value to write. type is Integer, Boolean, Long, Float or String and names the field that
	 * holds it.
	 */
	public static class DataVal {
		public Class<?> type;
		public String key;
		public int intValue;
		public boolean boolValue;
		public long longValue;
		public float floatValue;
		public String stringValue;

		public DataVal(Class<?> type, String key) {
			this.type = type;
			this.key = key;
		}
	}
}
