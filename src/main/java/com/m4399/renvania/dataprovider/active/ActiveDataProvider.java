/*
 * Fetches activity listings and splits them into upcoming (actBe), ongoing (acting) and past
 * (acted) lists of Active. parseResponseData reads all three arrays, then appends each parsed
 * entry to the matching list. The lists live as long as the provider and are only emptied by
 * clear, so parsing again without clear accumulates entries.
 */
package com.m4399.renvania.dataprovider.active;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDataProvider extends NetworkDataProvider {
    private List<Active> mPastActiveList;
    private List<Active> mNowActiveList;
    private List<Active> mFutureActiveList;

    /**
     * 构造并初始化
     */
    public ActiveDataProvider() {
        mPastActiveList = new ArrayList<Active>();
        mNowActiveList = new ArrayList<Active>();
        mFutureActiveList = new ArrayList<Active>();
    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // All three arrays are fetched before any list changes, so a response missing any key
        // throws JSONException and leaves the lists untouched.
        JSONArray futureActive = content.getJSONArray("actBe");
        JSONArray nowActive = content.getJSONArray("acting");
        JSONArray pastActive = content.getJSONArray("acted");
        parseActives(futureActive, mFutureActiveList);
        parseActives(nowActive, mNowActiveList);
        parseActives(pastActive, mPastActiveList);
    }

    private void parseActives(JSONArray datas, List<Active> list) throws JSONException {
        for (int i = 0; i < datas.length(); i++) {
            // Each element must be a JSON object; anything else fails the cast.
            JSONObject obj = (JSONObject) datas.get(i);
            Active active = new Active();
            active.setId(obj.getInt("id"));
            active.setTitle(obj.getString("title"));
            active.setAddress(obj.getString("cli_url"));
            active.setPoster(obj.getString("litpic"));
            active.setDescription(obj.getString("description"));
            // type arrives as a string, so a non-numeric value throws NumberFormatException rather
            // than JSONException.
            active.setType(Integer.parseInt(obj.getString("type")));
            // share 0 means shareable; any other value, such as 1, disables sharing.
            active.setCanShare(obj.getInt("share") == 0 ? true : false);
            list.add(active);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Always true, even when all three lists are empty.
        return true;
    }

    public List<Active> getPastActiveList() {
        return mPastActiveList;
    }

    public List<Active> getNowActiveList() {
        return mNowActiveList;
    }

    public List<Active> getFutureActiveList() {
        return mFutureActiveList;
    }

    public void clear()
    {
        mNowActiveList.clear();
        mPastActiveList.clear();
        mFutureActiveList.clear();
    }
}
