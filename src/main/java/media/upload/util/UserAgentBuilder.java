/*
 * Builds a user-agent string from the app's version name and code, the device model, OS release,
 * screen size in pixels, network type, the given package name and the density name, concatenated
 * into the documented format. A null context returns null.
 */
package media.upload.util;

import android.content.Context;
import android.os.Build;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.NetworkUtils;

import java.net.URLEncoder;

/**
 * UA构建规则：
 * ClipStudio/版本名称(android;手机型号;系统版本;分辨率;网络类型;版本号;pkName;density)
 * 手机型号包含字母、数字、"- ._"以外的字符时做URL转义
 * 网络类型：NONE、WIFI、MOBILE、OTHER
 */
public class UserAgentBuilder {
    /**
     * 构建UserAgent
     *
     * @param context
     * @param pkName
     * @return
     */
    public static String buildUserAgent(Context context, String pkName) {
        if (context == null) {
            return null;
        }

        String versionName = AppUtil.getVersionName(context);
        int versionCode    = AppUtil.getVersionCode(context);
        String model     = Build.MODEL;

        // Any character outside the accepted set causes the whole model to be URL-encoded with the
        // platform default charset, so a ';' or ')' in a model can't split the fields.
        if (!model.matches("[a-zA-Z0-9- ._]*")) {
            model = URLEncoder.encode(model);
        }

        String systemVer = Build.VERSION.RELEASE;
        int width        = context.getResources().getDisplayMetrics().widthPixels;
        int height       = context.getResources().getDisplayMetrics().heightPixels;
        String screen    = String.valueOf(width) + "x" + String.valueOf(height);

        String nettype = "";
        NetworkState networkState = NetworkUtils.getNetworkState(context);

        final String density = DensityUtil.getDensityName(context);

        // Any network state other than mobile, Wi-Fi or none maps to OTHER.
        switch (networkState) {
            case NETWORK_MOBILE:
                nettype = "MOBILE";
                break;
            case NETWORK_WIFI:
                nettype = "WIFI";
                break;
            case NETWORK_NONE:
                nettype = "NONE";
                break;
            default:
                nettype = "OTHER";
                break;
        }

        // Example: version v, code 3, model A1, release r, a 720x1280 screen on Wi-Fi, package p
        // and density hdpi give ClipStudio/v(android;A1;r;720x1280;WIFI;3;p;hdpi).
        return "ClipStudio/" + versionName + "(android;" + model + ";"
                + systemVer + ";" + screen + ";" + nettype + ";"
                + versionCode + ";" + pkName + ";" + density + ")";
    }
}
