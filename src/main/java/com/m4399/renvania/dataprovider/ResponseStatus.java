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
}
