package com.m4399.renvania.util;

import java.util.Locale;

/**
 * Device and app facts under the name its callers use; AppConfig holds all but the CPU share.
 */
public class DeviceInfoUtils extends AppConfig {

    /**
     * The app's share of the CPU time used since boot, as a percentage text such as "1.25%".
     */
    public static String getCpuUsageText() {
        long total = getTotalCpuTime();
        if (total <= 0) {
            return "0%";
        }
        return String.format(Locale.US, "%.2f%%", 100f * getProcessCpuTime() / total);
    }
}
