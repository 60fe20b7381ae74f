package com.framework.utils;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class AppUsageUtils {

    /**
     * The package used last in the past minute, from usage stats (the user must grant usage
     * access), or "" when none is known.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static String getForegroundPackageName(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = manager == null ? null : manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now);
        String packageName = "";
        long lastUsed = 0;
        if (stats != null) {
            for (UsageStats usage : stats) {
                if (usage.getLastTimeUsed() > lastUsed) {
                    lastUsed = usage.getLastTimeUsed();
                    packageName = usage.getPackageName();
                }
            }
        }
        return packageName;
    }
}
