/*
 * Reads one activity's detail response into an Active and, when the response allows sharing, a
 * ShareEntity for it. parseResult fills both fields, and getActive and getShareEntity return them
 * afterwards. hasData always answers false, whatever was parsed.
 */
package com.m4399.renvania.dataprovider.activity;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * (活动详情数据接口)
 */
public class ActiveDetailProvider extends NetworkDataProvider {
    private Active active;
    private ShareEntity shareEntity;// 分享数据

    public ActiveDetailProvider() {
    }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        // 分享数据
        if (result.optInt("share", 1) == 0) {
            String shareUrl = "";
            if (result.has("s_url")) {
                shareUrl = result.optString("s_url");
            }
            shareEntity = new ShareEntity();
            // getString throws JSONException when share_title, share_content or wx_pic is missing,
            // which ends parsing before active is built.
            shareEntity.setTitle(result.getString("share_title"));
            shareEntity.setContent(result.getString("share_content"));
            shareEntity.setThumb(result.getString("wx_pic"));
            // The share link prefers s_url and falls back to cli_url when s_url is missing or
            // empty.
            if (!StringUtil.isNullOrEmpty(shareUrl)) {
                shareEntity.setShareUrl(shareUrl);
            } else {
                shareEntity.setShareUrl(result.optString("cli_url"));
            }
        }

        active = new Active();
        active.setId(result.optInt("id"));
        active.setTitle(result.optString("title"));
        active.setAddress(result.optString("cli_url"));
        // This uses the same share test and default of 1 as the ShareEntity block, so canShare is
        // true exactly when a ShareEntity was built in this parse.
        active.setCanShare((result.optInt("share", 1) == 0));
        // Only a "like" value of 1 marks the activity as collected; a missing key reads as 0.
        active.setCollect(result.optInt("like") == 1);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public Active getActive() {
        return active;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
