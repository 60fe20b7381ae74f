/*
 * Group of chat emojis as read by Gson, with the emojis under the JSON key data. getChatEmojiList
 * returns the list itself rather than a copy, so changes through it or addEmoji alter the group.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiGroup {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("prefix")
    private String prefix;
    @SerializedName("pic")
    private String pic;
    @SerializedName("data")
    private List<ChatEmoji> chatEmojiList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<ChatEmoji> getChatEmojiList() {
        return chatEmojiList;
    }

    public void addEmoji(ChatEmoji emoji) {
        chatEmojiList.add(emoji);
    }
}
