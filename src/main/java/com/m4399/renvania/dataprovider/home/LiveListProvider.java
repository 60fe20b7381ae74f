/*
 * Parses live room entries from the "data" array through Gson. For the fragment's label type "-1",
 * it also copies the play URL and watch count from the raw JSON onto each entry. The fragment is
 * read for every entry during the parse, so its label type has to be set before a load.
 */
package com.m4399.renvania.dataprovider.home;

import com.google.gson.Gson;
import com.m4399.renvania.controllers.game.GameLiveListFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListProvider extends NetworkDataProvider {

    private List<LiveInfo> liveInfos = new ArrayList<LiveInfo>();
    /**
     * Held only so that parseResult can read its label type.
     */
    private GameLiveListFragment fragment;

    public LiveListProvider(GameLiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        liveInfos.clear();
        // optJSONArray gives null when "data" is missing. Calling length on it then fails inside
        // the try, and the list stays empty.
        JSONArray dataJson = result.optJSONArray("data");

        Gson gson = new Gson();
        try {
            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject jsonObject = dataJson.getJSONObject(i);
                LiveInfo info = gson.fromJson(jsonObject.toString(), LiveInfo.class);
                if (info == null) {
                    continue;
                }
                // Only for this label type are video_url and play_num required. A missing value
                // ends the loop through the catch below.
                if ("-1".equals(fragment.getLabelType())) {

                    info.setLiveUrl(jsonObject.getString("video_url"));
                    info.setWatchCount(jsonObject.getInt("play_num"));
                }
                liveInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        liveInfos.clear();
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !liveInfos.isEmpty();
    }


    public List<LiveInfo> getLiveInfos() {
        return liveInfos;
    }

}
