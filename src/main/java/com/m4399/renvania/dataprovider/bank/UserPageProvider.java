/*
 * Pages through a list of users: page 1 resets the list, and later pages append their users. Each
 * parse also records the total count and the paging values "more" and "startKey" for the next
 * request. hasData is true once the list holds any user.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPageProvider extends NetworkDataProvider {
    private ArrayList<User> users;
    private int totalCount;

    public UserPageProvider() {
        totalCount = 0;
        users = new ArrayList<User>();
    }

    /**
     * Does nothing on an empty list, which is harmless because parseResult overwrites totalCount
     * right after.
     */
    private void clearUsers() {
        if (users != null && users.size() != 0) {
            users.clear();
            totalCount = 0;
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // "page" is required; on page 1 the list is cleared before adding, so reloading the first
        // page does not duplicate users, while pages 2 and up add to what is already there.
        int page = jsonObject.getInt("page");
        if (page == 1) {
            clearUsers();
        }
        // count is required and replaces any earlier total, even on later pages.
        totalCount = jsonObject.getInt("count");
        // optBoolean gives false and optString gives "" when these keys are missing, which marks
        // the list as having no more pages.
        hasMore = jsonObject.optBoolean("more");
        startKey = jsonObject.optString("startKey");

        JSONArray moduleArray = jsonObject.getJSONArray("data");
        for (int j = 0; j < moduleArray.length(); j++) {
            JSONObject userObject = moduleArray.getJSONObject(j);
            User user = new User();
            user.setId(userObject.optString("uid"));
            // author and authorImg are required; a missing one throws partway through the loop,
            // leaving the users added before it in the list.
            user.setUserNick(userObject.getString("author"));
            user.setUserPhoto(userObject.getString("authorImg"));
            user.setLiving(userObject.optInt("tv_ing"));
            user.setRoomId(userObject.optInt("room_id"));
            user.setRelation(userObject.optInt("relate"));
            user.setLevel(userObject.optInt("level"));
            user.setGuildId(userObject.optString("group_id"));
            // Only has_invited equal to 1 marks a guild invite; optInt gives 0 for anything
            // missing.
            user.setGuildInvite(userObject.optInt("has_invited") == 1);
            user.setCertificationType(userObject.optInt("auth_v_type"));
            users.add(user);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !users.isEmpty();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<User> getUsers() {
        return users;
    }
}
