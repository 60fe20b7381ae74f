/*
 * Reads a user's id, display name and picture from a Dynamic-type response into a User served by
 * getUser.
 */
package com.m4399.renvania.dataprovider.application;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息提供者
 */
public class UserDetailProvider extends NetworkDataProvider {

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    private User user;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        user = new User();
        user.setId(content.getInt("uid"));
        // Nickname and picture come from the author and authorImg keys; the username is not set
        // here.
        user.setUserNick(content.getString("author"));
        user.setPictureURL(content.getString("authorImg"));
    }

    @Override
    public boolean hasData() {
        // True once a parse has created the User, even if a later field then threw.
        return user != null;
    }

    /*************getter*************/

    public User getUser() {
        return user;
    }
}
