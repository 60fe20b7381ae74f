/*
 * Loads a guild's members page by page, along with the total member count, whether the current
 * user is a manager, and the current user's post type. A page-1 response clears the list before
 * appending, and later pages append, so members pile up as pages load. count and manager are
 * overwritten by every response, while currentUserType changes only when "current_user" is
 * present.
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
 * 帮会成员列表
 */
public class GuildMemberProvider extends NetworkDataProvider {
    /**
     * 接口地址
     */
    public static final String MEMBER_URL = "group-member.html";
    /**
     * 成员列表
     */
    private List<GuildMember> memberList;
    /**
     * 当前用户是否为管理者
     */
    private boolean manager;
    /**
     * 帮会成员总人数
     */
    private int count;
    /**
     * 当前用户身份
     */
    private int currentUserType;

    public GuildMemberProvider() {
        memberList = new ArrayList<>();
    }

    private void clearMembers() {
        if (memberList != null && memberList.size() != 0) {
            memberList.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // The total comes from the response, not from the list size, since the list holds only the
        // pages loaded so far.
        count = object.optInt("count");
        manager = object.optInt("manager") == 1;
        // When "current_user" is absent, the value from an earlier response stays; before any
        // response it is 0.
        if (object.has("current_user")) {
            JSONObject currentUserJsonObject = object.getJSONObject("current_user");
            currentUserType = currentUserJsonObject.optInt("type");
        }
        // optInt gives 0 for a missing page, so such a response appends without clearing.
        if (object.optInt("page") == 1) {
            clearMembers();
        }
        JSONArray jsonArray = object.optJSONArray("data");
        // There are no braces, so the whole for loop is the body of this if. A missing "data" adds
        // nothing.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GuildMember member = new GuildMember();
                member.setUid(jsonObject.optString("uid"));
                member.setUserNick(jsonObject.optString("author"));
                member.setUserPhoto(jsonObject.optString("authorImg"));
                member.setJobName(jsonObject.optString("type_name"));
                member.setJobType(jsonObject.optInt("type"));
                // The ban flag and is_me are stored as raw ints, not converted to booleans.
                member.setIsForbid(jsonObject.optInt("ban"));
                member.setIsSelf(jsonObject.optInt("is_me"));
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

    public int getCurrentUserType() {
        return currentUserType;
    }

    public List<GuildMember> getMemberList() {
        return memberList;
    }

    public int getCount() {
        return count;
    }

    public boolean isManager() {
        return manager;
    }

    /**
     * Only overwrites count with the given value. Nothing else is done here.
     */
    public void showToast(int count) {
        this.count = count;
    }
}
