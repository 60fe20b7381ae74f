/*
 * Holds one platform tab of a category page: its platform type code, tab name, list of content
 * blocks and paging state, and it can be parcelled. Blocks are appended with addModule or replaced
 * as a whole with setModuleList. hasMore and startKey carry paging state between loads, and the
 * Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 每个分类页面可切换的平台tab数据
 */

public class LiveModuleTabData implements Parcelable {

    public static final String TYPE_MOBILE = "g_sy";
    public static final String TYPE_PC = "g_pc";
    public static final String TYPE_OTHER = "g_qt";

    private String type;// g_sy 手游 g_pc 页游／网游 g_qt 其它
    private List<LiveBlock> moduleList;
    private String tabName; // tab名字
    private boolean hasMore;// 是否还有下一页
    private String startKey;

    /**
     * Starts with an empty list so addModule works without calling setModuleList first.
     */
    public LiveModuleTabData() {
        moduleList = new ArrayList<LiveBlock>();
    }

    public void addModule(LiveBlock module) {
        moduleList.add(module);
    }

    public List<LiveBlock> getModuleList() {
        return moduleList;
    }

    public String getStartKey() {
        return startKey;
    }

    public String getTabName() {
        return tabName;
    }

    public String getType() {
        return type;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Stores the given list itself, so later addModule calls modify the caller's list. Passing
     * null makes the next addModule throw NullPointerException.
     */
    public void setModuleList(List<LiveBlock> moduleList) {
        this.moduleList = moduleList;
    }

    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeList writes each block with Parcel's generic value encoding. Every LiveBlock must
        // therefore be a type Parcel can write, such as a Parcelable or Serializable.
        dest.writeList(this.moduleList);
        dest.writeString(this.tabName);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        dest.writeString(this.startKey);
    }

    protected LiveModuleTabData(Parcel in) {
        this.type = in.readString();
        this.moduleList = new ArrayList<LiveBlock>();
        // The list is created first because readList fills an existing list. The LiveBlock class
        // loader is passed so the elements can be recreated.
        in.readList(this.moduleList, LiveBlock.class.getClassLoader());
        this.tabName = in.readString();
        this.hasMore = in.readByte() != 0;
        this.startKey = in.readString();
    }

    public static final Parcelable.Creator<LiveModuleTabData> CREATOR = new Parcelable.Creator<LiveModuleTabData>() {
        @Override
        public LiveModuleTabData createFromParcel(Parcel source) {
            return new LiveModuleTabData(source);
        }

        @Override
        public LiveModuleTabData[] newArray(int size) {
            return new LiveModuleTabData[size];
        }
    };
}
