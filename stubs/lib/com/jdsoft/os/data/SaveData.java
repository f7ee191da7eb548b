// Stand-in for the jdsoft helper library (com.jdsoft), not served by any registry: only the members this app calls.
package com.jdsoft.os.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-value store kept in the SharedPreferences file "savedata" of the running application (or
 * the file given to open). Values set while no application exists are held in memory and written
 * to the file once one does.
 */
public class SaveData {
	private static final String DEFAULT_FILE = "savedata";
	private static Method currentApplication;

	private final HashMap<String, Object> memory = new HashMap<String, Object>();
	private String fileName = DEFAULT_FILE;
	private Context openedContext;
	private Context prefsOwner;
	private SharedPreferences prefs;

	public SaveData() {
	}

	/** Keeps the values in the given file of the context's application from now on. */
	public synchronized void open(Context ct, String fileName) {
		openedContext = ct.getApplicationContext() != null ? ct.getApplicationContext() : ct;
		this.fileName = fileName;
		prefs = null;
	}

	public synchronized String getString(String key, String def) {
		Object v = read(key);
		return v == null ? def : v.toString();
	}

	public synchronized void setString(String key, String value) {
		write(key, value);
	}

	public synchronized boolean getBoolean(String key, boolean def) {
		Object v = read(key);
		return v instanceof Boolean ? (Boolean) v : v != null ? Boolean.parseBoolean(v.toString()) : def;
	}

	public synchronized void setBoolean(String key, boolean value) {
		write(key, value);
	}

	public synchronized int getInt(String key, int def) {
		Object v = read(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v != null ? Integer.parseInt(v.toString().trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public synchronized void setInt(String key, int value) {
		write(key, value);
	}

	private Object read(String key) {
		SharedPreferences p = prefs();
		return p != null ? p.getAll().get(key) : memory.get(key);
	}

	private void write(String key, Object value) {
		SharedPreferences p = prefs();
		if (p == null) {
			memory.put(key, value);
		} else {
			SharedPreferences.Editor e = p.edit();
			put(e, key, value);
			e.apply();
		}
	}

	private static void put(SharedPreferences.Editor e, String key, Object value) {
		if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value == null) {
			e.remove(key);
		} else {
			e.putString(key, value.toString());
		}
	}

	/** The file of the opened context or of the running application, or null when there is none. */
	private SharedPreferences prefs() {
		Context ct = openedContext != null ? openedContext : currentApplication();
		if (ct == null) {
			return null;
		}
		if (prefs == null || prefsOwner != ct) {
			prefs = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			prefsOwner = ct;
			if (!memory.isEmpty()) {
				SharedPreferences.Editor e = prefs.edit();
				for (Map.Entry<String, Object> en : memory.entrySet()) {
					put(e, en.getKey(), en.getValue());
				}
				e.apply();
				memory.clear();
			}
		}
		return prefs;
	}

	private static Context currentApplication() {
		try {
			if (currentApplication == null) {
				currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
			}
			return (Context) currentApplication.invoke(null);
		} catch (Throwable t) {
			return null;
		}
	}
}
