/*
 * Reads device identifiers through Settings, TelephonyManager, NetworkInterface and WifiManager,
 * all reached through AppContextHolder's application. Every getter returns "" in place of null.
 * getDeviceId prefers the IMEI and falls back to the Android id. telephony() is the single gate
 * that checks READ_PHONE_STATE before any TelephonyManager call.
 */
package com.framework.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identity and state. Values that need READ_PHONE_STATE are "" without it.
 */
public class DeviceUtils2 {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI where it can be read, else the Android id. */
    public static String getDeviceId() {
        String imei = getImei();
        // When the permission is missing, or no IMEI is returned, the id comes from
        // Settings.Secure.ANDROID_ID.
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        TelephonyManager manager = telephony();
        try {
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        TelephonyManager manager = telephony();
        try {
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The MAC address of wlan0 as aa:bb:cc:dd:ee:ff, or "" when the device hides it. */
    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Only the interface named wlan0 that reports a hardware address is used, and
                // every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits, and the separator is added only
                    // after the first one. For example, bytes 0x0a and -1 give "0a:ff", because
                    // %02x prints a Byte as unsigned.
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no interface list: fall back to WifiManager
        }
        // Reached when no wlan0 with an address was found or the interface list threw.
        WifiManager wifi = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static TelephonyManager telephony() {
        Context context = AppContextHolder.getContext();
        // When the permission is not granted, a null manager makes both telephony getters return
        // "" without calling the service.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
