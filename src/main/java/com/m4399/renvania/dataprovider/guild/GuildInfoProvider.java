/*
 * Parses the guild detail response. Level, growth value and member count go into a new Guild,
 * page-level flags and texts go into fields, and each member in "list" becomes a User in the
 * guild's member list. Each parse replaces all of this state. setDeleted and setManager let
 * callers change those two flags later without a new request.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮会详情（成员列表）接口
 */
public class GuildInfoProvider extends NetworkDataProvider {
    /**
     * 接口地址
     */
    public static final String GROUP_INFO_URL = "group-groupInfo.html";
    /**
     * 帮会简介数据详情
     */
    private Guild guild;
    /**
     * 当前用户是否为管理者
     */
    private boolean manager;
    /**
     * 等级提示H5页面URL
     */
    private String levelUrl;
    /**
     * 帮会是否已满员
     */
    private boolean full;
    /**
     * 转换鹤币提示语
     */
    private String transferHb;
    /**
     * 帮会是否已被删除
     */
    private boolean deleted;
    /**
     * 退出帮会提示
     */
    private String outToast;
    /**
     * 解散帮会提示
     */
    private String dismissToast;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        guild = new Guild();
        guild.setGrowthValue(object.optInt("growth_value"));
        guild.setLevel(object.optInt("group_level"));
        guild.setLevelPic(object.optString("group_level_logo"));
        // The count comes from "member_num", not from the list size, which is one larger because
        // of the blank entry added below.
        guild.setMemberCurrentCount(object.optInt("member_num"));
        // Only the value 1 gives true; any other value or a missing key gives false. The full and
        // deleted flags follow the same rule.
        manager = object.optInt("manager") == 1;
        levelUrl = object.optString("level_url");
        full = object.optInt("full") == 1;
        transferHb = object.optString("transfer_hb");
        deleted = object.optInt("del_status") == 1;
        outToast = object.optString("out_toast");
        dismissToast = object.optString("dismiss_toast");
        List<User> list = new ArrayList<>();

        JSONArray membersArray = object.optJSONArray("list");
        // A missing or empty list still produces a member list, holding only the trailing blank
        // User.
        if (membersArray != null && membersArray.length() > 0) {
            for (int i = 0; i < membersArray.length(); i++) {
                JSONObject jsonObject = membersArray.getJSONObject(i);
                User user = new User();
                user.setId(jsonObject.optString("uid"));
                user.setUserPhoto(jsonObject.optString("authorImg"));
                user.setUserNick(jsonObject.optString("nick"));
                list.add(user);
            }
        }
        // A blank User is appended after the parsed members on every parse, so three members give
        // a list of size four. Code that reads the list must allow for this last entry.
        list.add(new User());
        guild.setMemberList(list);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True after any parse, since guild is created before anything else is read.
        return guild != null;
    }

    public String getDismissToast() {
        return dismissToast;
    }

    public Guild getGuild() {
        return guild;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public String getOutToast() {
        return outToast;
    }

    public String getTransferHb() {
        return transferHb;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isManager() {
        return manager;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
