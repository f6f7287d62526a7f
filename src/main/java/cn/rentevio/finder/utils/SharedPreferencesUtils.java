package cn.rentevio.finder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single string settings in a named SharedPreferences file.
 */
public class SharedPreferencesUtils {

	/**
	 * Saves value under key; a null value removes the key, so a later read gets the default.
	 */
	public static void saveString(Context context, String file, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes to disk before it returns, so a read right after sees the value.
		editor.commit();
	}

	public static String getString(Context context, String file, String key, String defValue) {
		// defValue is also what comes back for a key removed by a null save.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
