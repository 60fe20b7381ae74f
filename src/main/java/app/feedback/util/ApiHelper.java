/*
 * Builds request URLs for the feedback API and offers two standalone network helpers. buildUrl
 * picks one of four base URLs from the SDK's environment code and appends the given path.
 * abortPendingRequest cancels a running request handle, and isNetworkAvailable checks
 * connectivity.
 */
package app.feedback.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import feedback.sdk.core.FeedbackSdk;

import com.loopj.android.http.RequestHandle;

public class ApiHelper {

    /**
     * Version segment shared by all four base URLs, so changing it moves every endpoint at once.
     */
    private final static String API_VERSION = "v2.2";

    public final static String BASE_URL_PROD = "https://api.feedback.example/app/android/"
            + API_VERSION + "/";

    public final static String BASE_URL_T2 = "https://test.feedback.example/redirect/client/t2/app/android/"
            + API_VERSION + "/";

    public final static String BASE_URL_OT = "https://test.feedback.example/redirect/client/ot/app/android/"
            + API_VERSION + "/";

    public final static String BASE_URL_TEST = "https://test.feedback.example/redirect/client/test/app/android/"
            + API_VERSION + "/";

    public static String buildUrl(String url) {
        String path = "";
        // 根据当前环境选择接口地址
        switch (FeedbackSdk.getInstance().getEnvironment()) {
            case 0:
                path = BASE_URL_T2;
                break;
            case 1:
                path = BASE_URL_OT;
                break;
            case 3:
                path = BASE_URL_TEST;
                break;
            // Code 2 and any unrecognised environment value both use the production base; an
            // environment of 7, for example, yields BASE_URL_PROD plus the path.
            case 2:
            default:
                path = BASE_URL_PROD;
                break;
        }
        // renvania.server (the stand-in server) takes the host's place when it is set
        return (System.getProperty("renvania.server") == null ? path : path.replaceFirst("^[a-z]+://", System.getProperty("renvania.server") + "/")) + url;
    }

    /**
     * 终止某个请求
     */
    public static void abortPendingRequest(RequestHandle handle) {
        // Only a handle that is neither finished nor already cancelled gets cancelled, so null and
        // completed handles are ignored; passing true allows an in-flight request to be
        // interrupted.
        if (handle != null && !handle.isFinished() && !handle.isCancelled()) {
            handle.cancel(true);
        }
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(final Context context) {
        // 网络连接管理器
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connManager) {
            return false;
        }
        final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Both a missing connectivity service and the absence of an active network give false.
        return networkInfo != null && networkInfo.isAvailable();
    }
}
