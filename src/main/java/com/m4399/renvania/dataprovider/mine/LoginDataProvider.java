/*
 * Builds a User from a Login-type response, holding the id, token, auth code, username, a display
 * nick and a picture URL. getUser returns null until a response has been parsed, and each parse
 * replaces the previous User.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataProvider extends NetworkDataProvider {
    private User user;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        user = new User();
        user.setId(content.getInt("uid"));
        user.setToken(content.getString("token"));
        user.setAuthCode(content.getString("authCode"));
        // An empty nick falls back to username; for example, nick "" with username "abc" gives the
        // nick "abc".
        if (content.getString("nick").equals("")) {
            user.setUserNick(content.getString("username"));
        } else {
            user.setUserNick(content.getString("nick"));
        }
        user.setUserName(content.getString("username"));
        // bface takes precedence; avatar is only read when bface is absent, and in that case it
        // must exist.
        if (content.has("bface")) {
            user.setPictureURL(content.getString("bface"));
        } else {
            user.setPictureURL(content.getString("avatar"));
        }
    }

    public User getUser() {
        return user;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Login;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
