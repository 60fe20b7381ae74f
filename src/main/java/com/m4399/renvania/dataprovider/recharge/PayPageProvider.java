/*
 * Parses the pay page response into display state. This covers several strings, a banner activity,
 * an ordered list of recharge options, and a RechargeConfig that holds page colours, per-tab gift
 * lists and rules. parseResult reads the top-level fields, then builds the options, and calls
 * buildRechargeConfig last because that method copies firstRecharge, which must already be set.
 * The options list may start with a type-3 activity entry and always ends with a type-4 entry.
 * hasData checks this list, and all fields are replaced on each parse.
 */
package com.m4399.renvania.dataprovider.recharge;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.RechargeOption;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.RechargeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPageProvider
        extends NetworkDataProvider {
    public static final String PAY_PAGE_PATH = "pay-page.html";
    public static final String ACT_FIRST = "first";
    public static final String ACT_DEFAULT = "hd";
    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON = 1;
    /**
     * Option types: 3 is the inline activity at the head, 2 is a list item with an "act" object, 1
     * is a plain list item, and 4 is the trailing entry, which carries no data.
     */
    private List<RechargeOption> options;
    private boolean firstRecharge;
    private Active barActive;
    private int switchState;
    private String payHebi;
    private String otherHebi;
    private String hebi;
    private String yt;
    private String ad;
    private String faq;

    private RechargeConfig rechargeConfig;

    private void buildRechargeConfig(JSONObject jsonObject) throws JSONException {
        rechargeConfig = new RechargeConfig();
        // This relies on parseResult having set firstRecharge before it calls this method.
        rechargeConfig.setFirstRecharge(firstRecharge);

        JSONObject pageConfig = jsonObject.optJSONObject("page_config");

        // Without page_config, the colour fields and background are never set on the new config.
        if (pageConfig != null) {
            rechargeConfig.setRechargeBtnTextColor(
                    pageConfig.optString("pay_btn_font_color"));
            rechargeConfig.setRechargeBtnBgColor(
                    pageConfig.optString("pay_btn_bg_color"));
            rechargeConfig.setGiftTextColor(
                    pageConfig.optString("goods_font_color"));
            rechargeConfig.setGiftBgColor(pageConfig.optString("goods_bg_color"));
            rechargeConfig.setGiftStrokeColor(pageConfig.optString("goods_color"));
            rechargeConfig.setTabTextColor(
                    pageConfig.optString("tab_font_color"));
            rechargeConfig.setTabTextSelectedColor(
                    pageConfig.optString("tab_select_font_color"));
            rechargeConfig.setTabSelectedBgColor(
                    pageConfig.optString("tab_select_color"));
            rechargeConfig.setTabBannerBgColor(pageConfig.optString("tab_bg_color"));
            rechargeConfig.setRuleTextColor(
                    pageConfig.optString("rule_font_color"));
            rechargeConfig.setBgImage(pageConfig.optString("background"));

        }

        List<String> listTab = new ArrayList<>();

        HashMap<String, List<Gift>> giftMap = new HashMap<>();
        JSONObject object = jsonObject.optJSONObject("act_list");

        // Tab order is the order that JSONObject.keys() yields. Without act_list, both the tab
        // list and the gift map are set empty.
        if (object != null) {
            Iterator<?> iterator = object.keys();

            while (iterator.hasNext()) {
                listTab.add((String) iterator.next());
            }

            for (int i = 0; i < listTab.size(); i++) {
                String k = listTab.get(i);
                List<Gift> gifts = new ArrayList<>();
                // getJSONObject throws when a tab's value is not an object, which aborts the whole
                // parse. A tab without "goods" gets an empty gift list.
                parseGifts(gifts, object.getJSONObject(k).optJSONArray("goods"));
                giftMap.put(k, gifts);
            }
        }

        rechargeConfig.setTabList(listTab);
        rechargeConfig.setGiftMap(giftMap);
        rechargeConfig.setRules(jsonObject.optString("rule"));
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing "switch" defaults to 1, which equals SWITCH_ON.
        switchState = jsonObject.optInt("switch", 1);
        // firstRecharge is true only when act_key is exactly "first". A missing act_key defaults
        // to "hd", which gives false.
        firstRecharge = jsonObject.optString("act_key", ACT_DEFAULT)
                .equals(ACT_FIRST);
        payHebi = jsonObject.optString("pay_hebi");
        otherHebi = jsonObject.optString("other_hebi");
        hebi = jsonObject.optString("hebi");
        yt = jsonObject.optString("yt");
        faq = jsonObject.optString("faq");
        ad = jsonObject.optString("ad");
        // This is null when bar_act is missing or is an empty object.
        barActive = parseResponse(jsonObject.optJSONObject("bar_act"));

        options = new ArrayList<>();
        Active inlineAct = parseResponse(jsonObject.optJSONObject("inline_act"));

        // When present, the inline activity always goes first, as a type-3 option that carries the
        // parsed Active.
        if (inlineAct != null) {
            RechargeOption option = new RechargeOption();
            option.setType(3);
            option.setAdInfo(inlineAct);
            options.add(option);
        }

        JSONArray list = jsonObject.optJSONArray("list");

        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // getJSONObject throws on an item that is not an object, which stops the parse
                // with options only partly built.
                JSONObject listItem = list.getJSONObject(i);

                RechargeOption option = new RechargeOption();
                option.setId(listItem.optString("id"));
                option.setMoney(listItem.optString("value"));
                JSONObject object = listItem.optJSONObject("act");

                // An "act" object turns the item into type 2, with its description, icon and
                // corner mark taken from the act. Otherwise the item is type 1 and its icon comes
                // straight from the item.
                if (object != null) {
                    option.setType(2);
                    option.setDescription(object.optString("desc"));
                    option.setGiftImage(object.optString("icon"));
                    option.setCornerImage(object.optString("mark"));
                } else {
                    option.setType(1);
                    option.setGiftImage(listItem.optString("icon"));
                }

                options.add(option);
            }
        }

        // This entry is appended unconditionally, so after a parse that completes, options is
        // never empty and hasData is true even without "list". For example, no inline_act and a
        // list of 2 items gives [item, item, type 4], which has size 3.
        RechargeOption option = new RechargeOption();
        option.setType(4);
        options.add(option);
        buildRechargeConfig(jsonObject);
    }

    /**
     * Returns null for missing or empty input, so callers can tell "no activity" apart from an
     * activity. act_id is parsed from its text form: "12" gives 12, while a missing value (default
     * "0") or a non-numeric one such as "abc" gives 0. The title and poster come from "title" and
     * "icon".
     */
    public Active parseResponse(JSONObject object) {

        if (object == null || object.length() == 0) {
            return null;
        }

        Active activityResponse = new Active();
        try {
            activityResponse
                    .setId(Integer.parseInt(object.optString("act_id", "0")));
        } catch (Exception e) {
            activityResponse.setId(0);
        }
        activityResponse.setTitle(object.optString("title"));
        activityResponse.setPoster(object.optString("icon"));
        return activityResponse;
    }

    @Override
    public boolean hasData() {
        // True after any parse that reaches the trailing type-4 entry; null options before the
        // first parse gives false.
        return options != null && options.size() > 0;
    }

    public String getAd() {
        return ad;
    }

    public Active getBarActive() {
        return barActive;
    }

    public String getHebi() {
        return hebi;
    }

    public String getOtherHebi() {
        return otherHebi;
    }

    public RechargeConfig getRechargeConfig() {
        return rechargeConfig;
    }

    public String getPayHebi() {
        return payHebi;
    }

    public List<RechargeOption> getOptions() {
        return options;
    }

    public int getSwitchState() {
        return switchState;
    }

    public String getFaq() {
        return faq;
    }

    public String getYt() {
        return yt;
    }

    public boolean isFirstRecharge() {
        return firstRecharge;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * Adds gifts to the caller's list in place, and a null array adds nothing. The count comes
     * from the "num" string: "3" gives 3, while a missing or unparsable value gives 1. An entry
     * that is not an object makes getJSONObject throw.
     */
    private void parseGifts(List<Gift> listContent,
                            JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = jsonArray.getJSONObject(j);
                Gift gift = new Gift();
                gift.setName(object.optString("title"));
                gift.setIcon(object.optString("icon"));
                gift.setDescription(object.optString("exp"));
                try {
                    gift.setCount(Integer.parseInt(object.optString("num", "1")));
                } catch (Exception e) {
                    gift.setCount(1);
                }
                listContent.add(gift);
            }
        }
    }

}
