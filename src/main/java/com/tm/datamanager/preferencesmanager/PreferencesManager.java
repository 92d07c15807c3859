/*
 * Reads and writes int values by key in the app's private SharedPreferences file, which is named
 * after the package.
 */
package com.tm.datamanager.preferencesmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    private SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getIntValue(String key) {
        // A key that was never written reads back as -1.
        return preferences.getInt(key, -1);
    }

    public void setValue(int value, String key) {
        preferences.edit().putInt(key, value).apply();
    }
}
