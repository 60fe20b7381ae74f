/*
 * Loads the carousel's display items from the dynamic API: JsonDataParser turns the "data" array
 * into items, and hasData reports whether any came back.
 */
package com.m4399.renvania.dataprovider.carousel;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.DisplayItem;
import com.m4399.renvania.util.JsonDataParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel of the live setting page ("tvPlay-carousel.html"): display items under "data".
 */
public class CarouselProvider extends NetworkDataProvider {
    private List<DisplayItem> carouselItems = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        List<DisplayItem> items = JsonDataParser.parseDisplayItems(jsonObject.optJSONArray("data"));
        // A null from the parser becomes an empty list, so getCarouselItems and hasData never see
        // null. Each answer replaces the list object, so callers must fetch it again after a load.
        carouselItems = items == null ? new ArrayList<DisplayItem>() : items;
    }

    public List<DisplayItem> getCarouselItems() {
        return carouselItems;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !carouselItems.isEmpty();
    }
}
