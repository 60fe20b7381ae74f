/*
 * Builds intents that open system screens: accessibility settings, date settings, and a Wi-Fi
 * network picker named by its action string.
 */
package com.framework.helpers;

import android.content.Intent;
import android.provider.Settings;

public class SettingsIntents {
    public static Intent accessibilitySettingsIntent() {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }
    
    public static Intent wifiPickerIntent() {
        return new Intent("android.net.wifi.PICK_WIFI_NETWORK");
    }
    
    public static Intent dateSettingsIntent() {
        return new Intent(Settings.ACTION_DATE_SETTINGS);
    }
}
