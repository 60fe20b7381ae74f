/*
 * Configures a TaskExecutor with one fixed set of constructor arguments; FileUtils.getExecutor
 * returns a new instance on every call.
 */
package com.framework.storage;

import app.task.TaskExecutor;

public class AssetUtil extends TaskExecutor {

    public AssetUtil() {
        super(1, 1, 5L, 1000);
    }
}
