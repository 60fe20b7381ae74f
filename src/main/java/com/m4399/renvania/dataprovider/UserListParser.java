/*
 * Turns server JSON into user lists and filter menus, and builds an id list in the other
 * direction: parseUsers maps each array object to a User, parseFilters turns an object of string
 * arrays into an ordered map, and joinIds joins user ids with commas to send back. All three
 * methods are static and keep no state between calls.
 */
package com.m4399.renvania.dataprovider;

import com.m4399.renvania.entity.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The user rows of the follow, fan and recommendation lists, and the filter options sent with the
 * recommendations.
 */
public class UserListParser {

    public static List<User> parseUsers(JSONArray data) {
        List<User> users = new ArrayList<>();
        // A null array gives an empty list rather than null, so callers can iterate over the
        // result directly.
        if (data == null) {
            return users;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            User user = new User();
            user.setId(item.optString("uid"));
            user.setUserNick(item.optString("author"));
            user.setUserPhoto(item.optString("authorImg"));
            user.setLevel(item.optInt("level"));
            user.setFansCount(item.optInt("fans_num"));
            user.setCertificationType(item.optInt("auth_v_type"));
            user.setSign(item.optString("sign"));
            // Only 1 counts as followed; 0, a missing key or any other number gives false.
            user.setFollowed(item.optInt("is_follow") == 1);
            user.setRoomId(item.optInt("room_id"));
            user.setLiving(item.optInt("tv_ing"));
            users.add(user);
        }
        return users;
    }

    /**
     * "filter": each key a filter, each value the array of its options.
     */
    public static LinkedHashMap<String, List<String>> parseFilters(JSONObject filter) {
        // A LinkedHashMap keeps the keys in the order names() lists them, so the filter menus
        // appear in that order.
        LinkedHashMap<String, List<String>> filters = new LinkedHashMap<>();
        if (filter == null) {
            return filters;
        }
        JSONArray names = filter.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.optString(i);
            // A key whose value is not an array still gets an entry, with an empty option list.
            JSONArray values = filter.optJSONArray(name);
            List<String> options = new ArrayList<>();
            for (int j = 0; values != null && j < values.length(); j++) {
                options.add(values.optString(j));
            }
            filters.put(name, options);
        }
        return filters;
    }

    /**
     * The ids joined by commas.
     */
    public static String joinIds(List<?> users) {
        StringBuilder ids = new StringBuilder();
        for (Object item : users) {
            if (item instanceof User) {
                // The comma goes only between ids: users 12 and 34 give "12,34", an empty list
                // gives "", and items that are not Users are skipped.
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(((User) item).getId());
            }
        }
        return ids.toString();
    }
}
