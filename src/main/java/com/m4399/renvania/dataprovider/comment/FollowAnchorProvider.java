/*
 * Turns a page of followed anchors into FollowLiveItem entries, adding video fields for two of the
 * offline types. Every parse replaces the list, so it holds one page at a time, along with that
 * page's number, the "more" flag and the total count. reset puts the paging state back to page 1
 * with an empty list before a fresh load.
 */
package com.m4399.renvania.dataprovider.comment;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.FollowLiveItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowAnchorProvider extends NetworkDataProvider {

    private List<FollowLiveItem> items;
    /**
     * This class keeps its own hasMore field, which the hasMore() override returns.
     */
    private boolean hasMore = false;
    private int page;
    private int totalCount;

    public FollowAnchorProvider() {
        items = new ArrayList<FollowLiveItem>();
    }

    private void clearItems() {
        if (items != null && items.size() != 0) {
            items.clear();
        }
    }

    /**
     * The page, more and count values are stored before the data array is read, so a response
     * without "data" still updates them but leaves the list empty.
     */
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        page = jsonObject.optInt("page");
        hasMore = jsonObject.optBoolean("more");
        totalCount = jsonObject.optInt("count");

        // Clearing on every parse means later pages replace earlier ones instead of adding to
        // them.
        clearItems();
        JSONArray resultArray = jsonObject.optJSONArray("data");
        if (resultArray == null) {
            return;
        }
        for (int i = 0; i < resultArray.length(); i++) {
            JSONObject object = resultArray.getJSONObject(i);
            FollowLiveItem followItem = new FollowLiveItem(8);
            // A missing type defaults to 3, which matches neither branch below, so such an item
            // gets only the shared fields set just after it.
            followItem.setOfflineType(object.optInt("type", 3));
            followItem.setUid(object.optString("uid"));
            followItem.setUserNick(object.optString("author"));
            followItem.setUserAvatar(object.optString("authorImg"));
            followItem.setDesc(object.optString("content"));
            followItem.setSpecialFollow(object.optInt("special_follow") == 1);
            followItem.setAnnounceTime(object.optString("tv_pre_times"));
            followItem.setAnnounceContent(object.optString("tv_pre_content"));
            // Type 1 takes a push_id and type 2 a video_id; both also copy the title, play URL,
            // cover image and game name.
            if (followItem.getOfflineType() == 1) {
                followItem.setPushId(object.optInt("push_id"));
                followItem.setVideoName(object.optString("title"));
                followItem.setPlayUrl(object.optString("video_url"));
                followItem.setPicUrl(object.optString("video_logo"));
                followItem.setGameName(object.optString("game_name"));

            } else if (followItem.getOfflineType() == 2) {
                followItem.setVideoId(object.optInt("video_id"));
                followItem.setVideoName(object.optString("title"));
                followItem.setPlayUrl(object.optString("video_url"));
                followItem.setPicUrl(object.optString("video_logo"));
                followItem.setGameName(object.optString("game_name"));
            }

            // Items are added whatever their type, so one page can mix offline types.
            items.add(followItem);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return items != null && items.size() > 0;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<FollowLiveItem> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public static final String SPECIAL_REST_PATH = "follow-specialRest.html";
    public static final String ANCHOR_REST_PATH = "follow-anchorRest.html";

    /**
     * Also returns page to 1 and hasMore to false, so a caller loading from the start sees no
     * further pages until a new response arrives.
     */
    public void reset() {
        clearItems();
        page = 1;
        hasMore = false;
        totalCount = 0;
    }

    public int getCurrentPage() {
        return getPage();
    }
}
