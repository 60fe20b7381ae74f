/*
 * Holds one child entry of a collapsible menu as parsed by Gson. An entry has generic activity
 * data: a key, ids, type, icon, title, link and display state. It also has a visibility flag and
 * an icon for each of the accompany, carry, sunshine, guess and draw entries, plus a red-dot flag.
 * The TYPE_ constants list values a menu key can take, but no method here compares key against
 * them or decides which flags apply. Every accessor only reads or writes its field.
 */
package com.renvania.media.live.player.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 折叠菜单子项内容
 */
public class ActiveMenuItem {

    @SerializedName("key")
    private String key; // 菜单key
    /**
     * The names and keys cross over: JSON id fills the String activeKey, and relate_id fills the
     * int activeId. Code that matches server fields must follow the annotations, not the field
     * names.
     */
    @SerializedName("id")
    private String activeKey; // 活动key
    @SerializedName("relate_id")
    private int activeId; // 活动ID
    @SerializedName("type")
    private int activeType; // 活动类型
    @SerializedName("pic_url")
    private String activeImage; // 活动图标
    @SerializedName("title")
    private String title; // 活动标题
    /**
     * cur_open arrives as an int; this class does not interpret its values.
     */
    @SerializedName("cur_open")
    private int activeShowState; // 活动展示状态
    @SerializedName("url")
    private String activeUrl; // 活动跳转链接

    /**
     * Boolean keys take JSON true or false. When a key is absent, Gson leaves the field false.
     */
    @SerializedName("accompany_show")
    private boolean isShowAccompany;
    @SerializedName("accompany_ico")
    private String accompanyImage;

    @SerializedName("carry_yp_show")
    private boolean isShowCarry;
    @SerializedName("carry_logo")
    private String carryImage;

    /**
     * Unlike the other flags, this one has no SerializedName, so under Gson's default naming it
     * binds only to a key spelled isShowSunShine. Otherwise it stays false unless setShowSunShine
     * is called. sunshine_logo below is annotated as usual.
     */
    private  boolean isShowSunShine;

    @SerializedName("sunshine_logo")
    private String sunshineImage;

    @SerializedName("guess_show")
    private boolean isShowGuess;
    @SerializedName("guess_enter_ico")
    private String guessImage;

    @SerializedName("draw_show")
    private boolean isShowDraw;
    @SerializedName("draw_user_ico")
    private String drawImage;
    /**
     * Parsed as a long from draw_balance_time; no unit or conversion is applied here.
     */
    @SerializedName("draw_balance_time")
    private long drawBalanceTime;

    @SerializedName("point")
    private boolean isShowPoint; // 是否显示红点

    public static final String TYPE_ACCOMPANY = "accompany"; // 陪玩
    public static final String TYPE_CARRY = "carry"; // 上车
    public static final String TYPE_SUNSHINE = "sunshine";
    public static final String TYPE_GUESS = "guess"; // 竞猜
    public static final String TYPE_DRAW = "draw"; // 抽奖
    /**
     * Its value is "ad", not a word matching the constant's name, so compare against TYPE_ACTIVE
     * rather than a literal.
     */
    public static final String TYPE_ACTIVE = "ad"; // 活动

    public String getAccompanyImage() {
        return accompanyImage;
    }

    public int getActiveId() {
        return activeId;
    }

    public String getActiveImage() {
        return activeImage;
    }

    public String getActiveKey() {
        return activeKey;
    }

    public int getActiveShowState() {
        return activeShowState;
    }

    public int getActiveType() {
        return activeType;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getCarryImage() {
        return carryImage;
    }

    public long getDrawBalanceTime() {
        return drawBalanceTime;
    }

    public String getDrawImage() {
        return drawImage;
    }

    public String getGuessImage() {
        return guessImage;
    }

    public String getKey() {
        return key;
    }

    public String getSunshineImage() {
        return sunshineImage;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowAccompany() {
        return isShowAccompany;
    }

    public boolean isShowCarry() {
        return isShowCarry;
    }

    public boolean isShowDraw() {
        return isShowDraw;
    }

    public boolean isShowGuess() {
        return isShowGuess;
    }

    public boolean isShowPoint() {
        return isShowPoint;
    }

    /**
     * The accessors spell it ShowSunShine here but ShowSunshine in SpecialEntryConfig, so copying
     * between the two classes needs the differently spelled methods.
     */
    public boolean isShowSunShine() {
        return isShowSunShine;
    }

    public void setAccompanyImage(String accompanyImage) {
        this.accompanyImage = accompanyImage;
    }

    public void setActiveId(int activeId) {
        this.activeId = activeId;
    }

    public void setActiveImage(String activeImage) {
        this.activeImage = activeImage;
    }

    public void setActiveKey(String activeKey) {
        this.activeKey = activeKey;
    }

    public void setActiveShowState(int activeShowState) {
        this.activeShowState = activeShowState;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }

    public void setCarryImage(String carryImage) {
        this.carryImage = carryImage;
    }

    public void setDrawBalanceTime(long drawBalanceTime) {
        this.drawBalanceTime = drawBalanceTime;
    }

    public void setDrawImage(String drawImage) {
        this.drawImage = drawImage;
    }

    public void setGuessImage(String guessImage) {
        this.guessImage = guessImage;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gson fills fields by reflection without calling setters, so any check added to these setters
     * is skipped for parsed objects.
     */
    public void setShowAccompany(boolean showAccompany) {
        isShowAccompany = showAccompany;
    }

    public void setShowCarry(boolean showCarry) {
        isShowCarry = showCarry;
    }

    public void setShowDraw(boolean showDraw) {
        isShowDraw = showDraw;
    }

    public void setShowGuess(boolean showGuess) {
        isShowGuess = showGuess;
    }

    public void setShowPoint(boolean showPoint) {
        isShowPoint = showPoint;
    }


    public void setShowSunShine(boolean showSunShine) {
        isShowSunShine = showSunShine;
    }

    public void setSunshineImage(String sunshineImage) {
        this.sunshineImage = sunshineImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
