/*
 * Wraps one private SharedPreferences file chosen by name; writes use commit(), so each put or
 * remove is saved before it returns, and getString gives an empty string for a missing key.
 */
package toolkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称保存的键值存储（SharedPreferences）
 */
public class PrefsStore {
	private final SharedPreferences prefs;

	public PrefsStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public String getStringOrDefault(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
