/*
 * Base Application for plugins. It remembers the most recent instance in a static field, tracks
 * whether plugin setup has run, and, once a PluginPackage is attached, reports that package's
 * version and serves its AssetManager.
 */
package com.m4399.plugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.test.suitebuilder.annotation.Suppress;

/**
 * 插件的Application， 所有插件实现的Application必须继承自该类
 */
public class PluginApplication extends Application {

    private PluginPackage mPluginPackage;
    private boolean mInit;
    private static PluginApplication mInstance;

    public PluginApplication() {
        // Every construction replaces the static instance, so getApplication returns the last one
        // created.
        mInstance = this;
    }

    public static <T extends PluginApplication> T getApplication() {
        // An unchecked cast; a wrong T fails with ClassCastException where the result is used.
        return (T) mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Suppress
    protected void onInitPlugin(@SuppressWarnings("unused") Context ctx) {
        // Subclasses that override this must call super for isInitCompleted to become true.
        mInit = true;
    }

    protected boolean isInitCompleted() {
        return mInit;
    }

    public void initIntent(Intent intent) {

    }

    @Override
    public String getPackageName() {
        return super.getPackageName();
    }

    public PluginPackage getPluginPackage() {
        return mPluginPackage;
    }

    public String getPluginVersionName() {
        // Without an attached package the version getters return "" and 0.
        if (mPluginPackage != null) {
            return mPluginPackage.getVersionName();
        }
        return "";
    }

    public int getPluginVersionCode() {
        if (mPluginPackage != null) {
            return mPluginPackage.getVersionCode();
        }
        return 0;
    }

    public void setPluginPackage(PluginPackage pluginPackage) {
        mPluginPackage = pluginPackage;
    }

    @Override
    public AssetManager getAssets() {
        // The plugin's AssetManager is used only while a package is attached, isRecycled() is
        // false and isReady() is true; otherwise the host's assets are returned.
        if (mPluginPackage != null && !mPluginPackage.isRecycled()
                && mPluginPackage.isReady()) {
            return mPluginPackage.getAssetManager();
        }
        return super.getAssets();
    }

}
