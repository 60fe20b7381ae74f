/*
 * Turns a single guild announcement response into a GuildAnnounce, plus a flag saying whether the
 * viewer is a manager. parseResult builds both from flat top-level fields. hasData reports success
 * once an announcement object exists, and the two getters read the results afterwards.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GuildAnnounce;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildAnnounceDetailProvider extends NetworkDataProvider {
    public static final String DETAIL_URL = "group-addetail.html";
    private GuildAnnounce announce;
    private boolean manager;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // A fresh object is built on each parse, so the previous result is replaced, and optString
        // turns missing fields into empty strings.
        announce = new GuildAnnounce();
        announce.setId(result.optString("id"));
        announce.setGuildId(result.optString("group_id"));
        announce.setAuthorUid(result.optString("uid"));
        announce.setAuthorNick(result.optString("nick"));
        announce.setTitle(result.optString("title"));
        announce.setContent(result.optString("content"));
        announce.setTime(result.optString("update_time"));
        // Only the exact string "1" counts as true; "0", an empty value or a missing key all give
        // false.
        announce.setTop(result.optString("top").equals("1"));
        manager = result.optString("manager").equals("1");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return announce != null;
    }

    public GuildAnnounce getAnnounce() {
        return announce;
    }

    public boolean getManager(){
        return manager;
    }
}
