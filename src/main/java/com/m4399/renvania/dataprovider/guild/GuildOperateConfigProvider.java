/*
 * Parses guild operation settings into two lists of id and description options, read from
 * "userLevel" and "identity", plus a count from "collect" and a service url. Both lists are
 * rebuilt from scratch on each parse, and both arrays are required. getLevelList, getIdentityList,
 * getCost and getStatementActivityId only forward to the level, identity, count and url getters.
 * hasData returns false regardless of content.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.OperateItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuildOperateConfigProvider extends NetworkDataProvider{

    private int collectCount;
    private ArrayList<OperateItem> levelItems;
    private ArrayList<OperateItem> identityItems;
    private String serviceUrl;


    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        // New lists are created per parse, so lists handed out by earlier getter calls keep their
        // old contents.
        levelItems = new ArrayList<>();
        identityItems = new ArrayList<>();

        // 等级item数组
        JSONArray levelArray = result.getJSONArray("userLevel");
        // The getJSONArray just above throws when "userLevel" is absent, and a level entry without
        // "level" gets id 0.
        for(int i = 0; i < levelArray.length(); i++){
            JSONObject levelObj = levelArray.getJSONObject(i);
            OperateItem item = new OperateItem();
            item.setId(levelObj.optInt("level"));
            item.setDesc(levelObj.optString("desc"));
            levelItems.add(item);
        }

        // 官员item
        JSONArray identityArray = result.getJSONArray("identity");
        for(int i = 0; i < identityArray.length(); i++){
            JSONObject identityObj = identityArray.getJSONObject(i);
            OperateItem item = new OperateItem();
            item.setId(identityObj.optInt("identity"));
            item.setDesc(identityObj.optString("desc"));
            identityItems.add(item);
        }
        // A missing "collect" reads as 0, which getCost then returns as well.
        collectCount = result.optInt("collect");
        // 客服url
        serviceUrl = result.optString("service_url");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public int getCollectCount(){
        return collectCount;
    }

    public ArrayList<OperateItem> getLevelItems(){
        return levelItems;
    }

    public ArrayList<OperateItem> getIdentityItems(){
        return identityItems;
    }

    public String getServiceUrl(){
        return serviceUrl;
    }

    public ArrayList<OperateItem> getLevelList() {
        return getLevelItems();
    }

    public ArrayList<OperateItem> getIdentityList() {
        return getIdentityItems();
    }

    /**
     * 创建公会花费的盒币
     */
    public int getCost() {
        return getCollectCount();
    }

    /**
     * 公会声明页面
     */
    public String getStatementActivityId() {
        return getServiceUrl();
    }
}
