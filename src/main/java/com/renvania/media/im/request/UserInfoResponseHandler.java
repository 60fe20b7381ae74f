/*
 * Fetches the relation between the current user and an optional target user in a room, checks the
 * signed permissions of the user's own account, and hands the result to abstract callbacks.
 * onStart creates fresh info objects, parseResponseData fills them and reports the room id, and
 * onSuccess picks the path from the response code and login state. Subclasses supply the four
 * callbacks.
 */
package com.renvania.media.im.request;

import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.LiveUserInfo;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.library.util.MD5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserInfoResponseHandler
        extends IJsonHttpResponseHandler {

    private boolean isLogin = false;
    private String roomId;
    /** 验签值 */
    private String sign;

    /** 自己身份信息 */
    private LiveUserInfo myInfo;

    /** 对方身份信息 */
    private LiveUserInfo targetInfo;

    @Override
    public void onStart() {
        // parseResponseData writes into these objects, so onStart must run before it; when the
        // response has no target, targetInfo stays empty.
        myInfo = new LiveUserInfo();
        targetInfo = new LiveUserInfo();
    }

    @Override
    public void onSuccess() {
        // code is the response code held by the base handler. 100 with a login leads to the sign
        // check, 100 without a login leads to visitorGetUserInfo, 0 leads to refreshMAuth and then
        // onFailure, and any other code leads to onFailure.
        if (code == 100){
            if (isLogin){
                // Joins the permission fields in a fixed order before a fixed suffix: forbidHour
                // 2, freedomTime 0, identityType 1, forbidden, not admin, level 5 and forbidType 3
                // give "2011053" followed by the suffix.
                String need = myInfo.getForbidHour()
                        + "" + myInfo.getFreedomTime()
                        + "" + myInfo.getIdentityType()
                        + ((myInfo.isForbid()) ? 1 : 0)
                        + "" + ((myInfo.isAdmin()) ? 1 : 0)
                        + "" + myInfo.getLevel()
                        + myInfo.getForbidType()
                        + "<MANAGER_SIGN_SALT>";
                LogUtil.i(TAG,"sign : " + sign);
                // A missing or mismatched sign is reported as a failure with code 100, and
                // getUserInfo is not called.
                if (sign == null
                        || !sign.equals(MD5Util.getMD5String(need))){
                    onFailure(code,null);
                }
                else {
                    getUserInfo();
                }
            }else {
                visitorGetUserInfo();
            }
        }
        else if (code == 0){
            refreshMAuth();
            onFailure(code,null);
        }else {
            onFailure(code,null);
        }
    }

    @Override
    public void parseResponseData(JSONObject response)
            throws JSONException {
        // getBoolean and getString throw JSONException when "isLogin" or "room_id" is missing.
        isLogin = response.getBoolean("isLogin");
        roomId = response.getString("room_id");
        // refreshRoomId runs during parsing, before onSuccess and before the target is read.
        refreshRoomId(roomId);
        // The "self" fields and the sign are read only for logged-in users; otherwise myInfo keeps
        // its defaults.
        if (isLogin){
            JSONObject self = response.getJSONObject("self");
            myInfo.setAdmin(self.getBoolean("isManager"));
            myInfo.setForbid(self.getBoolean("isForbid"));
            myInfo.setFreedomTime(self.getInt("freedomTime"));
            myInfo.setForbidHour(self.getInt("forbidHour"));
            myInfo.setLevel(self.getInt("level"));
            sign = self.getString("sign");
            myInfo.setDmColor(self.optString("dm_color",""));
            myInfo.setDmImg(self.optString("dm_pic",""));
            myInfo.setIdentityType(self.getInt("identity_type"));
            myInfo.setForbidType(self.getInt("time_type"));
        }
        // The target is parsed only when "target" is a non-empty JSON object; an empty object or
        // any other value, such as an array, is skipped.
        if (response.has("target")) {
            Object obj = response.get("target");
            if (obj instanceof JSONObject) {
                if (((JSONObject) obj).length() > 0) {
                    JSONObject target = response.getJSONObject("target");
                    targetInfo.setAdmin(target.getBoolean("isManager"));
                    targetInfo.setForbid(target.getBoolean("isForbid"));
                    targetInfo.setFreedomTime(target.getInt("freedomTime"));
                    targetInfo.setForbidHour(target.getInt("forbidHour"));
                    targetInfo.setGiftCount(target.getInt("giftNum"));
                    targetInfo.setUid(target.optString("uid"));
                    targetInfo.setUserName(target.getString("author"));
                    targetInfo.setUserImg(target.getString("authorImg"));
                    targetInfo.setAnchor(target.getInt("tv_priv") == 1);
                    targetInfo.setLevel(target.getInt("level"));
                    targetInfo.setIdentityType(target.getInt("identity_type"));
                    targetInfo.setForbidType(target.getInt("time_type"));

                    /** 事件监听 */
                    if (LiveManager.getInstance().getOnEventListener() != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("是否是房管",target.getBoolean("isManager") + "");
                        LiveManager.getInstance().getOnEventListener()
                                .onReceive("livepage_chat_user_click", params);
                    }
                }
            }
        }
    }

    public static String getRequestUrl(){
        return LiveManager.getInstance().getUrl()
                + "tvManager-relate.html";
    }

    public LiveUserInfo getMyInfo() {
        return myInfo;
    }

    public LiveUserInfo getTargetInfo() {
        return targetInfo;
    }

    public abstract void getUserInfo();

    public abstract void visitorGetUserInfo();

    public abstract void refreshMAuth();

    public abstract void refreshRoomId(String roomId);
}
