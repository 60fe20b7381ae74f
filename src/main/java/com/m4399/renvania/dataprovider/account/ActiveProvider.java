/*
 * Builds one Active from a response object and exposes it through getActiveInfo. Each parse
 * replaces the earlier result, and hasData is true once parseResult has run.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveProvider extends NetworkDataProvider {

    private Active activeInfo;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        activeInfo = new Active();
        // activeId and url are required: getInt and getString throw JSONException when either is
        // missing, while the other keys fall back to empty text.
        activeInfo.setId(jsonObject.getInt("activeId"));
        activeInfo.setTitle(jsonObject.optString("title"));
        activeInfo.setAddress(jsonObject.getString("url"));
        activeInfo.setPoster(jsonObject.optString("pic_url"));
        // The flag is inverted: isCanShare 0 means shareable, and when the key is absent the
        // default 1 makes canShare false.
        activeInfo.setCanShare(jsonObject.optInt("isCanShare", 1) == 0);
        activeInfo.setDescription(jsonObject.optString("description"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return activeInfo != null;
    }

    public Active getActiveInfo() {
        return activeInfo;
    }
}
