/*
 * Singleton wrapper around the private SharedPreferences file named authentication. getInstance
 * must run once with an activity before any getter or setter, because all of them go through the
 * static prefs. Each save commits synchronously.
 */
package app.common;

import android.app.Activity;
import android.content.SharedPreferences;

public class PrefsStore {
    public static SharedPreferences prefs;

    public static PrefsStore instance = null;

    /**
     * The activity is used only on the first call.
     */
    public static PrefsStore getInstance(Activity activity) {
        if(instance == null) {
            instance = new PrefsStore();
            prefs = activity.getSharedPreferences("authentication", Activity.MODE_PRIVATE);
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) { return prefs.getInt(key, defaultValue); }

    public String getString(String key, String defaultValue) { return prefs.getString(key, defaultValue); }

    public boolean getBoolean(String key, boolean defaultValue) { return prefs.getBoolean(key, defaultValue); }

    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns true while at most 24 h have passed since the millisecond time saved under key with
     * saveLong. A value saved at 1,000,000 stays fresh until 87,400,000 inclusive. A missing key
     * reads as -1 and is never fresh.
     */
    public boolean isFresh(String key) {
        long savedMilli = prefs.getLong(key, -1);
        if(savedMilli != -1) {
            long freshUntil = savedMilli + 24 * 3600 * 1000;
            return freshUntil >= System.currentTimeMillis();
        }
        else return false;
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
