/*
 * Turns the home hot-page response into one flat list of HotModule rows, each tagged with a
 * numeric type. parseResult clears the list, then walks the "result" array and dispatches on each
 * entry's block_key. Most blocks yield a single module. The two live blocks yield a header module
 * followed by one module per live stream. Entries with unrecognised keys are dropped, and
 * carouselLoaded records whether the latest parse met a carousel block.
 */
package com.m4399.renvania.dataprovider.recommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.util.JsonDataParser;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotModuleProvider extends BaseDataProvider {

    /**
     * Values compared exactly with each entry's block_key; an entry matching none of them adds
     * nothing to the list.
     */
    public static final String CAROUSEL_BLOCK_KEY = "yp_carousel_v3";
    public static final String HOT_GAME_BLOCK_KEY = "yp_home_hot_game_v3";
    public static final String ACTIVITY_BLOCK_KEY = "yp_activity_v3";
    public static final String HOT_TV_BLOCK_KEY = "yp_home_hot_tv_v3";
    public static final String TV_BLOCK_KEY = "yp_tv_block_v3";
    public static final String INLINE_HD_BLOCK_KEY = "yp_inline_hd_v3";
    public static final String VIDEO_REC_BLOCK_KEY = "yp_video_rec_one_v3";
    public static final String HOT_RANK_BLOCK_KEY = "yp_hot_rank_v3";

    private boolean carouselLoaded;
    /**
     * Created once in the constructor and reused across parses, so a caller holding the list
     * returned by getModules sees it cleared and refilled.
     */
    private List<HotModule> modules;

    public HotModuleProvider() {
        modules = new ArrayList<HotModule>();
    }

    private void clearModules() {
        if (modules != null && modules.size() > 0) {
            modules.clear();
        }
        // Reset together with the list so that a response without a carousel block reports false.
        carouselLoaded = false;
    }

    @Override
    protected void parseResult(JSONObject jsonObj) throws JSONException {
        clearModules();

        JSONArray resultList = jsonObj.optJSONArray("result");
        // Without a "result" array the list stays empty after the clear above, so hasData returns
        // false.
        if (null == resultList) {
            return;
        }

        for (int i = 0; i < resultList.length(); i++) {
            JSONObject item = resultList.getJSONObject(i);

            HotModule module = new HotModule();
            // 存储模块标题
            module.setTitle(item.optString("title"));
            String blockKey = item.optString("block_key");
            // Raw "data" text handed to the per-block parsers; optString gives an empty string
            // when the key is absent.
            String data = item.optString("data");
            if (blockKey.equals(CAROUSEL_BLOCK_KEY)) {
                module.setType(1);
                // The carousel reads "data" as a JSONArray, unlike the other blocks, which pass
                // the string taken above.
                module.setDisplayItems(JsonDataParser.parseDisplayItems(item
                        .optJSONArray("data")));
                carouselLoaded = true;
                modules.add(module);
            }
            // 热门游戏
            else if (blockKey.equals(HOT_GAME_BLOCK_KEY)) {
                module.setType(2);
                module.setGameList(JsonDataParser.parseGames(data));
                modules.add(module);
            }
            // 比赛活动
            else if (blockKey.equals(ACTIVITY_BLOCK_KEY)) {
                JSONObject logos = item.optJSONObject("logos");
                if (logos != null) {
                    module.setMatchIcon(logos.optString("cpt"));
                    module.setActiveIcon(logos.optString("act"));
                }
                module.setType(3);
                module.setMactchActives(JsonDataParser.parseMatchActives(data));
                modules.add(module);
            } else if (blockKey.equals(HOT_TV_BLOCK_KEY)) {// 热门直播
                // Type 7 marks the header row, and the live streams follow as separate rows
                // straight after it.
                module.setType(7);
                module.setLivingNum(item.optString("living_num"));
                module.setLivingModule(true);
                module.setGameLiveModule(false);
                // The header is added before its children, so the list reads header, stream 0,
                // stream 1 and so on.
                modules.add(module);
                List<LiveInfo> liveList = JsonDataParser.parseLiveInfos(data);
                for (int j = 0; j < liveList.size(); j++) {
                    LiveInfo liveInfo = liveList.get(j);
                    HotModule singleModule = new HotModule();
                    // Each child records its position within the block (the third stream gets 2)
                    // and copies the parent's flags, so a row can be handled without finding its
                    // header.
                    singleModule.setLivePositionInModule(j);
                    singleModule.setLivingModule(module.isLivingModule());
                    singleModule.setGameLiveModule(module.isGameLiveModule());
                    // A live tag of 1 gives type 9, and any other tag gives type 8.
                    singleModule.setType(liveInfo.getLiveTag() == 1 ? 9
                            : 8);
                    singleModule.setLiveInfo(liveInfo);
                    modules.add(singleModule);
                }
            } else if (blockKey.equals(TV_BLOCK_KEY)) {// 推荐位
                module.setType(7);
                module.setLivingModule(false);
                JSONObject tvBlock = item.optJSONObject("tv_block");
                if (tvBlock != null) {
                    // 推荐位使用的是tv_block的标题
                    module.setTitle(tvBlock.optString("title"));
                    module.setZoneKey(tvBlock.optString("zone_key"));
                    // The game-live flag is true for any tv_block type other than 1, including a
                    // missing type read as 0. Without tv_block, the flag keeps HotModule's
                    // default.
                    module.setGameLiveModule(tvBlock.optInt("type") != 1);
                }
                modules.add(module);
                List<LiveInfo> liveList = JsonDataParser.parseLiveInfos(data);
                for (int j = 0; j < liveList.size(); j++) {
                    LiveInfo liveInfo = liveList.get(j);
                    HotModule singleModule = new HotModule();
                    singleModule.setLivePositionInModule(j);
                    singleModule.setLivingModule(module.isLivingModule());
                    singleModule.setGameLiveModule(module.isGameLiveModule());
                    // Unlike the hot live block, child rows here also carry the block's zone key.
                    singleModule.setZoneKey(module.getZoneKey());
                    singleModule.setType(liveInfo.getLiveTag() == 1 ? 9
                            : 8);
                    singleModule.setLiveInfo(liveInfo);
                    modules.add(singleModule);
                }
            } else if (blockKey.equals(INLINE_HD_BLOCK_KEY)) {
                module.setType(4);
                module.setActivity(JsonDataParser.parseActivity(data));
                modules.add(module);
            } else if (blockKey.equals(VIDEO_REC_BLOCK_KEY)) {// 推荐视频
                module.setType(5);
                module.setVideoUpdateCount(item.optString("video_count"));
                // custom_id falls back to "-1" when the entry lacks it.
                module.setVideoTopicId(item.optString("custom_id", "-1"));
                module.setVideoList(JsonDataParser.parseVideos(data));
                modules.add(module);
            } else if (blockKey.equals(HOT_RANK_BLOCK_KEY)) {// 热榜
                module.setType(6);
                module.setRankModuleList(JsonDataParser.parseRankModules(data));
                modules.add(module);
            }
        }
    }

    public String getPageUrl() {
        return "home-hot.html";
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return modules != null && modules.size() > 0;
    }

    public List<HotModule> getModules() {
        return modules;
    }

    /**
     * True only if the most recent parse contained a carousel block.
     */
    public boolean isCarouselLoaded() {
        return carouselLoaded;
    }

}
