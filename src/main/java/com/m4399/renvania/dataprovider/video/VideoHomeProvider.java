/*
 * Turns the video home reply into an ordered list of mixed blocks for display. Each entry of
 * "list" that carries a block_key is mapped by Gson to the model class for that key. Entries
 * without a block_key are built field by field into a Video with its author, game, quality
 * variants and share data. parseResult clears the list before each parse, so the list holds only
 * the latest reply, and hasMore always reports true.
 */
package com.m4399.renvania.dataprovider.video;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.entity.VideoPageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoHomeProvider extends NetworkDataProvider {

    public static final String PATH = "home-video.html";

    /**
     * Holds VideoPageInfo block objects, Video objects and nulls, in reply order.
     */
    private List blocks = new ArrayList<>();

    private Object parseResponse(JSONObject data) throws JSONException {
        Object block = null;
        Gson gson = new GsonBuilder().serializeNulls().create();
        String blockKey = data.getString("block_key");
        // Keys other than these four leave block null, and that null is still added to the list.
        switch (blockKey) {
            case "yp_tab_video_subject_v3":
                block = gson.fromJson(data.toString(), VideoPageInfo.VideoTopic.class);
                break;
            case "yp_tab_video_user_rec_v3":
                block = gson.fromJson(data.toString(), VideoPageInfo.HotUser.class);
                break;
            case "yp_tab_video_activity_v3":
                block = gson.fromJson(data.toString(), VideoPageInfo.Activity.class);
                // 没有链接的活动区块不展示
                if (TextUtils.isEmpty(((VideoPageInfo.Activity) block).getData().getUrl())) {
                    block = null;
                }
                break;
            case "yp_tab_video_rank_v3":
                block = gson.fromJson(data.toString(), VideoPageInfo.RankingList.class);
                break;
        }
        return block;
    }

    private void parseBlocks(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("list")) {
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                // Whether block_key is present is the only thing that decides between a block
                // model and a plain video.
                Object block = data.has("block_key") ? parseResponse(data) : parseVideo(data);
                blocks.add(block);
            }
        }
    }

    /**
     * Required fields are read with get methods, so a missing one throws JSONException and ends
     * parsing of the whole list; blocks added before that entry stay in place. Optional fields
     * such as tag, the quality list and the gift switch use opt reads.
     */
    private Video parseVideo(JSONObject data) throws JSONException {
        Video video = new Video();
        video.setId(data.getInt("video_id"));
        video.setVideoName(data.getString("video_title"));
        video.setPictureURL(data.getString("video_logo"));
        video.setPlayTimes(data.getInt("play_num"));
        video.setVideoDuration(data.getString("video_time"));
        video.setVideoPath(data.getString("video_url"));
        video.setVideoStatus(data.getInt("video_status"));
        video.setPlayNumKey(data.getString("playNumKey"));
        // Flags arrive as integers and only 1 means true; for example, is_favorite 0 or 2 leaves
        // the video not collected.
        video.setCollected(data.getInt("is_favorite") == 1);
        video.setTag(data.optString("tag"));

        ArrayList<RateTypeItem> list = new ArrayList<RateTypeItem>();
        JSONArray videoUrlSd = data.optJSONArray("video_url_sd");
        // A missing video_url_sd array gives an empty quality list.
        for (int i = 0; videoUrlSd != null && i < videoUrlSd.length(); i++) {
            JSONObject videoUrlSdObject = videoUrlSd.optJSONObject(i);
            RateTypeItem item = new RateTypeItem(videoUrlSdObject.optString("name"),
                    videoUrlSdObject.optString("url"));
            list.add(item);
        }
        video.setVideoRates(list);

        video.setPaidouCount(data.getInt("prise_num"));
        video.setCommentCount(data.getInt("comment_num"));
        video.setPrised(data.getInt("is_prise") == 1);
        // A missing gift_switch reads as 0, which hides the reward.
        video.setShowReward(data.optInt("gift_switch") == 1);


        User user = new User();
        user.setId(data.getString("uid"));
        user.setUserNick(data.getString("nick"));
        user.setUserPhoto(data.getString("avatar"));
        user.setFollowed(data.getInt("is_follow") == 1);
        video.setUserAuthor(user);

        Game game = new Game();
        game.setId(data.getInt("game_id"));
        game.setGameName(data.getString("game_name"));
        video.setGame(game);

        // shareInfo is required. The share id is the video id as text, so 1234 becomes "1234".
        JSONObject jsonObject = data.getJSONObject("shareInfo");
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setShareId("" + video.getId());
        shareEntity.setTitle(jsonObject.getString("video_name"));
        shareEntity.setContent(jsonObject.getString("content"));
        shareEntity.setThumb(jsonObject.getString("thumb"));
        shareEntity.setShareUrl(jsonObject.getString("videoUrl"));
        shareEntity.setAuthor(jsonObject.getString("author"));
        // Share type 2 is set for every video built here, and the share entity points back to its
        // video.
        shareEntity.setShareType(2);
        shareEntity.setShareVideo(video);
        video.setShareEntity(shareEntity);
        return video;
    }

    @Override
    protected void parseResult(JSONObject data) throws JSONException {
        blocks.clear();
        parseBlocks(data);
    }

    @Override
    public boolean hasData() {
        return blocks.size() > 0;
    }

    public List getBlocks() {
        return blocks;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasMore() {
        // Always reports more pages, whatever the reply says.
        return true;
    }
}
