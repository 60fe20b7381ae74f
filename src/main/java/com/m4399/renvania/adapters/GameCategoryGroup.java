/*
 * Plain holder pairing a name and an int type with a list of game category items.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.entity.GameCategoryItem;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryGroup {

    /**
     * Type values available to setType: 1, 2, 3 and 5.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FIVE = 5;

    private int type;
    private String name;
    /**
     * Starts as an empty list, so getItems returns non-null unless setItems is given null;
     * setItems replaces the list reference itself.
     */
    private List<GameCategoryItem> items = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    public List<GameCategoryItem> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }

    public void setItems(List<GameCategoryItem> items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
