/*
 * Parses the home recommendation response into separate collections: carousel items, nav entries,
 * five video lists, one activity, PC and mobile game lists, hot users with their rank header, and
 * update counts per section. parseResponseData empties the lists first, reads every top-level
 * array, and then runs one parser per section. Each parser appends into its own field. Getters
 * return the live collections, which are cleared and refilled by the next parse, so holders see
 * the new data without re-fetching.
 */
package com.m4399.renvania.dataprovider.hotrecommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.DisplayItem;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.NavItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:热门推荐数据加载器
 */
public class HotDataProvider extends NetworkDataProvider {
    private String TAG = "HotDataProvider";
    private List<DisplayItem> displayItems = new ArrayList<DisplayItem>();
    private List<Video> pcVideos = new ArrayList<Video>();
    private List<Video> mobileVideos = new ArrayList<Video>();
    private List<Video> compositeVideos = new ArrayList<Video>();
    private List<Video> originalVideos = new ArrayList<Video>();
    private List<Video> guideVideos = new ArrayList<Video>();
    private List<NavItem> navItems = new ArrayList<NavItem>();
    /**
     * Single instance reused across parses; its fields are overwritten rather than the object
     * being recreated.
     */
    private Active active = new Active();
    private List<Game> pcGames = new ArrayList<Game>();
    private List<Game> mobileGames = new ArrayList<Game>();
    private List<User> hotUser = new ArrayList<User>();
    /**
     * Also reused. It keeps the header of the last rank block parsed.
     */
    private Active hotUserRank = new Active();
    /**
     * Maps section keys to update counts, stored as decimal strings, e.g. 12 becomes "12".
     */
    private HashMap<String, String> countMap = new HashMap<String, String>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Runs before any key is read, so a response missing a key leaves the cleared lists empty
        // or partly filled. active and hotUserRank are not reset here; they keep their old field
        // values until overwritten.
        clearCacheData();
        // All arrays are fetched up front, so a missing array key throws before any list is
        // filled.
        JSONArray carouselArray = content.getJSONArray("carousel");
        JSONArray hotBlockArray = content.getJSONArray("hotBlock");

        JSONArray pcVideoArray = content.getJSONArray("computerVideo");
        JSONArray mobileVideoArray = content.getJSONArray("mobileVideo");
        JSONArray compositeVideoArray = content.getJSONArray("multiVideo");
        JSONArray originalVideoArray = content.getJSONArray("originVideo");
        JSONArray guideVideoArray = content.getJSONArray("guideVideo");

        JSONArray pcGameArray = content.getJSONArray("pcGameHot");
        JSONArray mobileGameArray = content.getJSONArray("mobileGameHot");

        JSONArray RankArray = content.getJSONArray("blockRank");

        // Sections are parsed in order. A failure in a later one, such as the rank block, leaves
        // earlier lists filled and later ones empty.
        parseCarousel(carouselArray);
        parseNav(hotBlockArray);
        parsePCVideos(pcVideoArray);
        parseMobileVideos(mobileVideoArray);
        parseCompositeVideos(compositeVideoArray);
        parseOriginalVideos(originalVideoArray);
        parseGuideVideos(guideVideoArray);

        // activity and blockVideoUpdate are objects, not arrays, and are also required.
        parseActive(content.getJSONObject("activity"));
        parseUpdateCount(content.getJSONObject("blockVideoUpdate"));

        parsePCGames(pcGameArray);
        parseMobileGames(mobileGameArray);
        parseRank(RankArray);

    }

    private void clearCacheData() {
        displayItems.clear();
        pcVideos.clear();
        mobileVideos.clear();
        pcGames.clear();
        mobileGames.clear();
        compositeVideos.clear();
        originalVideos.clear();
        guideVideos.clear();
        navItems.clear();
        hotUser.clear();
        countMap.clear();
    }

    /**
     * Builds one DisplayItem per entry, chosen by its numeric type. Type 1 is a video with author
     * info, type 2 a game with a description, and type 4 an activity. Any other type stores only
     * the title as the description. Every entry needs pic_url and a numeric type string.
     */
    private void parseCarousel(JSONArray carouselArray) throws JSONException {
        DisplayItem displayItem;
        for (int i = 0; i < carouselArray.length(); i++) {
            JSONObject object = carouselArray.getJSONObject(i);
            displayItem = new DisplayItem();
            displayItem.setPictureURL(object.getString("pic_url"));
            displayItem.setType(Integer.parseInt(object.getString("type")));
            if (displayItem.getType() == 1) {
                displayItem.setGameName(object.getString("game_name"));
                displayItem.setVideoId(Integer.parseInt(object.getString("video_id")));
                displayItem.setVideoName(object.getString("video_name"));
                displayItem.setVideoPath(object.getString("video_url"));
                displayItem.setUid(Integer.parseInt(object.getString("uid")));
                displayItem.setPlayerName(object.getString("author"));
                displayItem.setPlayerPhotoURL(object.getString("authorImg"));
                displayItem.setUu(object.getString("video_uu"));
                displayItem.setVu(object.getString("video_vu"));
            } else if (displayItem.getType() == 2) {
                displayItem.setGameName(object.getString("game_name"));
                displayItem.setGameId(Integer.parseInt(object.getString("game_id")));
                displayItem.setGameDescription(object.getString("title"));
            } else if (displayItem.getType() == 4) {// 活动
                displayItem.setActiveId(Integer.parseInt(object.getString("act_id")));
                displayItem.setActiveName(object.getString("act_name"));
                displayItem.setActiveType(Integer.parseInt(object.getString("act_type")));
                displayItem.setActiveClientURL(object.getString("act_cliUrl"));
                // The share flag is inverted: 0 means sharing is allowed, and any other value
                // means it is not.
                displayItem.setCanShare(object.getInt("act_share") == 0);
            } else {
                displayItem.setGameDescription(object.getString("title"));
            }
            displayItems.add(displayItem);
        }
    }

    /**
     * Nav entries always carry picture, title, umkey and type. Type "0" also gets a Game with id
     * and name, and type "3" an Active built from web fields. Other types leave both mGame and
     * mActive unset.
     */
    private void parseNav(JSONArray hotBlockArray) throws JSONException {
        NavItem item;
        for (int i = 0; i < hotBlockArray.length(); i++) {
            item = new NavItem();
            // Cast instead of getJSONObject, so a non-object entry throws ClassCastException
            // rather than JSONException.
            JSONObject object = (JSONObject) hotBlockArray.get(i);
            item.picUrl = object.getString("pic");
            item.title = object.getString("title");
            item.umkey = object.getString("umkey");
            item.type = object.getString("type");
            // type is compared as a string; a missing type throws earlier in getString, so equals
            // never sees null.
            if (item.type.equals("0")) {
                Game game = new Game();
                game.setId(Integer.parseInt(object.getString("id")));
                game.setGameName(object.getString("name"));
                item.mGame = game;
            } else if (item.type.equals("3")) {
                Active active = new Active();
                active.setId(object.getInt("id"));
                active.setTitle(object.getString("webTitle"));
                active.setAddress(object.getString("url"));
                // As with carousel activities, 0 in shareEnable means sharing is allowed.
                active.setCanShare(object.getInt("shareEnable") == 0);
                item.mActive = active;
            }
            navItems.add(item);
        }
    }

    private void parsePCVideos(JSONArray pcVideoArray) throws JSONException {
        parseVideos(pcVideoArray, pcVideos);
    }

    private void parseMobileVideos(JSONArray mobileVideoArray) throws JSONException {
        parseVideos(mobileVideoArray, mobileVideos);
    }

    private void parsePCGames(JSONArray pcGameArray) throws JSONException {
        Game game;
        for (int i = 0; i < pcGameArray.length(); i++) {
            JSONObject object = pcGameArray.getJSONObject(i);
            game = new Game();
            game.setId(Integer.parseInt(object.getString("game_id")));
            game.setGameName(object.getString("game_name"));
            game.setPictureURL(object.getString("game_logo"));
            pcGames.add(game);
        }
    }

    private void parseMobileGames(JSONArray mobileGameArray) throws JSONException {
        Game game;
        for (int i = 0; i < mobileGameArray.length(); i++) {
            JSONObject object = mobileGameArray.getJSONObject(i);
            game = new Game();
            game.setId(Integer.parseInt(object.getString("game_id")));
            game.setGameName(object.getString("game_name"));
            game.setPictureURL(object.getString("game_logo"));
            mobileGames.add(game);
        }
    }

    private void parseCompositeVideos(JSONArray compositeVideoArray) throws JSONException {
        parseVideos(compositeVideoArray, compositeVideos);
    }

    private void parseOriginalVideos(JSONArray originalVideoArray) throws JSONException {
        parseVideos(originalVideoArray, originalVideos);
    }

    private void parseGuideVideos(JSONArray guideVideoArray) throws JSONException {
        parseVideos(guideVideoArray, guideVideos);
    }

    /**
     * Shared by the five video sections. It appends to the given list, which the caller's
     * clearCacheData has already emptied. video_id is read as an int, while play_num arrives as a
     * string and is parsed, so a non-numeric count throws NumberFormatException.
     */
    private void parseVideos(JSONArray videoArray, List<Video> videos) throws JSONException {
        Video video;
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject object = videoArray.getJSONObject(i);
            video = new Video();
            video.setId(object.getInt("video_id"));
            video.setVideoName(object.getString("video_name"));
            video.setGameName(object.getString("game_name"));
            video.setPlayTimes(Integer.parseInt(object.getString("play_num")));
            video.setPictureURL(object.getString("video_logo"));
            video.setVideoPath(object.getString("video_url"));
            video.setUu(object.getString("video_uu"));
            video.setVu(object.getString("video_vu"));
            videos.add(video);
        }
    }

    /**
     * id, url and share are read only when exactly one activity exists, for example actSum 1. With
     * any other count, only title and poster are updated, and the id and address keep their
     * previous values.
     */
    private void parseActive(JSONObject activeObj) throws JSONException {
        active.setCount(activeObj.getInt("actSum"));
        if (active.getCount() == 1) {
            active.setId(activeObj.getInt("act_id"));
            active.setAddress(activeObj.getString("url"));
            active.setCanShare(activeObj.getInt("share") == 0);
        }
        active.setTitle(activeObj.getString("title"));
        active.setPoster(activeObj.getString("pic_url"));
    }

    private void parseUpdateCount(JSONObject updateCountObj) throws JSONException {
        countMap.put("computerVideo", updateCountObj.getInt("computerVideo") + "");
        countMap.put("mobileVideo", updateCountObj.getInt("mobileVideo") + "");
        countMap.put("multiVideo", updateCountObj.getInt("multiVideo") + "");
    }

    /**
     * Every rank block overwrites the same hotUserRank header, while its users are all appended to
     * one hotUser list. For example, blocks with 3 and 2 users give 5 users and the second block's
     * title.
     */
    private void parseRank(JSONArray rankArray) throws JSONException {
        JSONObject rankObj;
        User user;
        for (int i = 0; i < rankArray.length(); i++) {
            rankObj = rankArray.getJSONObject(i);
            hotUserRank.setTitle(rankObj.getString("title"));
            hotUserRank.setId(rankObj.getInt("act_id"));
            hotUserRank.setAddress(rankObj.getString("url"));
            hotUserRank.setCanShare(rankObj.getInt("share") == 0);
            hotUserRank.setPoster(rankObj.getString("pic_url"));
            JSONArray data = rankObj.getJSONArray("data");
            for (int j = 0; j < data.length(); j++) {
                JSONObject userData = data.getJSONObject(j);
                user = new User();
                user.setId(userData.getInt("uid"));
                user.setUserNick(userData.getString("author"));
                user.setPictureURL(userData.getString("authorImg"));
                hotUser.add(user);
            }
        }
    }

    @Override
    public boolean hasData() {
        // Requires six lists to be non-empty: carousel, PC videos, PC games, mobile games,
        // composite videos and hot users. Mobile, original and guide videos and nav items may be
        // empty.
        return displayItems.size() != 0 && pcVideos.size() != 0 && pcGames.size() != 0 && mobileGames.size() != 0 && compositeVideos.size() != 0 && hotUser.size() != 0;
    }

    public List<DisplayItem> getDisplayItems() {
        return displayItems;
    }

    public List<Video> getPCVideos() {
        return pcVideos;
    }

    public List<Video> getMobileVideos() {
        return mobileVideos;
    }

    public List<Game> getPcGames() {
        return pcGames;
    }

    public List<Game> getMobileGames() {
        return mobileGames;
    }

    public List<Video> getCompositeVideos() {
        return compositeVideos;
    }

    public List<Video> getOriginalVideos() {
        return originalVideos;
    }

    public List<Video> getGuideVideos() {
        return guideVideos;
    }

    public List<User> getHotUser() {
        return hotUser;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    public List<NavItem> getNavItems() {
        return navItems;
    }

    public Active getActive() {
        return active;
    }

    public Active getHotUserRank() {
        return hotUserRank;
    }

    public HashMap<String, String> getCountMap() {
        return countMap;
    }
}
