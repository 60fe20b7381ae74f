package ad.sdk;

import android.content.Context;

import java.io.File;

import app.callback.JsonPoster;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.BeMedia;
import cn.m4399.be.api.BeRequest;
import cn.m4399.be.api.MobileBes;
import cn.m4399.be.api.Options;
import cn.m4399.be.api.VideoBeSingleton;
import cn.m4399.be.model.action.ApkDownloader;
import cn.m4399.be.model.material.PreloadCache;
import cn.m4399.be.model.material.VideoPreloader;
import cn.m4399.support.AppContext;
import logging.core.Logger;

/**
 * The ad SDK's state behind {@link MobileBes}: the media and request it was started with, its
 * options, the host's downloader, and the callback of the ad shown in an activity of its own.
 */
public final class AdSdkManager {
    private static final String SDK_VERSION = "1.0";

    private BeMedia media;
    private BeRequest request;
    private Options options = new Options();
    private JsonPoster externalDownloader;
    private AdCallback listener;
    private int hostOrientation;
    private boolean initialized;

    private AdSdkManager() {
    }

    private static final AdSdkManager INSTANCE = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Starts the SDK with the builder's context, media, request, options and downloader, then
     * preloads the ad units the server names for the media.
     */
    public void show(MobileBes.Builder builder) {
        AppContext.init(builder.getContext());
        media = builder.getMedia();
        request = builder.getRequest();
        options = builder.getOptions();
        if (builder.getListener() != null) {
            externalDownloader = builder.getListener();
        }
        initialized = true;
        Logger.info("Ad SDK %s started: %s, %s", SDK_VERSION, media, options);
        PreloadCache.preloadAll(media.getKey(), request);
    }

    /**
     * The host's downloader for the APKs of ads; without one the SDK downloads them itself.
     */
    public void init(JsonPoster downloader) {
        externalDownloader = downloader;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Drops the preloaded ads and videos, the downloads in progress and the callback; the SDK has
     * to be started again.
     */
    public void release() {
        PreloadCache.clear();
        VideoPreloader.release();
        ApkDownloader.clearDownloading();
        VideoBeSingleton.getInstance().reset();
        listener = null;
        initialized = false;
    }

    public BeMedia getMedia() {
        return media;
    }

    public BeRequest getDefaultRequest() {
        return request != null ? request : new BeRequest();
    }

    public Options getOptions() {
        return options;
    }

    public JsonPoster getExternalDownloader() {
        return externalDownloader;
    }

    public AdCallback getListener() {
        return listener;
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * The requested orientation of the activity that shows an ad in an activity of its own.
     */
    public void setSkippable(int orientation) {
        hostOrientation = orientation;
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    public String getDownloadDir() {
        return new File(context().getFilesDir(), "be_apks").getPath();
    }

    public int getAvailableWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    private static Context context() {
        return AppContext.getContext();
    }
}
