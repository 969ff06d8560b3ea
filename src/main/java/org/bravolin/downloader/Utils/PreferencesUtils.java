/*
 * Stores one boolean in the app's default shared preferences; apply writes it in the background.
 */
package org.bravolin.downloader.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
