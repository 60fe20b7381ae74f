/*
 * Keeps the launch-screen picture up to date and answers whether and how to show it.
 * fetchLaunchPicture asks LaunchConditionProvider for the current background URL and, when the
 * local file or the stored URL is stale, downloads the image on an RxJava IO thread into the path
 * from getLaunchPicPath. The stored picture URL in SharedPreferencesUtil is written only after a
 * full download, so it also marks that the file is complete. The getters read a cached
 * launch-conditions JSON from SharedPreferencesUtil and fall back to 0, false or null when it is
 * absent or unparsable.
 */
package com.m4399.renvania.util;

import android.Manifest;
import android.os.Environment;

import com.m4399.renvania.settings.AppConstants;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.login.LaunchConditionProvider;
import com.m4399.renvania.entity.Active;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 启动页 工具类
 */

public class LaunchPictureUtil {
    private static final String TAG = "LaunchPictureUtil";

    /**
     * 获取启动页图片下载路径
     */
    public static String getLaunchPicPath() {
        // Creates the 4399RenvaNia directory only if the card is mounted. The returned path comes
        // from AppConstants.adDataPath, not from that directory.
        String storagePath = Environment.getExternalStorageDirectory().getPath()
                + "/4399RenvaNia";
        File sdcardDir = new File(storagePath);
        if (StorageUtil.isSdCardMounted() && !sdcardDir.exists()) {
            sdcardDir.mkdirs();
        }
        return Environment.getExternalStorageDirectory().getPath() + AppConstants.adDataPath;
    }

    /**
     * 获取启动页信息
     */
    public static void fetchLaunchPicture() {
        // Without write access to external storage the picture could not be saved, so no request
        // is made.
        if (PermissionUtil.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        final LaunchConditionProvider provider = new LaunchConditionProvider();
        provider.setShowErrorToast(false);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onSuccess() {
                if (provider.hasData()) {
                    // A download starts when the file is missing, no URL is stored, or the stored
                    // URL differs from the one just received.
                    File picFile = new File(getLaunchPicPath());
                    if (!picFile.exists() || StringUtil.isNullOrEmpty(SharedPreferencesUtil.getLaunchPicUrl())
                            || !SharedPreferencesUtil.getLaunchPicUrl().equals(provider.getBackground())) {
                        // Clearing the URL first makes shouldShowLaunchPicture return false until
                        // the new image has been written and downloadPicture stores the URL again;
                        // a failed download leaves it empty, so the next fetch retries.
                        SharedPreferencesUtil.setLaunchPicUrl("");
                        LaunchPictureUtil.downloadPictureAsync(provider.getBackground());
                    }
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Throwable e, String message, ResponseStatus responseStatus, JSONObject ext) {

            }
        });
        // The success callback runs only after this request; the empty onBefore and onError mean
        // failures are silent, matching the disabled error toast.
        provider.request("home-background.html", 0, null);
    }


    public static long getShowTime() {
        JSONObject jsonObject = JsonUtil.parseJsonObject(SharedPreferencesUtil.getLaunchConditionsInfo());
        // optLong yields 0 when "showtime" is missing, so an absent entry and an absent JSON both
        // give 0.
        return jsonObject == null ? 0 : jsonObject.optLong("showtime");
    }

    public static boolean isSkippable() {
        JSONObject jsonObject = JsonUtil.parseJsonObject(SharedPreferencesUtil.getLaunchConditionsInfo());
        // False unless the JSON exists and "skip" is true.
        return jsonObject != null && jsonObject.optBoolean("skip");
    }

    /**
     * 判断是否显示启动页
     */
    public static boolean shouldShowLaunchPicture() {
        JSONObject jsonObject = JsonUtil.parseJsonObject(SharedPreferencesUtil.getLaunchConditionsInfo());
        // All three must hold: a downloaded picture (stored URL), "show" true, and the current
        // time inside the stime/etime window.
        return !StringUtil.isNullOrEmpty(SharedPreferencesUtil.getLaunchPicUrl())
                && jsonObject != null && jsonObject.optBoolean("show")
                && isInTimeRange(jsonObject.optLong("stime"), jsonObject.optLong("etime"));
    }

    /**
     * Builds an Active from the nested "activity" object, or returns null when the JSON, the key,
     * or the nested object is missing.
     */
    public static Active getLaunchActivity() {
        JSONObject jsonObject = JsonUtil.parseJsonObject(SharedPreferencesUtil.getLaunchConditionsInfo());
        if (jsonObject == null || !jsonObject.has("activity")) {
            return null;
        }
        JSONObject activityObj = jsonObject.optJSONObject("activity");
        if (activityObj == null) {
            return null;
        }
        Active active = new Active();
        active.setId(activityObj.optInt("activeId"));
        active.setTitle(activityObj.optString("activeTitle"));
        active.setAddress(activityObj.optString("url"));
        // A stored value of 0 maps to canShare true; for example isCanShare 1 gives false, and a
        // missing field (optInt default 0) gives true.
        active.setCanShare(activityObj.optInt("isCanShare") == 0);
        return active;
    }

    /**
     * Times are compared in seconds and both ends are exclusive; with stime 1000 and etime 2000,
     * now 1500 is in range but 2000 is not, and missing bounds (both 0) are never in range.
     */
    private static boolean isInTimeRange(long stime, long etime) {
        long now = System.currentTimeMillis() / 1000;
        return now > stime && now < etime;
    }

    /**
     * 下载启动页图片
     */
    private static void downloadPicture(String url) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            // Only the connect phase is limited to 6000 ms.
            conn.setConnectTimeout(6000);
            // Any status other than 200 is turned into an exception so it reaches the same catch
            // block as I/O errors and the URL is not stored.
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                File picFile = new File(getLaunchPicPath());
                outputStream = new FileOutputStream(picFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                // Reached only after the last read returns -1, so the stored URL always refers to
                // a fully written file.
                SharedPreferencesUtil.setLaunchPicUrl(url);
            } else {
                throw new RuntimeException("请求url失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally whether the copy succeeded or threw; a null
            // stream means it was never opened.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步下载图片
     */
    private static void downloadPictureAsync(String url) {
        // observeOn(Schedulers.io()) moves onNext, and so the blocking download, onto an IO thread
        // while the caller returns at once.
        Observable.just(url)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(String url) {
                        LaunchPictureUtil.downloadPicture(url);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The single-item Observable has finished by now, so the stored
                        // subscription is released.
                        disposable.dispose();
                    }
                });
    }
}
