/*
 * Parses a response into a list of live records and a list of tag labels. Each parseResult call
 * replaces both lists rather than appending to them. The getters return these same list objects,
 * so callers see their contents change after the next parse.
 */
package com.m4399.renvania.dataprovider.datacenter;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Label;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListProvider extends NetworkDataProvider {

    public static final String ALL_PATH = "tvNav-tvAll.html";

    /**
     * Cleared at the start of every parse and by clearLiveInfos. hasData is true only while it
     * holds at least one record.
     */
    private List<LiveInfo> liveInfos = new ArrayList<>();

    private Gson gson = new Gson();

    private List<Label> labels = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        liveInfos.clear();
        JSONArray liveInfoArray = object.optJSONArray("data");
        if (liveInfoArray != null) {
            for (int i = 0; i < liveInfoArray.length(); i++) {
                JSONObject infoObject = liveInfoArray.optJSONObject(i);
                // Array elements that are not JSON objects are skipped, so this list can be
                // shorter than the "data" array.
                if (infoObject != null) {
                    LiveInfo liveInfo = gson.fromJson(infoObject.toString(), LiveInfo.class);
                    liveInfos.add(liveInfo);
                }
            }
        }
        parseTags(object.optJSONArray("tagTypes"), labels);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return liveInfos.size() != 0;
    }

    public void clearLiveInfos() {
        liveInfos.clear();
    }

    public List<Label> getLabels() {
        return labels;
    }

    public List<LiveInfo> getLiveInfos() {
        return liveInfos;
    }

    /**
     * Empties the target list and refills it from "tagTypes", one label per element. A missing
     * "tagId" becomes 0 and a missing "name" becomes the empty string.
     */
    private void parseTags(JSONArray labelArray, List<Label> labels) {
        labels.clear();
        JSONObject object;
        Label label;
        for (int i = 0; i < labelArray.length(); i++) {
            object = labelArray.optJSONObject(i);
            label = new Label();
            label.setId(object.optInt("tagId"));
            label.setName(object.optString("name"));
            labels.add(label);
        }
    }
}
