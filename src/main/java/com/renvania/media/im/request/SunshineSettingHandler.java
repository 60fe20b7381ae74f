/*
 * Parses the sunshine gift settings: a list of levels, each with a title, a value and an optional
 * image, a maximum value, and anchor and user descriptions. min and middle are not read directly
 * but taken from the first two levels. The getters return the parsed values.
 */
package com.renvania.media.im.request;

import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.SunshineLevel;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阳光值礼物
 */
public class SunshineSettingHandler extends IJsonHttpResponseHandler {

    private int min;
    private int middle;
    private int max;
    private String anchorDescription;
    private String userDescription;
    private List<SunshineLevel> sunshineLevels;

    @Override
    public void parseResponseData(JSONObject response) throws JSONException {
        JSONObject setting = response.getJSONObject("setting");
        // max comes from the setting itself, not from the last level.
        max = setting.getInt("max");
        JSONArray data = setting.getJSONArray("data");
        // A new list replaces the previous one on each parse.
        sunshineLevels = new ArrayList<>();
        for (int j = 0 ; j < data.length() ; j ++){
            SunshineLevel sunshineLevel = new SunshineLevel();
            sunshineLevel.setTitle(data.getJSONObject(j).getString("title"));
            sunshineLevel.setValue(data.getJSONObject(j).getInt("value"));
            // pic_url is optional; optString gives an empty string when it is absent.
            sunshineLevel.setImage(data.getJSONObject(j).optString("pic_url"));
            sunshineLevels.add(sunshineLevel);
        }
        // Needs at least two levels in "data"; with fewer, get throws IndexOutOfBoundsException,
        // which is not a JSONException. For level values [10, 50, 100], min is 10 and middle is
        // 50.
        min = sunshineLevels.get(0).getValue();
        middle = sunshineLevels.get(1).getValue();
        JSONObject ad = response.getJSONObject("ad");
        anchorDescription = ad.getString("anchor");
        userDescription = ad.getString("user");
    }

    public int getMin() {
        return min;
    }

    public int getMiddle() {
        return middle;
    }

    public int getMax() {
        return max;
    }

    public String getAnchorDescription() {
        return anchorDescription;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public List<SunshineLevel> getSunshineLevels() {
        return sunshineLevels;
    }

    public static String getRequestUrl(){
        return LiveManager.getInstance().getUrl() + "tvReward-sunshineSetting.html";
    }
}
