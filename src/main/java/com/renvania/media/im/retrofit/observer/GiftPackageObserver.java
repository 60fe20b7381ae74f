/*
 * Parses the warehouse gift package response into a gift list, optional activity info and an
 * update time. While mapping the "data" gifts, it clears a gift's new flag when a per-user,
 * per-gift-type preference says the gift was already seen. That preference is read through
 * LiveManager's application context and uid, so LiveManager must be set up before parsing. An
 * "ext" object whose id is 0 is treated as no activity and stored as null.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.GiftActivityInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 仓库礼物打包信息观察者
 *
 */
public class GiftPackageObserver extends SDKBaseObserver {

    private Type giftListType = new TypeToken<ArrayList<Gift>>() {
    }.getType();

    /**
     * 所有礼物列表
     */
    private List<Gift> giftList;

    /**
     * 仓库礼物打包时间
     */
    private long packageUpdateTime;

    /**
     * 仓库礼物活动信息
     */
    private GiftActivityInfo giftActivityInfo;

    @Override
    protected void onFailure(int code, String failMsg) {
        super.onFailure(code, failMsg);
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj)
            throws JsonParseException {
        giftList = mGson.fromJson(resultJsonObj.get("data"), giftListType);

        // 加载完毕后，对新礼物状态进行重新定义
        if (giftList != null) {
            for (Gift gift : giftList) {
                if (gift.isNew()) {
                    // The key joins uid and gift type, so uid 123 and type 5 give
                    // "gift_package_is_new_123_5". A missing key defaults to true, so the server's
                    // flag stands until false has been stored.
                    boolean isNew = SharedPreferencesUtil.getBoolean(LiveManager.getInstance().getApplicationContext(),
                            "gift_package_is_new_"
                            + LiveManager.getInstance().getUid() + "_"
                            + gift.getType(), true);

                    // This step only clears the flag; a gift the server marks as not new is never
                    // turned new here.
                    if (!isNew) {
                        gift.setNew(false);
                    }
                }
            }
        }

        // 更新仓库活动信息
        if (resultJsonObj.has("ext")) {
            // If "ext" is absent, the earlier value is kept, so a reused observer can still report
            // a previous activity.
            giftActivityInfo = mGson.fromJson(resultJsonObj.get("ext"), GiftActivityInfo.class);

            if (giftActivityInfo.getId() == 0) {
                // 无活动，重置为null
                giftActivityInfo = null;
            }
        }

        packageUpdateTime = GsonUtil.optLong(resultJsonObj, "time");
    }

    public List<Gift> getGiftList() {
        return giftList;
    }

    public long getPackageUpdateTime() {
        return packageUpdateTime;
    }

    public GiftActivityInfo getGiftActivityInfo() {
        return giftActivityInfo;
    }
}
