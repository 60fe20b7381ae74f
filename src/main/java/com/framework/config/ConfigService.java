/*
 * Typed reads and writes of stored settings, keyed by ConfigKey or, in legacy calls, by raw type
 * and key.
 */
package com.framework.config;

public interface ConfigService {

    <T> T getValue(ConfigKey key);

    void commitValue(ConfigKey key, Object value);

    void setValue(ConfigKey key, Object value);

    @Deprecated
    void putValueLegacy(ConfigValueType type, String key, Object value);

    <T> T getValueOrDefault(ConfigValueType type, String string, T result);
}
