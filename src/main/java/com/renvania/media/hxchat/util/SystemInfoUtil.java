/*
 * Returns one device identifier string. It uses the IMEI from the telephony service if that looks
 * valid, otherwise the Wi-Fi MAC address, otherwise the ANDROID_ID setting. All three values are
 * read up front, before any of them is checked.
 */
package com.renvania.media.hxchat.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 系统信息
 */

public class SystemInfoUtil {
    public static String getDeviceIdentifier(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = wm.getConnectionInfo().getMacAddress();
        String androidid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Concatenating with an empty string turns a null ANDROID_ID into the text "null", so the
        // last fallback is never null.
        androidid = "" + androidid;
        String imei = tm.getDeviceId();

        // An IMEI counts as invalid when it is null, empty, all digits with value zero, or
        // non-numeric and containing "unknow".
        String temp;

        // IMEI 无效时依次退回到 MAC 地址和 ANDROID_ID
        if (imei == null || imei.equals("")
                || (imei.matches("[0-9]+") ? Long.valueOf(imei) == 0 : imei.contains("unknow"))) {
            if (mac == null || mac.equals(""))
                temp = androidid;
            else {
                // Colons are removed so that an all-zero MAC such as 00:00:00:00:00:00 is detected
                // and replaced by ANDROID_ID. A MAC containing hex letters is kept unchanged,
                // colons included.
                String idnew = mac.replace(":", "");
                if (idnew.matches("[0-9]+")) {
                    if (Long.valueOf(idnew) == 0)
                        temp = androidid;
                    else
                        temp = mac;
                } else
                    temp = mac;
            }
        } else
            temp = imei;

        return temp;
    }

}
