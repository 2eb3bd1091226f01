/*
 * Wraps one SharedPreferences file named "cache", opened in private mode from App.getContext when
 * an instance is made. Writes use apply, so the disk write happens in the background, but reads
 * see the new value at once.
 */
package com.zenlarel.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlarel.App;

/**
 * The store behind CacheManager: one private preferences file of the app.
 */
public class SharedPreferencesManger {
    private final SharedPreferences preferences;

    public SharedPreferencesManger() {
        preferences = App.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public String GetStringPreferences(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void SetStringPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void clearPreference() {
        preferences.edit().clear().apply();
    }
}
