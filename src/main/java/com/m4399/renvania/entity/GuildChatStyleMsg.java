package com.m4399.renvania.entity;

/**
 * One styled part of a guild chat message: text and colour.
 */
public class GuildChatStyleMsg {

    private String color;
    private String message;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
