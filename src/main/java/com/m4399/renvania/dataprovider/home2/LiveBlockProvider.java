package com.m4399.renvania.dataprovider.home2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.LiveBlock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveBlockProvider extends NetworkDataProvider {

    private ArrayList<LiveBlock> blocks = new ArrayList<>();
    /**
     * Must be set before parsing, because parseResult calls contains on it for every item and a
     * null list would throw NullPointerException.
     */
    private ArrayList<String> checkedZoneKeys;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Each page replaces the previous blocks rather than appending to them.
        blocks.clear();
        JSONArray dataArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject json = dataArray.getJSONObject(i);
            LiveBlock liveBlock = new LiveBlock();
            liveBlock.setZoneKey(json.optString("zone_key"));
            liveBlock.setTitle(json.optString("title"));
            liveBlock.setLogo(json.optString("game_logo"));
            liveBlock.setLivingCount(json.optString("tv_nums"));
            liveBlock.setChecked(checkedZoneKeys.contains(liveBlock.getZoneKey()));
            blocks.add(liveBlock);
        }
        // Unlike the item fields, "more" and "startKey" are required; if either is absent,
        // getBoolean or getString throws after blocks has already been filled.
        hasMore = jsonObject.getBoolean("more");
        startKey = jsonObject.getString("startKey");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public List<LiveBlock> getBlocks() {
        return blocks;
    }

    public void setCheckedZoneKeys(ArrayList<String> keys) {
        checkedZoneKeys = keys;
    }

    @Override
    public boolean hasData() {
        return true;
    }

}
