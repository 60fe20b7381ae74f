/*
 * Builds the paged recommendation feed: banners, followed anchors and a flat list of typed
 * LiveWithInsetItem rows. parseResult reads the response's page number. Page 1 clears the rows and
 * rebuilds the banners, login state, anchor row and the mixed live, activity and game rows. Any
 * later page only appends one row per live stream, so rows accumulate across pages until the next
 * page-1 response.
 */
package com.m4399.renvania.dataprovider.recommend;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GalleryBannerItem;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.entity.LiveWithInsetItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.JsonDataParser;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvRecommendProvider extends NetworkDataProvider {
    /**
     * Overwritten by each parse with the response's "page". A missing value reads as 0, which
     * takes the later-page path.
     */
    private int page = 1;
    private List<GalleryBannerItem> banners;
    /**
     * Created once and shared across pages; only a page-1 parse clears it.
     */
    private List<LiveWithInsetItem> items;

    private boolean loggedIn;

    public TvRecommendProvider() {
        items = new ArrayList<LiveWithInsetItem>();
    }

    private void addLiveItems(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            // 直接的直播列表
            int listType = jsonObj.optInt("list_type");
            // list_type 1 holds a whole stream list that becomes a single type 5 row. list_type 2
            // holds inset entries, and any other value is ignored.
            if (listType == 1) {
                LiveWithInsetItem item = new LiveWithInsetItem();
                item.setType(5);
                item.setLiveList(JsonDataParser.parseLiveInfos(jsonObj
                        .optString("list")));
                items.add(item);
            } else if (listType == 2) {// 非直播
                JSONArray list = jsonObj.optJSONArray("list");
                if (null != list) {
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject object = list.getJSONObject(j);
                        int type = object.optInt("type");
                        // Within a list_type 2 entry, type 1 becomes an activity row and type 3 a
                        // game row; other types add nothing.
                        if (type == 1) {
                            parseResponse(object.optJSONObject("data"));
                        } else if (type == 3) {// 游戏
                            addGames(object.optJSONArray("data"));
                        }
                    }
                }
            }
        }
    }

    private void addFollowAnchors(JSONArray anchorArray) throws JSONException {
        if (anchorArray == null) {
            return;
        }
        // All anchors go into one type 2 row, which is added even when the array is empty.
        List<User> anchors = new ArrayList<User>();
        for (int i = 0; i < anchorArray.length(); i++) {
            JSONObject anchorJSONObj = anchorArray.getJSONObject(i);
            User user = new User();
            user.setId(anchorJSONObj.optString("uid"));
            user.setUserPhoto(anchorJSONObj.optString("authorImg"));
            user.setLiving(anchorJSONObj.optInt("tv_ing"));
            user.setRoomId(anchorJSONObj.optInt("room_id"));
            anchors.add(user);
        }
        LiveWithInsetItem item = new LiveWithInsetItem();
        item.setType(2);
        item.setAnchorList(anchors);
        items.add(item);
    }

    private void addGames(JSONArray gameArray) {
        if (null == gameArray) {
            return;
        }
        List<Game> games = new ArrayList<Game>();
        JSONObject gameJSONObj = null;
        for (int i = 0; i < gameArray.length(); i++) {
            gameJSONObj = gameArray.optJSONObject(i);
            if (null == gameJSONObj) {
                continue;
            }
            Game game = new Game();
            // A missing id defaults to "-1", so such a game gets id -1.
            game.setId(Integer.parseInt(gameJSONObj.optString("id", "-1")));
            game.setZoneKey(gameJSONObj.optString("zone_key"));
            game.setGameName(gameJSONObj.optString("title"));
            game.setPictureURL(gameJSONObj.optString("pic_url"));
            games.add(game);
        }
        // The game row is added only when at least one element was an object, unlike the anchor
        // row, which is added regardless.
        if (games.size() > 0) {
            LiveWithInsetItem item = new LiveWithInsetItem();
            item.setType(3);
            item.setGameList(games);
            items.add(item);
        }
    }

    private void clearItems() {
        if (null != items && items.size() > 0) {
            items.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        page = jsonObject.optInt("page");
        if (page == 1) {// 第一页需要刷新 rec 和 follows
            clearItems();
            // Login state, banners and anchors change only on page 1 and keep their values while
            // later pages load.
            loggedIn = jsonObject.optBoolean("is_login");
            setBanners(jsonObject.optJSONArray("rec"));
            addFollowAnchors(jsonObject.optJSONArray("follows"));
            addLiveItems(jsonObject.optJSONArray("data"));
        } else {// 非第一页 只有直播列表
            JSONArray data = jsonObject.optJSONArray("data");
            if (null != data) {
                Gson gson = new Gson();
                JSONObject listJSONObj;
                for (int i = 0; i < data.length(); i++) {
                    listJSONObj = data.getJSONObject(i);
                    // Later pages map each stream object directly to LiveInfo with Gson and add it
                    // as its own type 51 row, instead of grouping streams into one row as page 1
                    // does.
                    LiveInfo liveInfo = gson.fromJson(listJSONObj.toString(),
                            LiveInfo.class);
                    if (null == liveInfo) {
                        continue;
                    }
                    LiveWithInsetItem item = new LiveWithInsetItem();
                    item.setType(51);
                    item.setLive(liveInfo);
                    items.add(item);
                }
            }
        }
    }

    public String getPageUrl() {
        return "tvNav-tvRec.html";
    }

    @Override
    public boolean hasData() {
        // True with three or more banners even when there are no rows; with two banners it depends
        // on the rows alone.
        return hasEnoughBanners() || (items != null && items.size() > 0);
    }

    public List<GalleryBannerItem> getBanners() {
        return banners;
    }

    public List<LiveWithInsetItem> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public boolean hasEnoughBanners() {
        return banners != null && banners.size() >= 3;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    private void setBanners(JSONArray bannerJSONArray) throws JSONException {
        banners = JsonDataParser.parseGalleryBanners(bannerJSONArray);
    }

    /**
     * Wraps an activity's act_id and pic_url in a type 4 row; a missing act_id reads as 0 and a
     * null object adds nothing.
     */
    private void parseResponse(JSONObject item) {
        if (null == item) {
            return;
        }
        HotPageInfo.Activity activity = new HotPageInfo.Activity();
        activity.setActId(item.optInt("act_id"));
        activity.setPicUrl(item.optString("pic_url"));
        LiveWithInsetItem liveItem = new LiveWithInsetItem();
        liveItem.setType(4);
        liveItem.setActive(activity);
        items.add(liveItem);
    }
}
