package com.m4399.renvania.dataprovider.k;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.util.JsonDataParser;
import com.renvania.media.im.entity.LiveInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rooms of a label ("tvPage-list.html"), paged. When the first page carries a banner
 * ("banner", display items) the list is framed by two extra items: the banner first and the
 * label's tip ("tip") last; the rooms sit between them.
 */
public class LiveLabelDataProvider extends BaseDataProvider {
    private final List<Object> data = new ArrayList<>();
    private List<LiveInfo> latestData = new ArrayList<>();
    private boolean extraItems;
    private boolean firstPage = true;

    @Override
    public void request(String url, int mode, RequestParams params) {
        firstPage = params == null || !params.has("startKey");
        super.request(url, mode, params);
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        JSONArray lives = jsonObject.optJSONArray("data");
        latestData = lives == null ? new ArrayList<LiveInfo>() : JsonDataParser.parseLiveInfos(lives.toString());
        if (firstPage) {
            data.clear();
            JSONArray banner = jsonObject.optJSONArray("banner");
            extraItems = banner != null;
            if (extraItems) {
                data.add(JsonDataParser.parseDisplayItems(banner));
                data.add(jsonObject.optString("tip"));
            }
        }
        data.addAll(extraItems ? data.size() - 1 : data.size(), latestData);
    }

    public List<Object> getData() {
        return data;
    }

    public boolean hasExtraItems() {
        return extraItems;
    }

    /**
     * The rooms of the page loaded last.
     */
    public List<LiveInfo> getLatestData() {
        return latestData;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !data.isEmpty();
    }
}
