/*
 * Parses one video's totals and five per-day series, watch, prise, gift, share and collect, into
 * DcEntity objects for charting. parseResult fills videoInfo from "video" and passes each "record"
 * array with a type code to fillRecords. fillRecords appends one point per day, finds the peak
 * value and stores its index in the field matching the type. The padded flag, fixed at
 * construction, adds a blank zero point at both ends of every series. hasData looks only at
 * videoInfo, so series can be present while it returns false.
 */
package com.m4399.renvania.dataprovider.statistics;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.DcEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailProvider extends NetworkDataProvider {
    public static final String videoDetailPagePath = "dC-videoDetail.html";
    private DcEntity videoInfo;
    private List<DcEntity> watchRecords;
    private List<DcEntity> priseRecords;
    private List<DcEntity> giftRecords;
    private List<DcEntity> shareRecords;
    private List<DcEntity> collectRecords;
    /**
     * Each peak index stays 0 until its series is parsed, and keeps its old value when a response
     * lacks that series.
     */
    private int watchPeakIndex;
    private int prisePeakIndex;
    private int giftPeakIndex;
    private int sharePeakIndex;
    private int collectPeakIndex;
    private boolean padded;

    public VideoDetailProvider(boolean padded) {
        // The lists are created only here and parseResult never clears them, so each parsed
        // response appends its points after those already held.
        watchRecords = new ArrayList<DcEntity>();
        priseRecords = new ArrayList<DcEntity>();
        giftRecords = new ArrayList<DcEntity>();
        shareRecords = new ArrayList<DcEntity>();
        collectRecords = new ArrayList<DcEntity>();
        this.padded = padded;
    }

    // {
    // "errno": 0,
    // "msg": null,
    // "video": {
    // "video_url": "<video url>",
    // "video_logo": "<video logo url>",
    // "game_name": "王者荣耀",
    // "title": "<title>",
    // "play_num": "13529",
    // "prise": "0",
    // "gift": "0",
    // "share": "0",
    // "collect": "0"
    // },
    // "record": {
    // "watch": [
    // {
    // "day": "2016-04-06",
    // "val": "2019"
    // }
    // ],
    // "prise": [
    // {
    // "day": "2016-04-06",
    // "val": "0"
    // }
    // ],
    // "gift": [
    // {
    // "day": "2016-04-06",
    // "val": "0"
    // }
    // ],
    // "share": [
    // {
    // "day": "2016-04-06",
    // "val": "0"
    // }
    // ],
    // "collect": [
    // {
    // "day": "2016-04-06",
    // "val": "0"
    // }
    // ]
    // }
    // }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        JSONObject videoObj = result.optJSONObject("video");
        // Without a "video" object, videoInfo keeps its previous value, which is null before the
        // first parse.
        if (videoObj != null) {
            videoInfo = new DcEntity();
            videoInfo.setVideoUrl(videoObj.optString("video_url"));
            videoInfo.setVideoLogo(videoObj.optString("video_logo"));
            videoInfo.setGameName(videoObj.optString("game_name"));
            videoInfo.setVideoName(videoObj.optString("title"));
            // optLong also reads numeric strings, so "13529" is stored as "13529" and "12.7" as
            // "12"; a missing or non-numeric value becomes "0".
            videoInfo.setWatchCount(videoObj.optLong("play_num") + "");
            videoInfo.setPaidouCount(videoObj.optLong("prise") + "");
            videoInfo.setHebiCount(videoObj.optLong("gift") + "");
            videoInfo.setShareCount(videoObj.optLong("share") + "");
            videoInfo.setCollectCount(videoObj.optLong("collect") + "");
        }
        JSONObject recordObj = result.optJSONObject("record");
        if (recordObj != null) {
            // optJSONArray returns null for an absent series, and fillRecords then returns at
            // once, leaving that list and its peak index unchanged.
            fillRecords(recordObj.optJSONArray("watch"), watchRecords,
                    TYPE_WATCH);
            fillRecords(recordObj.optJSONArray("prise"), priseRecords,
                    TYPE_PRISE);
            fillRecords(recordObj.optJSONArray("gift"), giftRecords, TYPE_GIFT);
            fillRecords(recordObj.optJSONArray("share"), shareRecords,
                    TYPE_SHARE);
            fillRecords(recordObj.optJSONArray("collect"), collectRecords,
                    TYPE_COLLECT);
        }

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return videoInfo != null;
    }

    public List<DcEntity> getCollectRecords() {
        return collectRecords;
    }

    public int getCollectPeakIndex() {
        return collectPeakIndex;
    }

    public int getPrisePeakIndex() {
        return prisePeakIndex;
    }

    public int getGiftPeakIndex() {
        return giftPeakIndex;
    }

    public int getSharePeakIndex() {
        return sharePeakIndex;
    }

    public int getWatchPeakIndex() {
        return watchPeakIndex;
    }

    public List<DcEntity> getPriseRecords() {
        return priseRecords;
    }

    public List<DcEntity> getGiftRecords() {
        return giftRecords;
    }

    public List<DcEntity> getShareRecords() {
        return shareRecords;
    }

    public DcEntity getVideoInfo() {
        return videoInfo;
    }

    public List<DcEntity> getWatchRecords() {
        return watchRecords;
    }

    /**
     * These codes only choose which peak index fillRecords writes; a code outside them writes
     * none.
     */
    private static final int TYPE_WATCH = 0;
    private static final int TYPE_PRISE = 1;
    private static final int TYPE_GIFT = 2;
    private static final int TYPE_SHARE = 3;
    private static final int TYPE_COLLECT = 4;

    private void fillRecords(JSONArray array, List<DcEntity> target, int type)
            throws JSONException {
        if (array == null)
            return;
        // Because the scan starts at value 0 and index 0, an empty array, or one holding only
        // negative values, yields peak index 0.
        float maxValue = 0;
        int maxIndex = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject recordObj = array.getJSONObject(i);
            DcEntity record = new DcEntity();
            record.setDate(recordObj.optString("day"));
            // A missing val becomes "0" and so 0f. Text that Float.parseFloat cannot read throws
            // NumberFormatException, which is not a JSONException.
            record.setLineValue(Float.parseFloat(recordObj.optString("val",
                    "0")));
            target.add(record);
            // The <= lets ties move the peak to the later day: values 5, 9, 9 give index 2, and
            // all-zero values give the last index.
            if (maxValue <= record.getLineValue()) {
                maxValue = record.getLineValue();
                maxIndex = i;
            }
        }
        // Padding puts the same zero-valued, empty-dated entity at both ends, so 3 records become
        // 5. This shifts the real records by one, and the peak index is shifted by one with them.
        if (padded) {
            // The scan runs before padding, so the blank points take no part in it; an empty array
            // still gets two blank points, and its peak index becomes 1.
            DcEntity paddingEnd = new DcEntity();
            paddingEnd.setDate("");
            paddingEnd.setLineValue(0);
            target.add(0, paddingEnd);
            target.add(paddingEnd);
            maxIndex = maxIndex + 1;
        }
        switch (type) {
            case TYPE_WATCH:
                watchPeakIndex = maxIndex;
                break;
            case TYPE_PRISE:
                prisePeakIndex = maxIndex;
                break;
            case TYPE_GIFT:
                giftPeakIndex = maxIndex;
                break;
            case TYPE_SHARE:
                sharePeakIndex = maxIndex;
                break;
            case TYPE_COLLECT:
                collectPeakIndex = maxIndex;
                break;
        }
    }
}
