/*
 * Keeps the red packet count from the hb key, read as 0 when absent, and overwrites it on each
 * parse; hasData stays false, so the count is read through getRedPacketNum.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketProvider extends NetworkDataProvider {

    private int redPacketNum;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        redPacketNum = jsonObject.optInt("hb");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public int getRedPacketNum() {
        return redPacketNum;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
