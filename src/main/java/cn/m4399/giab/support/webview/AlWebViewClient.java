/*
 * Handles navigation and loading events for an AlWebView. It opens sms links in the messaging app,
 * passes .apk links to a download handler, and lets the first matching URL interceptor take over a
 * navigation. WebView errors and a 30-second timeout, armed in onPageStarted and disarmed in
 * onPageFinished, both reach one WebErrorListener with a localized message. SSL errors prompt the
 * user through a dialog. release cancels the pending timeout and drops all references to the view.
 */
package cn.m4399.giab.support.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.giab.R;
import cn.m4399.giab.support.Checks;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.download.DownloadHandler;

/**
 * WebViewClient 基类，用于处理网络超时和错误通知，url 拦截等等。
 */
public class AlWebViewClient extends WebViewClient {

    private AlWebView webView;
    /**
     * One-shot flag: once any interceptor fires, this client does no further interception for the
     * rest of its life.
     */
    private boolean intercepted;
    private boolean ignoreSslError;

    private UrlInterceptor[] interceptors;
    private WebErrorListener errorCallback;
    private Context mContext;


    private String currentUrl;
    /**
     * First URL this client ever started; onPageFinished clears history when it loads.
     */
    private String firstUrl;

    /*
     * WebView 的 onReceivedError 有回调，但是超时不会有回调，需要手动监控是否超时。
     * 每次加载新的页面之前，都需要延时 30s 执行一个任务（见 onPageStarted 函数）。
     * 如果执行该任务时，pendingUrl 的值没有被重置成 "" （见 onPageFinished 函数）,
     * 并且正在加载的 url 和 pendingUrl 相同，说明加载超时了。
     *
     * 注意：为了防止内存泄露，webclient 释放的时候，需要将 timeoutTask 清除（见 release 函数）。
     */
    private class TimeoutTask implements Runnable {
        private String pendingUrl;

        @Override
        public void run() {
            // 如果正在超时的 url 和当前加载的 url 相同，当前加载的 url 发生了超时。
            if (!TextUtils.isEmpty(pendingUrl) && pendingUrl.equals(currentUrl) && errorCallback != null) {
                webView.stopLoading();
                errorCallback.onLoadError(pendingUrl, ResourceHelper.getString(R.string.support_network_error_timeout));
            }
        }
    }

    private TimeoutTask timeoutTask;
    private final Handler mHandler;

    protected AlWebViewClient(Context ctx, AlWebView view) {
        webView = view;
        this.mContext = ctx;
        timeoutTask = new TimeoutTask();
        // Posting to the main looper runs the timeout on the UI thread, where WebView calls such
        // as stopLoading must happen.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /*
     * 处理短信协议。如果 scheme 是 sms 则打开短信界面并返回 true，否则返回 false。
     */
    private boolean handleSmsScheme(final String url) {
        // Requires a URL that starts with sms and has at least one colon: "sms:123" opens an SMS
        // composer addressed to 123, and text after a second colon is dropped by split.
        if (url.startsWith("sms") && url.split(":").length >= 2) {
            String addr = url.split(":")[1];
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("smsto:" + addr);
            intent.setData(data);
            // The application context is not an Activity, so the NEW_TASK flag added above is
            // needed to start an activity from it.
            SdkEnvironment.appContext().startActivity(intent);
            return true;
        }

        return false;
    }

    /*
     * 判断当前异常的网络错误分类：1、没有连接网络；2、超时无有效回应；3、服务器没有正常响应
     */
    private String getNetworkErrorMessage(String msg) {
        String error;

        // Connectivity is checked first, so with no network every error reads as no connection,
        // whatever the description says.
        if (!Checks.isNetworkAvailable()) {
            error = ResourceHelper.getString(R.string.support_network_error_no_connection);
            return error;
        }

        // 对错误信息进行过滤
        msg = msg.toUpperCase();

        // Matches WebView error descriptions such as "net::ERR_TIMED_OUT"; upper-casing makes the
        // match case-insensitive.
        if (msg.contains("INTERNET_DISCONNECTED")) {
            error = ResourceHelper.getString(R.string.support_network_error_no_connection);

        } else if (msg.contains("TIMED_OUT")) {
            error = ResourceHelper.getString(R.string.support_network_error_timeout);

        } else {
            error = ResourceHelper.getString(R.string.support_network_error_normal);
        }

        return error;
    }

    /*
     * 释放资源
     */
    void release() {
        // Removing all callbacks cancels a timeout that is still pending, so the task cannot run
        // after webView is nulled below.
        mHandler.removeCallbacksAndMessages(null);
        interceptors = null;
        timeoutTask = null;
        errorCallback = null;
        webView = null;
        mContext = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.verbose("++++++  onPageFinished: %s", url);
        //保证暂停了页面的图片载入后，加载完毕之后能够恢复图片加载
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }

        // 重置超时的 Url, 加载完成，所以没有超时
        if (timeoutTask != null) {
            // An empty pendingUrl makes a later timeout run do nothing.
            timeoutTask.pendingUrl = "";
        }

        view.requestFocus();

        // Clearing history on the blank error page or on the first page keeps Back from returning
        // to the page before it.
        if (url.equals("about:blank") || url.equals(firstUrl)) {
            view.clearHistory();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.verbose(">>>>>>>  onPageStarted : %s", url);

        if (firstUrl == null) {
            firstUrl = url;
        }

        currentUrl = url;

        // An intercepted URL arms no timeout, and interceptUrl has set timeoutTask to null, so no
        // later page is timed either.
        if (interceptUrl(view, url)) {
            return;
        }

        // 设置是否超时
        if (timeoutTask != null) {
            //如果有未完成的超时task,先移除这个task
            mHandler.removeCallbacks(timeoutTask);
            timeoutTask.pendingUrl = url;

            //设置超时task,如果在30秒后仍然有这个未完成的task,就会执行这个超时task
            mHandler.postDelayed(this.timeoutTask, 30 * 1000);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failUrl) {
        Logger.verbose("======  onReceivedError: %s, %s", description, failUrl);

        // An error on a URL that an interceptor handles goes to the interceptor instead of the
        // listener, unless an interception already happened.
        if (interceptUrl(view, failUrl)) {
            return;
        }

        /*
        收到错误回调时，载入空白页面并通知错误。
         */
        if (errorCallback != null) {
            // Blanking first replaces the WebView's built-in error page, and that blank page's
            // finish clears history in onPageFinished.
            view.loadUrl("about:blank");
            String errMsg = getNetworkErrorMessage(description);
            errorCallback.onLoadError(failUrl, errMsg);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Logger.verbose("======  onReceivedHttpError");

        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * The load waits until proceed or cancel is called on sslHandler; unless ignoreSslError is
     * set, the user chooses through a dialog built on mContext.
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler sslHandler, SslError error) {
        if (ignoreSslError) {
            sslHandler.proceed();
            return;
        }

        // 弹出一个 AlertDialog , 由用户选择是否继续
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.component_webview_ssl_error_title)
                .setMessage(R.string.component_webview_ssl_error_message)
                .setPositiveButton(R.string.giab_action_goon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslHandler.proceed();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.giab_action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslHandler.cancel();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Checks run in a fixed order: sms, then .apk, then interceptors. The first hit returns true
     * so WebView does not load the URL itself; otherwise the default behaviour decides.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.verbose("*****  shouldOverrideUrlLoading: %s", url);

        // 短信 url
        if (handleSmsScheme(url)) {
            return true;
        }

        // APK 下载链接
        if (handleApkDownload(view, url)) {
            return true;
        }

        // URL 拦截
        if (interceptUrl(view, url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    private boolean handleApkDownload(WebView view, String url) {
        // Only a URL ending exactly in .apk matches; a link like "x.apk?v=1" loads normally.
        if (url.endsWith(".apk")) {
            view.stopLoading();
            new DownloadHandler().download(url);
            return true;
        }
        return false;
    }

    // 处理本地页面的拦截
    private boolean interceptUrl(WebView view, String url) {
        if (!intercepted && interceptors != null) {
            for (UrlInterceptor interceptor : interceptors) {
                // Plain substring test against key(); the first matching interceptor in array
                // order wins, and null entries are skipped.
                if (interceptor != null && url.contains(interceptor.key())) {
                    view.stopLoading();
                    interceptor.onIntercept(view, url);
                    timeoutTask = null;
                    return intercepted = true;
                }
            }
        }
        return false;
    }

    void setErrorCallback(WebErrorListener callback) {
        this.errorCallback = callback;
    }

    public void setInterceptors(UrlInterceptor... interceptors) {
        this.interceptors = interceptors;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Extracts the URL string and applies the same chain as the deprecated overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            Logger.verbose("*****  shouldOverrideUrlLoading: %s", url);

            // 短信 url
            if (handleSmsScheme(url)) {
                return true;
            }

            // APK 下载链接
            if (handleApkDownload(view, url)) {
                return true;
            }

            // URL 拦截
            if (interceptUrl(view, url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        return super.shouldOverrideUrlLoading(view, request);
    }
}
