/*
 * Fetches the viewer's like, subscription, favorite and follow flags for one video, using the
 * request built by createParams, and exposes them as booleans; two extra getters are aliases for
 * the like and favorite flags.
 */
package com.m4399.renvania.dataprovider.video2;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class VideoCheckOpDataProvider
 * @brief 视频观看页面，与视频播放无关的操作重新请求数据，如点赞、关注、收藏、订阅
 */
public class VideoCheckOpDataProvider extends NetworkDataProvider {
    public static final String CHECK_OP_PATH = "video-checkOp.html";

    private boolean prised;//是否点赞
    private boolean rssEnabled;//是否订阅
    private boolean favorite;//是否收藏
    private boolean followed;//是否关注

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Each flag is true only for exactly 1; 0, any other number, or a missing key (optInt
        // gives 0) yields false.
        prised = jsonObject.optInt("prise") == 1;      //点赞（0是未点赞，1是点赞）
        rssEnabled = jsonObject.optInt("rss") == 1;    //订阅（0是未订阅，1是订阅）
        favorite = jsonObject.optInt("favorite") == 1; //收藏（0是未收藏，1是收藏）
        followed = jsonObject.optInt("follow") == 1;   //关注（0是未关注，1是关注）
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * 是否收藏
     *
     * @return 是否被收藏
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * 是否关注
     *
     * @return 是否被关注
     */
    public boolean isFollowed() {
        return followed;
    }

    /**
     * 是否点赞
     *
     * @return 是否被点赞
     */
    public boolean isPrised() {
        return prised;
    }

    /**
     * 是否订阅
     *
     * @return 是否被订阅
     */
    public boolean isRssEnabled() {
        return rssEnabled;
    }

    /**
     * 根据视频ID生成请求参数
     *
     * @param videoId 视频id
     */
    public RequestParams createParams(int videoId) {
        // Returns a new parameter set holding only videoId; for example, createParams(1024) sends
        // videoId=1024.
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        return params;
    }

    @Override
    public boolean hasData() {
        // Always true, even before any parse, when every flag still reads false.
        return true;
    }

    /**
     * Returns the same value as isPrised; isCollected below likewise returns isFavorite.
     */
    public boolean isPaidouSent() {
        return isPrised();
    }

    public boolean isCollected() {
        return isFavorite();
    }
}
