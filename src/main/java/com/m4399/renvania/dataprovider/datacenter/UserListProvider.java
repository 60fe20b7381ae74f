/*
 * Accumulates user entries across pages. A response whose "page" equals 1 empties the list first,
 * and any other page appends to it. Each parse also stores the inherited hasMore and startKey
 * values. Every user field is read with an opt* call, so missing keys become 0 or the empty
 * string.
 */
package com.m4399.renvania.dataprovider.datacenter;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListProvider extends NetworkDataProvider {

    private List<User> users = new ArrayList<>();

    private void clearUsers() {
        if (users != null && !users.isEmpty()) {
            users.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // A first page of 20 users followed by a second page of 20 leaves 40 users. A missing
        // "page" reads as 0 and so appends.
        if (object.optInt("page") == 1) {
            clearUsers();
        }
        hasMore = object.optBoolean("more");
        startKey = object.optString("startKey");
        JSONArray result = object.optJSONArray("data");
        JSONObject jsonObject;
        User user;
        for (int i = 0; i < result.length(); i++) {
            jsonObject = result.getJSONObject(i);
            user = new User();
            user.setUserNick(jsonObject.optString("author"));
            user.setLevel(jsonObject.optInt("level"));
            user.setFansCount(jsonObject.optInt("fans_num"));
            user.setUserPhoto(jsonObject.optString("authorImg"));
            user.setCertificationType(jsonObject.optInt("auth_v_type"));
            user.setId(jsonObject.optString("uid"));
            user.setRoomId(jsonObject.optInt("room_id"));
            // "tv_ing" is passed through as an int, not turned into a boolean.
            user.setLiving(jsonObject.optInt("tv_ing"));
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

    public List<User> getUsers() {
        return users;
    }

}
