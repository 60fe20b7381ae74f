/*
 * Reads the like state of an activity from a response: liked is true only when "like" is 1, and
 * false when it is missing or holds any other value. hasData always answers false.
 */
package com.m4399.renvania.dataprovider.activity;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * (活动点赞相关数据供应器)
 *
 */
public class ActiveLikeProvider extends NetworkDataProvider {
    private boolean liked;

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		liked = (1 == result.optInt("like"));
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return false;
	}

    public boolean isLiked() {
        return liked;
    }
}
