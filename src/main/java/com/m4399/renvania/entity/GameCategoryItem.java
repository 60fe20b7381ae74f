/*
 * Describes one entry of the game category page, which may be a game or a category. Each entry has
 * an id, a name, a logo URL and integer codes for type, mark and category, all held as plain
 * fields behind accessors, with no constants defining what the codes mean.
 */
package com.m4399.renvania.entity;

/**
 * A game or a category in the game category page.
 */
public class GameCategoryItem {

    private int category;
    private int id;
    private String logo;
    private int mark;
    private String name;
    private int type;

    public void setCategory(int category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
