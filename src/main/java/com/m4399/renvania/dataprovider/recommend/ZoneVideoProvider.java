/*
 * Collects zone videos from the list_type 1 entries of a response's "data" array into one list.
 * The list is created once and cleared at the start of every parse. A new response therefore
 * replaces the old videos inside the same list object, which callers holding it will see change.
 */
package com.m4399.renvania.dataprovider.recommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.JsonDataParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneVideoProvider extends NetworkDataProvider {

    private List<Video> videos;


    public ZoneVideoProvider(){
        videos = new ArrayList<Video>();
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Cleared before the null check, so a response without data leaves the list empty rather
        // than keeping the previous videos.
        videos.clear();
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray == null) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            // Only list_type 1 entries contribute; videos from several such entries are appended
            // in their response order.
            if (jsonObject1.optInt("list_type") == 1) {
                List<Video> vs = JsonDataParser.parseVideosFromPush(jsonObject1
                        .optJSONArray("list"));
                videos.addAll(vs);
            }
        }
    }


    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return videos != null && videos.size() > 0;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public String getPageUrl() {
        return "tvNav-zoneDetail.html";
    }


}
