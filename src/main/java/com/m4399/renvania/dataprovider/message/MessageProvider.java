/*
 * Declares a provider on the Dynamic API whose parseResult ignores the response and whose hasData
 * always returns false, so no result can be read back from it.
 */
package com.m4399.renvania.dataprovider.message;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageProvider extends NetworkDataProvider {

	private static final String TAG11 = "f";

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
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
