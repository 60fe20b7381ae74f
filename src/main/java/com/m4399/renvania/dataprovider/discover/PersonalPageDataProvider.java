/*
 * Pages through a user's videos from a DynamicNeedCache-type response while also recording their
 * upload and favorite counts. Page 1 clears the held list and later pages append; each page
 * overwrites both counts and the inherited hasMore and startKey. The setters let callers override
 * the counts or swap in another list, which later parses then append to.
 */
package com.m4399.renvania.dataprovider.discover;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人空间数据提供者
 */
public class PersonalPageDataProvider extends NetworkDataProvider {

    private static final String TAG = "PersonalPageDataProvider";

    @Override
    protected ApiType getApiType() {
        return ApiType.DynamicNeedCache;
    }

    // 上传视频数量
    private int uploadSum;

    // 采集视频数量
    private int favoriteSum;

    // 当前视频列表
    private List<Video> mVideos = new ArrayList<>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

        // Clearing only on page 1 means page 2 after page 1 holds both pages, e.g. 20 plus 20
        // items give 40.
        if (content.getInt("page") == 1) {
            // 第一页先清空
            clearData();
        }

        // Counts are replaced by each page's values rather than summed.
        uploadSum = content.getInt("upload_sum");
        favoriteSum = content.getInt("favorite_sum");
        JSONArray dataArray = content.getJSONArray("data");

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.getJSONObject(i);
            Video video = new Video();
            // video_id and play_num are strings parsed to int, so non-numeric text throws
            // NumberFormatException; video_time and video_prise are read with getInt.
            video.setId(Integer.parseInt(obj.getString("video_id")));
            video.setVideoName(obj.getString("video_name"));
            video.setVideoDuration(TimeUtil.showTime(obj.getInt("video_time")));
            video.setPictureURL(obj.getString("video_logo"));
            video.setVideoPath(obj.getString("video_url"));
            video.setGameName(obj.getString("game_name"));
            video.setPlayTimes(Integer.parseInt(obj.getString("play_num")));
            video.setErrorMessage(obj.getString("error_message"));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            video.setPaidouCount(obj.getInt("video_prise"));
            mVideos.add(video);
        }

        // Read with getBoolean and getString, so a response without "more" or "startKey" throws
        // after its items have already been added.
        hasMore = content.getBoolean("more");
        startKey = content.getString("startKey");
    }

    private void clearData() {
        if (mVideos != null && mVideos.size() != 0) {
            mVideos.clear();
        }

    }

    @Override
    public boolean hasData() {
        return mVideos.size() != 0;
    }

    /******************getter()**********************/

    public int getUploadSum() {
        return uploadSum;
    }

    public void setUploadSum(int uploadSum) {
        this.uploadSum = uploadSum;
    }

    public int getFavoriteSum() {
        return favoriteSum;
    }

    public void setFavoriteSum(int favoriteSum) {
        this.favoriteSum = favoriteSum;
    }

    public List<Video> getVideos() {
        return mVideos;
    }

    /**
     * The given list becomes the live list: getVideos, hasData and later parses all use it.
     */
    public void setmVideos(List<Video> mVideos) {
        this.mVideos = mVideos;
    }
}
