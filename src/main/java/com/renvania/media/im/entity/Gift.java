/*
 * Holds one gift entry as Gson parses it from JSON, with each annotated field bound to a server
 * key, plus a few local fields such as selection state and corner badge size. Several server flags
 * arrive as ints and read as booleans only when they equal 1, and the matching setters write back
 * 1 or 0. Identity rests on type alone: equals and hashCode both use it, so two gifts with the
 * same type collapse together in sets and map keys. canSend and canQuickHit turn fields into send
 * decisions, and ActiveInfo carries an optional linked activity.
 */
package com.renvania.media.im.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Gift {

    /**
     * Sole key for equals and hashCode; two gifts with type 7 are equal even if their cost, count
     * or icon differ.
     */
    @SerializedName("type")
    private int type;
    /**
     * Read from the "value" key, not "cost"; the yt_value key fills ytCost as a separate amount.
     */
    @SerializedName("value")
    private int cost;
    @SerializedName("yt_value")
    private int ytCost;
    @SerializedName("gift_ico")
    private String icon;
    @SerializedName("title")
    private String name;
    /**
     * Stored as the raw int from JSON; isNeedConfirm treats only 1 as true, so 0 or any other
     * value reads false.
     */
    @SerializedName("second_confirm")
    private int needConfirm;
    @SerializedName("second_confirm_msg")
    private String confirmMsg;
    /**
     * Compared with minSendSize in canSend.
     */
    @SerializedName("num")
    private int count;
    @SerializedName("is_new")
    private int newFlag;
    @SerializedName("corner")
    private String flagImage;
    /**
     * Kept as the long the server sends; no unit conversion is done here.
     */
    @SerializedName("corner_exp")
    private long flagExpireTime;
    @SerializedName("pic_url")
    private String imageUrl;
    @SerializedName("activity")
    private ActiveInfo activeInfo;
    @SerializedName("effect_svga")
    private String effectSvgaUrl;
    @SerializedName("effect_svga_l")
    private String effectSvgaLandscapeUrl;
    @SerializedName("preview_svga")
    private String effectSvgaPreviewUrl;
    @SerializedName("multi_hit")
    private int quickHit;// 是否支持连续点击
    @SerializedName("hit_ico")
    private String multiIcon;// 连续点击背景图
    @SerializedName("hit_pic")
    private String multiPic;// 连击后礼物大图
    @SerializedName("hit_small_ico")
    private String multiSmallIcon;// 连击后礼物小图标
    /**
     * Lower bound for canSend; when the key is absent it stays 0, so any count of 0 or more
     * passes.
     */
    @SerializedName("min_size")
    private int minSendSize;
    private int flagWidth;
    private int flagHeight;
    private boolean selected;
    private boolean pending;

    @SerializedName("show_tags")
    private List<String> displayTags;
    /**
     * Read from "_type", a different key from "type"; category does not take part in equals.
     */
    @SerializedName("_type")
    private int category;
    @SerializedName("desc")
    private String description;
    @SerializedName("paradrop")
    private List<String> paradropList; // 播出速度设置
    @SerializedName("paradrop_id")
    private int paradropId; // 选中的速度

    /**
     * True only when multi_hit equals 1; setCanQuickHit writes 1 or 0 to match.
     */
    public boolean canQuickHit() {
        return quickHit == 1;
    }

    /**
     * Inclusive check: count 5 with minSendSize 5 passes, count 4 fails.
     */
    public boolean canSend() {
        return count >= minSendSize;
    }

    /**
     * Compares type only, so it stays consistent with hashCode returning type.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof Gift)) {
            return false;
        }
        Gift g = (Gift) obj;
        return type == g.type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    public ActiveInfo getActiveInfo() {
        return activeInfo;
    }

    public int getCategory() {
        return category;
    }

    public String getConfirmMsg() {
        return confirmMsg;
    }

    public int getCost() {
        return cost;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getDisplayTags() {
        return displayTags;
    }

    public String getEffectSvgaLandscapeUrl() {
        return effectSvgaLandscapeUrl;
    }

    public String getEffectSvgaPreviewUrl() {
        return effectSvgaPreviewUrl;
    }

    public String getEffectSvgaUrl() {
        return effectSvgaUrl;
    }

    public long getFlagExpireTime() {
        return flagExpireTime;
    }

    public int getFlagHeight() {
        return flagHeight;
    }

    public String getFlagImage() {
        return flagImage;
    }

    public int getFlagWidth() {
        return flagWidth;
    }

    public String getIcon() {
        return icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMinSendSize() {
        return minSendSize;
    }

    public String getMultiIcon() {
        return multiIcon;
    }

    public String getMultiPic() {
        return multiPic;
    }

    public String getMultiSmallIcon() {
        return multiSmallIcon;
    }

    public String getName() {
        return name;
    }

    public int getParadropId() {
        return paradropId;
    }

    public List<String> getParadropList() {
        return paradropList;
    }

    public int getType() {
        return type;
    }

    public int getYtCost() {
        return ytCost;
    }

    /**
     * Only a stored 1 reads true; a stored 2 would read false.
     */
    public boolean isNeedConfirm() {
        return needConfirm == 1;
    }

    /**
     * Same 1-means-true rule applied to the is_new flag.
     */
    public boolean isNew() {
        return newFlag == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Special means effect_svga is neither null nor empty, per TextUtils.isEmpty; the landscape
     * and preview URLs are not consulted.
     */
    public boolean isSpecial() {
        return !TextUtils.isEmpty(effectSvgaUrl);
    }

    public void setActiveInfo(ActiveInfo activeInfo) {
        this.activeInfo = activeInfo;
    }

    /**
     * Converts the boolean back to the 1/0 form of the JSON field so canQuickHit reads the same
     * value back.
     */
    public void setCanQuickHit(boolean bl) {
        if (bl) {
            quickHit = 1;
        } else {
            quickHit = 0;
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setConfirmMsg(String confirmMsg) {
        this.confirmMsg = confirmMsg;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEffecSvgaUrl(String effecSvgaUrl) {
        this.effectSvgaUrl = effecSvgaUrl;
    }

    public void setEffectSvgaLandscapeUrl(String effectSvgaLandscapeUrl) {
        this.effectSvgaLandscapeUrl = effectSvgaLandscapeUrl;
    }

    public void setEffectSvgaPreviewUrl(String effectSvgaPreviewUrl) {
        this.effectSvgaPreviewUrl = effectSvgaPreviewUrl;
    }

    public void setFlagExpireTime(long flagExpireTime) {
        this.flagExpireTime = flagExpireTime;
    }

    public void setFlagHeight(int flagHeight) {
        this.flagHeight = flagHeight;
    }

    public void setFlagImage(String flagImage) {
        this.flagImage = flagImage;
    }

    public void setFlagWidth(int flagWidth) {
        this.flagWidth = flagWidth;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMinSendSize(int minSendSize) {
        this.minSendSize = minSendSize;
    }

    public void setMultiIcon(String multiIcon) {
        this.multiIcon = multiIcon;
    }

    public void setMultiPic(String multiPic) {
        this.multiPic = multiPic;
    }

    public void setMultiSmallIcon(String multiSmallIcon) {
        this.multiSmallIcon = multiSmallIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes 1 or 0 so isNeedConfirm, which tests for 1, reads the same value back.
     */
    public void setNeedConfirm(boolean bl) {
        if (bl) {
            needConfirm = 1;
        } else {
            needConfirm = 0;
        }
    }

    /**
     * Same 1/0 encoding for newFlag, read by isNew.
     */
    public void setNew(boolean bl) {
        if (bl) {
            newFlag = 1;
        } else {
            newFlag = 0;
        }
    }

    public void setParadropId(int paradropId) {
        this.paradropId = paradropId;
    }

    public void setParadropList(List<String> paradropList) {
        this.paradropList = paradropList;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYtCost(int ytCost) {
        this.ytCost = ytCost;
    }

    /**
     * Static nested class, so Gson can build it without an enclosing Gift; holds the activity id
     * plus picture and link URLs from the "activity" object.
     */
    public static class ActiveInfo {
        @SerializedName("id")
        private String id;
        @SerializedName("pic")
        private String picUrl;
        @SerializedName("url")
        private String url;

        public String getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
