/*
 * Parses a single game's detail response into a Game plus side data: match entries, carousel
 * images, TV and video tab lists with their recommended subsets, live and video counts, a match
 * icon and optional download-button info. parseResult runs the steps in order and first fills the
 * Game, then the matches, carousels, tabs and download info. Each list is cleared and refilled in
 * place, and the getters hand out those same lists. A required key that is missing throws and
 * stops the parse partway.
 */
package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.GameCenterGameInfo;
import com.m4399.renvania.entity.GameMatchItem;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.util.JsonDataParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailProvider extends NetworkDataProvider {

    /**
     * Stays null until the first successful parse, and hasData keys off it.
     */
    private Game game;

    // Tab数据集合
    private List<Label> tvTabs = new ArrayList<>();
    private List<Label> videoTabs = new ArrayList<>();
    // 推荐数据
    private List<Label> tvRecommendedTabs = new ArrayList<>();
    private List<Label> videoRecommendedTabs = new ArrayList<>();

    private List<GameMatchItem> matchItems = new ArrayList<>();
    // 轮播图
    private List<HotPageInfo.Carousel> carousels = new ArrayList<>();

    // 直播 视频总数
    private int livingNum;
    private int videoCount;
    // 比赛图标
    private String matchIcon;
    // 下载button信息
    private GameCenterGameInfo downloadInfo;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        game = new Game();
        // game_id arrives as a string. A non-numeric value throws NumberFormatException, which is
        // not a JSONException.
        game.setId(Integer.parseInt(result.getString("game_id")));
        game.setGameName(result.getString("game_name"));
        game.setGameIntro(result.getString("game_summary"));
        game.setTotalPlayTimes(result.getInt("total_playNum"));
        game.setLivingNum(result.getInt("living_num"));
        game.setIconURL(result.getString("game_logo"));
        // The star rating is also sent as text and converted with Float.valueOf, so "4.5" becomes
        // 4.5f.
        game.setStarCount(Float.valueOf(result.getString("game_star")));
        game.setPictureURL(result.getString("game_head_image"));
        game.setSubscriptionCount(result.getInt("rss_num"));
        // living_num is kept both on the Game and in this field for the count getters.
        livingNum = result.getInt("living_num");
        videoCount=result.getInt("video_sum");
        // game_matches is required. parseMatches clears matchItems before filling it.
        parseMatches(result.getJSONArray("game_matches"));
        matchIcon = result.getString("game_match_icon");

        // Cleared before the has check, so a response without carousels leaves the list empty
        // rather than showing the previous game's images.
        carousels.clear();
        if (result.has("carousels")) {
            // The array is turned back into a JSON string because JsonDataParser.parseCarousels
            // takes text.
            List<HotPageInfo.Carousel> newCar = JsonDataParser.parseCarousels(result.getJSONArray("carousels")
                    .toString());
            carousels.addAll(newCar);
        }
        // 处理标签
        if (result.has("tabs")) {
            JSONObject tabObject = result.getJSONObject("tabs");
            if (tabObject.has("tv")) {
                // parseTabs clears and refills both lists of the pair it is given, so TV and video
                // tabs are handled independently.
                parseTabs(tvTabs, tvRecommendedTabs, tabObject.getJSONArray("tv"));
            }
            if (tabObject.has("video")) {
                parseTabs(videoTabs, videoRecommendedTabs, tabObject.getJSONArray("video"));
            }
        }
        // 解析下载信息
        downloadInfo = null;
        JSONObject downloadJson = result.getJSONObject("down_button");
        // The info is built only when a_gid is present. The three fields then use opt reads, so
        // missing values do not throw.
        if (downloadJson != null && downloadJson.has("a_gid")) {
            downloadInfo = new GameCenterGameInfo();
            downloadInfo.setGameId(downloadJson.optInt("a_gid"));
            downloadInfo.setWebUrl(downloadJson.optString("android_url"));
            // jump_switch falls back to 2 when absent.
            downloadInfo.setJumpSwitcher(downloadJson.optInt("jump_switch", 2));
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        return game != null;
    }

    public List<HotPageInfo.Carousel> getCarousels() {
        return carousels;
    }

    public Game getGame() {
        return game;
    }

    public GameCenterGameInfo getDownloadInfo() {
        return downloadInfo;
    }

    public List<GameMatchItem> getMatchItems() {
        return matchItems;
    }

    public int getLivingNum() {
        return livingNum;
    }

    /**
     * Returns the same livingNum value as getLivingNum.
     */
    public int getLiveCount() {
        return livingNum;
    }

    public List<Label> getTvTabs() {
        return tvTabs;
    }

    public List<Label> getTvRecommendedTabs() {
        return tvRecommendedTabs;
    }

    public String getMatchIcon() {
        return matchIcon;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public List<Label> getVideoTabs() {
        return videoTabs;
    }

    public List<Label> getVideoRecommendedTabs() {
        return videoRecommendedTabs;
    }

    /**
     * 解析比赛
     */
    private void parseMatches(JSONArray array) throws JSONException {
        matchItems.clear();
        JSONObject matchJson;
        for (int i = 0; i < array.length(); i++) {
            matchJson = array.getJSONObject(i);
            GameMatchItem item = new GameMatchItem();
            item.setTitle(matchJson.getString("title"));
            item.setDescription(matchJson.getString("desc"));
            item.setActivityUrl(matchJson.getString("url"));
            item.setType(matchJson.getInt("type"));

            // Only type 4 matches carry activity fields, and for them act_id, act_name and share
            // are required.
            if (item.getType() == 4) {
                item.setActivityId(matchJson.getInt("act_id"));
                item.setActivityName(matchJson.getString("act_name"));
                // A share value of 0 means sharing is allowed, so share 0 gives true and share 1
                // gives false.
                item.setCanShare(matchJson.getInt("share") == 0);
            }

            matchItems.add(item);
        }
    }

    /**
     * Puts one leading label with an empty type into both lists, then adds every array entry to
     * tabs and only the first three to recommends. For example, an array of five tabs gives tabs
     * six entries and recommends four. The same leading Label object is shared by both lists.
     */
    private void parseTabs(List<Label> tabs, List<Label> recommends, JSONArray array)
            throws JSONException {
        tabs.clear();
        recommends.clear();
        // 全部 / 推荐
        Label all = new Label();
        all.setLabelType("");
        // The leading label's name is chosen by checking whether tabs is the tvTabs field itself,
        // so it is one name for the TV pair and the other for the video pair.
        all.setName(tabs == tvTabs ? "全部" : "推荐");
        tabs.add(all);
        recommends.add(all);

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            Label tab = new Label();
            tab.setLabelType(jsonObject.getString("tab_type"));
            tab.setName(jsonObject.getString("tab_name"));
            tabs.add(tab);
            // 前三个作为推荐
            if (i < 3) {
                recommends.add(tab);
            }
        }
    }

}
