/*
 * Pairs an emoji's text name with its description, as two strings set and read through plain
 * accessors; unlike several sibling entities it is neither Serializable nor Parcelable.
 */
package com.m4399.renvania.entity;

/**
 * An emoji: its name in text and its description.
 */
public class Emoji {

    private String description;
    private String emojiName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }
}
