/*
 * Carries one gift activity as Gson maps it from act_-prefixed keys plus two poster image URLs,
 * with plain getters and setters and no derived logic.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GiftActivityInfo {
    /**
     * Numeric id from act_id, unlike Gift.ActiveInfo whose id is a String.
     */
    @SerializedName("act_id")
    private int id;
    @SerializedName("act_title")
    private String title;
    @SerializedName("act_tip")
    private String tip;
    @SerializedName("act_url")
    private String link;
    /**
     * pic_url and large_pic_url give two poster sizes; nothing here picks between them.
     */
    @SerializedName("pic_url")
    private String poster;
    @SerializedName("large_pic_url")
    private String largePoster;

    public int getId() {
        return id;
    }

    public String getLargePoster() {
        return largePoster;
    }

    public String getLink() {
        return link;
    }

    public String getPoster() {
        return poster;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLargePoster(String largePoster) {
        this.largePoster = largePoster;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
