/*
 * Holds the settings for a recharge panel: a first-recharge flag, gifts grouped under string keys,
 * the tab names, and colour and image strings for styling. With no Gson annotations, any JSON
 * mapping uses the field names as keys. Every value is stored as given, and the getters return the
 * same map and list objects, so changes made through them change this config too.
 */
package com.renvania.media.im.entity;

import java.util.HashMap;
import java.util.List;

public class RechargeConfig {

    // 是否是首冲
    private boolean firstRecharge;

    /**
     * Maps each key to its list of Gift objects. The declared type is HashMap rather than Map, so
     * setGiftMap accepts only a HashMap. Nothing here ties the map's keys to the entries of
     * tabList, so any pairing is up to the callers.
     */
    private HashMap<String, List<Gift>> giftMap;
    // 左侧选项卡
    private List<String> tabList;
    // 标题背景色
    private String tabBannerBgColor;
    // 标题文字颜色
    private String tabTextColor;
    // 标题文字高亮颜色
    private String tabTextSelectedColor;
    // 选中背景颜色
    private String tabSelectedBgColor;
    // 背景图片
    private String bgImage;
    // 充值按钮背景色
    private String rechargeBtnBgColor;
    // 充值按钮文字色
    private String rechargeBtnTextColor;
    // 道具背景色
    private String giftBgColor;
    // 道具文字色
    private String giftTextColor;
    // 道具描边色
    private String giftStrokeColor;
    // 规则文字色
    private String ruleTextColor;
    // 提醒说明
    private String rules;

    public String getBgImage() {
        return bgImage;
    }

    /**
     * Like the other colour getters, this returns the stored string unchanged; nothing checks its
     * format, so a null or malformed colour passes straight through.
     */
    public String getGiftBgColor() {
        return giftBgColor;
    }

    public HashMap<String, List<Gift>> getGiftMap() {
        return giftMap;
    }

    public String getGiftStrokeColor() {
        return giftStrokeColor;
    }

    public String getGiftTextColor() {
        return giftTextColor;
    }

    public String getRechargeBtnBgColor() {
        return rechargeBtnBgColor;
    }

    public String getRechargeBtnTextColor() {
        return rechargeBtnTextColor;
    }

    public String getRuleTextColor() {
        return ruleTextColor;
    }

    public String getRules() {
        return rules;
    }

    public String getTabBannerBgColor() {
        return tabBannerBgColor;
    }

    public List<String> getTabList() {
        return tabList;
    }

    public String getTabSelectedBgColor() {
        return tabSelectedBgColor;
    }

    public String getTabTextColor() {
        return tabTextColor;
    }

    public String getTabTextSelectedColor() {
        return tabTextSelectedColor;
    }

    /**
     * This is a stored flag, separate from RechargeActive.isFirstRecharge, which instead compares
     * its type string with "first".
     */
    public boolean isFirstRecharge() {
        return firstRecharge;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setFirstRecharge(boolean firstRecharge) {
        this.firstRecharge = firstRecharge;
    }

    public void setGiftBgColor(String giftBgColor) {
        this.giftBgColor = giftBgColor;
    }

    /**
     * Keeps the caller's map itself, not a copy.
     */
    public void setGiftMap(HashMap<String, List<Gift>> giftMap) {
        this.giftMap = giftMap;
    }

    public void setGiftStrokeColor(String giftStrokeColor) {
        this.giftStrokeColor = giftStrokeColor;
    }

    public void setGiftTextColor(String giftTextColor) {
        this.giftTextColor = giftTextColor;
    }

    public void setRechargeBtnBgColor(String rechargeBtnBgColor) {
        this.rechargeBtnBgColor = rechargeBtnBgColor;
    }

    public void setRechargeBtnTextColor(String rechargeBtnTextColor) {
        this.rechargeBtnTextColor = rechargeBtnTextColor;
    }

    public void setRuleTextColor(String ruleTextColor) {
        this.ruleTextColor = ruleTextColor;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setTabBannerBgColor(String tabBannerBgColor) {
        this.tabBannerBgColor = tabBannerBgColor;
    }

    /**
     * Keeps the given list reference as it is; null is accepted.
     */
    public void setTabList(List<String> tabList) {
        this.tabList = tabList;
    }

    public void setTabSelectedBgColor(String tabSelectedBgColor) {
        this.tabSelectedBgColor = tabSelectedBgColor;
    }

    public void setTabTextColor(String tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTabTextSelectedColor(String tabTextSelectedColor) {
        this.tabTextSelectedColor = tabTextSelectedColor;
    }
}
