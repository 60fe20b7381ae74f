/*
 * Parses user nicknames from "user" into an array the size of the response. Each parse starts from
 * null, so an absent or empty array leaves userNames null and hasData false instead of keeping
 * older names.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮会邀请用户昵称查询接口
 *
 */
public class GuildUserNameProvider extends NetworkDataProvider {
    private String[] userNames;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // Reset first so that a response with no users does not leave names from an earlier
        // response.
        userNames = null;
        JSONArray jsonArray = object.optJSONArray("user");
        if (jsonArray != null && jsonArray.length() > 0) {
            userNames = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An entry without "author" gets optString's default, not null, so every slot is
                // filled.
                userNames[i] = jsonObject.optString("author");
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return userNames != null && userNames.length != 0;
    }

    public String[] getUserNames() {
        return userNames;
    }
}
