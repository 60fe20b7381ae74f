/*
 * Builds a GuildData from a guild detail response. It covers the basic profile, join requirements,
 * membership counts, the officer list, timestamps, a growth value and a list of events. Core
 * fields are read with getString and getInt and are therefore required; the later descriptive
 * fields use opt reads and default to empty strings. Each of the three lists is set only when its
 * key is present, and otherwise the GuildData keeps its own default. hasData reports whether a
 * GuildData exists.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GuildData;
import com.m4399.renvania.entity.GuildMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuildDetailProvider extends NetworkDataProvider {

    private GuildData guildData;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        // From here through "level_pic", a missing key or a non-numeric level throws JSONException
        // and ends the parse.
        guildData = new GuildData();
        guildData.setId(result.getString("id"));
        guildData.setUid(result.getString("uid"));
        guildData.setName(result.getString("name"));
        guildData.setLogo(result.getString("logo"));
        guildData.setDescription(result.getString("desc"));
        guildData.setLevel(result.getInt("level"));
        guildData.setLevelLogo(result.getString("level_pic"));

        List<String> requireList;
        // has only checks that the key is present; a "require" value that is not an array still
        // throws in getJSONArray.
        if(result.has("require")){
            requireList = new ArrayList<>();
            JSONArray requireArray = result.getJSONArray("require");
            for(int i = 0; i < requireArray.length(); i++){
                String item = requireArray.getString(i);
                requireList.add(item);
            }
            guildData.setRequireList(requireList);
        }
        // "apply_status", "member_num", "max_member" and "full" are required integers as well.
        guildData.setStatus(result.getInt("apply_status"));
        guildData.setMemberCount(result.getInt("member_num"));
        guildData.setMaxMember(result.getInt("max_member"));
        // Any non-zero "full" counts as full, so 1 or 2 give true and 0 gives false.
        guildData.setFull(result.getInt("full") != 0);
        List<GuildMember> memberList;
        // 官员列表
        if(result.has("manager")){
            memberList = new ArrayList<>();
            JSONArray memberArray = result.getJSONArray("manager");
            for(int i = 0; i < memberArray.length(); i++){
                JSONObject memberObj = memberArray.getJSONObject(i);
                GuildMember member = new GuildMember();
                // Within each officer, "type" and "type_name" are required, while uid, nick and
                // photo fall back to empty strings.
                member.setJobType(memberObj.getInt("type"));
                member.setJobName(memberObj.getString("type_name"));
                member.setUid(memberObj.optString("uid"));
                member.setUserNick(memberObj.optString("nick"));
                member.setUserPhoto(memberObj.optString("authorImg"));
                memberList.add(member);
            }
            guildData.setManagerList(memberList);
        }
        guildData.setCreateTime(result.optString("create_time"));
        guildData.setUpdateTime(result.optString("update_time"));
        guildData.setGrowthValue(result.optString("growth_value"));
        List<GuildData.BigEvent> eventList;
        // Events are kept in response order, and each missing field becomes an empty string.
        if(result.has("big_event")){
            eventList = new ArrayList<>();
            JSONArray eventArray = result.getJSONArray("big_event");
            for(int i = 0; i < eventArray.length(); i++){
                JSONObject eventObj = eventArray.getJSONObject(i);
                GuildData.BigEvent event = new GuildData.BigEvent();
                event.setCreateTime(eventObj.optString("create_time"));
                event.setAnchorNick(eventObj.optString("anchor_nick"));
                event.setContent(eventObj.optString("content"));
                eventList.add(event);
            }
            guildData.setBigEventList(eventList);
        }
        guildData.setOverMsg(result.optString("over_msg"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return guildData != null;
    }

    public GuildData getGuildData() {
        return guildData;
    }

}
