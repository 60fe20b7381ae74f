/*
 * Network provider that reads one download link out of a dynamic API response and keeps it
 * Base64-decoded for getDownloadUrl. hasData always returns false, so callers read the decoded
 * link directly after a load.
 */
package com.m4399.renvania.dataprovider.download;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.renvania.media.library.util.LogUtil;

import it.sauronsoftware.base64.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容提供器，获取视频下载地址
 */
public class LetvVideoUrlProvider extends NetworkDataProvider {
    private static final String TAG = "LetvVideoUrlProvider";
    private String downloadUrl;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // The path video_list → video_1 → main_url must exist; any missing level throws
        // JSONException out of the parse.
        String url = content.getJSONObject("video_list").getJSONObject("video_1").getString("main_url");
        // Replaces the previous link on each successful parse; it stays null until one succeeds.
        downloadUrl = Base64.decode(url);
        LogUtil.i(TAG, downloadUrl);

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
