/*
 * Holds one guild gathering message parsed from JSON by Gson. It carries the text, the font
 * colours, the guild's icon and name, and a link to an effect animation. Every field is read-only
 * here, with no setters.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GuildAssembleMsg {

    @SerializedName("system")
    private int system = -1;

    @SerializedName("effect_svga")
    private String effectSvgaUrl;

    @SerializedName("msg")
    private String message;

    @SerializedName("content")
    private String content;

    @SerializedName("content_font_color")
    private String contentColor;

    @SerializedName("group_name_color")
    private String guildNameColor;

    @SerializedName("group_icon")
    private String guildIcon;

    @SerializedName("group_name")
    private String guildName;

    public String getContent() {
        return content;
    }

    public String getContentColor() {
        return contentColor;
    }

    public String getEffectSvgaUrl() {
        return effectSvgaUrl;
    }

    public String getGuildIcon() {
        return guildIcon;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildNameColor() {
        return guildNameColor;
    }

    public String getMessage() {
        return message;
    }

    public int getSystem() {
        return system;
    }
}
