/*
 * Reads the unread-message count from a Dynamic-type response and exposes it through getUnRead.
 * hasData always returns false, so callers read the count directly.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提醒接口
 */
public class MessageRemindProvider extends NetworkDataProvider {
    /**
     * Stays 0 until a response is parsed; a response missing unRead throws and leaves the old
     * value in place.
     */
    private int unRead = 0;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        unRead = content.getInt("unRead");
    }

    public int getUnRead() {
        return unRead;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
