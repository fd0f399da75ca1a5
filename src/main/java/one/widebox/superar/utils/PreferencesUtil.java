/*
 * Wraps one private SharedPreferences file with static long and string accessors. Each call looks
 * the file up again by name through the given Context.
 */
package one.widebox.superar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings, such as the logged-in user's id, in one preferences file.
 */
public class PreferencesUtil {
    private static final String NAME = "superar_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() updates the in-memory values at once and writes to disk later, so a getLong
        // right after this sees the new value.
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
