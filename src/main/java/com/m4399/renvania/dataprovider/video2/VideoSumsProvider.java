/*
 * Collects per-type video counts from videoSums, an array of one-key objects such as {"recommend":
 * 12}, into a map from key to count. The map is never cleared, so a repeated key takes its latest
 * count. hasData always returns false.
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频各数量
 */

public class VideoSumsProvider extends NetworkDataProvider {
    private final String tag = VideoSumsProvider.class.getSimpleName();

    private Map<String, Integer> sums;


    public VideoSumsProvider() {
        sums = new HashMap<>();
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("videoSums");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            // Only the first key of each object is used, and an empty object makes next() throw
            // NoSuchElementException.
            String videoTypeKey = o.keys().next();
            int videoCount = JsonUtil.optIntOrDefault(videoTypeKey, o, 0);
            sums.put(videoTypeKey, videoCount);

        }
    }


    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public Map<String, Integer> getSums() {
        return sums;
    }
}
