/*
 * Parses a video topic page into three parts: the page header from "base", an optional activity
 * from "activity" and the topic videos from "data". Each part is looked up with opt calls, so a
 * missing key keeps the previous value; the topic list is the exception, because it is cleared
 * first. hasData depends only on the topics, and getActive and getActivity return the same object.
 */
package com.m4399.renvania.dataprovider.video;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.catalog.ActiveListProvider;
import com.m4399.renvania.entity.VideoInfoActive;
import com.m4399.renvania.entity.VideoTopic;
import com.m4399.renvania.entity.VideoTopicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSpecialProvider extends NetworkDataProvider {

    public static final String PATH = "video-specialList.html";

    /**
     * These start as empty objects, so the getters have something to return before the first
     * parse.
     */
    private VideoTopicInfo baseInfo = new VideoTopicInfo();
    private List<VideoTopic> topics = new ArrayList<>();
    private VideoInfoActive activity = new VideoInfoActive();

    /**
     * Every field is read with optString, so missing keys become empty strings instead of
     * throwing.
     */
    private VideoTopicInfo parseResponse(JSONObject object) {
        VideoTopicInfo rs = new VideoTopicInfo();
        rs.setId(object.optString("id"));
        rs.setDes(object.optString("description"));
        rs.setHeatNum(object.optString("heat_num"));
        rs.setTitle(object.optString("title"));
        rs.setType(object.optString("type"));
        rs.setVideoNum(object.optString("video_num"));
        rs.setImage(object.optString("img"));
        rs.setColor(object.optString("color"));
        rs.setBgColor(object.optString("bg_color"));
        return rs;
    }

    @Override
    protected void parseResult(JSONObject data) throws JSONException {
        // Clears the current list, so a reply without "data" leaves topics empty, while activity
        // and base keep their earlier values when they are absent.
        topics.clear();
        JSONObject obj = data.optJSONObject("activity");
        if (obj != null) {
            // Activity parsing is handed to ActiveListProvider's static parser.
            activity = ActiveListProvider.parseResponse(obj);
        }
        JSONArray array = data.optJSONArray("data");
        if (array != null) {
            topics = parseTopics(array);
        }
        JSONObject baseObj = data.optJSONObject("base");
        if (baseObj != null) {
            baseInfo = parseResponse(baseObj);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return topics.size() != 0;
    }

    public VideoInfoActive getActivity() {
        return activity;
    }

    public VideoTopicInfo getBaseInfo() {
        return baseInfo;
    }

    public List<VideoTopic> getTopics() {
        return topics;
    }

    /**
     * Builds a new list on each call and keeps the array order. String fields default to empty,
     * and a missing videoId gives 0.
     */
    private List<VideoTopic> parseTopics(JSONArray array) {
        List<VideoTopic> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            VideoTopic t = new VideoTopic();
            t.setCoverImage(obj.optString("picURL"));
            t.setDefaultImage(obj.optString("video_logo"));
            t.setNick(obj.optString("nick"));
            t.setPlayNum(obj.optString("play_num"));
            t.setTitle(obj.optString("videoName"));
            t.setUid(obj.optString("uid"));
            t.setVideoId(obj.optInt("videoId"));
            t.setVideoPath(obj.optString("videoPath"));
            t.setGameName(obj.optString("gameName"));
            list.add(t);
        }
        return list;
    }

    /**
     * Returns the same object as getActivity.
     */
    public VideoInfoActive getActive() {
        return getActivity();
    }
}
