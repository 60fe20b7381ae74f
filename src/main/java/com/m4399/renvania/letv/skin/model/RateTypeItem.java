package com.m4399.renvania.letv.skin.model;

/**
 * One definition (rate type) the Letv player offers: its id, its name and whether it can be chosen
 * or is the chosen one.
 */
public class RateTypeItem {

    private int typeId;
    private String name;
    private boolean enable = true;
    private boolean select;

    public RateTypeItem(int typeId, String name) {
        this.typeId = typeId;
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSelect() {
        return select;
    }
}
