/*
 * Reads the list of air-drop gifts from the data array of a response into AirDropGift objects and
 * hands it out through getGifts.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.AirDropGift;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AirDropGiftObserver extends SDKBaseObserver {

    private Type giftListType = new TypeToken<List<AirDropGift>>() {}.getType();
    /**
     * Empty until a response carries a data array; when data is absent or not an array, the last
     * list stays in place.
     */
    private List<AirDropGift> gifts = new ArrayList<>();

    public List<AirDropGift> getGifts() {
        return gifts;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        if (jsonObject.has("data") && jsonObject.get("data").isJsonArray()) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("data");
            gifts = mGson.fromJson(jsonArray, giftListType);
        }
    }
}
