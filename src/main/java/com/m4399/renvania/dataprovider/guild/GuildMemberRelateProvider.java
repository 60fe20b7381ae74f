/*
 * Fetches how the viewer and another user relate within a guild. requestRelation sends the target
 * uid, and parseResult fills one GuildMember from "target" and one from "self" through a shared
 * helper. The helper tags the target with 0 and self with 1. hasData needs both members, so a
 * response carrying only one of them counts as no data.
 */
package com.m4399.renvania.dataprovider.guild;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GuildMember;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildMemberRelateProvider extends NetworkDataProvider {

    private GuildMember target, self;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // Each object is parsed only when present, and an absent one leaves its field holding
        // whatever it held before.
        if(result.has("target")) {
            JSONObject targetObj = result.getJSONObject("target");
            target = new GuildMember();
            parseMember(targetObj, target, 0);
        }
        if(result.has("self")) {
            JSONObject selfObj = result.getJSONObject("self");
            self = new GuildMember();
            parseMember(selfObj, self, 1);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return target != null && self != null;
    }

    public GuildMember getSelf() {
        return self;
    }

    public GuildMember getTarget() {
        return target;
    }

    public void requestRelation(String targetUid) {
        RequestParams params = new RequestParams();
        params.put("uid", targetUid);
        super.request("group-relate.html", 0, params);
    }

    /**
     * isSelf is stored exactly as passed; parseResult passes 0 for the target and 1 for the
     * viewer.
     */
    private void parseMember(JSONObject memberObj, GuildMember member, int isSelf) throws JSONException {
        // uid, nick, authorImg and in_group are read with get methods and throw JSONException when
        // missing; the other fields fall back to 0, "0" or an empty string instead.
        member.setUid(memberObj.getString("uid"));
        member.setUserNick(memberObj.getString("nick"));
        member.setUserPhoto(memberObj.getString("authorImg"));
        member.setJobName(memberObj.optString("type_name"));
        member.setJobType(memberObj.optInt("type"));
        member.setJobIcon(memberObj.optString("identity_logo"));
        member.setIsForbid(memberObj.optInt("ban"));
        member.setIsSelf(isSelf);

        member.setCombatValue(memberObj.optString("active_value", "0"));
        member.setAvailableCombat(memberObj.optString("rcp", "0"));
        member.setLastThreeDayCombat(memberObj.optString("three_days_active_value", "0"));
        member.setPoolHebi(memberObj.optString("pool_value", "0"));
        member.setIsManager(memberObj.optInt("manager", 0));

        member.setIsInGuild(memberObj.getInt("in_group"));
        member.setCertificationType(memberObj.optInt("auth_v_type"));
    }
}
