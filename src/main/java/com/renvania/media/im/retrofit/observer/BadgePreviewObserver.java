/*
 * Builds preview badges for levels 1 to 4 from base64 images in the response, tagging each with
 * the type and the name the caller supplied. setBadgeName must run before the response is parsed,
 * because badgeName is copied into every Badge during parsing; otherwise each badge's content is
 * null.
 */
package com.renvania.media.im.retrofit.observer;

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
 *     desc   : 铭牌预览信息
 * </pre>
 */
public class BadgePreviewObserver extends SDKBaseObserver {

    private List<Badge> badgePreviewList;
    private String badgeName;
    private String dialogTip; //弹窗提示
    private Type imagesType = new TypeToken<HashMap<Integer, String>>() {
    }.getType();


    public BadgePreviewObserver() {
        badgePreviewList = new ArrayList<>();
    }

    public List<Badge> getBadgePreviewList() {
        return badgePreviewList;
    }

    public String getDialogTip() {
        return dialogTip;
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
        super.parseResponseData(json);

        // One type value is applied to all four badges.
        int type = 1;
        if (json.has("type")) {
            //没有时为 1
            type = json.get("type").getAsInt();
        }
        if (json.has("images")) {
            //值是base64
            Map<Integer, String> imageMap = mGson.fromJson(json.getAsJsonObject("images"), imagesType);
            if (imageMap != null && !imageMap.isEmpty()){
                // The list is replaced only when the map is non-empty; an empty or missing images
                // object keeps the previous preview list.
                badgePreviewList.clear();
                for (int level = 1; level < 5; level++) {
                    Badge badge = new Badge();
                    badge.setLevel(""+level);
                    // A level missing from the map gets a null base64 picture; for example, a map
                    // with only keys 1 and 2 leaves levels 3 and 4 without images.
                    badge.setBase64Picture(imageMap.get(level));
                    badge.setContent(badgeName);
                    badge.setType(type);
                    badgePreviewList.add(badge);
                }
            }
        }

        if (json.has("hint")) {
            dialogTip = json.get("hint").getAsString();
        }
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }
}
