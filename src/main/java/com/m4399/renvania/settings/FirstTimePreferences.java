/*
 * Stores first-time flags in the "firstTime" preferences file through a single lazily built
 * instance. getInstance checks again under the class lock before creating it.
 */
package com.m4399.renvania.settings;

public class FirstTimePreferences extends PreferenceStore {
    private static FirstTimePreferences instance;

    public static FirstTimePreferences getInstance() {
        if (instance == null) {
            synchronized (FirstTimePreferences.class) {
                if (instance == null) {
                    instance = new FirstTimePreferences();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return "firstTime";
    }
}
