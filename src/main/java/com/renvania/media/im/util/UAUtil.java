/*
 * Builds a user-agent string of the form prefix/versionName(field;field;...) describing the
 * device, OS version, screen size, network, version code, channel and density. The no-argument
 * form takes the context and channel from LiveManager.
 */
package com.renvania.media.im.util;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.media.im.LiveManager;

import java.net.URLEncoder;

public class UAUtil {

    public static String getUA() {
        return getUA(LiveManager.getInstance().getApplicationContext(), LiveManager.getInstance().getChannel());
    }

    public static String getUA(Context context, String channelId) {

        String deviceName = Build.MODEL;
        // Models with characters outside letters, digits, hyphen, space, dot and underscore are
        // URL-encoded so they cannot break the semicolon-separated format; e.g. a semicolon in a
        // model becomes %3B.
        if (!deviceName.matches("[a-zA-Z0-9- ._]*")) {
            deviceName = URLEncoder.encode(deviceName);
        }
        String versionRelease = Build.VERSION.RELEASE;

        // Without a context the version is "unknown" and screen size, network, version code and
        // density are left empty, yet there are still eight fields inside the parentheses, so
        // positions match the full form.
        if (context == null) {
            //UA：4399RenvaNia/2.1.0(android;samsung SM-G9008W;5.1.1;1920x1080;WIFI;25;dispatch;xxx)
            return "4399RenvaNia/" + "unknown" + "(android;" + deviceName + ";" + versionRelease + ";;;;" + channelId
                    + ";)";
        }
        String versionName = AppUtil.getVersionName(context);
        int versionCode = AppUtil.getVersionCode(context);
        Pair<Integer, Integer> size = DensityUtil.getScreenSize(context);
        String screenSize = size.first + "x" + size.second;

        NetworkState networkState = NetworkUtils.getNetworkState(context);
        // Stays OTHER for any network state besides the three handled below.
        String netName = "OTHER";

        String density = DensityUtil.getDensityName(context);

        switch (networkState) {
            case NETWORK_NONE:
                netName = "NONE";
                break;
            case NETWORK_WIFI:
                netName = "WIFI";
                break;
            case NETWORK_MOBILE:
                netName = "MOBILE";
                break;
        }
        // The com.m4399.gamecenter host gets its own prefix, and every other host uses 4399RenvaNia.
        String renvaNiaPrefix = "com.m4399.gamecenter".equals(context.getPackageName()) ? "4399GameCenter" : "4399RenvaNia";
        //UA：4399RenvaNia/2.1.0(android;samsung SM-G9008W;5.1.1;1920x1080;WIFI;25;dispatch;xxx)
        return renvaNiaPrefix + "/" + versionName + "("
                + "android" + ";"
                + deviceName + ";"
                + versionRelease + ";"
                + screenSize + ";"
                + netName + ";"
                + versionCode + ";"
                + channelId + ";"
                + density + ")";
    }
}
