package com.m4399.renvania.manager;

/**
 * Server settings under the names some pages use; SwitchManager keeps them.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return SwitchManager.getInstance().getSwitchValue(key, defaultValue);
    }

    /**
     * True while the switch is on ("1").
     */
    public boolean getBoolean(String key) {
        return "1".equals(SwitchManager.getInstance().getSwitchValue(key, "0"));
    }

    public int getInt(String key, int defaultValue) {
        return SwitchManager.getInstance().getIntSwitch(key, defaultValue);
    }

    /**
     * The largest video that may be uploaded, in MB.
     */
    public long getMaxUploadSize() {
        return SwitchManager.getInstance().getUploadSize();
    }
}
