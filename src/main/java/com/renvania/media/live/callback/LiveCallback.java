/*
 * Callback interface through which a live session reports events to its host: incoming chat,
 * lottery and notice messages, guest and share updates, connection, playback and mute changes,
 * errors, and login or join progress. It has no state and no default methods, so an implementer
 * must supply every method.
 */
package com.renvania.media.live.callback;

import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.entity.LotteryDrawMsg;

import java.util.ArrayList;

public interface LiveCallback {
    void updateSunshine(int sunshine);

    void onStatusChanged(int type);

    void messageReceived(ChatMsg msg);

    void onLotteryDrawReceived(LotteryDrawMsg msg);

    void onGuestsUpdated(ArrayList<LiveGuest> guests, int shouYi, int baoJuanMao, int coin, String xingming, String lianxi);

    void onShareInfoReceived(LiveShareInfo liveShareInfo);

    void forbidLive(String hint);

    void onNoticeReceived(String content);

    void onLiveConnected();

    void onDisconnected();

    void onError(String hint);

    void onPlayingChanged(boolean isPlaying);

    void onLiveStopped();

    void onMuteChanged(boolean isMute);

    void anotherLogin();

    void joining();

    void joinSuccess();

    void joinError();

    void anotherLoginShow(String msg);
}
