/*
 * Accumulates a paged manager list: page 1 clears it and reads the manager count, and every page
 * refreshes the total count and appends its users. getManagers returns the live list, so later
 * parses change what a caller already holds.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员列表的实现
 *
 */
public class ManagerListProvider extends NetworkDataProvider {

    private int managerNum = 0;
    private int totalCount = 0;
    private ArrayList<User> managers = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        int page = jsonObject.getInt("page");
        // manager_num is required and read only on page 1; later pages keep that value until
        // another page 1 replaces it.
        if (page == 1) {
            clearManagers();
            managerNum = jsonObject.getInt("manager_num");
        }
        // page, count and data are required and throw JSONException when missing; count is
        // overwritten on every page.
        totalCount = jsonObject.getInt("count");
        JSONArray dataJson = jsonObject.getJSONArray("data");
        for (int i = 0; i < dataJson.length(); i++) {
            // author and authorImg are required for each user; a missing one throws with the
            // earlier users of the page already appended.
            JSONObject userJson = dataJson.getJSONObject(i);
            User manager = new User();
            //管理员UID
            manager.setId(userJson.optString("uid"));
            //用户昵称
            manager.setUserNick(userJson.getString("author"));
            // 管理员头像
            manager.setUserPhoto(userJson.getString("authorImg"));
            //管理员认证类型
            manager.setCertificationType(userJson.optInt("auth_v_type"));
            // 添加到数据列表
            managers.add(manager);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return managers != null && !managers.isEmpty();
    }

    public void clearManagers() {
        if (managers != null && managers.size() != 0)
            managers.clear();
    }

    /**
     * 管理总数量
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 管理员数量
     */
    public int getManagerNum() {
        return managerNum;
    }

    public ArrayList<User> getManagers() {
        return managers;
    }
}
