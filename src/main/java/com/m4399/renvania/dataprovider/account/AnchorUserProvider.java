/*
 * Reads one user's id, nickname, photo, certification type and anchor flag from a response object
 * into a new User on each parse.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorUserProvider extends NetworkDataProvider {

    private User anchorUser;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        anchorUser = new User();
        anchorUser.setId(jsonObject.optString("uid"));
        // author, authorImg and tv_priv are required and throw JSONException when missing; uid and
        // auth_v_type default to empty text and 0.
        anchorUser.setUserNick(jsonObject.getString("author"));
        anchorUser.setUserPhoto(jsonObject.getString("authorImg"));
        anchorUser.setCertificationType(jsonObject.optInt("auth_v_type"));
        // Only tv_priv equal to 1 marks the user as an anchor.
        anchorUser.setAnchor(jsonObject.getInt("tv_priv") == 1);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public User getAnchorUser() {
        return anchorUser;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
