/*
 * Reads and changes one setting, whether following is required, through parameter builders that
 * share the action "needFollow". buildFetchParams sends op "get", while buildUpdateParams sends
 * "add" for true and "delete" for false. parseResult stores the "need_follow" flag for
 * isNeedFollow, and hasData always returns false.
 */
package com.m4399.renvania.dataprovider.message;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedFollowProvider extends NetworkDataProvider {

    public static final String userPagePath = "msg-user.html";
    private boolean needFollow;

    // {
    // "errno": 0,
    // "msg": "",
    // "need_follow": false
    // }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // optBoolean yields false when need_follow is absent or is not a boolean, so such a
        // response reads as not required.
        needFollow = result.optBoolean("need_follow");

	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

    public RequestParams buildFetchParams() {
        RequestParams params = new RequestParams();
        params.put("action", "needFollow");
        params.put("op", "get");
        return params;
    }

    public boolean isNeedFollow() {
        return needFollow;
    }

    /**
     * 设置是否必须关注
     * 
     * @param flag
     *            true为必须关注 false为无需关注
     * @return 请求参数
     */
    public RequestParams buildUpdateParams(boolean flag) {
        RequestParams params = new RequestParams();
        params.put("action", "needFollow");
        params.put("op", flag ? "add" : "delete");
        return params;
    }

	@Override
	public boolean hasData() {
		return false;
	}
}
