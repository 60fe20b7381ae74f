package com.m4399.renvania.dataprovider;

/**
 * http请求过程中的状态
 *
 */

public class ResponseStatus {
    private int code;
    /**
     * Set to whether a cache entry exists for the request, not whether the data was read from it.
     */
    private boolean fromCache;
    private boolean canceled;
    private boolean handled;

    public ResponseStatus() {
    }

    public int getCode() {
        return code;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public ResponseStatus(int code, boolean fromCache) {
        this.code = code;
        this.fromCache = fromCache;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * Whether the server answered at all (an HTTP status came back).
     */
    public boolean hasResponse() {
        return code > 0;
    }

    /**
     * Whether a cache entry exists for the request.
     */
    public boolean hasCache() {
        return fromCache;
    }

    /**
     * False when the request was not sent for want of a network.
     */
    public boolean isNetworkAvailable() {
        return code != -1;
    }

    /**
     * Whether the request was cancelled by the app.
     */
    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Whether the provider has already told the user (an error toast).
     */
    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
