/*
 * Each constant ties a preference key string to its value type and default value, and the
 * ConfigKey getters hand these back. The defaults are boxed to match the declared type: 0 as
 * Integer and 0L as Long.
 */
package com.ralterix.config;

import com.framework.config.ConfigKey;
import com.framework.config.ConfigValueType;

/**
 * Settings of the upgrade prompts.
 */
public enum UpgradeConfigKey implements ConfigKey {
    /** 忽略的版本号 */
    NO_REMIND_UPGRADE_VERSION("pref.upgrade.no.remind.version", ConfigValueType.Integer, 0),
    /** 今天不再提示: 记录提示的时间 */
    NO_REMIND_TODAY_UPGRADE("pref.upgrade.no.remind.today", ConfigValueType.Long, 0L),
    /** 已更新插件的版本号 */
    NEW_PLUGIN_VERSION_CODE("pref.upgrade.new.plugin.version", ConfigValueType.Integer, 0);

    private final String key;
    private final ConfigValueType valueType;
    /**
     * Declared as Object because the type differs per constant; it holds an Integer or a Long, as
     * the constant's valueType states.
     */
    private final Object defaultValue;

    UpgradeConfigKey(String key, ConfigValueType valueType, Object defaultValue) {
        this.key = key;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ConfigValueType getValueType() {
        return valueType;
    }
}
