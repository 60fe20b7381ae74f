/*
 * Deserialises an array of ActiveMenuItem entries from the data key of a response with Gson and
 * exposes it through getMenuItems.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.live.player.entity.ActiveMenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActiveMenuObserver extends SDKBaseObserver {

    /**
     * The TypeToken keeps the element type that Gson needs to build a generic List.
     */
    private Type menuListType = new TypeToken<List<ActiveMenuItem>>() {}.getType();
    /**
     * Starts empty so the getter never returns null before a parse; a response without a data
     * array keeps the previous list.
     */
    private List<ActiveMenuItem> menuItems = new ArrayList<>();

    public List<ActiveMenuItem> getMenuItems() {
        return menuItems;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        if (jsonObject.has("data") && jsonObject.get("data").isJsonArray()) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("data");
            menuItems = mGson.fromJson(jsonArray, menuListType);
        }
    }
}
