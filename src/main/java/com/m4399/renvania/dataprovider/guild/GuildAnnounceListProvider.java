/*
 * Accumulates pages of guild announcements into one list and records whether the viewer manages
 * the guild. Each parse appends that page's items to the shared list, but a response for page 1
 * first empties it. A refresh therefore restarts the list, while later pages extend it. hasData is
 * true once at least one announcement has been gathered.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GuildAnnounce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuildAnnounceListProvider extends NetworkDataProvider{

    private List<GuildAnnounce> announces = new ArrayList<>();
    private boolean manager;

    public static final String LIST_URL = "group-adlist.html";

    /**
     * Empties the accumulated list; the null and size checks only skip a clear that would change
     * nothing.
     */
    private void clearAnnounces() {
        if (announces != null && announces.size() != 0)
            announces.clear();
    }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        manager = result.optInt("manager") == 1;
        // Page 1 means a fresh load, and without this clear a refresh would duplicate earlier
        // entries; a missing "page" reads as 0 and keeps the old items.
        if (result.optInt("page") == 1) {
            clearAnnounces();
        }
        JSONArray announceArray = result.optJSONArray("data");
        // A response without a "data" array leaves the list as it was after any page-1 clear.
        if (announceArray == null)
            return;
        for (int i = 0; i < announceArray.length(); i++) {
            JSONObject announceObj = announceArray.getJSONObject(i);
            GuildAnnounce announce = new GuildAnnounce();
            announce.setId(announceObj.optString("id"));
            announce.setGuildId(announceObj.optString("group_id"));
            announce.setAuthorUid(announceObj.optString("uid"));
            announce.setAuthorNick(announceObj.optString("nick"));
            announce.setTitle(announceObj.optString("title"));
            announce.setContent(announceObj.optString("content"));
            announce.setTime(announceObj.optString("update_time"));
            // Each flag is true only for the string "1"; for example "type":"1" marks the
            // announcement official, and any other type does not.
            announce.setTop(announceObj.optString("top").equals("1"));
            announce.setShowRed(announceObj.optString("red_dot").equals("1"));
            announce.setOfficial(announceObj.optString("type").equals("1"));
            announce.setAuditTip(announceObj.optString("ad_tips"));
            announces.add(announce);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return announces != null && announces.size() > 0;
    }

    public List<GuildAnnounce> getAnnounces() {
        return announces;
    }

    public boolean getManager(){
        return manager;
    }
}
