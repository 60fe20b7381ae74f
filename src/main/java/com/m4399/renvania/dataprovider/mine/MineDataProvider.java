/*
 * Rebuilds the current user's profile from a Login-type response, filling a new User with the id,
 * username, token, auth code, a display nick and a picture URL. getUser returns the most recent
 * User, or null before the first parse, and hasData always returns false.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class MineDataProvider extends NetworkDataProvider {

    private User user;
    private String TAG = " MineDataProvider";

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Each parse builds a new User. username is also the nick fallback.
        user = new User();
        user.setId(content.getInt("uid"));
        // username is read with optString, so a missing key gives an empty string here. The nick
        // fallback below reads it with getString, so it throws if username is absent when nick is
        // empty.
        user.setUserName(content.optString("username"));
        user.setToken(content.getString("token"));
        user.setAuthCode(content.getString("authCode"));
        user.setUserNick(content.getString("nick"));
        if (content.getString("nick").equals("")) {
            user.setUserNick(content.getString("username"));
        } else {
            user.setUserNick(content.getString("nick"));
        }
        // bface wins over avatar; avatar is required only when bface is missing.
        if (content.has("bface")) {
            user.setPictureURL(content.getString("bface"));
        } else {
            user.setPictureURL(content.getString("avatar"));
        }
    }

    /**
     * Returns null until the first successful parse.
     */
    public User getUser() {
        return user;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Login;
    }

}
