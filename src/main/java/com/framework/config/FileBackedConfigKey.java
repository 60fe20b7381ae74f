package com.framework.config;

public interface FileBackedConfigKey {

    /**
     * Persisted on first read only when non-empty; zero, false and "" are not.
     */
    Object getDefaultValue();

    /**
     * Return null to indicate that it's a system backed value, otherwise named SharedPreference will be open and lookedup
     * @return null, or filename to use
     */
    String getFileName();
}
