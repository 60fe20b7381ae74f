/*
 * Collects a user list page by page. The first page clears the inherited list, each page records
 * the reported total and appends its users, and getUserIds joins the ids of all users loaded so
 * far.
 */
package com.m4399.renvania.dataprovider.user;

import com.m4399.renvania.dataprovider.ListDataProvider;
import com.m4399.renvania.dataprovider.UserListParser;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's fans or follows ("follow-list.html"), paged, with the list's total ("count").
 */
public class UserListDataProvider extends ListDataProvider<User> {
    private int totalCount;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        clearIfFirstPage();
        // Taken from the server, not from list.size(), so it may exceed the number of users
        // loaded.
        totalCount = jsonObject.optInt("count");
        list.addAll(UserListParser.parseUsers(jsonObject.optJSONArray("data")));
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getUserIds() {
        return UserListParser.joinIds(list);
    }
}
