/*
 * Parses login state, room id, the caller's own profile and an optional target profile from one
 * response. For a logged-in caller it rebuilds a string from the own profile's permission fields,
 * hashes it with MD5 and compares the result with the "sign" field; checkOk records whether they
 * matched. onStart clears both profiles and both flags before each request, but roomId keeps its
 * last value.
 */
package com.renvania.media.im.retrofit.observer;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.entity.LiveUserInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.library.util.LogUtil;

import java.lang.reflect.Type;

/**
 * 获取用户自身信息和目标用户信息
 */
public class UserInfoObserver extends SDKBaseObserver {
    private boolean login = false;

    private boolean checkOk = false;

    private String roomId;

    private LiveUserInfo myInfo;
    private LiveUserInfo targetInfo;

    private Type userInfoType = new TypeToken<LiveUserInfo>() {
    }.getType();

    /**
     * 获取自己的信息
     */
    public LiveUserInfo getMyInfo() {
        return myInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * 获取目标用户信息
     */
    public LiveUserInfo getTargetInfo() {
        return targetInfo;
    }

    /**
     * 信息验证是否成功
     */
    public boolean isCheckOk() {
        return checkOk;
    }

    /**
     * 判断自己是否已经登录
     */
    public boolean isLogin() {
        return login;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String msg) {
        super.onFailure(code, msg);
    }

    @Override
    public void onStart() {
        myInfo = null;
        targetInfo = null;
        login = false;
        checkOk = false;
    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        login = json.get("isLogin").getAsBoolean();
        roomId = json.get("room_id").getAsString();

        // When not logged in, myInfo stays null and checkOk stays false, as set by onStart.
        if (login) {
            //自己的信息
            JsonObject selfJson = json.get("self").getAsJsonObject();
            myInfo = mGson.fromJson(selfJson, userInfoType);
            String sign = selfJson.get("sign").getAsString();

            // checkOk is set true only on a match, so an empty or mismatching sign leaves it
            // false.
            if (TextUtils.isEmpty(sign)) {
                checkOk = false;
            } else {
                // 权限字段拼接加盐后做 md5, 与服务端签名比对
                String needMd5 = "" + myInfo.getForbidHour() + myInfo.getFreedomTime() +
                        myInfo.getIdentityType() + (myInfo.isForbid() ? 1 : 0) +
                        (myInfo.isAdmin() ? 1 : 0) + myInfo.getLevel() + myInfo.getForbidType() +
                        "#SIGN_SALT_PLACEHOLDER#";

                if (sign.equals(Md5Utils.md5(needMd5))) {
                    checkOk = true;
                }
            }

            LogUtil.d("UserInfo", String.format("sign : %s", sign));
        }

        // The target is optional; a missing key or a non-object value skips this block and leaves
        // targetInfo null.
        if (json.has("target") && json.get("target").isJsonObject()) {
            JsonObject targetJson = json.get("target").getAsJsonObject();
            targetInfo = mGson.fromJson(targetJson, userInfoType);

            // The badge image is copied from the nested badge object only when it has an "image"
            // key.
            if (targetJson.has("badge")) {
                JsonObject badgeJson = targetJson.getAsJsonObject("badge");
                if (badgeJson.has("image")) {
                    String badgeImg = badgeJson.get("image").getAsString();
                    targetInfo.setBadgeImg(badgeImg);
                }
            }

            if (targetJson.has("group")) {
                JsonObject group = targetJson.getAsJsonObject("group");
                // A null or empty group returns from the whole method; as this is the last step,
                // nothing else is skipped.
                if (group == null || group.size() <= 0) {
                    return;
                }

                // A non-empty group must carry group_id, type_pic and name; if one is missing, get
                // returns null and the getAsString call throws NullPointerException.
                targetInfo.setGuildId(group.get("group_id").getAsString());
                targetInfo.setGuildJobPic(group.get("type_pic").getAsString());
                targetInfo.setGuildName(group.get("name").getAsString());
            }
        }
    }
}
