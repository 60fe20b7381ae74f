/*
 * Parses a Login-type response into a User, choosing fallback fields for the nickname and the
 * avatar, and exposes it through getUser.
 */
package com.m4399.renvania.dataprovider.application;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查登陆状态的数据提供者
 */
public class LoginCheckProvider extends NetworkDataProvider {

    @Override
    protected ApiType getApiType() {
        return ApiType.Login;
    }

    private User user;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        user = new User();
        user.setId(content.getInt("uid"));
        // An empty nick falls back to username, so nick "" with username "abc" gives nickname
        // "abc"; a missing nick key throws instead.
        if (content.getString("nick").equals("")) {
            // 昵称为空
            user.setUserNick(content.getString("username"));
        } else {
            user.setUserNick(content.getString("nick"));
        }
        user.setUserName(content.getString("username"));

        // bface wins whenever the key is present, even with an empty value; avatar is read only
        // when bface is absent.
        if (content.has("bface")) {
            user.setPictureURL(content.getString("bface"));
        } else {
            user.setPictureURL(content.getString("avatar"));
        }

    }

    @Override
    public boolean hasData() {
        // Returns false regardless of what was parsed; getUser is null until a parse creates the
        // User.
        return false;
    }

    /*************getter*************/

    public User getUser() {
        return user;
    }

}
