package com.framework.config;

/**
 * The value types that SharedPreferencesConfigService stores; Array is a list of strings.
 */
public enum ConfigValueType {
    Array, Boolean, Float, Integer, Long, String
}
