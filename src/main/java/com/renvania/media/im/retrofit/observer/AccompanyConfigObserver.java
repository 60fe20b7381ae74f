/*
 * Reads the order-taking configuration from one response: first the counters and switch, then unit
 * names, the unlocked price list, boarding limits and the game block. Objects keyed by numeric
 * strings become SparseArrays, so callers look entries up by int id. The finish count has to be
 * read before the price list because it decides which prices are kept. Collections stay null when
 * their key is missing.
 */
package com.renvania.media.im.retrofit.observer;

import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :  接单配置信息
 * </pre>
 */
public class AccompanyConfigObserver extends SDKBaseObserver {

    private String explain; // 说明
    private int accompanyStatus; // 1:接单开启
    private int finishOrderCount; // 接单数
    private int nextUnlockCount; //下次解锁还需订单数
    /**
     * Keys are the integer ids parsed from the keys of the units object; stays null if the
     * response has no units.
     */
    private SparseArray<String> priceUnits; // 计价单位
    private List<Integer> priceList; // 价格集
    private SparseArray<String> requireLimits; // 上车条件
    private String gameServer; //游戏服区
    private String anchorProfile; // 个人简介

    /**
     * Defaults to 1 when game_info exists but lacks unit; stays 0 when game_info is absent.
     */
    private int unit; // 计费单位
    private int hb;
    private int limit; // 上车限制

    public int getAccompanyStatus() {
        return accompanyStatus;
    }

    public String getAnchorProfile() {
        return anchorProfile;
    }

    public String getExplain() {
        return explain;
    }

    public int getFinishOrderCount() {
        return finishOrderCount;
    }

    public String getGameServer() {
        return gameServer;
    }

    public int getHb() {
        return hb;
    }

    public int getLimit() {
        return limit;
    }

    public int getNextUnlockCount() {
        return nextUnlockCount;
    }

    public List<Integer> getPriceList() {
        return priceList;
    }

    public SparseArray<String> getPriceUnits() {
        return priceUnits;
    }

    public SparseArray<String> getRequireLimits() {
        return requireLimits;
    }

    public int getUnit() {
        return unit;
    }

    /** 接单是否开启 accompanyStatus :  true:开启  ,false:关闭*/
    public boolean isOpenQueue() {
        // Only the value 1 counts as open; 0 or any other value reads as closed.
        return accompanyStatus == 1;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        super.parseResponseData(json);
        explain = GsonUtil.optString(json, "desc");
        finishOrderCount = GsonUtil.optInt(json, "finish_order");
        nextUnlockCount = GsonUtil.optInt(json, "next_unlock_order");
        accompanyStatus = GsonUtil.optInt(json, "drive_switch");

        if (json.has("units")) {
            priceUnits = new SparseArray<>();
            JsonObject data = json.getAsJsonObject("units");
            for (String key : data.keySet()) {
                // Each key must be a decimal integer string; a key such as "a" makes
                // Integer.parseInt throw NumberFormatException.
                int id = Integer.parseInt(key);
                String value = data.get(key).getAsString();
                priceUnits.put(id, value);
            }
        }

        if (json.has("unit_prices")) {
            priceList = new ArrayList<>();
            // Keeps only prices whose unlock threshold the finish count reaches, in response
            // order; for example, with finish_order 5, the entries {unlock 0, price 10} and
            // {unlock 10, price 20} yield [10].
            for (JsonElement element : json.getAsJsonArray("unit_prices")) {
                int unlockNum = element.getAsJsonObject().get("unlock").getAsInt();
                if (finishOrderCount >= unlockNum) { // 服务端配的满足接单数的价格
                    int price = element.getAsJsonObject().get("price").getAsInt();
                    priceList.add(price);
                }
            }
        }

        if (json.has("boarding_limits")) {
            requireLimits = new SparseArray<>();
            JsonObject data = json.getAsJsonObject("boarding_limits");
            for (String key : data.keySet()) {
                int id = Integer.parseInt(key);
                String value = data.get(key).getAsString();
                requireLimits.put(id, value);
            }
        }

        // When present, game_info must be an object, since getAsJsonObject throws
        // IllegalStateException for any other JSON type.
        if (json.has("game_info")) {
            JsonObject data = json.get("game_info").getAsJsonObject();
            gameServer = GsonUtil.optString(data, "server_name");
            anchorProfile = GsonUtil.optString(data, "desc");
            unit = GsonUtil.optInt(data, "unit", 1); // 默认单位为 1
            hb = GsonUtil.optInt(data, "hb");
            limit = GsonUtil.optInt(data, "boarding_limit");
        }
    }

}
