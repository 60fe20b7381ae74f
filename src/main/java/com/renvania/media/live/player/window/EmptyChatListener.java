/*
 * No-op implementation of ChatListener in which every callback has an empty body. An instance can
 * be installed wherever a listener is required but no chat event needs handling. Because the class
 * is public and not final, a caller can also subclass it and override only the few callbacks it
 * cares about, leaving the rest to do nothing.
 */
package com.renvania.media.live.player.window;

import com.renvania.media.im.chat.ChatListener;
import com.renvania.media.im.entity.AirDropGift;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.im.entity.BadgeUpgradeInfo;
import com.renvania.media.im.entity.CarryPickMsg;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.entity.GlobalMsg;
import com.renvania.media.im.entity.GuildAssembleMsg;
import com.renvania.media.im.entity.LiveGameInfo;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.entity.LotteryDrawMsg;

import java.util.ArrayList;

/**
 * Holds no state, so one instance can be shared or reused freely across windows.
 */
public class EmptyChatListener implements ChatListener {
    @Override
    public void joinSuccess() {

    }

    @Override
    public void joining() {

    }

    /**
     * ImLiveWindow calls this when every standby server has failed or the server list cannot be
     * fetched, so with this listener those failures pass silently.
     */
    @Override
    public void joinError() {

    }

    @Override
    public void messageReceived(ChatMsg chatBody) {

    }

    @Override
    public void memberChange(int total, boolean isJoin) {

    }

    @Override
    public void giftMsgReceived(GiftMsg giftMsg) {

    }

    @Override
    public void anotherLogin() {

    }

    @Override
    public void anotherLoginShow(String location) {

    }

    @Override
    public void forbid() {

    }

    @Override
    public void removeForbid() {

    }

    @Override
    public void setManager(boolean isManager) {

    }

    @Override
    public void forbidLive(String msg) {

    }

    @Override
    public void globalMsgReceived(GlobalMsg global) {

    }

    @Override
    public void onLiveGameChange(LiveGameInfo liveGameInfo) {

    }

    @Override
    public void liveEnd() {

    }

    @Override
    public void setChatBg(boolean isShow, String chatBgColor, String chatBgImage) {

    }

    @Override
    public void setAccompanyNotice() {

    }

    @Override
    public void setAccompanyEntry(boolean isShow, String recId) {

    }

    @Override
    public void addAirDropGift(AirDropGift airDropGift) {

    }

    @Override
    public void showUserAutoJoinLuckDialog() {

    }

    @Override
    public void closeUserLuckEntry(LotteryDrawMsg lotteryDrawMsg) {

    }

    @Override
    public void showPhoneAuth(String url, boolean isClose, String hint) {

    }

    @Override
    public void setGuess(boolean isGuess) {

    }

    @Override
    public void setGuessStatus(int gameStatus) {

    }

    @Override
    public void showGiftLimitTip(String nickName, String giftName) {

    }

    /**
     * ImLiveWindow forwards type 61 messages from the user channel here with their push_id and
     * ciphertext, and this listener discards them.
     */
    @Override
    public void checkGuestOnline(int pushId, String ciphertext) {

    }

    @Override
    public void setCarry(boolean isShow, String anchor_name) {

    }

    @Override
    public void setAccompanyCount(String msg) {

    }

    @Override
    public void updateLiveGuestList(int status, ArrayList<LiveGuest> liveGuest) {

    }

    @Override
    public void lotteryDrawMsgReceived(LotteryDrawMsg lotteryDrawMsg) {

    }

    @Override
    public void startSunshine(int onlineTime) {

    }

    @Override
    public void updateSunshine(int totalTime) {

    }

    @Override
    public void badgeUpgrade(BadgeUpgradeInfo badgeUpgradeInfo) {

    }

    @Override
    public void guildAssembleMsgReceived(GuildAssembleMsg guildAssembleMsg) {

    }

    @Override
    public void assembleUpdate(AssembleInfo assembleInfo) {

    }

    @Override
    public void assembleEnd(int over_time) {

    }

    @Override
    public void carryPickMsgReceived(CarryPickMsg carryPickMsg) {

    }

    @Override
    public void updateAssembleRank() {

    }
}
