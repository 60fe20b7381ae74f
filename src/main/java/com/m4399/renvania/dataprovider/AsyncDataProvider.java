/*
 * Runs a subclass's load() on a background ProviderTask and passes the before, success and error
 * events to one ProviderCallback. The task is created once in the constructor, and execute does
 * nothing until setCallback has supplied a callback.
 */
package com.m4399.renvania.dataprovider;

public abstract class AsyncDataProvider extends DataProviderBase {
    protected ProviderCallback callback;
    protected ProviderTask task;

    public AsyncDataProvider() {
        task = new ProviderTask();
        task.setProvider(this);
    }

    protected abstract void load() throws Exception;

    public void onError(Throwable error, String msg) {
        // The status and response arguments are always null here, so receivers cannot tell an
        // offline error from a failed load.
        callback.onError(error, msg, null, null);
    }

    public void notifyBefore() {
        callback.onBefore();
    }

    public void notifySuccess() {
        callback.onSuccess();
    }

    public void execute() {
        if (callback == null) return;
        task.execute();
    }

    public void setCallback(ProviderCallback callback) {
        this.callback = callback;
    }
}
