/*
 * Turns one response object into an Active with an id, a title, a url and a share flag. It keeps
 * the result for getActive, and hasData reports whether a parse has begun.
 */
package com.m4399.renvania.dataprovider.login;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveProvider extends NetworkDataProvider {
    private Active active;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // The field is assigned before any key is read. If a missing key makes getInt or getString
        // throw, a partly filled Active remains and hasData stays true.
        active = new Active();
        active.setId(jsonObject.getInt("id"));
        active.setTitle(jsonObject.getString("title"));
        active.setAddress(jsonObject.getString("url"));
        active.setCanShare(jsonObject.getInt("share_enable") == 0);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return active != null;
    }

    public Active getActive() {
        return active;
    }

}
