/*
 * Holds one gift's record: a numeric type and cost, a name, and image and SVGA effect addresses
 * for portrait and landscape. GiftInfoDBManager reads these rows back by type, so type acts as the
 * lookup key while id is a separate Long. An instance is built either empty and filled through
 * setters, or in one step through the all-field constructor.
 */
package com.renvania.media.im.db.greendao.gift;

/**
 * 礼物信息
 */

public class GiftInfo {

    /**
     * Boxed Long, so it can be null before a row has an id, unlike the primitive int fields, which
     * default to 0.
     */
    private Long id;
    /**
     * GiftInfoDBManager.query matches this value exactly, and two rows that share a type make that
     * lookup throw rather than pick one.
     */
    private int type;
    private String name;
    private int cost;
    private String effectSvgaUrl;
    //特效地址(Svga格式，横屏)
    private String effectSvgaLandscapeUrl;
    private String pic;
    private String icon;
    /**
     * The multi-prefixed addresses are stored apart from pic and icon, and nothing in this class
     * falls back from one set to the other.
     */
    private String multiPic;
    private String multiIcon;
    private String multiSmallIcon;

    public GiftInfo() {
    }

    public int getCost() {
        return this.cost;
    }

    public String getEffectSvgaLandscapeUrl() {
        return this.effectSvgaLandscapeUrl;
    }

    public String getEffectSvgaUrl() {
        return this.effectSvgaUrl;
    }

    public String getIcon() {
        return this.icon;
    }

    public Long getId() {
        return this.id;
    }

    public String getMultiIcon() {
        return this.multiIcon;
    }

    public String getMultiPic() {
        return this.multiPic;
    }

    public String getMultiSmallIcon() {
        return this.multiSmallIcon;
    }

    public String getName() {
        return this.name;
    }

    public String getPic() {
        return this.pic;
    }

    public int getType() {
        return this.type;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setEffectSvgaLandscapeUrl(String effectSvgaLandscapeUrl) {
        this.effectSvgaLandscapeUrl = effectSvgaLandscapeUrl;
    }

    public void setEffectSvgaUrl(String effectSvgaUrl) {
        this.effectSvgaUrl = effectSvgaUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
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

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Arguments are positional and mostly Strings, so swapping two of them, such as pic and icon,
     * still compiles but stores each address in the other's field; the order follows the field
     * order above.
     */
    public GiftInfo(Long id, int type, String name, int cost,
            String effectSvgaUrl, String effectSvgaLandscapeUrl, String pic,
            String icon, String multiPic, String multiIcon, String multiSmallIcon) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.cost = cost;
        this.effectSvgaUrl = effectSvgaUrl;
        this.effectSvgaLandscapeUrl = effectSvgaLandscapeUrl;
        this.pic = pic;
        this.icon = icon;
        this.multiPic = multiPic;
        this.multiIcon = multiIcon;
        this.multiSmallIcon = multiSmallIcon;
    }

}
