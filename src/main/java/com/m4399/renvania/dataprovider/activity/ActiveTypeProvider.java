/*
 * Reads an activity-type answer into one flag, which is true only when "type" is 1 and false when
 * it is missing. hasData always answers false.
 */
package com.m4399.renvania.dataprovider.activity;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断活动类型
 *
 */
public class ActiveTypeProvider extends NetworkDataProvider {
    private boolean flag;

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		flag = (1 == result.optInt("type"));
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return false;
	}
	
	public boolean getFlag(){
		return flag;
	}
}
