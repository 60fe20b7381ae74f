/*
 * Holds the connection and session data for the chat service: channels, token, server url, the
 * user's nickname and avatar, and a visitor flag. Gson fills most fields from JSON. isValidate
 * then checks the received sign against an MD5 computed locally from a fixed subset of those
 * fields. Callers take the socket address from getSocketUrl, which extends url, so url must be set
 * before the address is used.
 */
package com.renvania.media.im.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.library.util.LogUtil;

import java.io.Serializable;

public class IMInfo implements Serializable {

    @SerializedName("commonChannel")
    private String commonChannel;

    private String tjChannel;

    /**
     * 是否是游客
     */
    @SerializedName("isVisitor")
    private int isVisitor;

    @SerializedName("nickname")
    private String nickName;

    @SerializedName("authorImg")
    private String userAvatar;

    @SerializedName("notice")
    private String notice;

    @SerializedName("pushChannel")
    private String pushChannel;

    /**
     * 时间戳
     */
    @SerializedName("time")
    private int time;

    @SerializedName("token")
    private String token;

    @SerializedName("url")
    private String url;

    @SerializedName("userChannel")
    private String userChannel;

    private String uid;

    /**
     * 验签
     */
    @SerializedName("sign")
    private String sign;

    public String getCommonChannel() {
        return commonChannel;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNotice() {
        return notice;
    }

    public String getPushChannel() {
        return pushChannel;
    }

    /**
     * Appends "/websocket" to url, so url "abc" gives "abc/websocket". A null url gives
     * "null/websocket", because Java concatenation writes null as text.
     */
    public String getSocketUrl() {
        return url+"/websocket";
    }

    public int getTime() {
        return time;
    }

    public String getTjChannel() {
        return tjChannel;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserChannel() {
        return userChannel;
    }

    /**
     * Returns false when sign is null or empty, because TextUtils.isEmpty covers both. Otherwise
     * the local signature must equal sign exactly, compared with String.equals, so letter case
     * counts.
     */
    public boolean isValidate() {
        if (TextUtils.isEmpty(sign)) {
            return false;
        }

        // Concatenates commonChannel, isVisitor, nickName, time, token, url and userChannel in
        // that order, then a constant suffix. The order must match the producer's exactly. A null
        // field becomes the text "null". notice, pushChannel, uid, tjChannel and userAvatar play
        // no part.
        String localSign = Md5Utils.md5(commonChannel +isVisitor +nickName+time+token+
                url+userChannel+"YOUR_SIGN_SALT");

        if (!sign.equals(localSign)) {
            // Logs the mismatch before rejecting, so a failed check shows in the log.
            LogUtil.e("im", "验签失败！");
            return false;
        }

        return true;
    }

    /**
     * True only when the raw value is exactly 1. Any other value, including the default 0, means
     * not a visitor.
     */
    public boolean isVisitor() {
        return isVisitor == 1;
    }

    public void setCommonChannel(String commonChannel) {
        this.commonChannel = commonChannel;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPushChannel(String pushChannel) {
        this.pushChannel = pushChannel;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTjChannel(String tjChannel) {
        this.tjChannel = tjChannel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserChannel(String userChannel) {
        this.userChannel = userChannel;
    }
}
