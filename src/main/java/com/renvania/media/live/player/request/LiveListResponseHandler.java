/*
 * Parses one page of the live list reply into LiveEntity objects and keeps them across pages. A
 * page number of 1 empties the list first, and any other page appends to it. Each reply also
 * replaces hasMore and startKey, which together tell a caller whether and from where to ask for
 * the next page. Pages only accumulate when the same instance parses each reply.
 */
package com.renvania.media.live.player.request;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.live.player.entity.LiveEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListResponseHandler extends IJsonHttpResponseHandler {
    /**
     * Same name as the startKey value read from each reply.
     */
    public static final String PARAM_KEY_START_KEY = "startKey";
    protected String startKey = null;       //用于上拉加载
    protected boolean hasMore = true;       //是否可以继续加载
    protected ArrayList<LiveEntity> mLives = new ArrayList<>();

    @Override
    public void onSuccess() {
    }

    @Override
    public void parseResponseData(JSONObject response) throws JSONException {
        //第一页时清空已有数据
        if (response.getInt("page") == 1) {
            // getInt throws if page is missing, so such a reply aborts before anything else is
            // read.
            clearCache();
        }

        // optBoolean yields false when more is absent, which ends paging. optString returns a
        // non-null default for a missing startKey, so after any parsed reply getStartKey no longer
        // returns the initial null.
        hasMore = response.optBoolean("more");
        startKey = response.optString("startKey");

        //数据列表
        JSONArray dataArray = response.getJSONArray("data");
        // Items are appended one at a time. Each field uses getInt or getString, so a single
        // missing key throws and leaves the earlier items of this page already in mLives.
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject jsonObject = dataArray.getJSONObject(i);
            LiveEntity item = new LiveEntity();
            item.setPushId(jsonObject.getInt("push_id"));
            item.setUid(jsonObject.getString("uid"));

            item.setRoomId(jsonObject.getInt("room_id"));
            item.setGameId(jsonObject.getInt("game_id"));
            item.setLiveTitle(jsonObject.getString("title"));
            item.setLogo(jsonObject.getString("logo"));
            item.setWatchCount(jsonObject.getInt("play_nums"));
            item.setLiveUrl(jsonObject.getString("url"));
            item.setUserName(jsonObject.getString("author"));
            item.setUserImg(jsonObject.getString("authorImg"));
            item.setStatus(jsonObject.getInt("status"));

            item.setOnlineCount(jsonObject.getInt("online_nums"));
            item.setGameName(jsonObject.getString("game_name"));
            item.setGameLogo(jsonObject.getString("game_logo"));
            mLives.add(item);

        }
    }

    /**
     * Only empties the list; the reply then replaces startKey and hasMore anyway.
     */
    private void clearCache() {
        if (null != mLives & mLives.size() != 0) {
            mLives.clear();
        }
    }


    /**
     * Returns the live list itself, so changes made by the caller alter this handler's data, and
     * later pages append to the same list.
     */
    public ArrayList<LiveEntity> getLives() {
        return mLives;
    }

    /**
     * True when at least one item has been collected across all parsed pages, not only the last
     * one.
     */
    public boolean hasData() {
        return mLives.size() == 0 ? false : true;
    }

    public String getStartKey() {
        return startKey;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public static String getRequestUrl(){
        return LiveManager.getInstance().getUrl() + "tvList.html";
    }
}
