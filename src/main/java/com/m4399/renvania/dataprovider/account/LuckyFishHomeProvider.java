/*
 * Copies the lucky fish home state, numeric counts and time texts, into one LuckyFishHome that is
 * created with the provider and overwritten in place on each parse.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.LuckyFishHome;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyFishHomeProvider extends NetworkDataProvider {

    /**
     * Created up front, so getLuckyFishHome never returns null, even before any parse.
     */
    private LuckyFishHome luckyFishHome = new LuckyFishHome();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Every key is optional: absent numbers become 0 and absent texts become empty text, so an
        // empty response resets all fields.
        luckyFishHome.setTitle(jsonObject.optString("title"));
        luckyFishHome.setStatus(jsonObject.optInt("status"));
        luckyFishHome.setHbNum(jsonObject.optInt("hb_num"));
        luckyFishHome.setNextTime(jsonObject.optString("next_time"));
        luckyFishHome.setThrowTip(jsonObject.optString("throw_tip"));
        luckyFishHome.setThrowNum(jsonObject.optInt("next_throw_num"));
        luckyFishHome.setCountDownTime(jsonObject.optInt("countdown_time"));
        luckyFishHome.setGoldNum(jsonObject.optInt("jb"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public LuckyFishHome getLuckyFishHome() {
        return luckyFishHome;
    }

    @Override
    public boolean hasData() {
        // Returns false whatever was parsed.
        return false;
    }
}
