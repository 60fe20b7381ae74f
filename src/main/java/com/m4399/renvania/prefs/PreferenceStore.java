package com.m4399.renvania.prefs;

import com.m4399.renvania.storage.AppPreferences;

/**
 * The app's flags under the name the earning guides use; they are kept in AppPreferences.
 */
public class PreferenceStore {

    private PreferenceStore() {
    }

    public static com.m4399.renvania.settings.PreferenceStore getInstance() {
        return AppPreferences.getInstance();
    }
}
