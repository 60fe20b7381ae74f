/*
 * Stores home tab configuration in the "home_tab_config" preferences file through one lazily
 * created instance. The null check is repeated under the class lock.
 */
package com.m4399.renvania.settings;

/**
 * 主页TAB配置数据
 */
public class HomeTabPreferences extends PreferenceStore {
    private static HomeTabPreferences instance;

    public static HomeTabPreferences getInstance() {
        if (instance == null) {
            synchronized (HomeTabPreferences.class) {
                if (instance == null) {
                    instance = new HomeTabPreferences();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return "home_tab_config";
    }
}
