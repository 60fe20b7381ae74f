/*
 * Reads the level table and ad texts from a response. Each entry of setting.data becomes a
 * SunshineLevel, and the list is sorted by value in ascending order. The two smallest values,
 * "max" and the two ad strings are then packed into a SunshineConfig; getSunshineLevels returns
 * the sorted list.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.entity.SunshineConfig;
import com.renvania.media.im.entity.SunshineLevel;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 阳光榜配置
 */
public class SunshineSettingObserver extends SDKBaseObserver {
    //阳光榜配置
    private SunshineConfig sunshineConfig;
    private List<SunshineLevel> sunshineLevels;

    public SunshineConfig getSunshineConfig() {
        return sunshineConfig;
    }

    public List<SunshineLevel> getSunshineLevels() {
        return sunshineLevels;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String msg) {

    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException, NullPointerException, IndexOutOfBoundsException {
        JsonObject setting = json.get("setting").getAsJsonObject();
        // "max" is passed to the config as is; it does not limit how many levels are read.
        int maxLevelsNum = setting.get("max").getAsInt();
        JsonArray cate = setting.get("data").getAsJsonArray();
        sunshineLevels = new ArrayList<>();
        SunshineLevel sunshineLevel;
        for (int i = 0; i < cate.size(); i++) {
            sunshineLevel = new SunshineLevel();
            sunshineLevel.setTitle(cate.get(i).getAsJsonObject().get("title").getAsString());
            sunshineLevel.setValue(cate.get(i).getAsJsonObject().get("value").getAsInt());
            sunshineLevel.setImage(cate.get(i).getAsJsonObject().get("pic_url").getAsString());

            sunshineLevels.add(sunshineLevel);
        }

        // Ascending sort by value, so indexes 0 and 1 hold the two lowest thresholds whatever
        // order the response used.
        Collections.sort(sunshineLevels, new Comparator<SunshineLevel>() {
            @Override
            public int compare(SunshineLevel sunshineLevel, SunshineLevel t1) {
                return sunshineLevel.getValue() - t1.getValue();
            }
        });

        // Needs at least two levels; with one or none, get throws IndexOutOfBoundsException, which
        // the method declares. Example: values 500, 100 and 2000 sort to 100, 500, 2000, giving
        // lowLimit 100 and highLimit 500.
        int lowLimit = sunshineLevels.get(0).getValue();
        int highLimit = sunshineLevels.get(1).getValue();

        JsonObject ad = json.get("ad").getAsJsonObject();
        // "anchor" holds the anchor-side ad text and "user" the viewer-side one, in the order
        // SunshineConfig takes them.
        String anchorAd = ad.get("anchor").getAsString();
        String viewerAd = ad.get("user").getAsString();

        sunshineConfig = new SunshineConfig(lowLimit, highLimit, maxLevelsNum, anchorAd, viewerAd);
    }
}
