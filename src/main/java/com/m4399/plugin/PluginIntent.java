/*
 * Intent subclass that carries a plugin name and a target class name in plain Java fields.
 */
package com.m4399.plugin;

import android.annotation.SuppressLint;
import android.content.Intent;

/**
 * 携带插件名与目标类名的Intent
 */

@SuppressLint("ParcelCreator")
public class PluginIntent extends Intent {

    private String packageName;

    private String className;

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public PluginIntent(String pluginName, Class<?> clazz) {
        // Uses Class.getName(), so nested classes appear in the form Outer$Inner.
        this(pluginName, clazz.getName());
    }

    public PluginIntent(String pluginName, String className) {
        this.packageName = pluginName;
        this.className = className;
    }

}
