/*
 * Maps a dynamic-API response that describes one video into a ShareEntity holding its title,
 * content, thumbnail, video URL and author, read through getmShare.
 */
package com.m4399.renvania.dataprovider.share;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.ShareEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDataProvider extends NetworkDataProvider {

    private ShareEntity mShare;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // A new entity replaces the old one before any key is read; if a key is missing, getString
        // throws and the entity keeps only the fields set so far.
        mShare = new ShareEntity();
        mShare.setTitle(content.getString("video_name"));
        mShare.setContent(content.getString("content"));
        mShare.setThumb(content.getString("thumb"));
        mShare.setVideoUrl(content.getString("videoUrl"));
        mShare.setAuthor(content.getString("author"));
    }

    public ShareEntity getmShare() {
        return mShare;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Reports false even after a successful parse, so the parsed entity is reached only
        // through getmShare, which is null before the first parse.
        return false;
    }
}
