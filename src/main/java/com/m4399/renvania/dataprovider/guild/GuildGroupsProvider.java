/*
 * Collects a paged guild list. Each parsed page is appended to one list that lives as long as the
 * provider, and "more" and "startKey" go into the inherited hasMore and startKey fields.
 * parseResult never clears the list, so reset has to run before a first page is loaded again, or
 * the earlier guilds stay ahead of the new ones.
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
 * 帮会列表
 *
 */
public class GuildGroupsProvider extends NetworkDataProvider {
    /**
     * 帮会列表
     */
    private ArrayList<Guild> guildList;

    public GuildGroupsProvider() {
        guildList = new ArrayList<>();
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // Paging state is read before the groups, so it updates even when the page has no groups.
        hasMore = object.optBoolean("more");
        startKey = object.optString("startKey");
        JSONArray jsonArray = object.optJSONArray("groups");
        // A missing or empty array adds nothing, and the guilds from earlier pages stay in place.
        if (jsonArray != null && jsonArray.length() > 0) {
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
    }

    @Override
    public void reset() {
        // Clears in place, so a list already obtained from getGuildList is emptied too.
        if (guildList != null && guildList.size() != 0) {
            guildList.clear();
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Counts the guilds from every page appended since the last reset.
        return !guildList.isEmpty();
    }

    public ArrayList<Guild> getGuildList() {
        return guildList;
    }
}
