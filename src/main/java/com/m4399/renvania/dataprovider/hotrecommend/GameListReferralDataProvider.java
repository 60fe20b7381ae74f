/*
 * Turns a static API response into recommendation groups, each a label plus three videos. Each
 * parse assigns a new list, so getmEntitys returns only the entries of the latest response. The
 * inherited hasMore and startKey carry paging state to the next request.
 */
package com.m4399.renvania.dataprovider.hotrecommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GameReferralEntity;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门推荐所有列表数据提供
 */
public class GameListReferralDataProvider extends NetworkDataProvider {

    private String TAG = "GameListReferralDataProvider";

    private ArrayList<GameReferralEntity> mEntitys = null;

    private static final int REC_VIDEO_NUMBER = 0;
    private static final int HOT_VIDEO_NUMBER = 1;
    private static final int NEW_VIDEO_NUMBER = 2;

    private static final int DATA_SIZE = 3;

    public ArrayList<GameReferralEntity> getmEntitys() {
        return mEntitys;
    }

    public GameListReferralDataProvider() {

    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        if (content.getInt("page") == 1) clearCache();
        // Assigned after clearCache, so the list the getter returned before is left intact. Only
        // the entries of this response end up in the new list.
        mEntitys = new ArrayList<GameReferralEntity>();
        // getBoolean throws when "more" is missing, unlike the optBoolean used by sibling
        // providers.
        hasMore = content.getBoolean("more");
        startKey = content.optString("startKey");
        JSONArray mArray = content.getJSONArray("data");
        for (int i = 0; i < mArray.length(); i++) {

            JSONObject iObject = mArray.getJSONObject(i);
            GameReferralEntity entity = new GameReferralEntity();
            Label mLabel = new Label();
            // The id arrives as a string; a non-numeric value throws NumberFormatException, which
            // escapes the JSONException contract of this method.
            mLabel.setId(Integer.parseInt(iObject.getString("id")));
            mLabel.setName(iObject.getString("title"));
            entity.setLabel(mLabel);
            ArrayList<Video> mListContent = new ArrayList<Video>();
            // Fills exactly three slots in a fixed order: index 0 rec, 1 hot, 2 new. Views can
            // therefore address them by these constants. All three objects must be present in
            // every group.
            for (int j = 0; j < DATA_SIZE; j++) {
                Video mVideo = new Video();
                JSONObject jObject = null;
                switch (j) {
                    case REC_VIDEO_NUMBER:
                        jObject = iObject.getJSONObject("recVideo");
                        break;
                    case HOT_VIDEO_NUMBER:
                        jObject = iObject.getJSONObject("hotVideo");
                        break;
                    case NEW_VIDEO_NUMBER:
                        jObject = iObject.getJSONObject("newVideo");
                        break;
                }
                mVideo.setId(Integer.parseInt(jObject.getString("video_id")));
                mVideo.setVideoName(jObject.getString("video_name"));
                mVideo.setVideoPath(jObject.getString("video_url"));
                // video_time is an integer passed to TimeUtil.showTime, and its returned text is
                // stored as the duration.
                mVideo.setVideoDuration(TimeUtil.showTime(jObject.getInt("video_time")));
                mVideo.setPictureURL(jObject.getString("video_logo"));
                mVideo.setGameName(jObject.getString("game_name"));
                mVideo.setUu(jObject.getString("video_uu"));
                mVideo.setVu(jObject.getString("video_vu"));
                mListContent.add(mVideo);
            }
            entity.setReferralContents(mListContent);
            // 添加数据
            mEntitys.add(entity);
        }
    }

    private void clearCache() {
        if (mEntitys != null) {
            mEntitys.clear();
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        // True after any successful parse, even when "data" was an empty array.
        return mEntitys != null;
    }
}
