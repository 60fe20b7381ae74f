/*
 * Starts an apk download for an ad action and reports its progress to an AdEventListener, using
 * either an external downloader supplied by AdSdkManager or the built-in FileDownloader.
 * startDownload reads the URL from the bundle and turns away any URL already held in the static
 * set downloadingUrls. It adds the URL before handing it off, and each listener removes it again
 * once the download reports a final state. The internal path waits for the user to confirm a
 * dialog, then checks the file's MD5 and opens the system installer. Toasts and the install intent
 * use the application context from AppContext, not the caller's context.
 */
package cn.m4399.be.model.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.ad.control.ui.NetworkConfirmDialog;
import cn.m4399.be.model.track.AdEventListener;
import cn.m4399.support.AppContext;
import logging.core.Logger;
import cn.m4399.support.NetworkUtils;
import cn.m4399.be.support.download.FileDownloader;

import cn.m4399.ad.R;
import app.callback.DragListener;
import app.callback.JsonPoster;
import ad.sdk.AdSdkManager;

import java.io.File;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownloader {
    /**
     * Shared by every instance; a new ApkDownloader is created for each action, so only this
     * static set stops the same URL from starting twice. A URL stays here from hand-off until its
     * listener's onStateChanged runs. Keys are raw URL strings, so two spellings of one address
     * count as different URLs.
     */
    public static final HashSet<String> downloadingUrls = new HashSet<>();

    public ApkDownloader() {

    }

    /**
     * Empties the set so every URL can be started again, including URLs whose downloads may still
     * be running.
     */
    public static void clearDownloading() {
        downloadingUrls.clear();
    }

    /**
     * Builds the callbacks for the external downloader: onStart shows the start toast with the
     * bundle's appName and reports event 3, and onStateChanged treats the download as finished.
     * Progress is only logged.
     */
    private DragListener createExternalListener(final String url, final Bundle bundle, final AdEventListener listener) {
        return new DragListener() {
            @Override
            public void onStart() {
                Logger.debug("================> External downloader: start download");
                // Show hint of start downloading
                showFormattedToast(R.string.m4399be_message_start_download, bundle.getString("appName"));
                listener.onAdEvent(3, bundle);
            }

            @Override
            public void onStateChanged(int stateCode) {
                // The URL is removed first, for every state code, so the same URL can be tried
                // again after a success or a failure.
                downloadingUrls.remove(url);
                Logger.debug("================> External downloader: download finished with code %s", stateCode);

                // Only codes 0 and 1 are not failures. For example, code 2 shows the failure toast
                // and reports event 5. Code 0 also reports event 4, and code 1 reports nothing
                // more.
                if (stateCode != 0 && stateCode != 1) {
                    // Show hint of download failed
                    showToast(R.string.m4399be_message_download_failed);
                    listener.onAdEvent(5, bundle);
                    return;
                }

                if (stateCode == 0) {
                    listener.onAdEvent(4, bundle);
                }
            }

            @Override
            public void onOffsetChanged(float elapsedSize, float progress) {
                Logger.debug("================> External downloader: notify progress");
            }
        };
    }

    /**
     * Derives a stable file name from the URL with a base-17 polynomial hash over its chars; the
     * long silently wraps on long URLs. For "ab": h = 97, then 97*17+98 = 1747, giving
     * <downloadDir>/1747.apk. The same URL always maps to the same path.
     */
    private String buildApkPath(String url) {
        long h = 0;
        for (int i = 0; i < url.length(); i++)
            h = h * 17 + url.charAt(i);
        return AdSdkManager.getInstance().getDownloadDir() + File.separator +
                "" + Math.abs(h) + ".apk";
    }

    /**
     * Called from TargetApk.onAction. The bundle must carry KEY_BUNDLE_NORMAL_URL, and appName is
     * used in the toasts.
     */
    void startDownload(Context context, Bundle bundle, final AdEventListener listener) {

        final String url = bundle.getString("KEY_BUNDLE_NORMAL_URL");
        // A URL that is already in flight only gets the "downloading" toast. No event is sent and
        // no second download starts.
        if (downloadingUrls.contains(url)) {
            Logger.info("");
            showFormattedToast(R.string.m4399be_message_downloading, bundle.getString("appName"));
            return;
        }

        // An external downloader, when AdSdkManager provides one, always wins over the built-in
        // one.
        JsonPoster jsonPoster = AdSdkManager.getInstance().getExternalDownloader();
        Logger.debug("Will use external downloader?: %s, extra params: %s", (jsonPoster != null), bundle);
        // Try external downloader at first
        if (jsonPoster != null) {
            // The URL is marked before posting, so a second tap during the hand-off is turned
            // away.
            downloadingUrls.add(url);
            DragListener externalListener = createExternalListener(url, bundle, listener);
            // The whole bundle goes along as JSON extra params, so every key that toBundle writes
            // reaches the external downloader.
            jsonPoster.post(url, bundleToJson(bundle), externalListener);
        } else {
            // No external downloader found, use internal.
            if (NetworkUtils.canShowDialog(context)) {
                // The context is cast to Activity for the dialog, so on this path the caller must
                // pass an Activity. The int array holds the title, continue and cancel string ids.
                NetworkConfirmDialog.showConfirm((Activity) context, new int[]{R.string.m4399be_confirm_download_title,
                        R.string.m4399be_confirm_continue, R.string.m4399be_confirm_cancel},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the download. Cancelling leaves
                                // the URL out of the set, so it can be requested again.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    downloadingUrls.add(url);
                                    downloadInternal(url, bundle, listener);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Copies every bundle entry into a JSONObject. An entry that put rejects, such as a non-finite
     * double, is skipped after its stack trace is printed, and the rest are still copied.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    // Downloads with the built-in downloader, then checks and installs the apk.
    private void downloadInternal(final String url, final Bundle bundle, final AdEventListener listener) {
        // Same hash-based path as buildApkPath, so the MD5 check and install below read the file
        // the download wrote.
        final String apkPath = buildApkPath(url);

        FileDownloader.download(url, apkPath, new DragListener() {
            @Override
            public void onStart() {
                Logger.debug("================> Internal downloader: start download");
                showFormattedToast(R.string.m4399be_message_start_download, bundle.getString("appName"));
                listener.onAdEvent(3, bundle);
            }

            @Override
            public void onStateChanged(int stateCode) {
                Logger.debug("================> Internal downloader: download finished with code %s", stateCode);
                downloadingUrls.remove(url);

                // The state handling matches the external path, but here codes 0 and 1 both go on
                // to the MD5 check and the install.
                if (stateCode != 0 && stateCode != 1) {
                    // Show hint of download failed
                    showToast(R.string.m4399be_message_download_failed);
                    listener.onAdEvent(5, bundle);
                    return;
                }

                if (stateCode == 0) {
                    listener.onAdEvent(4, bundle);
                }

                // An empty MD5, or one that NetworkUtils flags, means the file is not installed.
                // The corrupt-file toast is shown and the file is deleted, and no further event is
                // reported.
                String md5 = FileDownloader.getFileMd5(getContext(), apkPath);
                if (TextUtils.isEmpty(md5) || NetworkUtils.isMd5Invalid(md5)) {
                    // Show hint of download failed
                    showToast(R.string.m4399be_error_corrupted_apk_file);
                    // Delete corrupted apk file
                    FileDownloader.delete(apkPath);
                    return;
                }

                installApk(apkPath);
            }

            @Override
            public void onOffsetChanged(float elapsedSize, float progress) {

            }
        });
    }

    private void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the intent is started from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            String packageName = AdSdkManager.getInstance().getPackageName() + ".FileProvider";
            Uri contentUri = FileProvider.getUriForFile(getContext(), packageName, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // A failed start is only logged, and the user sees no toast.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Install apk failed: %s, app package: %s, app targetSdkVersion: %s, system version",
                    e.getMessage(), AdSdkManager.getInstance().getPackageName(),
                    getContext().getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT);
        }
    }

    private void showToast(int stringId) {
        Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT).show();
    }

    private void showFormattedToast(int stringId, String data) {
        Toast.makeText(getContext(), getContext().getString(stringId, data), Toast.LENGTH_SHORT).show();
    }

    /**
     * Every toast and the install intent go through the application context, so they do not depend
     * on the caller's activity still being alive.
     */
    private Context getContext() {
        return AppContext.get();
    }

}
