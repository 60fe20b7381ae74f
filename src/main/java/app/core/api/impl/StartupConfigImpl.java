package app.core.api.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.framework.utils.AppContextHolder;

import app.channel.ChannelHelper;
import app.core.api.StartupConfig;

/**
 * Default startup settings until the application supplies its own, read from the installed
 * package: its name as app key, the channel written into the APK, the version code and the
 * debuggable flag. The online region, sample rate 1 and every optional feature off.
 */
public class StartupConfigImpl implements StartupConfig {

    @Override
    public String getAppKey() {
        return AppContextHolder.getContext().getPackageName();
    }

    @Override
    public String getChannel() {
        String channel = ChannelHelper.getChannel(AppContextHolder.getContext());
        return channel == null ? "" : channel;
    }

    @Override
    public int getVersionCode() {
        Context context = AppContextHolder.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean isDebug() {
        return (AppContextHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean isLogEnabled() {
        return isDebug();
    }

    @Override
    public boolean isCrashReportEnabled() {
        return false;
    }

    @Override
    public int getSampleRate() {
        return 1;
    }

    @Override
    public String getRegion() {
        return "online";
    }

    @Override
    public boolean isAutoTrack() {
        return false;
    }

    @Override
    public String getAppSecret() {
        return "";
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
