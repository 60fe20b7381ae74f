package com.m4399.plugin;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

/**
 * A plug-in as the host loaded it: the package info read from its APK and the AssetManager over
 * its resources. Ready while both are there and it has not been recycled.
 */
public class PluginPackage {
    private final PackageInfo packageInfo;
    private AssetManager assetManager;
    private boolean recycled;

    public PluginPackage(PackageInfo packageInfo, AssetManager assetManager) {
        this.packageInfo = packageInfo;
        this.assetManager = assetManager;
    }

    public String getVersionName() {
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public int getVersionCode() {
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public boolean isReady() {
        return packageInfo != null && assetManager != null;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** The host calls this when it unloads the plug-in; its assets are no longer handed out. */
    public void recycle() {
        recycled = true;
        assetManager = null;
    }
}
