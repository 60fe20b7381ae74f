/*
 * Defines preference keys for the upgrade code as ConfigKey constants. Each constant carries its
 * storage key string, its value type and a default, which the three getters return unchanged.
 */
package com.m4399.upgrade;

import com.framework.config.ConfigValueType;
import com.framework.config.ConfigKey;

public enum UpgradeConfigKey implements ConfigKey {

    /**
     * The stored value is typed Integer and defaults to 0.
     */
    NO_REMIND_APP_UPGRADE_VERSION("pref.no.remind.app.upgrade.version", ConfigValueType.Integer, 0)
    ;

    private String key;
    private ConfigValueType valueType;
    private Object defaultValue;

    UpgradeConfigKey(String key, ConfigValueType valueType, Object defaultValue) {
        this.key = key;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    @Override
    public ConfigValueType getValueType() {
        return valueType;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
