/*
 * A BaseTask whose own run does nothing, which StorageFile overrides inline with its disk writes;
 * getGroupName joins the given store name with a fixed suffix, and getExecutor returns a new
 * AssetUtil each call.
 */
package com.framework.storage;

import app.task.BaseTask;
import app.task.TaskExecutor;

public class FileUtils extends BaseTask {
    private String name;

    public FileUtils(String name) {
        this.name = name;
    }

    @Override
    public void run() {

    }

    @Override
    protected TaskExecutor getExecutor() {
        return new com.framework.storage.AssetUtil();
    }

    @Override
    protected String getGroupName() {
        return name + "_WirteStoragePool";
    }
}
