/*
 * Turns a gift list response into Gift entities, a package status and a list of quick combo
 * counts, which callers then read through the getters. parseResponseData maps the "data" array to
 * gifts. For each gift it scales the flag expiry time and takes the flag's width and height from
 * its image string. It then reads "package_status" and the optional "multi_hit" array. Until
 * parseResponseData has run, the getters return the initial empty lists and status 1.
 */
package com.renvania.media.im.retrofit.observer;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.QuickHit;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiftListObserver extends SDKBaseObserver {

    /**
     * The type token keeps the ArrayList<Gift> element type that erasure would lose, so Gson
     * builds Gift objects rather than maps.
     */
    private Type giftListType = new TypeToken<ArrayList<Gift>>() {
    }.getType();

    private Type quickHitListType = new TypeToken<ArrayList<QuickHit>>() {
    }.getType();

    /**
     * 匹配字符串中的宽高信息
     */
    private static final String sizeRegex = "\\d+x\\d+";

    /**
     * 礼物打包状态标识
     */
    private int packageStatus = 1;

    /**
     * 所有礼物列表
     */
    private List<Gift> giftList = new ArrayList<>();

    /**
     * combo 快捷赠送列表
     */
    private List<QuickHit> quickHitList = new ArrayList<>();

    public GiftListObserver() {
    }

    @Override
    protected void onFailure(int code, String failMsg) {
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj) throws JsonParseException {
        // Gson returns null for a missing or JSON null "data". That null replaces the initial
        // empty list, so getGiftList can return null after a parse.
        giftList = mGson.fromJson(resultJsonObj.get("data"), giftListType);
        int count = 0;
        if (giftList != null) {
            count = giftList.size();
        }
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Gift gift = giftList.get(i);
                // 时间转换精确到毫秒
                gift.setFlagExpireTime(gift.getFlagExpireTime() * 1000);
                if (!TextUtils.isEmpty(gift.getFlagImage())) {
                    // Only the first WIDTHxHEIGHT run is used: an image string containing
                    // "flag_48x32.png" matches "48x32", giving width 48 and height 32. With no
                    // match, the flag size is left unchanged.
                    Pattern sizePattern = Pattern.compile(sizeRegex);
                    Matcher matcher = sizePattern.matcher(gift.getFlagImage());
                    if (matcher.find()) {
                        String size = matcher.group(0);
                        String width = size.substring(0, size.indexOf("x"));
                        String height = size.substring(size.indexOf("x") + 1);
                        // A digit run beyond int range makes parseInt throw NumberFormatException,
                        // which is not a JsonParseException.
                        gift.setFlagWidth(Integer.parseInt(width));
                        gift.setFlagHeight(Integer.parseInt(height));
                    }
                }
            }
        }

        // Defaults to 1 when "package_status" is absent, matching the field's initial value.
        this.packageStatus = GsonUtil.optInt(resultJsonObj, "package_status", 1);
        if (resultJsonObj.has("multi_hit")) {
            // When "multi_hit" is absent, the previous list is kept, which is the empty list on
            // the first parse.
            quickHitList = mGson.fromJson(resultJsonObj.get("multi_hit"), quickHitListType);

            if (quickHitList != null) {
                // 添加 QuickHit 1 个连击
                QuickHit quickHit = new QuickHit();
                quickHit.setNum(1);
                // The entry is appended after the server entries, so the single-hit option comes
                // last in the list.
                quickHitList.add(quickHit);
            }
        }
    }

    public List<Gift> getGiftList() {
        return giftList;
    }

    /**
     * 获取礼物打包状态
     *
     * @return 打包状态
     */
    public int getPackageStatus() {
        return packageStatus;
    }

    /**
     * 获取 combo 快捷赠送列表
     */
    public List<QuickHit> getQuickHitList() {
        return quickHitList;
    }
}
