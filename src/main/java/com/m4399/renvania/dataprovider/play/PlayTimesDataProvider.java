/*
 * Collects per-video counts from a dynamic API reply into a map, keyed by the string each array
 * entry carries, and hands it out through getVideoPlayTimes.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.renvania.media.im.util.JSONUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人气值
 */
public class PlayTimesDataProvider extends NetworkDataProvider {
    private final String TAG = PlayTimesDataProvider.class.getSimpleName();

    /**
     * Never cleared, so entries from earlier responses stay, and a repeated key keeps the latest
     * value.
     */
    private Map<String, Integer> mPlayTimes = new HashMap<>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        JSONArray data = content.getJSONArray("videoSums");
        JSONObject obj = null;
        for (int i = 0; i < data.length(); i++) {
            obj = data.getJSONObject(i);
            // Only the first key the iterator yields is used, so extra keys in an entry are
            // ignored. An empty object makes next() throw NoSuchElementException.
            String key = obj.keys().next();
            mPlayTimes.put(key, JSONUtils.getInt(key, obj, 0));
        }
    }

    public Map<String, Integer> getVideoPlayTimes() {
        return mPlayTimes;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Returns false even when the map holds counts.
        return false;
    }

}
