/*
 * Holds the data for editing a badge name: four level images, the current name, the edit flag, the
 * review status, the rule and the input hint. The constructor presets edit to false, status to -1
 * and an empty list, so keys missing from the response keep those values instead of zero or null.
 * It does not call the base parseResponseData.
 */
package com.renvania.media.im.retrofit.observer;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.Badge;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 修改铭牌信息
 * </pre>
 */
public class BadgeModifyInfoObserver extends SDKBaseObserver {

    private String badgeName; //铭牌名字
    private int reviewStatus; //铭牌申述状态
    private String rule; //规则
    private String tip; // 输入提示
    private List<Badge> badgeList; // 铭牌列表
    private Type imagesType = new TypeToken<HashMap<Integer, String>>() {
    }.getType();

    private boolean edit; //是否可编辑


    public BadgeModifyInfoObserver() {
        edit = false;
        // Stays -1 when the response carries no status key.
        reviewStatus = -1;
        badgeList = new ArrayList<>();
    }
    public List<Badge> getBadgeList() {
        return badgeList;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public String getRule() {
        return rule;
    }

    public String getTip() {
        // A null or empty hint falls back to a fixed default prompt text.
        if (TextUtils.isEmpty(tip)){
            return "支持3个中文或6个字母数字";
        }
        return tip;
    }

    public boolean isEdit() {
        return edit;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onFailure(int errorCode, String msg) {
        super.onFailure(errorCode, msg);

    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {


        if (json.has("images")) {

            // Gson turns the numeric string keys into Integer keys, which lets the int level below
            // be boxed and match them.
            Map<Integer, String> imageMap = mGson.fromJson(json.getAsJsonObject("images"), imagesType);
            if (imageMap != null && !imageMap.isEmpty()){
                badgeList.clear();
                // Once any image exists, this always builds levels 1 to 4; a level absent from the
                // map gets a null picture, and keys outside 1..4 are ignored.
                for (int level = 1; level < 5; level++) {
                    Badge badge = new Badge();
                    badge.setLevel(""+level);
                    badge.setPicture(imageMap.get(level));
                    badgeList.add(badge);
                }
            }
        }

        if (json.has("content")) {
            badgeName = json.get("content").getAsString();
        }

        if (json.has("isEdit")) {
            //1 可修改
            edit = json.get("isEdit").getAsInt() == 1;
        }

        if (json.has("status")) {
            reviewStatus = json.get("status").getAsInt();
        }

        if (json.has("rule")) {
            String s = json.get("rule").getAsString();
            rule = s;
        }

        if (json.has("word_hint")) {
            tip = json.get("word_hint").getAsString();
        }
    }
}
