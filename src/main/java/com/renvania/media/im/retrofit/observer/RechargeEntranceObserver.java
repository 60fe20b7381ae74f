/*
 * Decodes the recharge entrance response by branching on its "key". When the key is "first",
 * parseFirstRecharge builds a RechargeConfig holding page colours, the tab names, the gifts listed
 * under each tab, and the rule text. For any other key, the name, icon and optional "dialog"
 * become a RechargeActive tagged with that key. On failure only the key is recovered from the
 * result object, so callers still learn which entrance the server named.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.RechargeActive;
import com.renvania.media.im.entity.RechargeConfig;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值入口订阅者
 */
public class RechargeEntranceObserver extends SDKBaseObserver {
    /**
     * key is set on both success and failure; the other fields are filled only by the branch the
     * key selects. After a "first" response, name and rechargeActive therefore keep earlier
     * values, or null.
     */
    private String key;
    private RechargeActive rechargeActive;
    private RechargeConfig rechargeConfig;
    private String icon;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public RechargeActive getRechargeActive() {
        return rechargeActive;
    }

    public RechargeConfig getRechargeConfig() {
        return rechargeConfig;
    }

    public String getRechargeIcon() {
        return icon;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
        // The failure result is read only when it is a JSON object; any other shape leaves key
        // unchanged.
        if (getResponse() != null && getResponse().getResult() != null) {
            if (getResponse().getResult().isJsonObject()) {
                key = GsonUtil.optString(getResponse().getResult().getAsJsonObject(), "key");
            }
        }
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        key = GsonUtil.optString(jsonObject, "key");

        // An exact match on "first" selects the first-recharge layout; every other key takes the
        // generic branch.
        if (key.equals("first")) {
            parseFirstRecharge(jsonObject);
        } else {
            name = GsonUtil.optString(jsonObject, "name");
            icon = GsonUtil.optString(jsonObject, "pic");
            if (jsonObject.has("dialog") && jsonObject.get("dialog").isJsonObject()) {
                // "dialog" is deserialized only when it is an object, and setType then tags the
                // active with the entrance key.
                rechargeActive = mGson.fromJson(jsonObject.get("dialog"), RechargeActive.class);
                rechargeActive.setType(key);
            }
        }
    }

    /**
     * 首次充值
     *
     * @param jsonObject
     * @throws JsonParseException
     */
    private void parseFirstRecharge(JsonObject jsonObject) throws JsonParseException {
        // Each first-recharge parse replaces any earlier config with a new one flagged as a first
        // recharge.
        rechargeConfig = new RechargeConfig();
        rechargeConfig.setFirstRecharge(true);
        // Without an object "page_config", none of the colour or background setters are called,
        // and icon keeps its earlier value.
        if (jsonObject.has("page_config") && jsonObject.get("page_config").isJsonObject()) {
            JsonObject pageConfig = jsonObject.getAsJsonObject("page_config");
            // 图标
            icon = GsonUtil.optString(pageConfig, "pic");
            // 按钮样式
            rechargeConfig.setRechargeBtnTextColor(GsonUtil.optString(pageConfig, "pay_btn_font_color"));
            rechargeConfig.setRechargeBtnBgColor(GsonUtil.optString(pageConfig, "pay_btn_bg_color"));
            // 礼物
            rechargeConfig.setGiftTextColor(GsonUtil.optString(pageConfig, "goods_font_color"));
            rechargeConfig.setGiftBgColor(GsonUtil.optString(pageConfig, "goods_bg_color"));
            rechargeConfig.setGiftStrokeColor(GsonUtil.optString(pageConfig, "goods_color"));
            // 标签
            rechargeConfig.setTabTextColor(GsonUtil.optString(pageConfig, "tab_font_color"));
            rechargeConfig.setTabTextSelectedColor(GsonUtil.optString(pageConfig, "tab_select_font_color"));
            rechargeConfig.setTabSelectedBgColor(GsonUtil.optString(pageConfig, "tab_select_color"));
            rechargeConfig.setTabBannerBgColor(GsonUtil.optString(pageConfig, "tab_bg_color"));
            // 规则
            rechargeConfig.setRuleTextColor(GsonUtil.optString(pageConfig, "rule_font_color"));// 规则字体样式
            rechargeConfig.setBgImage(GsonUtil.optString(pageConfig, "background"));// 背景图
        }
        // 标签
        List<String> tabList = new ArrayList<>();
        // Tab names are taken from the "tab" array in order, and each element must be a string
        // primitive. A missing or non-array "tab" leaves the list empty.
        if (jsonObject.has("tab") && jsonObject.get("tab").isJsonArray()) {
            JsonArray tabs = jsonObject.getAsJsonArray("tab");
            for (int i = 0; i < tabs.size(); i++) {
                tabList.add(tabs.get(i).getAsString());
            }
        }
        // The tab list is stored before the gifts are parsed because the loop below walks
        // rechargeConfig.getTabList() to decide which keys of "list" to read.
        rechargeConfig.setTabList(tabList);
        // 不同标签下的礼物
        HashMap<String, List<Gift>> giftMap = new HashMap<>();
        // Only tabs named in "tab" are looked up, and extra keys in "list" are ignored. Every tab
        // gets an entry, empty when its object or "goods" array is missing. For example, tabs [a,
        // b] with list {a:{goods:[g1]}} give {a:[g1], b:[]}. If "list" itself is absent, the map
        // has no entries at all.
        if (jsonObject.has("list") && jsonObject.get("list").isJsonObject()) {
            JsonObject giftFromJson = jsonObject.getAsJsonObject("list");
            for (int i = 0; i < rechargeConfig.getTabList().size(); i++) {
                String tab = rechargeConfig.getTabList().get(i);
                List<Gift> gifts = new ArrayList<>();
                if (giftFromJson.has(tab) && giftFromJson.get(tab).isJsonObject()) {
                    JsonObject giftJsonObj = giftFromJson.getAsJsonObject(tab);
                    if (giftJsonObj.has("goods") && giftJsonObj.get("goods").isJsonArray()) {
                        gifts.addAll(parseGifts(giftJsonObj.getAsJsonArray("goods")));
                    }
                }
                giftMap.put(tab, gifts);
            }
        }
        // The map is set even when empty, so getGiftMap reflects this parse rather than an earlier
        // one.
        rechargeConfig.setGiftMap(giftMap);
        // 规则
        rechargeConfig.setRules(GsonUtil.optString(jsonObject, "rule"));
    }

    /**
     * Converts each element of a "goods" array into a Gift, mapping "title" to the name, "icon" to
     * the icon and "exp" to the description. Every element must be a JSON object, since
     * getAsJsonObject throws otherwise.
     */
    private List<Gift> parseGifts(JsonArray giftJson) {
        List<Gift> gifts = new ArrayList<>();
        for (int i = 0; i < giftJson.size(); i++) {
            JsonObject giftJsonObj = giftJson.get(i).getAsJsonObject();
            Gift gift = new Gift();
            gift.setName(GsonUtil.optString(giftJsonObj, "title"));
            gift.setIcon(GsonUtil.optString(giftJsonObj, "icon"));
            gift.setDescription(GsonUtil.optString(giftJsonObj, "exp"));
            // "1" is passed as the fallback count; a non-numeric "num" makes Integer.parseInt
            // throw NumberFormatException, which aborts the whole first-recharge parse.
            gift.setCount(Integer.parseInt(GsonUtil.optString(giftJsonObj, "num", "1")));

            gifts.add(gift);
        }
        return gifts;
    }

}
