/*
 * Holds one section of the game category page as plain fields with getters and setters; it has no
 * logic of its own.
 */
package com.m4399.renvania.adapter;

import com.m4399.renvania.entity.GameCategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the game category page: its type, its description and its games.
 */
public class MyGameItemList {

    private int sectionType;
    private String description;
    /**
     * Starts as an empty list, so getItems returns a list until setItems is given null. setItems
     * stores the passed list itself.
     */
    private List<GameCategoryItem> items = new ArrayList<>();

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<GameCategoryItem> getItems() {
        return items;
    }

    public void setItems(List<GameCategoryItem> items) {
        this.items = items;
    }
}
