/*
 * Parses the signing-protocol response into plain fields that are read back through getters, and
 * supplies two request-parameter sets that differ only in the flag value (1 or 0), plus a fixed
 * request path. Callers pick a parameter set, run the request, then read the getters once
 * parseResult has filled the fields.
 */
package com.m4399.renvania.dataprovider.bank;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class CustomProtocolDataProvider
 * @brief 签约协议，U拍规则请求dp
 */
public class CustomProtocolDataProvider extends NetworkDataProvider {
    private String name;
    private String description;
    private String tip;
    private boolean agreed;
    private String title;
    private String link;

    /**
     * Builds a fresh parameter set on each call, so a caller can add more keys without affecting
     * any other request.
     */
    public static RequestParams paramsWithFlagOne() {
        RequestParams params = new RequestParams();
        params.put("flag", 1);
        return params;
    }

    public static RequestParams paramsWithFlagZero() {
        RequestParams params = new RequestParams();
        params.put("flag", 0);
        return params;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        name = JsonUtil.optString("name", jsonObject);
        description = JsonUtil.optString("description", jsonObject);
        // Only an agree value of exactly 1 counts as signed; 0, any other number, or the default
        // of 0 for a missing key leaves agreed false.
        agreed = JsonUtil.optIntOrDefault("agree", jsonObject, 0) == 1;

        title = JsonUtil.optString("title", jsonObject);
        link = JsonUtil.optString("link", jsonObject);

        tip = JsonUtil.optString("tip", jsonObject);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Depends only on description: the field is null until parseResult assigns it, so a
        // provider that has not parsed yet reports no data.
        return description != null;
    }

    /**
     * dialog提示语
     *
     * @return
     */
    public String getTip() {
        return tip;
    }

    /**
     * 活动名称
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 活动收益打开链接
     *
     * @return
     */
    public String getLink() {
        return link;
    }

    /**
     * 签约协议，规则描述协议
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * 个人信息姓名
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 是否签署
     *
     * @return
     */
    public boolean isAgreed() {
        return agreed;
    }

    public static String getCustomProtocolPath() {
        return "custom-protocol.html";
    }
}
