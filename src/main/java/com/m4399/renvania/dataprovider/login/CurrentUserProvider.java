/*
 * Builds a User from a response object with its uid, username, display nick and photo URL, and
 * stores it for getUser.
 */
package com.m4399.renvania.dataprovider.login;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户信息
 */
public class CurrentUserProvider extends NetworkDataProvider {
    private User user;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        user = new User();

        user.setId(jsonObject.getString("uid"));
        user.setUserName(jsonObject.getString("username"));
        // StringUtil.isNullOrEmpty on nick picks the fallback: for nick "" and username "abc", the
        // nick becomes "abc". A missing nick key throws JSONException instead.
        if (StringUtil.isNullOrEmpty(jsonObject.getString("nick"))) {// 昵称为空时采用用户名
            user.setUserNick(jsonObject.getString("username"));
        } else {
            user.setUserNick(jsonObject.getString("nick"));
        }

        // bface wins whenever the key is present, even if it is empty. Only without it is avatar
        // read, and then avatar must exist or getString throws.
        if (jsonObject.has("bface")) {
            user.setUserPhoto(jsonObject.getString("bface"));
        } else {
            user.setUserPhoto(jsonObject.getString("avatar"));
        }


    }


    @Override
    protected ApiType getApiType() {

        return ApiType.Dynamic;
    }

    public User getUser() {
        return user;
    }

    @Override
    public boolean hasData() {
        return false;
    }

}
