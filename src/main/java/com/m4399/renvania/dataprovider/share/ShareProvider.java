/*
 * Parses one JSON object into a new ShareEntity, which replaces the previous one on each parse;
 * all five fields are required. hasData always returns false, so callers read getShareEntity
 * directly, and it returns null before the first parse.
 */
package com.m4399.renvania.dataprovider.share;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.ShareEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享界面数据提供器
 */

public class ShareProvider extends NetworkDataProvider {

    private ShareEntity shareEntity;

    @Override
    protected void parseResult(JSONObject jo) throws JSONException {
        // The new entity is assigned before the fields are read, so if a getString throws, the
        // field holds a partly filled entity.
        shareEntity = new ShareEntity();
        shareEntity.setTitle(jo.getString("video_name"));
        shareEntity.setContent(jo.getString("content"));
        shareEntity.setThumb(jo.getString("thumb"));
        shareEntity.setShareUrl(jo.getString("videoUrl"));
        shareEntity.setAuthor(jo.getString("author"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Returns false whatever was parsed.
        return false;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }
}
