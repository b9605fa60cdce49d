/*
 * Settings live in a static map for the whole process: load replaces it with everything in the
 * prefs file, the getters and setters work on the map only, and save writes each entry back.
 */
package pl.renrevio.af.settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in memory for the whole process and stored in SharedPreferences.
 * Values set after load are seen at once; save writes them all.
 */
public class AppSettings
{
	private static final String PREFS_NAME = "settings";
	/**
	 * ConcurrentHashMap rejects null, so setString with a null value throws NullPointerException.
	 */
	private static final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

	public static void load(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		values.clear();
		values.putAll(prefs.getAll());
	}

	public static void save(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> e : values.entrySet())
		{
			if (e.getValue() instanceof Boolean)
			{
				editor.putBoolean(e.getKey(), (Boolean) e.getValue());
			}
			else
			{
				// Anything not Boolean goes back as a string: an int 3 read by load is an Integer,
				// so getString returns def for it, and save rewrites it as "3", which the next
				// load reads as a String.
				editor.putString(e.getKey(), e.getValue().toString());
			}
		}
		editor.commit();
	}

	public static boolean contains(String key)
	{
		return values.containsKey(key);
	}

	public static boolean getBool(String key, boolean def)
	{
		Object value = values.get(key);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public static void setBool(String key, boolean value)
	{
		values.put(key, value);
	}

	public static String getString(String key, String def)
	{
		Object value = values.get(key);
		return value instanceof String ? (String) value : def;
	}

	public static void setString(String key, String value)
	{
		values.put(key, value);
	}
}
