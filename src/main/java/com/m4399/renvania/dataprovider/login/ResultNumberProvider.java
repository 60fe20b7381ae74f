/*
 * Collects the num value of every object in the response's result array into an ordered list of
 * integers.
 */
package com.m4399.renvania.dataprovider.login;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取结果数列表
 */
public class ResultNumberProvider extends NetworkDataProvider {
    private List<Integer> nums = new ArrayList<Integer>();
    
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Clearing first stops numbers from an earlier parse mixing in.
        // {"result":[{"num":3},{"num":5}]} yields [3, 5], and a failing element leaves only the
        // numbers before it.
        nums.clear();
        JSONArray jaResults = jsonObject.getJSONArray("result");
        for (int i = 0;i < jaResults.length();++i) {
            JSONObject object = jaResults.getJSONObject(i);
            nums.add(object.getInt("num"));
        }

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return nums != null && nums.size() > 0;
    }

    /**
     * Returns the live list, which the next parse empties and refills.
     */
    public List<Integer> getNums() {
        return nums;
    }

}
