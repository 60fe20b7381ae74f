/*
 * Holds one choice of an operation list: its id, type, description, tip, an arrow flag and a
 * select flag. It supports clone so a list of choices can be copied, and the select flags on the
 * copy then change without touching the originals. Every field is a primitive or an immutable
 * String. The shallow copy from Object.clone therefore gives a fully independent item.
 */
package com.m4399.renvania.entity;

/**
 * One choice in an operation list, such as a guild requirement.
 */
public class OperateItem implements Cloneable {

    private String desc;
    /**
     * Display flag that defaults to false, independent of select.
     */
    private boolean hasArrow;
    private int id;
    /**
     * Selection state that callers toggle with setSelect; false by default.
     */
    private boolean select;
    private String tip;
    private int type;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isHasArrow() {
        return hasArrow;
    }

    public void setHasArrow(boolean hasArrow) {
        this.hasArrow = hasArrow;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Covariant return type, so callers get an OperateItem without a cast.
     */
    @Override
    public OperateItem clone() {
        try {
            // Object.clone copies every field; since all are primitives or Strings, the clone
            // shares nothing mutable with this item.
            return (OperateItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable; it is rethrown unchecked so
            // callers need no try block.
            throw new AssertionError(e);
        }
    }
}
