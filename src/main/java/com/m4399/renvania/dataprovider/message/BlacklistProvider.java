/*
 * Builds request parameters to add, delete or look up one user on the blacklist, and keeps the
 * answer to the lookup. The three builders share the action "blacklist" and the "data[uid]" key
 * and differ only in op. parseResult stores the "blacklist" flag that isInBlacklist returns.
 * hasData always returns false, so that flag is the only result.
 */
package com.m4399.renvania.dataprovider.message;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistProvider extends NetworkDataProvider {

	public static final String userPagePath = "msg-user.html";
	private boolean inBlacklist;

	// {
	// "errno": 0,
	// "msg": null,
	// "blacklist": false
	// }
	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		// optBoolean gives false when the key is missing or is not a boolean, so a response
		// without it reads as not blacklisted.
		inBlacklist = result.optBoolean("blacklist");
	}

	/**
	 * 添加用户黑名单
	 */
	public RequestParams buildAddParams(String userId) {
		RequestParams params = new RequestParams();
		params.put("action", "blacklist");
		params.put("op", "add");
		params.put("data[uid]", userId);
		return params;
	}

	/**
	 * 删除用户黑名单
	 */
	public RequestParams buildDeleteParams(String userId) {
		RequestParams params = new RequestParams();
		params.put("action", "blacklist");
		params.put("op", "delete");
		params.put("data[uid]", userId);
		return params;
	}

	/**
	 * 查询某个用户是否在黑名单
	 */
	public RequestParams buildQueryParams(String userId) {
		RequestParams params = new RequestParams();
		params.put("action", "blacklist");
		params.put("op", "get");
		params.put("data[uid]", userId);
		return params;
	}

	@Override
	public boolean hasData() {
		return false;
	}

	public boolean isInBlacklist() {
		return inBlacklist;
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

}
