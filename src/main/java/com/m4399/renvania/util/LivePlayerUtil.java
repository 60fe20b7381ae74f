/*
 * Opens the live-player screen from a room id, given as a String or an int, or from a LiveRoomInfo
 * built from a room id, play URL and logo value, and can instead place that room data on an
 * existing Intent for a caller to launch.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.Intent;

import com.renvania.media.live.player.entity.LiveRoomInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

/**
 * 直播播放器工具类
 */

public class LivePlayerUtil {

    /**
     * 启动直播播放界面
     *
     * @param context 上下文
     * @param uid     直播间ID
     */
    public static void enterLivePlayer(Context context, String uid) {
        LivePlayerActivity.enterActivity(context, uid);
    }

    /**
     * Int overload of enterLivePlayer for callers that hold a numeric room id.
     */
    public static void enterLivePlayerById(Context context, int uid) {
        LivePlayerActivity.enterActivity(context, uid);
    }

    /**
     * 直接启动直播播放界面
     *
     * @param context 上下文
     * @param uid     直播间ID
     */
    public static void enterLivePlayerWithInfo(Context context, String uid, String playUrl, String muid) {
        // The third argument is stored as the room's live logo, not as a user id.
        LiveRoomInfo roomInfo = new LiveRoomInfo();
        roomInfo.setRoomId(uid);
        roomInfo.setPlayUrl(playUrl);
        roomInfo.setLiveLogo(muid);
        LivePlayerActivity.enterActivity(context, roomInfo);
    }

    /**
     * Mutates and returns the given Intent: it carries a LiveRoomInfo holding only the room id
     * under "liveRoomInfo" and the player Activity's class name under "class".
     */
    public static Intent createLivePlayerIntent(Intent intent, String uid) {
        LiveRoomInfo roomInfo = new LiveRoomInfo();
        roomInfo.setRoomId(uid);
        intent.putExtra("liveRoomInfo", roomInfo);
        intent.putExtra("class", LivePlayerActivity.class.getName());
        return intent;
    }
}
