package com.m4399.renvania.dataprovider.home2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.LiveBlock;
import com.m4399.renvania.entity.LiveModuleTabData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveModuleProvider extends NetworkDataProvider {

    private ArrayList<LiveModuleTabData> moduleTabs = new ArrayList<>();
    private ArrayList<LiveBlock> myGameBlocks = new ArrayList<>();
    private ArrayList<String> myGameKeys = new ArrayList<>();
    /**
     * Taken from "my_games.max_num"; stays 0 when that object or field is absent.
     */
    private int maxNum = 0;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Clearing first means a response lacking "my_games" or "zones" leaves those lists empty
        // rather than stale.
        myGameBlocks.clear();
        myGameKeys.clear();
        moduleTabs.clear();
        maxNum = 0;

        JSONObject myGamesObject = jsonObject.optJSONObject("my_games");
        // Must run before parseZones; otherwise every zone block would be marked unchecked.
        parseMyGames(myGameBlocks, myGameKeys, myGamesObject);
        JSONArray jsonArray = jsonObject.optJSONArray("zones");
        parseZones(jsonArray);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !moduleTabs.isEmpty();
    }

    public int getMaxNum() {
        return maxNum;
    }

    public ArrayList<LiveModuleTabData> getModuleTabs() {
        return moduleTabs;
    }

    public ArrayList<String> getMyGameKeys() {
        return myGameKeys;
    }

    public ArrayList<LiveBlock> getMyGameBlocks() {
        return myGameBlocks;
    }

    /**
     * Fills the two lists passed in, which are the fields themselves, adding one key per block in
     * the same order. Only the zone key and title are read here.
     */
    private void parseMyGames(ArrayList<LiveBlock> myGameBlocks, ArrayList<String> myGameKeys, JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Set even when "list" is missing, so a my_games object with max_num but no list still
        // updates maxNum.
        maxNum = jsonObject.optInt("max_num");
        JSONArray dataArray = jsonObject.optJSONArray("list");
        if (dataArray == null) {
            return;
        }
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject json = dataArray.getJSONObject(i);
            LiveBlock liveBlock = new LiveBlock();
            liveBlock.setZoneKey(json.optString("zone_key"));
            liveBlock.setTitle(json.optString("title"));
            myGameBlocks.add(liveBlock);
            myGameKeys.add(liveBlock.getZoneKey());
        }
    }

    private void parseZones(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            LiveModuleTabData liveModuleTabData = new LiveModuleTabData();
            liveModuleTabData.setType(json.optString("zone_key"));
            liveModuleTabData.setTabName(json.optString("title"));
            liveModuleTabData.setHasMore(json.optBoolean("more"));
            liveModuleTabData.setStartKey(json.optString("startKey"));

            // Each zone must carry a "data" array; getJSONArray throws otherwise, stopping the
            // remaining zones while earlier tabs stay added.
            JSONArray dataArray = json.getJSONArray("data");
            for (int j = 0; j < dataArray.length(); j++) {
                JSONObject dataJson = dataArray.getJSONObject(j);
                LiveBlock liveBlock = new LiveBlock();
                liveBlock.setZoneKey(dataJson.optString("zone_key"));
                liveBlock.setTitle(dataJson.optString("title"));
                liveBlock.setLogo(dataJson.optString("game_logo"));
                liveBlock.setLivingCount(dataJson.optString("tv_nums"));
                // For example, with myGameKeys ["a","b"], a zone block keyed "b" is checked and
                // one keyed "c" is not.
                liveBlock.setChecked(myGameKeys.contains(liveBlock.getZoneKey()));
                liveModuleTabData.addModule(liveBlock);
            }
            moduleTabs.add(liveModuleTabData);
        }
    }

}
