/*
 * Parses a guild management response into one GuildManage that holds two lists: the operations
 * under "operate" and the manager posts under "manager". Each parseResult call builds a new
 * GuildManage, so getGuildManage returns only the latest response's data. hasData looks only at
 * the operations list.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GuildManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帮会管理数据
 *
 */
public class GuildAuthProvider extends NetworkDataProvider {
    /**
     * 接口地址
     */
    public static final String AUTH_URL = "group-auth.html";
    /**
     * Null until the first parse. After that it is replaced, not merged, on every response.
     */
    private GuildManage guildManage;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // A new object is built per response. When an array is absent, that list's setter is never
        // called.
        guildManage = new GuildManage();
        JSONArray operateArray = object.optJSONArray("operate");
        if (operateArray != null) {
            List<GuildManage.Operate> list = new ArrayList<>();
            for (int i = 0; i < operateArray.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which ends
                // the parse with this list unset.
                JSONObject jsonObject = operateArray.getJSONObject(i);
                GuildManage.Operate operate = new GuildManage.Operate();
                operate.setOperate(jsonObject.optInt("operate"));
                operate.setOperateName(jsonObject.optString("title"));
                list.add(operate);
            }
            guildManage.setOperateList(list);
        }
        JSONArray designateArray = object.optJSONArray("manager");
        if (designateArray != null) {
            List<GuildManage.DesignateType> list = new ArrayList<>();
            for (int i = 0; i < designateArray.length(); i++) {
                JSONObject jsonObject = designateArray.getJSONObject(i);
                GuildManage.DesignateType designateType = new GuildManage.DesignateType();
                designateType.setJobName(jsonObject.optString("name"));
                designateType.setJobType(jsonObject.optInt("type"));
                // The full flag is stored as the raw int, and optInt gives 0 when "full" is
                // absent.
                designateType.setIsFull(jsonObject.optInt("full"));
                list.add(designateType);
            }
            guildManage.setDesignateTypeList(list);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True only when at least one operation was parsed. A response with manager posts but no
        // operations counts as having no data.
        return guildManage != null && guildManage.getOperateList() != null && guildManage.getOperateList().size() > 0;
    }

    public GuildManage getGuildManage() {
        return guildManage;
    }
}
