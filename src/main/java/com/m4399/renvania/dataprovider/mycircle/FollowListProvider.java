package com.m4399.renvania.dataprovider.mycircle;

import com.m4399.renvania.dataprovider.datacenter.UserListProvider;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Users to follow ("follow-recList.html") and how many there are ("count"); the rows are parsed by
 * datacenter.UserListProvider.
 */
public class FollowListProvider extends UserListProvider {
    private int total;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        super.parseResult(object);
        total = object.optInt("count", getUsers().size());
    }

    public int getTotal() {
        return total;
    }

    public List<User> getData() {
        return getUsers();
    }
}
