/*
 * Holds one chat message as Gson fills it from JSON, with sender data under from_ keys and
 * receiver data under to_ keys. Gson sets the fields by reflection, so only getters are public.
 * parseContentJson is the one step that changes state after reading. It must run after Gson has
 * filled the object, or the card title cannot replace the text.
 */
package com.m4399.renvania.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A private message pushed through the chat connection, read by Gson.
 */
public class ReceiveMessage {

    private String content;
    /**
     * Kept as a raw Gson tree with no getter, and only parseContentJson reads it; a message
     * without the content_json key leaves it null.
     */
    @SerializedName("content_json")
    private JsonObject contentJson;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("from_avatar")
    private String fromAvatar;
    @SerializedName("from_certification_type")
    private int fromCertificationType;
    @SerializedName("from_nick")
    private String fromNick;
    @SerializedName("from_official")
    private int fromOfficial;
    @SerializedName("from_uid")
    private String fromUid;
    @SerializedName("from_vip")
    private int fromVip;
    private String id;
    private int status;
    @SerializedName("to_avatar")
    private String toAvatar;
    @SerializedName("to_certification_type")
    private int toCertificationType;
    @SerializedName("to_nick")
    private String toNick;
    @SerializedName("to_official")
    private int toOfficial;
    @SerializedName("to_uid")
    private String toUid;
    @SerializedName("to_vip")
    private int toVip;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public int getFromCertificationType() {
        return fromCertificationType;
    }

    public String getFromNick() {
        return fromNick;
    }

    public int getFromOfficial() {
        return fromOfficial;
    }

    public String getFromUid() {
        return fromUid;
    }

    public int getFromVip() {
        return fromVip;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getToAvatar() {
        return toAvatar;
    }

    public int getToCertificationType() {
        return toCertificationType;
    }

    public String getToNick() {
        return toNick;
    }

    public int getToOfficial() {
        return toOfficial;
    }

    public String getToUid() {
        return toUid;
    }

    public int getToVip() {
        return toVip;
    }

    /**
     * A shared video, article or activity comes with its card in content_json; its title then
     * stands as the text of the message.
     */
    public void parseContentJson() {
        // Both checks are needed: a null tree or a card with no title key leaves content exactly
        // as Gson set it.
        if (contentJson != null && contentJson.has("title")) {
            // A primitive title is turned to text, so a number 42 gives "42"; the earlier content
            // is overwritten and cannot be recovered from this object.
            content = contentJson.get("title").getAsString();
        }
    }
}
