/*
 * Turns server JSON (org.json arrays, JSON strings, or already parsed HotPageInfo carousels) into
 * the app's entity objects and lists. Several methods share a numeric type code that picks which
 * fields are copied: 1 video, 2 game, 4 activity, 5 live room, and title only for any other value.
 * The methods differ on bad input. Some return null, some return an empty or partial list after
 * logging a JSONException, and some let JSONException or NumberFormatException reach the caller.
 * Some methods only delegate to static factories on the HotPageInfo types.
 */
package com.m4399.renvania.util;

import com.google.gson.Gson;
import com.m4399.renvania.entity.DisplayItem;
import com.m4399.renvania.entity.GalleryBannerItem;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据解析工具
 */
public class JsonDataParser {
    /**
     * A null array returns null rather than an empty list. getJSONObject throws JSONException if
     * an element is not an object, so one bad element fails the whole call. Missing fields fall
     * back to the opt* defaults: "" for strings and 0 for ints.
     */
    public static List<DisplayItem> parseDisplayItems(JSONArray mainPageCallback) throws JSONException {
        if (mainPageCallback == null) {
            return null;
        }

        List<DisplayItem> displayItmes = new ArrayList<DisplayItem>();
        for (int i = 0; i < mainPageCallback.length(); ++i) {
            DisplayItem item = new DisplayItem();
            JSONObject itemJSONObject = mainPageCallback.getJSONObject(i);
            item.setPictureURL(itemJSONObject.optString("pic_url"));
            item.setType(itemJSONObject.optInt("type"));
            // The type code picks which fields are copied, and carouselsToDisplayItems repeats the
            // same mapping. Example: {"type":2,"game_id":7} sets game name, game type 0, game id 7
            // and description from "title".
            if (item.getType() == 1) {
                item.setGameName(itemJSONObject.optString("game_name"));
                item.setVideoId(itemJSONObject.optInt("video_id"));
                item.setVideoName(itemJSONObject.optString("video_name"));
                item.setVideoPath(itemJSONObject.optString("video_url"));

            } else if (item.getType() == 2) {
                item.setGameName(itemJSONObject.optString("game_name"));
                item.setGameType(itemJSONObject.optInt("game_type"));
                item.setGameId(itemJSONObject.optInt("game_id"));
                item.setGameDescription(itemJSONObject.optString("title"));
            } else if (item.getType() == 4) {
                item.setActiveId(itemJSONObject.optInt("act_id"));
                item.setActiveName(itemJSONObject.optString("act_name"));
                item.setActiveClientURL(itemJSONObject.optString("url"));
                // Share value 0 maps to canShare true; any other value, including 1, maps to
                // false.
                item.setCanShare(itemJSONObject.optInt("share") == 0);
            } else if (item.getType() == 5) {
                item.setRoomId(itemJSONObject.optInt("room_id"));
            } else {
                item.setGameDescription(itemJSONObject.optString("title"));
            }

            displayItmes.add(item);
        }

        return displayItmes;
    }

    /**
     * The format and error handling belong to HotPageInfo.Carousel.arrayCarouselFromData; the next
     * three parse methods delegate to their own HotPageInfo factories in the same way.
     */
    public static List<HotPageInfo.Carousel> parseCarousels(String carousels) {
        return HotPageInfo.Carousel.arrayCarouselFromData(carousels);
    }

    public static List<HotPageInfo.Game> parseGames(String games) {
        return HotPageInfo.Game.arrayGameFromData(games);
    }

    /**
     * Each element is turned back into text and mapped onto LiveInfo with Gson. Any exception is
     * caught and printed, so the result holds whatever elements were parsed before the failure,
     * and never null.
     */
    public static List<LiveInfo> parseLiveInfos(String liveInfos) {
        List<LiveInfo> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(liveInfos);
            for (int i = 0; i < jsonArray.length(); i++) {
                LiveInfo liveInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), LiveInfo.class);
                if (liveInfo != null) {
                    list.add(liveInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<HotPageInfo.MactchActive> parseMatchActives(String matchActives) {
        return HotPageInfo.MactchActive.arrayMatchActiveFromData(matchActives);
    }

    public static List<HotPageInfo.RankModule> parseRankModules(String rankModules) {
        return HotPageInfo.RankModule.arrayRankModuleFromData(rankModules);
    }

    /**
     * Only JSONException is caught; on malformed text the videos parsed so far are returned.
     * Author and game are built as separate User and Game objects from fields of the same element.
     */
    public static List<Video> parseVideos(String mActivityVideos) {
        List<Video> result = new ArrayList<>();
        try {
            JSONArray videoArray = new JSONArray(mActivityVideos);
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject videoItem = videoArray.getJSONObject(i);
                Video activityVideo = new Video();
                activityVideo.setId(videoItem.optInt("video_id"));
                activityVideo.setVideoName(videoItem.optString("video_name"));
                activityVideo.setPictureURL(videoItem.optString("video_logo"));
                activityVideo.setVideoPath(videoItem.optString("video_url"));
                activityVideo.setPlayTimes(videoItem.optInt("play_num"));
                // video_time is in seconds and is scaled to milliseconds for the clock formatter.
                // Example: 75 → 75000 ms.
                activityVideo.setVideoDuration(DateUtils.formatDurationClock((long) (videoItem.optInt("video_time") * 1000)));

                User author = new User();
                author.setId(videoItem.optString("uid"));
                author.setUserNick(videoItem.optString("author"));
                author.setUserPhoto(videoItem.optString("authorImg"));
                activityVideo.setUserAuthor(author);

                Game game = new Game();
                game.setGameName(videoItem.optString("game_name"));
                activityVideo.setGame(game);
                result.add(activityVideo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a null array or one with fewer than 3 elements. Each element must have a
     * "data" object, or getJSONObject throws. Types other than 1 and 2 are skipped, so the list
     * can be shorter than the array.
     */
    public static List<GalleryBannerItem> parseGalleryBanners(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() < 3) {
            return null;
        }

        List<GalleryBannerItem> galleryInfos = new ArrayList<GalleryBannerItem>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject itemJSONObject = jsonArray.getJSONObject(i);
            JSONObject itemInfoJSONObject = itemJSONObject.getJSONObject("data");
            int type = itemJSONObject.optInt("type");
            if (type == 1) {
                // 活动
                GalleryBannerItem item = new GalleryBannerItem.Activity();
                item.setId(itemInfoJSONObject.optInt("act_id"));
                item.setPicUrl(itemInfoJSONObject.optString("pic_url"));
                galleryInfos.add(item);
            } else if (type == 2) {
                // 直播
                GalleryBannerItem.Live item = new GalleryBannerItem.Live();
                // The id arrives as a string; a missing id becomes -1. A non-numeric id throws
                // NumberFormatException, which is not caught here.
                item.setId(Integer.parseInt(itemInfoJSONObject.optString("id", "-1")));
                item.setTitle(itemInfoJSONObject.optString("title"));
                item.setUrl(itemInfoJSONObject.optString("url"));
                item.setNick(itemInfoJSONObject.optString("nick"));
                item.setPicUrl(itemInfoJSONObject.optString("logo"));
                item.setWatcherCount(itemInfoJSONObject.optInt("online_num"));
                galleryInfos.add(item);
            }
        }
        return galleryInfos;
    }


    /**
     * Unlike parseDisplayItems, a null array gives an empty list. push_id is parsed the same way
     * as the live id, so missing means -1 and non-numeric throws NumberFormatException.
     */
    public static List<Video> parseVideosFromPush(JSONArray data) throws JSONException {
        List<Video> videos = new ArrayList<>();
        if (data == null) {
            return videos;
        }

        for (int i = 0; i < data.length(); ++i) {
            Video item = new Video();
            JSONObject itemJSONObject = data.getJSONObject(i);
            item.setId(Integer.parseInt(itemJSONObject.optString("push_id", "-1")));
            item.setVideoName(itemJSONObject.optString("title"));
            item.setPlayNumKey(itemJSONObject.optString("play_num_format"));
            item.setPictureURL(itemJSONObject.optString("logo"));
            User uploader = new User();
            uploader.setUserNick(itemJSONObject.optString("author"));
            item.setUserAuthor(uploader);
            item.setVideoPath(itemJSONObject.optString("video_url"));
            Game game = new Game();
            game.setGameName(itemJSONObject.optString("game"));
            item.setGame(game);
            videos.add(item);
        }

        return videos;
    }

    /**
     * Only the first array element is read. An empty array or malformed text returns null, and the
     * JSONException is only printed.
     */
    public static HotPageInfo.Activity parseActivity(String activityInfo) {
        HotPageInfo.Activity activity = null;
        try {
            JSONArray activityArray = new JSONArray(activityInfo);
            if (activityArray.length() > 0) {
                activity = new HotPageInfo.Activity();
                JSONObject activityItem = activityArray.getJSONObject(0);
                activity.setTitle(activityItem.optString("title"));
                activity.setPicUrl(activityItem.optString("pic_url"));
                activity.setActId(activityItem.optInt("act_id"));
                activity.setActName(activityItem.optString("act_name"));
                activity.setActListUrl(activityItem.optString("act_listUrl"));
                activity.setUrl(activityItem.optString("url"));
                activity.setShare(activityItem.optInt("share"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Applies the same type mapping as parseDisplayItems to carousels already parsed by
     * parseCarousels. The list must not be null; an empty list gives an empty result.
     */
    public static List<DisplayItem> carouselsToDisplayItems(List<HotPageInfo.Carousel> carousels) {
        List<DisplayItem> displayItmes = new ArrayList<DisplayItem>();
        for (int i = 0; i < carousels.size(); ++i) {
            DisplayItem item = new DisplayItem();
            HotPageInfo.Carousel carousel = carousels.get(i);
            item.setPictureURL(carousel.getPicUrl());
            item.setType(carousel.getType());
            if (item.getType() == 1) {
                item.setGameName(carousel.getGameName());
                item.setVideoId(carousel.getVideoId());
                item.setVideoName(carousel.getVideoName());
                item.setVideoPath(carousel.getVideoUrl());

            } else if (item.getType() == 2) {
                item.setGameName(carousel.getGameName());
                item.setGameType(carousel.getGameType());
                item.setGameId(carousel.getGameId());
                item.setGameDescription(carousel.getTitle());
            } else if (item.getType() == 4) {
                item.setActiveId(carousel.getActId());
                item.setActiveName(carousel.getActName());
                item.setActiveClientURL(carousel.getUrl());
                item.setCanShare(carousel.getShare() == 0);
            } else if (item.getType() == 5) {
                item.setRoomId(carousel.getRoomId());
            } else {
                item.setGameDescription(carousel.getTitle());
            }

            displayItmes.add(item);
        }
        return displayItmes;
    }
}
