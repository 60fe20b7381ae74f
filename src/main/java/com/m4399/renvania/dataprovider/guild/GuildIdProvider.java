/*
 * Extracts the "group_id" string from a response, empty when absent; getGroupId and getGuildId
 * both return it. hasData returns false regardless, so callers read the id directly.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildIdProvider extends NetworkDataProvider{

    private String groupId;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        groupId = result.optString("group_id");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public String getGroupId(){
        return groupId;
    }

    public String getGuildId() {
        return getGroupId();
    }
}
