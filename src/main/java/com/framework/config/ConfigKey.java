/*
 * Describes one stored setting: its preference key, value type and default value.
 */
package com.framework.config;

public interface ConfigKey {

    Object getDefaultValue();

    String getKey();

    ConfigValueType getValueType();
}
