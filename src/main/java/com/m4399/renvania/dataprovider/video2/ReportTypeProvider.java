/*
 * Parses two lists of report reasons, one for videos and one for video comments, into maps from
 * each reason's title to its numeric report_type. The maps are created once in the constructor and
 * filled by parseResult. hasData is true only when both maps hold at least one entry.
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报类型数据
 */

public class ReportTypeProvider extends NetworkDataProvider {
    private HashMap<String, Integer> videoReports;
    private HashMap<String, Integer> commentReports;

    public ReportTypeProvider() {
        videoReports = new HashMap<>();
        commentReports = new HashMap<>();
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Both arrays are required: getJSONArray throws JSONException when either key is missing.
        JSONArray videoArray = jsonObject.getJSONArray("video");
        JSONArray commentArray = jsonObject.getJSONArray("video_comment");

        if (videoArray != null) {
            JSONObject videoJsonObject;
            for (int i = 0; i < videoArray.length(); i++) {
                videoJsonObject = videoArray.getJSONObject(i);
                // Entries are added without clearing the maps, so a repeated title keeps the
                // report_type read last. An element lacking title or report_type throws
                // JSONException through getString or getInt.
                videoReports.put(videoJsonObject.getString("title"), videoJsonObject.getInt("report_type"));
            }
        }
        if (commentArray != null) {
            JSONObject commentJsonObject;
            for (int i = 0; i < commentArray.length(); i++) {
                commentJsonObject = commentArray.getJSONObject(i);
                commentReports.put(commentJsonObject.getString("title"), commentJsonObject.getInt("report_type"));
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return videoReports != null && videoReports.size() > 0
                && commentReports != null && commentReports.size() > 0;
    }

    public HashMap<String, Integer> getCommentReports() {
        return commentReports;
    }

    public HashMap<String, Integer> getVideoReports() {

        return videoReports;
    }
}
