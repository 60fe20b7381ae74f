/*
 * Builds the user agent string that identifies the app and device. It gathers version values from
 * c_2, the device model, OS release, screen size, network state from j and a channel from d_2,
 * then joins them in one fixed order.
 */
package com.renvania.media.upload.util;

import android.content.Context;
import android.os.Build;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.c_2;
import com.renvania.framework.util.d_2;
import com.renvania.framework.util.j;

import java.net.URLEncoder;

public class UAUtil {

    /**
     * Builds the user agent:
     * 4399RenvaNia/versionName(android;model;osVersion;resolution;network;versionCode;appVersionName;channel)
     */
    public static String getUA(Context context, String appVersionName) {
        // Returns null, not a partial string, when there is no context.
        if (context == null) {
            return null;
        }
        String versionName = c_2.e(context);
        int versionCode = c_2.d(context);
        String model = Build.MODEL;
        // Any model containing a character outside letters, digits, hyphen, space, dot and
        // underscore is URL-encoded. For example, "Mi 9(A)" becomes "Mi+9%28A%29", so no raw "(",
        // ")" or ";" can split the bracketed list.
        if (!model.matches("[a-zA-Z0-9- ._]*")) {
            model = URLEncoder.encode(model);
        }
        String osVersion = Build.VERSION.RELEASE;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Width comes first, as in "1080x2340"; both values come from the current display metrics.
        String resolution = width + "x" + height;
        NetworkState netState = j.e(context);
        String channel = d_2.d(context);

        // Any network state other than the three handled cases stays "OTHER".
        String netInfo = "OTHER";
        switch (netState) {
            case NETWORK_WIFI:
                netInfo = "WIFI";
                break;
            case NETWORK_MOBILE:
                netInfo = "MOBILE";
                break;
            case NETWORK_NONE:
                netInfo = "NONE";
                break;
            default:
                break;
        }

        // Fields are appended in the order the doc comment gives. A null appVersionName or channel
        // appears as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("4399RenvaNia/");
        sb.append(versionName);
        sb.append("(android;");
        sb.append(model);
        sb.append(";");
        sb.append(osVersion);
        sb.append(";");
        sb.append(resolution);
        sb.append(";");
        sb.append(netInfo);
        sb.append(";");
        sb.append(versionCode);
        sb.append(";");
        sb.append(appVersionName);
        sb.append(";");
        sb.append(channel);
        sb.append(")");
        return sb.toString();
    }
}
