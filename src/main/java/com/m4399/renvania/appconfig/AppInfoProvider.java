/*
 * Supplies fixed startup settings: the app key and channel both come from
 * DeviceInfoUtils.getChannel(), the version code from DeviceInfoUtils, and the region label from
 * HttpUtil's environment type. Every feature flag returns false and getAppSecret returns null. A
 * single shared instance is created lazily under a class lock.
 */
package com.m4399.renvania.appconfig;

import app.core.api.StartupConfig;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.HttpUtil;

public class AppInfoProvider implements StartupConfig {


    private static AppInfoProvider instance;

    public static AppInfoProvider getInstance() {
        synchronized (AppInfoProvider.class) {
            if (instance == null) {
                instance = new AppInfoProvider();
            }
        }
        return instance;
    }

    @Override
    public String getAppKey() {
        return DeviceInfoUtils.getChannel();
    }

    @Override
    public String getChannel() {
        return DeviceInfoUtils.getChannel();
    }

    @Override
    public int getVersionCode() {
        return DeviceInfoUtils.getVersionCode();
    }

    @Override
    public String getRegion() {
        // Maps environment type 0, 1 and 2 to "t2", "ot" and "online"; any other value, such as 3
        // or -1, yields "test".
        int envType = HttpUtil.getEnvType();
        if (envType == 0) {
            return "t2";
        }
        else if(envType == 1) {
            return "ot";
        }
        else if (envType == 2) {
            return "online";
        }
        return "test";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public boolean isCrashReportEnabled() {
        return false;
    }

    @Override
    public int getSampleRate() {
        // Other classes here switch on the startup config's getSampleRate(): 1 selects the fixed
        // online hosts and 2 the HTTP_ENVIRONMENT-driven ones.
        return 1;
    }

    @Override
    public boolean isAutoTrack() {
        return false;
    }

    @Override
    public String getAppSecret() {
        return null;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean isBackgroundEnabled() {
        return false;
    }
}
