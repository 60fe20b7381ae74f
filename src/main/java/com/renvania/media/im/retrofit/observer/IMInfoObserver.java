/*
 * Parses IM connection info and accepts it only if IMInfo reports itself valid. It then records
 * visitor status in LiveManager and sets the uid. onStart clears the previous result, so getIMInfo
 * is null unless the latest request produced valid info.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

public class IMInfoObserver extends SDKBaseObserver {

    private IMInfo imInfo;

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onFailure(int code, String failMsg) {
        super.onFailure(code, failMsg);
    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj) throws JsonParseException {
        IMInfo tmpImInfo = mGson.fromJson(resultJsonObj,
                IMInfo.class);
        if (tmpImInfo.isValidate()) {
            imInfo = tmpImInfo;
            // Visitors get uid "0", and other users get LiveManager's current uid.
            LiveManager.getInstance().setVisitor(imInfo.isVisitor());
            if (imInfo.isVisitor()) {
                imInfo.setUid("0");
            } else {
                imInfo.setUid(LiveManager.getInstance().getUid());
            }
        } else {
            // Invalid info is rejected by throwing, and imInfo stays null as set in onStart.
            throw new JsonParseException("sign is error!");
        }

    }

    public IMInfo getIMInfo() {
        return imInfo;
    }

    @Override
    protected void onStart() {
        imInfo = null;
    }
}
