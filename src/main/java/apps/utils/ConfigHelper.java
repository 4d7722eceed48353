package apps.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, kept in SharedPreferences files.
 */
public class ConfigHelper {

	/**
	 * Reads one setting. type 1 gives a String ("" when unset), 2 an int (-1 when unset),
	 * 4 a boolean (false when unset).
	 */
	public static Object getSharePref(Context context, String file, String key, int type) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		switch (type) {
		case 1:
			return sp.getString(key, "");
		case 2:
			return sp.getInt(key, -1);
		case 4:
			return sp.getBoolean(key, false);
		default:
			throw new IllegalArgumentException("type " + type);
		}
	}

	/** Writes one setting: a String, an Integer or a Boolean. */
	public static void setSharePref(Context context, String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/** The id of the watch bound to the logged-in user ("" when none). */
	public static String GetBind_DN(Context context) {
		return (String) getSharePref(context, "setting", "CURRENT_BIND_ID_ITEM", 1);
	}
}
