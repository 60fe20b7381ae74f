/*
 * Describes one row of a grouped prop list. The list type given to the constructor makes the row
 * either a group header or a child item drawn as a rectangle or a square. Group fields (id, name,
 * key, count) sit next to item fields (id, name, image, expiry, options). The three booleans hold
 * view state for expanding, being in use and showing options. Nothing in the class ties those
 * fields to the list type, so callers decide which ones to fill.
 */
package com.m4399.renvania.entity;

import java.util.List;

public class Prop {

    /**
     * Group key strings; this class stores groupKey but never compares it with these constants
     * itself.
     */
    public static final String GROUP_COME_EFFECT = "dm_effect";

    public static final String GROUP_LIVE_COVER = "tv_cover";

    /**
     * 是否展开
     */
    private boolean isExpand;

    /**
     * 是否正在使用
     */
    private boolean isUsed;

    /**
     * 是否显示选项
     */
    private boolean showOption;

    /**
     * 所属的分组Id
     */
    private String groupId;

    /**
     * 分组名
     */
    private String groupName;

    /**
     * 分组key
     */
    private String groupKey;

    /**
     * 道具id
     */
    private String id;

    /**
     * 道具名
     */
    private String name;

    /**
     * 道具图片
     */
    private String image;

    /**
     * 道具过期时间
     */
    private String expire;

    /**
     * 选项标题
     */
    private String optionTitle;

    /**
     * 选项
     */
    private List<String> options;

    /**
     * 道具分组内数量
     */
    private int groupCount;

    /**
     * 在被分组所属分组列表的位置
     */
    private int inGroupPosition;

    /**
     * 列表项类型, 值为{@link #TYPE_GROUP}, {@link #TYPE_CHILD_RECTANGLE}, {@link #TYPE_CHILD_SQUARE}
     */
    private int listType;

    /**
     * Row kinds kept in listType; the constructor takes one of them, and setListType can change it
     * later without any check.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD_RECTANGLE = 2;
    public static final int TYPE_CHILD_SQUARE = 3;


    /**
     * The only constructor, so every instance starts with a list type. All other fields keep Java
     * defaults (null, 0, false) until set.
     */
    public Prop(int type) {
        this.listType = type;
    }

    public String getExpire() {
        return expire;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getInGroupPosition() {
        return inGroupPosition;
    }

    public int getListType() {
        return listType;
    }

    public String getName() {
        return name;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<String> getOptions() {
        return options;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isShowOption() {
        return showOption;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Position inside the owning group's list; no range check is made, so the caller must keep it
     * in step with that list.
     */
    public void setInGroupPosition(int inGroupPosition) {
        this.inGroupPosition = inGroupPosition;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    /**
     * Keeps the caller's list reference as is; later changes to that list affect this prop too.
     */
    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setShowOption(boolean showOption) {
        this.showOption = showOption;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
