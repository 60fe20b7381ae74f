/*
 * Parses a response JSON object that holds report-reason arrays for several targets into separate
 * lists read through the getters. The targets are users, anchors, chat messages, recorded videos
 * and their comments, feed comments, guesses, feeds and drawings. Each key is optional: a missing
 * key leaves its list as it was, which is null on a fresh instance. loadDataSuccess becomes true
 * only in onSuccess, so callers can tell a completed request from one that failed or never
 * finished.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReportInfoObserver extends SDKBaseObserver {
    /**
     * Stays false until onSuccess runs; onFailure leaves it untouched.
     */
    private boolean loadDataSuccess = false;

    /**
     * One Type serves all nine arrays, because every key holds the same ReportInfo element shape.
     */
    private Type reportInfoListType = new TypeToken<ArrayList<ReportInfo>>() {
    }.getType();

    // 举报理由列表: 用户
    private List<ReportInfo> userReportInfos;

    // 举报理由列表: 主播
    private List<ReportInfo> anchorReportInfos;

    // 举报理由列表: 聊天消息
    private List<ReportInfo> msgReportInfos;

    // 举报理由列表: 录播
    private List<ReportInfo> videoReportInfos;

    // 举报理由列表: 录播评论
    private List<ReportInfo> videoCommentReportInfos;

    // 举报理由列表: 动态评论
    private List<ReportInfo> feedCommentReportInfos;

    // 举报理由列表: 竞猜
    private List<ReportInfo> guessReportInfos;

    //举报理由：动态
    private List<ReportInfo> dynamicReportInfos;

    //举报理由：画板
    private List<ReportInfo> drawReportInfos;


    /**
     * Each getter returns null when its key has been absent from every parse so far.
     */
    public List<ReportInfo> getAnchorReportInfos() {
        return anchorReportInfos;
    }

    public List<ReportInfo> getDrawReportInfos(){ return  drawReportInfos;}

    public List<ReportInfo> getDynamicReportInfos() {
        return dynamicReportInfos;
    }

    public List<ReportInfo> getFeedCommentReportInfos() {
        return feedCommentReportInfos;
    }

    public List<ReportInfo> getGuessReportInfos() {
        return guessReportInfos;
    }

    public List<ReportInfo> getMsgReportInfos() {
        return msgReportInfos;
    }

    public List<ReportInfo> getUserReportInfos() {
        return userReportInfos;
    }

    public List<ReportInfo> getVideoCommentReportInfos() {
        return videoCommentReportInfos;
    }

    public List<ReportInfo> getVideoReportInfos() {
        return videoReportInfos;
    }

    public boolean isLoadDataSuccess() {
        return loadDataSuccess;
    }

    @Override
    protected void onSuccess() {
        loadDataSuccess = true;
    }

    @Override
    protected void onFailure(int code, String msg) {
    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {

        // has() only checks that the key is present; a present value that is not an array makes
        // getAsJsonArray throw IllegalStateException rather than JsonParseException.
        if (json.has("user")) {
            JsonArray user = json.get("user").getAsJsonArray();
            userReportInfos = mGson.fromJson(user, reportInfoListType);
        }

        if (json.has("anchor")) {
            JsonArray anchor = json.get("anchor").getAsJsonArray();
            anchorReportInfos = mGson.fromJson(anchor, reportInfoListType);
        }

        if (json.has("msg")) {
            JsonArray msg = json.get("msg").getAsJsonArray();
            msgReportInfos = mGson.fromJson(msg, reportInfoListType);
        }

        if (json.has("video")) {
            JsonArray video = json.get("video").getAsJsonArray();
            videoReportInfos = mGson.fromJson(video, reportInfoListType);
        }

        if (json.has("video_comment")) {
            JsonArray videoComment = json.get("video_comment").getAsJsonArray();
            videoCommentReportInfos = mGson.fromJson(videoComment, reportInfoListType);
        }

        if (json.has("feed_comment")) {
            JsonArray feedComment = json.get("feed_comment").getAsJsonArray();
            feedCommentReportInfos = mGson.fromJson(feedComment, reportInfoListType);
        }

        if (json.has("guess")) {
            JsonArray guess = json.get("guess").getAsJsonArray();
            guessReportInfos = mGson.fromJson(guess, reportInfoListType);
        }

        // The "feed" key fills dynamicReportInfos; "feed_comment" above fills the separate feed
        // comment list.
        if (json.has("feed")) {
            JsonArray dynamic = json.get("feed").getAsJsonArray();
            dynamicReportInfos = mGson.fromJson(dynamic, reportInfoListType);
        }

        // "draw" fills the drawing list read through getDrawReportInfos.
        if (json.has("draw")){
            JsonArray draw = json.get("draw").getAsJsonArray();
            drawReportInfos = mGson.fromJson(draw,reportInfoListType);
        }
    }
}
