/*
 * Reduces four counts in a response to a single flag that tells whether anything new exists.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBadgeProvider extends NetworkDataProvider {

    private boolean hasNewItems;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        int adCount = jsonObject.optInt("adCount");
        int msgCount = jsonObject.optInt("msgCount");
        int taskCount = jsonObject.optInt("taskCount");
        int pocketCount = jsonObject.optInt("poolCount");
        // True when any one count is positive; missing counts read as 0, so an empty response
        // gives false. The fourth count comes from the poolCount key.
        hasNewItems = adCount > 0 || msgCount > 0 || taskCount > 0 || pocketCount > 0;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * 是否有需要提示用户的新内容
     *
     */
    public boolean getHasNewItems() {
        return hasNewItems;
    }

    @Override
    public boolean hasData() {
        // Returns false whatever was parsed; read getHasNewItems instead.
        return false;
    }
}
