/*
 * Parses a guild's base profile and joining requirements from one response. The required identity
 * and level ids come from "cond". While the "identity" and "userLevel" option lists are built, the
 * entry whose id matches a requirement gives its description to requireIdentity or requireLevel,
 * so each requirement object carries both id and label. The guild is rebuilt on each parse, while
 * the two requirement objects are created once and updated in place.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.entity.OperateItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮会入会条件等信息
 */
public class GuildBaseProvider extends NetworkDataProvider {
    /**
     * 请求地址
     */
    public static final String GROUP_BASE_URL = "group-groupbase.html";
    private Guild guild;
    /**
     * Created once with the provider and changed by each parse, so a reference taken from
     * getRequireIdentity sees later updates. Its id changes only when "cond" is present.
     */
    private OperateItem requireIdentity = new OperateItem();
    private ArrayList<OperateItem> identityList;
    private OperateItem requireLevel = new OperateItem();
    private ArrayList<OperateItem> userLevelList;
    /**
     * True only when the response's "manager" is 1. Any other value, or a missing key, gives
     * false.
     */
    private boolean manager;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        guild = new Guild();
        guild.setId(object.optString("id"));
        guild.setName(object.optString("name"));
        guild.setLogo(object.optString("logo"));
        guild.setDesc(object.optString("desc"));
        guild.setNameAuditTip(object.optString("name_tips"));
        guild.setDescAuditTip(object.optString("desc_tips"));
        // Without "cond" the requirement ids are left as they were, and the guild's identity and
        // level requirements are not set.
        JSONObject cond = object.optJSONObject("cond");
        if (cond != null) {
            requireIdentity.setId(cond.optInt("require_identity"));
            requireLevel.setId(cond.optInt("require_level"));
            guild.setIdentityRequire(requireIdentity.getId());
            guild.setLevelRequire(requireLevel.getId());
        }
        manager = object.optInt("manager") == 1;
        // A list is replaced only when its array is present. Otherwise the list from an earlier
        // parse, or null, remains.
        JSONArray identityArray = object.optJSONArray("identity");
        if (identityArray != null) {
            identityList = new ArrayList<>();
            for (int i = 0; i < identityArray.length(); i++) {
                JSONObject jsonObject = identityArray.getJSONObject(i);
                OperateItem operateItem = new OperateItem();
                operateItem.setId(jsonObject.optInt("identity"));
                operateItem.setDesc(jsonObject.optString("desc"));
                identityList.add(operateItem);

                // Matches by id. With require_identity 2 and entries with identity 1 and 2, the
                // second entry's desc is copied. With no match, the description is left unchanged.
                if (requireIdentity.getId() == operateItem.getId()) {
                    requireIdentity.setDesc(operateItem.getDesc());
                }
            }
        }

        JSONArray levelArray = object.optJSONArray("userLevel");
        if (levelArray != null) {
            userLevelList = new ArrayList<>();
            for (int i = 0; i < levelArray.length(); i++) {
                JSONObject jsonObject = levelArray.getJSONObject(i);
                OperateItem operateItem = new OperateItem();
                operateItem.setId(jsonObject.optInt("level"));
                operateItem.setDesc(jsonObject.optString("desc"));
                userLevelList.add(operateItem);

                // Same matching as for identity, using the "level" ids against require_level.
                if (requireLevel.getId() == operateItem.getId()) {
                    requireLevel.setDesc(operateItem.getDesc());
                }
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True after any parse, even one where every field was missing, because guild is always
        // created first.
        return guild != null;
    }

    public Guild getGuild() {
        return guild;
    }

    public OperateItem getRequireIdentity() {
        return requireIdentity;
    }

    public ArrayList<OperateItem> getIdentityList() {
        return identityList;
    }

    public OperateItem getRequireLevel() {
        return requireLevel;
    }

    public ArrayList<OperateItem> getUserLevelList() {
        return userLevelList;
    }

    public boolean isManager() {
        return manager;
    }
}
