/*
 * Builds the list of guilds the user belongs to, page by page. A page-1 response clears the list
 * first, and other pages append to it, so two pages of ten guilds give twenty entries. Paging
 * state goes into the inherited hasMore and startKey fields.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Guild;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我所在的所有帮会列表
 *
 */
public class GuildListProvider extends NetworkDataProvider {
    /**
     * 帮会列表
     */
    private ArrayList<Guild> guildList;

    public GuildListProvider() {
        guildList = new ArrayList<>();
    }

    private void clearGuildList() {
        // Clears the same list instance that getGuildList hands out.
        if (guildList != null && guildList.size() != 0) {
            guildList.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // getInt makes "page" required. A missing or non-numeric page throws JSONException before
        // anything changes.
        if (object.getInt("page") == 1) {
            clearGuildList();
        }
        hasMore = object.optBoolean("more");
        startKey = object.optString("startKey");
        // "data" is required too. If it is missing, the exception comes after the page-1 clear and
        // the paging update, leaving an empty list.
        JSONArray jsonArray = object.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Guild guild = new Guild();
            guild.setId(jsonObject.optString("group_id"));
            guild.setName(jsonObject.optString("name"));
            guild.setDesc(jsonObject.optString("desc"));
            guild.setLogo(jsonObject.optString("logo"));
            guild.setLevel(jsonObject.optInt("level"));
            guild.setLevelPic(jsonObject.optString("level_pic"));
            guild.setFull(jsonObject.optInt("full"));
            guild.setStatus(jsonObject.optInt("apply_status"));
            guildList.add(guild);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !guildList.isEmpty();
    }

    public ArrayList<Guild> getGuildList() {
        return guildList;
    }
}
