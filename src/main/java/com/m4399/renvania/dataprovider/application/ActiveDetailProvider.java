/*
 * Builds a single Active from a Dynamic-type response and exposes it through getActive; hasData
 * reports whether a parse has created it.
 */
package com.m4399.renvania.dataprovider.application;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情提供者
 */
public class ActiveDetailProvider extends NetworkDataProvider {

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    // 活动数据
    private Active active;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // The object is assigned before its fields are read, so if a later key is missing and
        // getInt or getString throws, hasData still returns true and getActive returns a partly
        // filled Active.
        active = new Active();
        active.setId(content.getInt("id"));
        active.setTitle(content.getString("title"));
        active.setAddress(content.getString("url"));
        active.setCanShare(content.getInt("share_enable") == 0);
    }

    @Override
    public boolean hasData() {
        return active != null;
    }

    /**************getter()*******************/

    public Active getActive() {
        return active;
    }

}
