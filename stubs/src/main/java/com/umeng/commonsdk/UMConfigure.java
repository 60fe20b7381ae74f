// Plain stand-in for the Umeng common SDK (not served with these members; an outside service not
// rebuilt), written from the app's callers. Nothing is sent anywhere; the log switch is kept.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static boolean logEnabled;

    public static void preInit(Context context, String appKey, String channel) {
        log("preInit channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
        log("init channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
    }

    /** Logs an analytics call when the app has turned the Umeng log on. */
    public static void log(String message) {
        if (logEnabled) {
            Log.d("UMConfigure", message);
        }
    }
}
