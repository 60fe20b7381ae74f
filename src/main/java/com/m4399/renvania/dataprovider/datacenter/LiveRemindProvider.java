/*
 * Parses a list of anchor entries, each with a follower count and status. The same response also
 * supplies the inherited hasMore and startKey values and a push switch flag. The item list is
 * cleared first, so each parse replaces it. Every key is read with a get* call, so any missing key
 * throws JSONException. The top-level fields are read after the loop, so a failure there leaves
 * the new items in place and the later fields unchanged.
 */
package com.m4399.renvania.dataprovider.datacenter;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.LiveRemindItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRemindProvider extends NetworkDataProvider {

    private List<LiveRemindItem> remindItems = new ArrayList<>();

    private int pushSwitch;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        remindItems.clear();
        JSONArray result = object.getJSONArray("data");
        JSONObject jsonObject;
        LiveRemindItem remindItem;
        for (int i = 0; i < result.length(); i++) {
            jsonObject = result.getJSONObject(i);
            remindItem = new LiveRemindItem();
            remindItem.setAnchorId(jsonObject.getString("uid"));
            remindItem.setAnchor(jsonObject.getString("anchor"));
            remindItem.setAnchorImg(jsonObject.getString("anchorImg"));
            remindItem.setFansNum(jsonObject.getInt("fans_num"));
            remindItem.setStatus(jsonObject.getInt("status"));
            remindItems.add(remindItem);
        }
        hasMore = object.getBoolean("more");
        startKey = object.getString("startKey");
        pushSwitch = object.getInt("pushSwitch");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !remindItems.isEmpty();
    }

    public List<LiveRemindItem> getRemindItems() {
        return remindItems;
    }

    /**
     * Only 0 counts as off; any other value counts as on.
     */
    public boolean isPushOff() {
        return pushSwitch == 0;
    }
}
