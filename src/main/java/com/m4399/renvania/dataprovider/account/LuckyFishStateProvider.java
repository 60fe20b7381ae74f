/*
 * Stores the red packet count and the next throw count from a response; each parse overwrites
 * both, and absent keys read as 0.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyFishStateProvider extends NetworkDataProvider {

    private int hbNum;
    private int nextThrowNum;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        nextThrowNum = jsonObject.optInt("next_throw_num");
        hbNum = jsonObject.optInt("hb_num");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True only when next_throw_num is positive; hbNum does not affect it.
        return nextThrowNum > 0;
    }

    public int getHbNum() {
        return hbNum;
    }

    public int getNextThrowNum() {
        return nextThrowNum;
    }
}
