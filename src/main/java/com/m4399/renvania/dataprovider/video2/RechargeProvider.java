/*
 * Parses a recharge response into one of three outcomes. parseResult first clears both result
 * objects, then branches on hb_error. A value of 1 marks the call unsuccessful, and the nested pay
 * object is read either as a first-recharge page (parseResponse with parseGifts) or, through Gson,
 * as a discount activity. Any other value marks success and reads comboTimes. Callers check
 * isSuccess, then use whichever of getRechargeConfig or getRechargeActive is non-null, if either
 * is. hasData always returns false.
 */
package com.m4399.renvania.dataprovider.video2;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.RechargeActive;
import com.renvania.media.im.entity.RechargeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeProvider extends NetworkDataProvider {

    /**
     * 折扣活动
     */
    private RechargeActive rechargeActive;

    /**
     * 首次充值配置
     */
    private RechargeConfig rechargeConfig;

    private boolean success;

    /**
     * Defaults to 1 and is only rewritten on the success path, so a failed response keeps the
     * value from the previous parse.
     */
    private int comboTimes = 1;

    private Gson gson = new Gson();

    /**
     * Builds rechargeConfig from a first-recharge pay object. Missing colour keys become empty
     * strings through optString, and the tab list decides which entries of list are read.
     */
    private void parseResponse(JSONObject object) throws JSONException {
        rechargeConfig = new RechargeConfig();
        rechargeConfig.setFirstRecharge(true);
        JSONObject pageConfig = object.optJSONObject("page_config");
        if (pageConfig != null) { //配置信息
            rechargeConfig.setRechargeBtnTextColor(pageConfig.optString("pay_btn_font_color"));//充值按钮文字颜色
            rechargeConfig.setRechargeBtnBgColor(pageConfig.optString("pay_btn_bg_color"));//充值按钮背景颜色
            rechargeConfig.setGiftTextColor(pageConfig.optString("goods_font_color"));//礼物文字颜色
            rechargeConfig.setGiftBgColor(pageConfig.optString("goods_bg_color"));//礼物背景颜色
            rechargeConfig.setGiftStrokeColor(pageConfig.optString("goods_color"));//礼物边框颜色
            rechargeConfig.setTabTextColor(pageConfig.optString("tab_font_color"));//标签文字颜色
            rechargeConfig.setTabTextSelectedColor(pageConfig.optString("tab_select_font_color"));//选中标签文字颜色
            rechargeConfig.setTabSelectedBgColor(pageConfig.optString("tab_select_color"));//选中标签背景颜色
            rechargeConfig.setTabBannerBgColor(pageConfig.optString("tab_bg_color"));//标签栏背景色
            rechargeConfig.setRuleTextColor(pageConfig.optString("rule_font_color"));//规则文字颜色
            rechargeConfig.setBgImage(pageConfig.optString("background"));//充值背景图
        }

        List<String> tabList = new ArrayList<>();
        JSONArray tabArray = object.optJSONArray("tab");
        if (tabArray != null) {
            for (int i = 0; i < tabArray.length(); i++) {
                tabList.add(tabArray.optString(i));
            }
        }
        rechargeConfig.setTabList(tabList);//tab集合

        HashMap<String, List<Gift>> giftMap = new HashMap<>();
        JSONObject listObj = object.optJSONObject("list");
        if (listObj != null) { //各标签的礼物
            // Every tab gets a map entry even when list has no object or no goods for it. For tabs
            // ["1","10"] and a list holding only "1" with two goods, the map is {"1": two gifts,
            // "10": empty}. When list itself is absent, the map stays empty.
            for (int i = 0; i < rechargeConfig.getTabList().size(); i++) {
                String comboNum = rechargeConfig.getTabList().get(i);
                List<Gift> giftList = new ArrayList<>();
                JSONObject comboObj = listObj.optJSONObject(comboNum);
                if (comboObj != null) {
                    JSONArray array = comboObj.optJSONArray("goods");
                    if (array != null) { //充值信息
                        giftList.addAll(parseGifts(array));
                    }
                }
                giftMap.put(comboNum, giftList);
            }
        }
        rechargeConfig.setGiftMap(giftMap);//礼物
        rechargeConfig.setRules(object.optString("rule"));//规则描述
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // Cleared first so that results from an earlier parse never survive into this one.
        rechargeActive = null;
        rechargeConfig = null;
        if (object.has("hb_error")
                && object.optInt("hb_error") == 1) {
            success = false;
            JSONObject pay = object.optJSONObject("pay");
            if (pay != null) {
                // optString returns an empty string for a missing key, so equals never sees null,
                // and anything other than "first" goes to Gson.
                if (pay.optString("key").equals("first")) { //首次充值
                    parseResponse(pay);
                } else {
                    rechargeActive = gson.fromJson(pay.toString(), RechargeActive.class);
                }
            }
        } else {
            success = true;
            comboTimes = object.optInt("comboTimes", 1);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public int getComboTimes() {
        return comboTimes;
    }

    public RechargeActive getRechargeActive() {
        return rechargeActive;
    }

    public RechargeConfig getRechargeConfig() {
        return rechargeConfig;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * 创建礼物列表
     *
     * @return 礼物列表
     */
    private List<Gift> parseGifts(JSONArray giftsArray) throws JSONException {
        // getJSONObject throws JSONException when an element is not an object, which aborts the
        // whole parse.
        List<Gift> gifts = new ArrayList<>();
        for (int i = 0; i < giftsArray.length(); i++) {
            JSONObject jsonObject = giftsArray.getJSONObject(i);
            Gift gift = new Gift();
            gift.setName(jsonObject.optString("title"));
            gift.setIcon(jsonObject.optString("icon"));
            gift.setDescription(jsonObject.optString("exp"));
            try {
                // num is read as text with "1" as its default. "5" gives 5 and a missing key gives
                // 1. A non-numeric value such as "x" makes parseInt throw, and the catch turns
                // that into 1.
                gift.setCount(Integer.parseInt(jsonObject.optString("num", "1")));
            } catch (Exception e) {
                gift.setCount(1);
            }
            gifts.add(gift);
        }

        return gifts;
    }
}
