/*
 * Builds the list of recommendation items from a response JSON object. parseResponseData first
 * creates one optional leading item for the user's preview or playback, then appends one item for
 * each live entry in "data". The list is replaced on every parse, so getLiveEndRecItemList and
 * hasData reflect only the last response. onSuccess and onFailure do nothing here.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.LiveEndRecItem;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommendLiveObserver extends SDKBaseObserver {
    private List<LiveEndRecItem> liveEndRecItems;

    /**
     * Captures the generic List<LiveInfo> type so Gson can deserialize the "data" array into typed
     * elements.
     */
    private Type liveInfoListType = new TypeToken<List<LiveInfo>>() {
    }.getType();

    /**
     * 获取推荐主播信息列表
     */
    public List<LiveEndRecItem> getLiveEndRecItemList() {
        // Null until parseResponseData has run at least once.
        return liveEndRecItems;
    }

    /**
     * 检查是否返回了数据
     */
    public boolean hasData() {
        List<LiveEndRecItem> items = liveEndRecItems;
        return items != null && items.size() > 0;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String msg) {

    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        // A fresh list on each parse, so items from an earlier response never carry over.
        liveEndRecItems = new ArrayList<>();

        LiveEndRecItem userItem = new LiveEndRecItem();

        if (json.has("user") && json.get("user").isJsonObject()) {
            userItem.setUserAvatar(GsonUtil.optString(json.getAsJsonObject("user"), "authorImg"));
        }

        boolean hasAnnounce = false;
        // An empty "{}" object counts as absent, so no announce fields are set and hasAnnounce
        // stays false.
        if (json.has("preview") && json.get("preview").isJsonObject() && !"{}".equals(json.get("preview").toString())) {
            JsonObject announceJson = json.getAsJsonObject("preview");
            userItem.setAnnounceTime(GsonUtil.optString(announceJson, "preview"));
            userItem.setAnnounceContent(GsonUtil.optString(announceJson, "desc"));
            hasAnnounce = true;
        }

        boolean hasPlayback = false;
        if (json.has("playback") && json.get("playback").isJsonObject() && !"{}".equals(json.get("playback").toString())) {
            JsonObject playbackJson = json.getAsJsonObject("playback");

            userItem.setPlaybackTime(GsonUtil.optString(playbackJson, "ctime"));
            userItem.setPlaybackContent(GsonUtil.optString(playbackJson, "title"));

            // A missing or non-numeric pushId makes parseInt throw; the catch stores -1 instead of
            // failing the whole parse.
            try {
                userItem.setPlaybackPushId(Integer.parseInt(GsonUtil.optString(playbackJson, "pushId")));
            } catch (Exception ignore) {
                userItem.setPlaybackPushId(-1);
            }

            userItem.setPlaybackName(GsonUtil.optString(playbackJson, "videoName"));
            userItem.setPlaybackUrl(GsonUtil.optString(playbackJson, "liveUrl"));
            userItem.setPlaybackPicture(GsonUtil.optString(playbackJson, "picUrl"));
            userItem.setPlaybackGameName(GsonUtil.optString(playbackJson, "gameName"));

            hasPlayback = true;
        }

        // The user item is added only when a preview or a playback exists; an avatar alone adds
        // nothing. With both present the type is 1 and hasPlayback is true; with only a playback
        // the type is 2.
        if (hasAnnounce || hasPlayback) {
            //暂时有预告或者回放,就显示回放预告UI
            // 1: 有预告, 2: 只有回放
            userItem.setType(hasAnnounce ? 1 : 2);

            userItem.setHasPlayback(hasPlayback);
            liveEndRecItems.add(userItem);
        }

        // When "data" is missing, fromJson returns null. The check below guards that case and
        // leaves only the user item, if there is one.
        List<LiveInfo> liveInfos = mGson.fromJson(json.get("data"), liveInfoListType);
        if (liveInfos != null) {
            for (int i = 0; i < liveInfos.size(); i++) {
                // 3: 推荐直播
                LiveEndRecItem item = new LiveEndRecItem(3);
                item.setLive(liveInfos.get(i));
                // Position is the index within the live list, not within liveEndRecItems, so it
                // starts at 0 even when a user item sits in front.
                item.setLivePosition(i);
                liveEndRecItems.add(item);
            }
        }
    }
}
