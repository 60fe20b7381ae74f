/*
 * Holds one guild chat message and builds it from a server JSON object. parseJSONObject copies the
 * flat fields and marks the message as the current user's by comparing uid with
 * UserUtil.getCurrentUid(). It splits msg into styled text segments when msg is a JSON array. For
 * share types 2 to 4 it also reads title, logo, url, media id and author from the ext JSON string.
 * Parsing never touches sendStatus, so a parsed message reads as sent unless a caller changes it
 * through setSendStatus.
 */
package com.m4399.renvania.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.m4399.renvania.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuildChatMsg {

    /**
     * These are the msg_type values. Types 2, 3 and 4 are the only ones for which parseJSONObject
     * reads ext.
     */
    public static final int MESSAGE_TYPE_NORMAL = 1;// 普通消息
    public static final int MESSAGE_TYPE_SHARE_LIVE = 2;// 分享直播
    public static final int MESSAGE_TYPE_SHARE_VIDEO = 3;// 分享视频
    public static final int MESSAGE_TYPE_SHARE_ACTIVE = 4;// 分享动态
    public static final int MESSAGE_TYPE_APPOINT = 5;// 任命
    public static final int MESSAGE_TYPE_POOL = 6;
    public static final int MESSAGE_TYPE_JOIN = 7;// 加入公会
    public static final int MESSAGE_TYPE_FORBID = 8;// 禁言
    public static final int MESSAGE_TYPE_REMOVE = 99;// 移出公会
    public static final int MESSAGE_TYPE_DISSOLVE = 100;// 解散公会

    /**
     * These are the values of sendStatus, which is local state and is not read from the JSON.
     */
    public static final int STATUS_SENDING = 0;// 发送中
    public static final int STATUS_SEND_SUCCESS = 1;// 发送成功
    public static final int STATUS_SEND_FAIL = 2;// 发送失败

    @SerializedName("id")
    private long id;
    @SerializedName("msg_type")
    private int type;
    @SerializedName("group_id")
    private String guildId;
    @SerializedName("uid")
    private String uid;
    @SerializedName("userNick")
    private String userNick;
    @SerializedName("userImg")
    private String userImg;
    @SerializedName("identityType")
    private int identityType;
    @SerializedName("identityLogo")
    private String identityLogo;
    @SerializedName("auth_v_type")
    private int certificationType;
    @SerializedName("msg")
    private String message;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("ext")
    private String ext;

    /**
     * Stays null until parseJSONObject finds msg to be a non-empty JSON array in which every
     * element has text and color. On any other msg the previous value is kept.
     */
    private List<GuildChatStyleMsg> styleMessages;// message解析出的数据

    /**
     * title, logo, url, mediaId and authorNick are filled from ext for share messages. gameName is
     * set only for video shares and stays null otherwise.
     */
    private String title;
    private String logo;
    private String url;
    private String gameName;
    private int mediaId;

    /**
     * Derived by parseJSONObject from a uid comparison, not read from the JSON.
     */
    private boolean isMine;
    /**
     * Defaults to STATUS_SEND_SUCCESS and parsing never changes it, so only a caller of
     * setSendStatus can see sending or failed.
     */
    private int sendStatus = STATUS_SEND_SUCCESS;

    private String authorNick;

    public String getAuthorNick() {
        return authorNick;
    }

    public int getCertificationType() {
        return certificationType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExt() {
        return ext;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGuildId() {
        return guildId;
    }

    public long getId() {
        return id;
    }

    public String getIdentityLogo() {
        return identityLogo;
    }

    public int getIdentityType() {
        return identityType;
    }

    public String getLogo() {
        return logo;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getMessage() {
        return message;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public List<GuildChatStyleMsg> getStyleMessages() {
        return styleMessages;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserNick() {
        return userNick;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * msg_type, group_id and create_time use the throwing getters. A missing or mistyped value for
     * any of them raises JSONException and leaves the fields set before it already filled. The
     * other top-level keys use opt getters that default to 0 or an empty string. Errors in the
     * styled msg array are swallowed, but errors in ext for share types propagate to the caller.
     */
    public void parseJSONObject(JSONObject obj) throws JSONException {
        setId(obj.optLong("id"));
        setType(obj.getInt("msg_type"));
        setGuildId(obj.getString("group_id"));
        setUid(obj.optString("uid"));
        setUserNick(obj.optString("userNick"));
        setUserImg(obj.optString("userImg"));
        setIdentityType(obj.optInt("identityType"));
        setIdentityLogo(obj.optString("identityLogo"));
        setCertificationType(obj.optInt("auth_v_type"));
        setMessage(obj.optString("msg"));
        setExt(obj.optString("ext"));
        setCreateTime(obj.getLong("create_time"));

        // A non-empty uid is required, so an absent uid never matches. For example, uid "123" with
        // current uid "123" gives isMine true, and any other or absent uid gives false.
        if (!TextUtils.isEmpty(getUid()) && getUid().equals(UserUtil.getCurrentUid())) {
            setMine(true);
        } else {
            setMine(false);
        }

        // 解析带样式的消息内容
        if (!TextUtils.isEmpty(getMessage())) {
            try {
                // A plain-text msg fails to parse as an array, and the catch below swallows the
                // exception. styleMessages is then left unchanged, so only array-shaped msg yields
                // segments.
                JSONArray jsonArray = new JSONArray(getMessage());
                // An empty array leaves styleMessages unset rather than storing an empty list.
                if (jsonArray.length() > 0) {
                    List<GuildChatStyleMsg> styleMsgList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GuildChatStyleMsg styleMsg = new GuildChatStyleMsg();
                        // Each element needs both text and color. If one element lacks either key,
                        // the whole list is dropped and no partial list is stored.
                        styleMsg.setMessage(jsonArray.getJSONObject(i).getString("text"));
                        styleMsg.setColor(jsonArray.getJSONObject(i).getString("color"));
                        styleMsgList.add(styleMsg);
                    }
                    setStyleMessages(styleMsgList);
                }
            } catch (Exception e) {
            }
        }

        // 解析视频,直播,动态
        if (!TextUtils.isEmpty(getExt())) {
            // Types other than 2, 3 and 4 ignore ext even when it is present.
            switch (getType()) {
                case MESSAGE_TYPE_SHARE_LIVE: {
                    // Unlike the msg parsing, failures here are not caught. An ext that is not a
                    // JSON object, or that lacks a required key, throws out of parseJSONObject.
                    JSONObject liveObj = new JSONObject(getExt());
                    setTitle(liveObj.getString("title"));
                    setLogo(liveObj.getString("logo"));
                    // shareUrl is optional for live shares and becomes an empty string when
                    // absent. Video and activity shares require their URL key.
                    setUrl(liveObj.optString("shareUrl"));
                    setMediaId(liveObj.getInt("push_id"));
                    setAuthorNick(liveObj.getString("author"));
                }
                break;
                case MESSAGE_TYPE_SHARE_VIDEO: {
                    JSONObject videoObj = new JSONObject(getExt());
                    setTitle(videoObj.getString("title"));
                    setLogo(videoObj.getString("video_logo"));
                    setUrl(videoObj.getString("video_url"));
                    setMediaId(videoObj.getInt("video_id"));
                    setAuthorNick(videoObj.getString("nick"));
                    setGameName(videoObj.getString("game_name"));
                }
                break;
                case MESSAGE_TYPE_SHARE_ACTIVE: {
                    JSONObject dynamicObj = new JSONObject(getExt());
                    setTitle(dynamicObj.getString("title"));
                    setLogo(dynamicObj.getString("litpic"));
                    setUrl(dynamicObj.getString("cli_url"));
                    setMediaId(dynamicObj.getInt("aid"));
                    // share_nick is optional, so authorNick may be an empty string for activity
                    // shares.
                    setAuthorNick(dynamicObj.optString("share_nick"));
                }
                break;
            }
        }
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
    }

    public void setCertificationType(int certificationType) {
        this.certificationType = certificationType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentityLogo(String identityLogo) {
        this.identityLogo = identityLogo;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setStyleMessages(List<GuildChatStyleMsg> styleMessages) {
        this.styleMessages = styleMessages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
