/*
 * Hands out one lazily built instance whose flags live in the preference set named "app".
 * getBoolean returns the stored flag, or defValue if there is none, through the base store.
 */
package com.m4399.renvania.storage;

import com.m4399.renvania.settings.PreferenceStore;

/**
 * The app's own flags, such as the guides already shown, in the "app" preferences.
 */
public class AppPreferences extends PreferenceStore {
    private static AppPreferences instance;

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBooleanWithDefault(key, defValue);
    }

    @Override
    public String getPreferenceName() {
        return "app";
    }
}
