/*
 * Runs ad loads through a new AdRequester on each load call. The builder and the listener must be
 * set before loading, because every load variant passes them to the new requester. release resets
 * the current requester and drops the listener.
 */
package cn.m4399.be.api;

import cn.m4399.be.model.material.AdRequester;

/**
 * Used for pre-loading ad materials before they are shown.
 */
public final class MaterialLoader {
    public interface LoadListener {
        void onLoaded(BePresenter be);

        void onError(String message);
    }

    private AdRequester task;
    private LoadListener callback;
    private RequestBuilder builder;

    /**
     * Package-private, and unlike the two public loaders it goes through fetchAd rather than
     * requestAd.
     */
    MaterialLoader load() {
        task = new AdRequester();
        task.fetchAd(builder, callback);
        return this;
    }

    public MaterialLoader loadWithoutCache() {
        task = new AdRequester();
        task.requestAd(builder, callback, false);
        return this;
    }

    /**
     * Safe to call when nothing was loaded; the builder is kept, so a later load can reuse it once
     * a callback is set again.
     */
    public void release() {
        if (task != null) {
            task.reset();
            task = null;
        }
        callback = null;
    }

    public MaterialLoader setCallback(LoadListener callback) {
        this.callback = callback;
        return this;
    }

    public MaterialLoader setBuilder(RequestBuilder builder) {
        this.builder = builder;
        return this;
    }

    /**
     * With force set to false this makes the same call as loadWithoutCache.
     */
    public MaterialLoader loadOptionally(boolean force) {
        task = new AdRequester();
        task.requestAd(builder, callback, force);
        return this;
    }
}
