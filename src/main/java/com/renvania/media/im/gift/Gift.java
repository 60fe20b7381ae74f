/*
 * Holds one gift's data as a mutable bean that GiftUtil fills from the server's gift list and
 * GiftTable writes to, and reads from, the local gift table. The type value serves as the gift's
 * identity: it is the table row key, and it numbers the folder and file names of the gift's cached
 * images. GiftTable stores the name, cost, confirm flag, image, icon, effect and multi URLs. The
 * count, flag, new and quick-hit values are not among its columns, so a Gift read back from the
 * table has them at their defaults.
 */
package com.renvania.media.im.gift;

/**
 * 礼物信息
 */

public class Gift {
    /**
     * Gift identifier; GiftTable stores it in _ID and GiftUtil uses it in every cache path for
     * this gift.
     */
    private int type;
    private String imageUrl;

    private String name;
    private int cost;
    private boolean needConfirm;

    /**
     * Set to non-empty only for gifts with an animated effect; both parsers derive special from it
     * rather than storing special on its own.
     */
    private String effectGifUrl;
    private boolean special;
    private String icon;
    private int count;

    /**
     * Display flag image with its size and expiry; none of these are read or written by GiftTable
     * or GiftUtil.
     */
    private String flagImage;
    private int flagWidth;
    private int flagHeight;
    private long flagExpireTime;
    private boolean newFlag;

    private String multiPic;
    private String multiIcon;
    private boolean quickHit;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    public String getEffectGifUrl() {
        return effectGifUrl;
    }

    public void setEffectGifUrl(String effectGifUrl) {
        this.effectGifUrl = effectGifUrl;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFlagImage() {
        return flagImage;
    }

    public void setFlagImage(String flagImage) {
        this.flagImage = flagImage;
    }

    public int getFlagWidth() {
        return flagWidth;
    }

    public void setFlagWidth(int flagWidth) {
        this.flagWidth = flagWidth;
    }

    public int getFlagHeight() {
        return flagHeight;
    }

    public void setFlagHeight(int flagHeight) {
        this.flagHeight = flagHeight;
    }

    public long getFlagExpireTime() {
        return flagExpireTime;
    }

    public void setFlagExpireTime(long flagExpireTime) {
        this.flagExpireTime = flagExpireTime;
    }

    /**
     * Accessor names differ from the field name newFlag, so bean-style mapping by field name will
     * not match isNew and setNew.
     */
    public boolean isNew() {
        return newFlag;
    }

    public void setNew(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public String getMultiPic() {
        return multiPic;
    }

    public void setMultiPic(String multiPic) {
        this.multiPic = multiPic;
    }

    public String getMultiIcon() {
        return multiIcon;
    }

    public void setMultiIcon(String multiIcon) {
        this.multiIcon = multiIcon;
    }

    /**
     * Reads quickHit; its setter is setCanQuickHit, not setQuickHit.
     */
    public boolean canQuickHit() {
        return quickHit;
    }

    public void setCanQuickHit(boolean quickHit) {
        this.quickHit = quickHit;
    }
}
