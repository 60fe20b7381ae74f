/*
 * Holds one multi-hit entry from the server list; GiftUtil sets only id and icon, using the id to
 * name the cached number icon and its preference key and the icon as its download URL.
 */
package com.renvania.media.im.gift;

/**
 * 多次点击
 */

public class QuickHit {
    private int id;
    private String title;
    private String pic;
    private String icon;
    private int num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
