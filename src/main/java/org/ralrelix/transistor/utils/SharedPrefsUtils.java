/*
 * Each setter writes one key to the default preferences with apply, which changes the in-memory
 * values at once and saves to disk in the background.
 */
package org.ralrelix.transistor.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes values into the app's default shared preferences.
 */
public class SharedPrefsUtils {

    public static void setBooleanPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
