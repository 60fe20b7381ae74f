/*
 * Stores user data in the "user" preferences file through one lazily created instance. The null
 * check is repeated under the class lock.
 */
package com.m4399.renvania.settings;

public class UserPreferences extends PreferenceStore {
    private static UserPreferences instance;

    public static UserPreferences getInstance() {
        if (instance == null) {
            synchronized (UserPreferences.class) {
                if (instance == null) {
                    instance = new UserPreferences();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return "user";
    }
}
