/*
 * Parses a reward response into a count read from "hb" and a list of SunshineGift entries, one per
 * numeric key of the "gift" object, with the key's integer value as the count. onStart resets the
 * count and creates the list that parseResponseData fills, so parsing needs onStart to have run
 * first; the getters then return the results.
 */
package com.renvania.media.live.player.request;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.im.entity.SunshineGift;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 俺的阳光
 */
public class PersonalSunshineHandler extends IJsonHttpResponseHandler {

    private int hbNum;
    private List<SunshineGift> sunshineGifts;

    @Override
    public void onStart() {
        hbNum = 0;
        sunshineGifts = new ArrayList<>();
    }

    @Override
    public void parseResponseData(JSONObject jsonObject) {
        hbNum = jsonObject.optInt("hb", 0);
        JSONObject giftJsonObject = jsonObject.optJSONObject("gift");
        if (giftJsonObject != null) {
            Iterator<String> keys = giftJsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Example: {"gift":{"12":3,"x":5}} yields one SunshineGift(12, 3), because "x"
                // fails parseInt and is dropped; a non-integer value becomes 0.
                int value = giftJsonObject.optInt(key, 0);
                try {
                    int giftId = Integer.parseInt(key);
                    SunshineGift sunshineGift = new SunshineGift(giftId, value);
                    sunshineGifts.add(sunshineGift);
                } catch (NumberFormatException e) {
                    // keys that are not gift ids are skipped
                }
            }
        }
    }

    public int getHbNum() {
        return hbNum;
    }

    public List<SunshineGift> getSunshineGifts() {
        return sunshineGifts;
    }

    public static String getRequestUrl() {
        return LiveManager.getInstance().getUrl() + "tvReward-SunshineGet.html";
    }

}
