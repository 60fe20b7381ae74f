/*
 * Tags where a response's data came from: nothing, the cache or a network request, with codes -1,
 * 0 and 1.
 */
package com.framework.net;

/**
 * 本对象指代某一次网络请求，返回的数据类型
 */
public enum  HttpResponseDataKind {

    NoData(-1),Cache(0),HttpRequest(1);

    private final int mKindCode;

    HttpResponseDataKind(int code){
        this.mKindCode = code;
    }

    public int getKindCode() {
        return mKindCode;
    }
}
