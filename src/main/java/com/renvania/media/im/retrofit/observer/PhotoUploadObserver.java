/*
 * Takes the "uri" and "url" strings from a photo upload response, after the base parser has seen
 * the object, and exposes them through getUri and getUrl.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

/**
 * 照片上传监听
 */
public class PhotoUploadObserver extends SDKBaseObserver {
    private String uri;
    private String url;

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // Base parsing runs first; both keys then go through GsonUtil.optString rather than a bare
        // get.
        super.parseResponseData(jsonObject);
        uri = GsonUtil.optString(jsonObject,"uri");
        url = GsonUtil.optString(jsonObject,"url");
    }

}
