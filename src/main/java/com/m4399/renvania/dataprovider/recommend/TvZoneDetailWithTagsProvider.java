/*
 * Parses a zone detail response that carries tag labels as well as a title, banners and inset
 * rows. Each parseResult call creates fresh row and label lists. It then fills banners from "rec",
 * labels from "tags" and rows from "data", turning list_type 1 into one stream-list row and
 * list_type 2 into activity rows. hasData is true when there are any banners or labels, so a
 * response with rows only reports no data.
 */
package com.m4399.renvania.dataprovider.recommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GalleryBannerItem;
import com.m4399.renvania.entity.GameLiveLabel;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.entity.LiveWithInsetItem;
import com.m4399.renvania.util.JsonDataParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvZoneDetailWithTagsProvider extends NetworkDataProvider {
    private String title;
    private List<GalleryBannerItem> banners;
    private List<LiveWithInsetItem> insetItems;

    private List<GameLiveLabel> labels;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // New lists on every parse; before the first parse they are null, and the has methods then
        // return false.
        insetItems = new ArrayList<LiveWithInsetItem>();
        labels = new ArrayList<GameLiveLabel>();
        title = jsonObject.optString("title");
        banners = JsonDataParser.parseGalleryBanners(jsonObject
                .optJSONArray("rec"));
        JSONArray tagsArray = jsonObject.optJSONArray("tags");
        addLabels(tagsArray);
        addInsetItems(jsonObject.optJSONArray("data"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // A single banner is enough here, and inset rows are not counted.
        return hasBanners() || hasLabels();
    }

    public List<GalleryBannerItem> getBanners() {
        return banners;
    }

    public List<GameLiveLabel> getLabels(){
        return labels;
    }

    public List<LiveWithInsetItem> getInsetItems() {
        return insetItems;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasBanners() {
        return banners != null && banners.size() > 0;
    }

    public boolean hasLabels(){
        return labels != null && labels.size() > 0;
    }

    public boolean hasInsetItems() {
        return insetItems != null && insetItems.size() > 0;
    }

    private void addLabels(JSONArray tagsArray)throws JSONException{
        if (tagsArray == null){
            return;
        }
        for (int i=0;i<tagsArray.length();i++){
            JSONObject jsonObject = tagsArray.getJSONObject(i);
            GameLiveLabel label = new GameLiveLabel();
            // id, title and game_id are kept as strings; missing keys become empty strings.
            label.setId(jsonObject.optString("id"));
            label.setTitle(jsonObject.optString("title"));
            label.setGameId(jsonObject.optString("game_id"));
            labels.add(label);
        }
    }

    private void addInsetItems(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            int listType = jsonObj.optInt("list_type");
            // list_type 1 gives one type 5 row for the whole stream list. list_type 2 gives a type
            // 4 activity row per item that has a data object, and other values add nothing.
            if (listType == 1) {
                LiveWithInsetItem item = new LiveWithInsetItem();
                item.setType(5);
                item.setLiveList(JsonDataParser.parseLiveInfos(jsonObj.optString("list")));
                insetItems.add(item);
            } else if (listType == 2) {
                JSONArray list = jsonObj.optJSONArray("list");
                if (null == list) {
                    continue;
                }
                for (int j = 0; j < list.length(); j++) {
                    JSONObject object = list.getJSONObject(j).optJSONObject("data");
                    if (null == object) {
                        continue;
                    }
                    HotPageInfo.Activity activity = new HotPageInfo.Activity();
                    activity.setActId(object.optInt("act_id"));
                    activity.setPicUrl(object.optString("pic_url"));
                    LiveWithInsetItem item = new LiveWithInsetItem();
                    item.setType(4);
                    item.setActive(activity);
                    insetItems.add(item);
                }
            }
        }
    }

    public String getPageUrl() {
        return "tvNav-zoneDetail.html";
    }

    public String showToast(int position){
        // Gives the label id at position, or an empty string when labels are null or position is
        // past the end (for example, position 3 with three labels).
        if(labels == null || labels.size() <= position){
            return "";
        }
        return labels.get(position).getId();
    }

    public String getLabelId(int position) {
        // Delegates to showToast, so both return the same id or empty string.
        return showToast(position);
    }
}
