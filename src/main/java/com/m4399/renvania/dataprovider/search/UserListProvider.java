/*
 * Parses one page of user search results: it stores the total count, sets the inherited paging
 * fields hasMore and startKey, and appends the page's users. parseResult does not empty the list,
 * so pages build up until clear is called.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面主播数据提供器
 */

public class UserListProvider extends NetworkDataProvider {

    private int totalCount = 0;

    private List<User> users = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject content) throws JSONException {
        User user;
        // "count" and "user" are required; getInt and getJSONArray throw JSONException when they
        // are missing.
        totalCount = content.getInt("count");
        // A missing "more" gives false and a missing "startKey" gives "".
        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");
        JSONArray array = content.getJSONArray("user");
        JSONObject o;
        for (int i = 0; i < array.length(); i++) {
            o = array.getJSONObject(i);
            user = new User();
            user.setId(o.optString("uid"));
            user.setUserNick(o.optString("author"));
            user.setUserPhoto(o.optString("authorImg"));
            user.setCertificationType(o.optInt("auth_v_type"));
            // Only tv_priv equal to 1 marks an anchor, and the room id and status are read only
            // for anchors; other users keep the User defaults.
            user.setAnchor(o.optInt("tv_priv") == 1);
            user.setHeadgear(o.optString("headgear"));
            user.setHeadgearZip(o.optString("headgear_zip"));
            user.setAnchorPreview(o.optInt("preview") == 1);
            if (user.isAnchor()) {
                user.setRoomId(o.optInt("room_id"));
                user.setLiving(o.optInt("room_status"));
            }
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


    /**
     * Empties the accumulated users so that a new search starts from an empty list.
     */
    public void clear() {
        if (users != null && users.size() > 0) {
            users.clear();
        }
    }

    public List<User> getUsers() {
        return users;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
