/*
 * Parses guild names from "groups" into an array the size of the response. Each parse starts from
 * null, so an absent or empty array leaves groupNames null and hasData false instead of keeping
 * older names.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮会名称列表
 *
 */
public class GuildNameListProvider extends NetworkDataProvider {
    private String[] groupNames;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // Reset first so that a response with no groups does not leave names from an earlier
        // response.
        groupNames = null;
        JSONArray jsonArray = object.optJSONArray("groups");
        if (jsonArray != null && jsonArray.length() > 0) {
            groupNames = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A group without "name" gets optString's default, not null, so every slot is
                // filled.
                groupNames[i] = jsonObject.optString("name");
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return groupNames != null && groupNames.length != 0;
    }

    public String[] getGroupNames() {
        return groupNames;
    }
}
