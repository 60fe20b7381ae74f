/*
 * Reads the bind, current and limit times plus an image URL from a response and uses them to
 * decide whether the account is still restricted. Every field falls back to 0 or "" when its key
 * is missing.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SuspendInfoProvider extends NetworkDataProvider {
    private long bindTime;
    private long nowTime;
    private long limitTime;
    private String suspendImage;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // optLong defaults to 0, so a response with no times at all gives isLimited() false.
        bindTime = jsonObject.optLong("bind_time", 0);
        nowTime = jsonObject.optLong("now_time", 0);
        limitTime = jsonObject.optLong("limit_time", 0);
        suspendImage = jsonObject.optString("suspendImage");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public long getBindTime() {
        return bindTime;
    }

    public long getLimitTime() {
        return limitTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public String getSuspendImage() {
        return suspendImage;
    }

    /**
     * Compares the two server-sent times in whatever unit they share: limit 1000 and now 900 gives
     * true, while equal values give false.
     */
    public boolean isLimited() {
        return limitTime > nowTime;
    }

    /**
     * Always true, even before any parse.
     */
    @Override
    public boolean hasData() {
        return true;
    }
}
