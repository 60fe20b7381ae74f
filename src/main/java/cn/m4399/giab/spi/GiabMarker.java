/*
 * Declares an asynchronous mark-creation contract: asyncCreate takes extra key-value data and
 * reports a result plus the created mark through the listener.
 */
package cn.m4399.giab.spi;

import cn.m4399.giab.api.GiabResult;

import java.util.Map;

public interface GiabMarker {
    String MARK_CHARSETS = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM_|-";
    int MARK_MAX_LENGTH = 32;

    void asyncCreate(Map<String, String> extras, OnMarkCreatedListener listener);

    Map<String, String> getExtraData();

    interface OnMarkCreatedListener {
        void onCreated(GiabResult result, String mark);
    }
}
