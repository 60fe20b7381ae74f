/*
 * Loads a paged member list for transferring guild leadership, together with a required level. A
 * page-1 response clears the list before appending, and other pages add to it. The required level
 * is replaced on every response.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GuildMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转移会长权限
 */
public class TransferMemberProvider extends NetworkDataProvider {
    /**
     * 接口地址
     */
    public static final String TRANSFER_MEMBER_URL = "group-transferMember.html";
    /**
     * 成员列表
     */
    private List<GuildMember> memberList;
    /**
     * 等级要求
     */
    private int requireLevel;

    public TransferMemberProvider() {
        memberList = new ArrayList<>();
    }

    private void clearMembers() {
        if (memberList != null && memberList.size() != 0) {
            memberList.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // optInt gives 0 for a missing page, so such a response appends without clearing.
        if (object.optInt("page") == 1) {
            clearMembers();
        }
        // The level is read as a string and then parsed. A missing key gives "0" and so 0. A
        // non-numeric value throws NumberFormatException, which is not a JSONException, after a
        // page-1 clear has already emptied the list.
        requireLevel = Integer.parseInt(object.optString("require_level", "0"));
        JSONArray jsonArray = object.optJSONArray("data");
        // There are no braces, so the loop is the body of this if. A missing "data" appends
        // nothing.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GuildMember member = new GuildMember();
                member.setUid(jsonObject.optString("uid"));
                member.setUserNick(jsonObject.optString("author"));
                member.setUserPhoto(jsonObject.optString("authorImg"));
                // Unlike GuildMemberProvider, this parse reads the member level, and does not read
                // the post name, type, ban flag or is_me.
                member.setLevel(jsonObject.optInt("level"));
                member.setCombatValue(jsonObject.optString("active_value"));
                member.setPoolHebi(jsonObject.optString("pool_value"));
                member.setJobIcon(jsonObject.optString("type_pic"));
                member.setIsLiving(jsonObject.optInt("isLive"));
                member.setLastThreeDayCombat(jsonObject.optString("three_days_active_value"));
                memberList.add(member);
            }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True once any member has been loaded since the last page-1 clear.
        return memberList != null && memberList.size() > 0;
    }

    public List<GuildMember> getMemberList() {
        return memberList;
    }

    public int getRequireLevel() {
        return requireLevel;
    }
}
