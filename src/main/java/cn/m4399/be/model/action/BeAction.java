/*
 * Models the click action of a native ad. fromJson builds it from the ad's JSON and onAction runs
 * it. The actionType value picks the subclass: TargetUrl for 1 (in-app web page) and 2 (system
 * browser), TargetApk for 6 (download and install, or launch if already installed), and
 * TargetMiniGame for 7. Each subclass fills the ad's action area through ActionAreaBinder, gives a
 * button label and an ActionType, and exports a Bundle; ApkDownloader reads the TargetApk bundle.
 * Instances are Serializable, so labels and screenshots are held as SerializableJSONArray.
 */
package cn.m4399.be.model.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.be.api.MobileBes;
import cn.m4399.be.control.ui.TargetBrowseActivity;
import cn.m4399.be.model.track.AdEventListener;
import cn.m4399.support.AppContext;
import logging.core.Logger;
import cn.m4399.support.NetworkUtils;
import cn.m4399.support.Result;
import cn.m4399.support.serialize.SerializableJSONArray;
import cn.m4399.be.support.webview.WebDialog;

import cn.m4399.ad.R;
import app.ad.view.layout.ActionAreaBinder;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The action of a native ad. The action's data is initialized from the data in
 * native ad
 */

public abstract class BeAction implements Serializable {
    /**
     * Changing this value, or a subclass's, stops instances that were serialized earlier from
     * being read back.
     */
    private static final long serialVersionUID = 5402919759195448239L;
    /**
     * These values match the actionType field in the ad JSON; fromJson and the subclasses compare
     * against them.
     */
    private static final int ACTION_VIEW_INTERNAL_WEBVIEW = 1;
    private static final int ACTION_VIEW_EXTERNAL_BROWSER = 2;
    private static final int ACTION_DOWNLOAD_INSTALL_APK = 6;
    private static final int ACTION_LAUNCH_MINIGAME = 7;
    private static final String URL_GAME_CENTER_DOWNLOAD = "https://app.example/app-wap-qd-sdk.html";

    /**
     * Fixed at construction. TargetUrl uses it to choose between the web view and the system
     * browser, and isApkType tests it.
     */
    final int mType;
    /**
     * Set by each subclass constructor from the "description" field; TargetUrl falls back to the
     * URL when that field is absent.
     */
    String mShortDesc;

    BeAction(int type) {
        mType = type;
    }

    /**
     * A missing or unknown actionType (optInt gives 0) returns null, so callers must handle null.
     * For a known type, the matching info object must be present, because the constructors read
     * from it directly.
     */
    public static BeAction fromJson(JSONObject json) {
        int type = json.optInt("actionType");
        switch (type) {
            case ACTION_VIEW_INTERNAL_WEBVIEW:
                return new TargetUrl(json.optJSONObject("targetInfo"), ACTION_VIEW_INTERNAL_WEBVIEW);
            case ACTION_VIEW_EXTERNAL_BROWSER:
                return new TargetUrl(json.optJSONObject("targetInfo"), ACTION_VIEW_EXTERNAL_BROWSER);
            case ACTION_DOWNLOAD_INSTALL_APK:
                return new TargetApk(json.optJSONObject("appInfo"));
            case ACTION_LAUNCH_MINIGAME:
                return new TargetMiniGame(json.optJSONObject("minigameInfo"));
            default:
                return null;
        }
    }

    /**
     * Opens the URI with the system handler from the application context. Any failure, such as no
     * activity for the scheme, becomes an error log and a toast rather than an exception.
     */
    private static void doSysAction(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        } catch (Exception e) {
            Logger.error("Execute intent action failed: %s", e.getMessage());
            Toast.makeText(AppContext.get(), R.string.m4399be_message_exe_action_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public final String getShortDesc() {
        return mShortDesc;
    }

    public boolean isApkType() {
        return mType == ACTION_DOWNLOAD_INSTALL_APK;
    }

    public abstract void inflate(ViewGroup parentLayout);

    public abstract MobileBes.Native.ActionType getActionType();

    public abstract void onAction(Context context, AdEventListener listener);

    public abstract Bundle toBundle();

    /**
     * Returns a string resource id, not the text itself.
     */
    public abstract int getActionText();

    /**
     * An app ad: tapping launches the package if it is installed at the required version, and
     * downloads it otherwise.
     */
    public static class TargetApk extends BeAction {
        private static final long serialVersionUID = 1669841314725269636L;

        private final String mPkgName;
        private final int mVersionCode;
        private final String mAppIcon;
        private final String mApkMd5;
        private final String mApkUrl;
        private final String mAppName;
        private final long mSizeInByte;
        private final long mAmountDownload;
        private final SerializableJSONArray mLabels;
        private final SerializableJSONArray mScreenShots;
        private final String mLongDesc;

        /**
         * Missing fields fall back to empty strings, version code 0 and zero size and download
         * count. Labels and screenshots come from the "tags" and "imgs" arrays.
         */
        TargetApk(JSONObject data) {
            super(ACTION_DOWNLOAD_INSTALL_APK);
            mPkgName = data.optString("pkg", "");
            mVersionCode = data.optInt("versionCode", 0);
            mAppIcon = data.optString("icon", "");
            mApkMd5 = data.optString("", "");
            mApkUrl = data.optString("downloadUrl", "");
            mAppName = data.optString("appName", "");
            mShortDesc = data.optString("description", "");
            mSizeInByte = data.optLong("size");
            mAmountDownload = data.optLong("downloadTimes");
            mLabels = SerializableJSONArray.fromJSONObject(data, "tags");
            mScreenShots = SerializableJSONArray.fromJSONObject(data, "imgs");
            mLongDesc = data.optString("detail");
        }

        public String getAppIcon() {
            return mAppIcon;
        }

        public String getAppName() {
            return mAppName;
        }

        public long getSizeInByte() {
            return mSizeInByte;
        }

        public long getAmountDownload() {
            return mAmountDownload;
        }

        public SerializableJSONArray getLabels() {
            return mLabels;
        }

        public SerializableJSONArray getScreenShots() {
            return mScreenShots;
        }

        public String getLongDesc() {
            return mLongDesc;
        }

        public String getIconUrl() {
            return mAppIcon;
        }

        /**
         * Checked afresh on each call, so the label, the ActionType and onAction always follow the
         * current install state.
         */
        public boolean isAppInstalled() {
            return NetworkUtils.isAppInstalled(mPkgName, mVersionCode);
        }

        @Override
        public void inflate(ViewGroup parentLayout) {
            new ActionAreaBinder().bindApkAction(this, parentLayout);
        }

        @Override
        public MobileBes.Native.ActionType getActionType() {
            return isAppInstalled() ? MobileBes.Native.ActionType.Play : MobileBes.Native.ActionType.Download;
        }

        @Override
        public int getActionText() {
            return isAppInstalled() ? R.string.m4399be_action_play : R.string.m4399be_action_download_immediately;
        }

        /**
         * A failed launch shows the Result's message as a toast. The download path passes the
         * caller's context on, and that context must be an Activity if the internal downloader's
         * confirmation dialog is to appear.
         */
        @Override
        public void onAction(Context context, AdEventListener listener) {
            if (isAppInstalled()) {
                Result r = new AppLauncher().launchApp(context, mPkgName);
                if (!r.isSuccess()) {
                    Toast.makeText(context, r.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                new ApkDownloader().startDownload(context, toBundle(), listener);
            }
        }

        /**
         * The URL and the package name are each stored under two keys. ApkDownloader reads
         * KEY_BUNDLE_NORMAL_URL and appName, and an external downloader receives every key as
         * JSON.
         */
        @Override
        public Bundle toBundle() {
            Bundle bundle = new Bundle();

            bundle.putString("packageName", mPkgName);
            bundle.putString("appName", mAppName);
            bundle.putString("iconPath", mAppIcon);
            bundle.putString("fileMD5", mApkMd5);
            bundle.putString("downloadUrl", mApkUrl);
            bundle.putString("KEY_BUNDLE_NORMAL_URL", mApkUrl);
            bundle.putString("KEY_BUNDLE_PACKAGE_NAME", mPkgName);

            return bundle;
        }

        @Override
        public
        @NonNull
        String toString() {
            return "TargetApk{" +
                    "mPkgName='" + mPkgName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    ", mAppIcon='" + mAppIcon + "" + mApkMd5 + '\'' +
                    ", mApkUrl='" + mApkUrl + '\'' +
                    ", mAppName='" + mAppName + '\'' +
                    ", mSizeInByte=" + mSizeInByte +
                    ", mAmountDownload=" + mAmountDownload +
                    ", mLabels=" + mLabels +
                    ", mScreenShots=" + mScreenShots +
                    ", mLongDesc='" + mLongDesc + '\'' +
                    '}';
        }
    }

    /**
     * One class serves both URL types; mType decides whether onAction opens the in-app web view or
     * the system browser.
     */
    public static class TargetUrl extends BeAction {
        private static final long serialVersionUID = 6159213719927018535L;
        private final String mUrl;

        TargetUrl(JSONObject data, int type) {
            super(type);
            mUrl = data.optString("url", "");
            // Falling back to the URL means getUrlDesc shows the address itself when no
            // description is given.
            mShortDesc = data.optString("description", mUrl);
        }

        public String getUrlDesc() {
            return mShortDesc;
        }

        @Override
        public void inflate(ViewGroup parentLayout) {
            new ActionAreaBinder().bindUrlAction(this, parentLayout);
        }

        @Override
        public MobileBes.Native.ActionType getActionType() {
            return MobileBes.Native.ActionType.Browse;
        }

        @Override
        public int getActionText() {
            return R.string.m4399be_action_browse;
        }

        @Override
        public void onAction(Context context, AdEventListener listener) {
            // fromJson creates TargetUrl only with types 1 and 2, so no other case is handled.
            switch (mType) {
                case ACTION_VIEW_INTERNAL_WEBVIEW:
                    doBrowse(context);
                    break;
                case ACTION_VIEW_EXTERNAL_BROWSER:
                    // Reads the URL back through toBundle, so it is the same value as mUrl.
                    doSysAction(Uri.parse(toBundle().getString("KEY_BUNDLE_NORMAL_URL")));
                    break;
            }
        }

        @Override
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_BUNDLE_NORMAL_URL", mUrl);
            return bundle;
        }

        /**
         * Starts the activity without NEW_TASK using the caller's context, so that context should
         * be an Activity.
         */
        private void doBrowse(Context context) {
            Intent intent = new Intent(context, TargetBrowseActivity.class);
            intent.putExtra("cn.m4399.ad.KEY_TARGET_URL", mUrl);
            context.startActivity(intent);
        }
    }

    /**
     * A mini game ad, opened through the scheme intent in AppLauncher.launchMiniGame.
     */
    public static class TargetMiniGame extends BeAction {
        private static final long serialVersionUID = 6997086236703203474L;

        private final String mGameId;
        private final String mGameName;
        private final String mIconUrl;

        TargetMiniGame(JSONObject data) {
            super(ACTION_LAUNCH_MINIGAME);

            mGameId = data.optString("gameId", "");
            mGameName = data.optString("gameName", "");
            mIconUrl = data.optString("icon", "");
            mShortDesc = data.optString("description", "");
        }

        public String getGameName() {
            return mGameName;
        }

        public String getGameDesc() {
            return mShortDesc;
        }

        public String getGameIcon() {
            return mIconUrl;
        }

        @Override
        public MobileBes.Native.ActionType getActionType() {
            return MobileBes.Native.ActionType.Play;
        }

        @Override
        public int getActionText() {
            return R.string.m4399be_action_play;
        }

        @Override
        public void inflate(ViewGroup parentLayout) {
            new ActionAreaBinder().bindMiniGameAction(this, parentLayout);
        }

        @Override
        public void onAction(Context context, AdEventListener listener) {
            // Try launching the mini game, get the request result.
            Result r = new AppLauncher().launchMiniGame(context, mGameId);

            // Code 21 means nothing on the device handles the mini game scheme, so a web dialog
            // opens the game center download page instead; any other failure shows the Result's
            // message as a toast.
            if (!r.isSuccess()) {
                int code = r.getCode();
                if (code == 21) {
                    new WebDialog(context, URL_GAME_CENTER_DOWNLOAD).show();
                } else {
                    Toast.makeText(context, r.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        /**
         * No bundle data is exported for mini games; the game id is used only by onAction.
         */
        @Override
        public Bundle toBundle() {
            return new Bundle();
        }
    }
}
