/*
 * Stores feature switch settings in the "switch_config" preferences file through one lazily
 * created instance. The null check repeats under the class lock before construction.
 */
package com.m4399.renvania.settings;

/**
 * 开关配置数据
 */
public class SwitchConfigPreferences extends PreferenceStore {
    private static SwitchConfigPreferences instance;

    public static SwitchConfigPreferences getInstance() {
        if (instance == null) {
            synchronized (SwitchConfigPreferences.class) {
                if (instance == null) {
                    instance = new SwitchConfigPreferences();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return "switch_config";
    }
}
