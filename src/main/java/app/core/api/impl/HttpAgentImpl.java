package app.core.api.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.framework.utils.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import app.core.api.HttpAgent;

/**
 * Default request settings until the application supplies its own: a user agent naming the app,
 * its version and the Android release, no base URL and no extra headers.
 */
public class HttpAgentImpl implements HttpAgent {

    @Override
    public String getUserAgent() {
        Context context = AppContextHolder.getContext();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
            // unknown version
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    @Override
    public String getBaseUrl() {
        return "";
    }

    /** A new map each call; callers add to it. */
    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }
}
