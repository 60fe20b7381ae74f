/*
 * Reads a count "hb" and a map of gift id to quantity from a response into hbNum and a list of
 * SunshineGift. onStart resets both fields, so the values describe only the current request.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.entity.SunshineGift;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.util.ArrayList;
import java.util.List;

public class SunshineProfitObserver extends SDKBaseObserver {
    private int hbNum;
    //礼物
    private List<SunshineGift> sunshineGifts;

    public int getHbNum() {
        return hbNum;
    }

    public List<SunshineGift> getSunshineGifts() {
        return sunshineGifts;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String msg) {
        super.onFailure(code, msg);
    }

    @Override
    public void onStart() {
        hbNum = 0;
        // A new list rather than clear(), so a list handed out earlier keeps its old contents.
        sunshineGifts = new ArrayList<>();
    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        hbNum = json.get("hb").getAsInt();

        JsonObject gifts = json.get("gift").getAsJsonObject();
        if (gifts != null) {
            // 键为礼物 id, 值为数量
            for (String key : gifts.keySet()) {
                int count = gifts.get(key).getAsInt();

                int giftId = Integer.parseInt(key);
                SunshineGift sunshineGift = new SunshineGift(giftId, count);

                sunshineGifts.add(sunshineGift);
            }
        }
    }
}
