/*
 * Parses a zone detail response into a title, banners and a list of typed rows. Each parseResult
 * call starts a new row list, so results replace rather than accumulate. list_type 1 entries
 * become a single type 5 row holding all their streams. list_type 2 entries become one type 4
 * activity row per item that has a data object. hasData looks only at the rows, so banners alone
 * do not count.
 */
package com.m4399.renvania.dataprovider.recommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GalleryBannerItem;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.entity.LiveWithInsetItem;
import com.m4399.renvania.util.JsonDataParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvZoneDetailProvider extends NetworkDataProvider {
    private String title;
    private List<GalleryBannerItem> banners;
    private List<LiveWithInsetItem> items;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Before the first parse items is null, and getItems returns null.
        items = new ArrayList<LiveWithInsetItem>();
        title = jsonObject.optString("title");
        setBanners(jsonObject.optJSONArray("rec"));
        addLiveItems(jsonObject.optJSONArray("data"));

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return items != null && items.size() > 0;
    }

    public List<GalleryBannerItem> getBanners() {
        return banners;
    }

    public List<LiveWithInsetItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasEnoughBanners() {
        // Requires at least three banners; hasData does not consult it.
        return banners != null && banners.size() >= 3;
    }

    private void setBanners(JSONArray bannerJSONArray) throws JSONException {
        banners = JsonDataParser.parseGalleryBanners(bannerJSONArray);
    }

    private void addLiveItems(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            // 直接的直播列表
            int listType = jsonObj.optInt("list_type");
            if (listType == 1) {
                LiveWithInsetItem item = new LiveWithInsetItem();
                item.setType(5);
                item.setLiveList(JsonDataParser.parseLiveInfos(jsonObj.optString("list")));
                items.add(item);
            } else if (listType == 2) {
                JSONArray list = jsonObj.optJSONArray("list");
                // A list_type 2 entry without a list array is skipped, and the loop moves on to
                // the next entry.
                if (null == list) {
                    continue;
                }
                for (int j = 0; j < list.length(); j++) {
                    JSONObject object = list.getJSONObject(j).optJSONObject("data");
                    // Items lacking a data object are skipped. No per-item type is checked, so
                    // every item with data becomes an activity row.
                    if (null == object) {
                        continue;
                    }
                    HotPageInfo.Activity activity = new HotPageInfo.Activity();
                    activity.setActId(object.optInt("act_id"));
                    activity.setPicUrl(object.optString("pic_url"));
                    LiveWithInsetItem item = new LiveWithInsetItem();
                    item.setType(4);
                    item.setActive(activity);
                    items.add(item);
                }
            }
        }
    }

    public String getPageUrl() {
        return "tvNav-zoneDetail.html";
    }
}
