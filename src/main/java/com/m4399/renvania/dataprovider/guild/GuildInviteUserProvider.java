/*
 * Collects a paged list of users that can be invited to a guild. Each page is appended to one
 * list, and "more" and "startKey" are stored in the inherited paging fields. parseResult never
 * clears the list; reset empties it before a new first page.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮会邀请用户列表
 *
 */
public class GuildInviteUserProvider extends NetworkDataProvider {
    /**
     * 用户列表
     */
    private ArrayList<User> userList;

    public GuildInviteUserProvider() {
        userList = new ArrayList<>();
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        hasMore = object.optBoolean("more");
        startKey = object.optString("startKey");
        JSONArray jsonArray = object.optJSONArray("user");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                User user = new User();
                user.setId(jsonObject.optString("uid"));
                // Nickname and avatar use getString, unlike the other fields. An entry missing
                // "author" or "authorImg" therefore throws JSONException and stops the loop, and
                // the users parsed before it stay in the list.
                user.setUserNick(jsonObject.getString("author"));
                user.setUserPhoto(jsonObject.getString("authorImg"));
                user.setRoomId(jsonObject.optInt("room_id"));
                user.setLevel(jsonObject.optInt("level"));
                user.setGuildId(jsonObject.optString("group_id"));
                // True only when "has_invited" equals 1; a missing key gives false.
                user.setGuildInvite(jsonObject.optInt("has_invited") == 1);
                user.setCertificationType(jsonObject.optInt("auth_v_type"));
                userList.add(user);
            }
        }
    }

    @Override
    public void reset() {
        // Clears in place, so the list returned by getUserList is emptied as well.
        if (userList != null && userList.size() != 0) {
            userList.clear();
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !userList.isEmpty();
    }

    public ArrayList<User> getUserList() {
        return userList;
    }
}
