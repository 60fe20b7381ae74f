/*
 * Holds one item read by Gson: an int id, a title, a count and two image addresses. The Java names
 * differ from the JSON keys, since pic reads new_pic and icon reads new_ico, so the annotations
 * decide the mapping, not the field names.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class QuickHit {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("new_pic")
    private String pic;
    @SerializedName("new_ico")
    private String icon;
    @SerializedName("num")
    private int num;


    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
