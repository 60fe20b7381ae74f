/*
 * Parses the guild chat screen's header data in one pass. Unread message, announcement and task
 * counts become booleans, and the expedition and gvg entries keep their raw ids, prompt texts,
 * colours and urls. The nested "info" and "user" objects become a Guild and a GuildMember. The
 * manager and pool flags and the shop value are read from inside "info", so they keep earlier
 * values when that object is absent. hasData depends only on the guild object.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.entity.GuildMember;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildChatInfoProvider extends NetworkDataProvider {
    public static final String CHAT_INFO_URL = "group-groupChatInfo.html";

    private int expedition;
    private String expToast;
    private String expUrl;
    private String expColor;

    private int gvg;
    private int gvgStatus;
    private String gvgToast;
    private String gvgColor;
    private String gvgUrl;

    private boolean hasMsg, hasAd, hasTask;

    private String groupShop;
    private boolean groupPool, manager;

    private Guild guild;
    private GuildMember user;

    /**
     * These are the values for gvgStatus, and STATE_NONE is also used when "gvg_status" is
     * missing.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;

    public boolean getManager() {
        return manager;
    }

    public boolean getGroupPool() {
        return groupPool;
    }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        // Each count collapses to a flag: "msgCount":3 gives true, while 0, a negative number or a
        // missing key gives false.
        hasMsg = result.optInt("msgCount") > 0;
        hasAd = result.optInt("adCount") > 0;
        hasTask = result.optInt("taskCount") > 0;

        expedition = result.optInt("expedition");
        expToast = result.optString("exp_toast");
        expUrl = result.optString("exp_url");
        expColor = result.optString("exp_color");

        gvg = result.optInt("gvg");
        gvgToast = result.optString("gvg_toast");
        gvgUrl = result.optString("gvg_url");
        gvgColor = result.optString("gvg_color");
        // optInt with a fallback yields STATE_NONE (0) for a missing or non-numeric status instead
        // of throwing.
        gvgStatus = result.optInt("gvg_status", GuildChatInfoProvider.STATE_NONE);

        // optJSONObject returns null when "info" is missing or not an object; guild then keeps its
        // previous value, and if that is null hasData is false.
        JSONObject guildObj = result.optJSONObject("info");
        if(guildObj != null) {
            guild = new Guild();
            guild.setId(guildObj.optString("id"));
            guild.setName(guildObj.optString("name"));
            guild.setLevelPic(guildObj.optString("level_logo"));
            groupShop = guildObj.optString("group_shop");
            groupPool = guildObj.optInt("group_pool") == 1;
            // Only manager_type 1 counts as manager; every other value gives false.
            manager = guildObj.optInt("manager_type") == 1;
        }

        JSONObject userObj = result.optJSONObject("user");
        if(userObj != null) {
            user = new GuildMember();
            user.setUid(userObj.optString("uid"));
            user.setUserNick(userObj.optString("author"));
            user.setUserPhoto(userObj.optString("authorImg"));

            // These values stay strings, and a missing key reads as "0" rather than an empty
            // string.
            user.setAvailableCombat(userObj.optString("rcp", "0"));
            user.setCombatValue(userObj.optString("active_value", "0"));
            user.setLastThreeDayCombat(userObj.optString("three_days_active_value", "0"));
            user.setGuildCoin(userObj.optString("group_money", "0"));
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return guild != null;
    }

    public String getExpColor(){
        return expColor;
    }

    public int getExpedition(){
        return expedition;
    }

    public String getExpToast(){
        return expToast;
    }

    public String getExpUrl(){
        return expUrl;
    }

    public Guild getGuild(){
        return guild;
    }

    public GuildMember getUser(){
        return user;
    }

    public String getGvgColor(){
        return gvgColor;
    }

    public int getGvg() {
        return gvg;
    }

    public int getGvgStatus() {
        return gvgStatus;
    }

    public String getGvgToast() {
        return gvgToast;
    }

    public String getGvgUrl() {
        return gvgUrl;
    }

    public String getGroupShop() {
        return groupShop;
    }

    public boolean getHasMsg(){
        return hasMsg;
    }

    public boolean getHasAd(){
        return hasAd;
    }

    public boolean getHasTask(){
        return hasTask;
    }

    /**
     * Returns the same gvgToast value as getGvgToast.
     */
    public String getGvgToast2() {
        return getGvgToast();
    }
}
