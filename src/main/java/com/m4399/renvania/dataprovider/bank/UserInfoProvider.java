/*
 * Builds one User from a profile response, with optional anchor and up-creator certification
 * details. Every parse creates a fresh User, and hasData reports whether one has been created.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoProvider extends NetworkDataProvider {
    private User user;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

        // The new User replaces the old one before any key is read, so a parse that throws on a
        // missing "uid" or "authorImg" still leaves a User in place and hasData true.
        user = new User();
        // uid and authorImg use getString and are required; the other fields use opt* and fall
        // back to "" or 0.
        user.setId(jsonObject.getString("uid"));
        user.setUserNick(jsonObject.optString("author"));
        user.setUserPhoto(jsonObject.getString("authorImg"));
        user.setHeadgear(jsonObject.optString("headgear"));
        user.setHeadgearZip(jsonObject.optString("headgear_zip"));
        user.setCertificationType(jsonObject.optInt("auth_v_type"));
        if (jsonObject.has("anchor_info")){
            // optJSONObject returns null when anchor_info is not a JSON object, and the length
            // check skips an empty object, so the anchor fields stay at the User defaults in both
            // cases.
            JSONObject anchorInfo = jsonObject.optJSONObject("anchor_info");
            if(anchorInfo!=null && anchorInfo.length()>0) {
                // Only an is_auth of exactly 1 marks the anchor as certified.
                user.setCertificationAnchor(anchorInfo.optInt("is_auth") == 1);
                user.setCertificationAnchorMsg(anchorInfo.optString("anchor_remark"));
                user.setCertificationAnchorBadge(anchorInfo.optString("anchor_img"));
            }
        }
        if (jsonObject.has("up_info")){
            JSONObject upInfo = jsonObject.optJSONObject("up_info");
            // Same guard as anchor_info: an up_info that is missing, not an object or empty sets
            // none of the up fields.
            if(upInfo!=null && upInfo.length()>0) {
                user.setCertificationUp(upInfo.optInt("is_auth") == 1);
                user.setCertificationUpMsg(upInfo.optString("up_remark"));
                user.setCertificationUpBadge(upInfo.optString("up_img"));
            }
        }

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return user != null;
    }

    public User getUser() {
        return user;
    }
}
