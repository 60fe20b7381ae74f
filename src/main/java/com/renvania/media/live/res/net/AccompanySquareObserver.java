/*
 * Parses a paged accompany square response into a page of AccompanySquareItem objects plus a list
 * of game tags. parseResponseData lets the base class handle the response first, then rebuilds the
 * tag list from the tags array.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GameTag;
import com.renvania.media.im.retrofit.SDKBasePagingObserver;
import com.renvania.media.live.player.entity.AccompanySquareItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccompanySquareObserver extends SDKBasePagingObserver {

    private List<AccompanySquareItem> squareItems;
    private Type squareListType = new TypeToken<ArrayList<AccompanySquareItem>>() {}.getType();
    /**
     * Same instance for the observer's whole life: parseTags clears and refills it, so a list
     * taken from getTags reflects the latest response.
     */
    private List<GameTag> tags = new ArrayList<>();

    private void parseTags(JsonArray jsonArray, List<GameTag> tagList) {
        tagList.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject tagObject = jsonArray.get(i).getAsJsonObject();
            GameTag tag = new GameTag();
            // Each tag object needs both game_id and title; a missing key makes get return null
            // and this call throw.
            tag.setId(tagObject.get("game_id").getAsString());
            tag.setName(tagObject.get("title").getAsString());
            tagList.add(tag);
        }
    }

    public List<GameTag> getTags() {
        return tags;
    }

    public List<AccompanySquareItem> getSquareItems() {
        return squareItems;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void parseDataArray(JsonArray jsonArray) {
        squareItems = mGson.fromJson(jsonArray, squareListType);
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        super.parseResponseData(jsonObject);
        // tags must be present and an array, otherwise this throws after the base parse has
        // already run.
        parseTags(jsonObject.get("tags").getAsJsonArray(), tags);
    }

    public void clearItems() {
        if (squareItems != null) {
            squareItems.clear();
        }
    }
}
