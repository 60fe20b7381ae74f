/*
 * Loads a list of users with recommendation details and, while doing so, builds a comma-separated
 * string of their uids. Each parse replaces the users and uidList, then reads a "needle" value
 * that starts at 2 before any response.
 */
package com.m4399.renvania.dataprovider.comment;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUidListProvider extends NetworkDataProvider {

    private String uidList = "";
    private ArrayList<User> users;

    private int needle = 2;

    public FollowUidListProvider() {
        users = new ArrayList<User>();
    }

    /**
     * Resets uidList together with the users so that it never carries uids from an earlier
     * response next to new users.
     */
    private void clearUsers() {
        if (users != null && users.size() != 0) {
            users.clear();
            uidList = "";
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        clearUsers();
        JSONArray uidListArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < uidListArray.length(); i++) {
            JSONObject uidListObj = uidListArray.getJSONObject(i);
            User user = new User();
            user.setId(uidListObj.optString("uid"));
            // The first uid is added bare and each later one after a comma, so uids "a", "b", "c"
            // give "a,b,c".
            if (StringUtil.isNullOrEmpty(uidList)) {
                uidList += uidListObj.optString("uid");
            } else {
                uidList += "," + uidListObj.optString("uid");
            }
            // author, authorImg and rec_reason are required; a missing one throws after this uid
            // was already appended to uidList.
            user.setUserNick(uidListObj.getString("author"));
            user.setUserPhoto(uidListObj.getString("authorImg"));
            user.setCertificationType(uidListObj.optInt("auth_v_type"));
            user.setReason(uidListObj.getString("rec_reason"));
            users.add(user);
        }
        // Read after the loop with getInt, so a response without "needle" throws only once all
        // users are added, and needle keeps its earlier value.
        needle = jsonObject.getInt("needle");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return users.size() > 0;
    }

    public int getNeedle() {
        return needle;
    }

    public String getUidList() {
        return uidList;
    }

    public ArrayList<User> getUsers() {
        return users;
    }
}
