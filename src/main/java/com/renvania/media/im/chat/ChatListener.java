/*
 * Declares the callbacks by which the live-room chat side reports events to its host: joining,
 * sunshine timers, bans, member counts, incoming chat, gift and global messages, guess, accompany
 * and carry entries, guest lists, lottery, airdrop, assemble and badge updates. It holds
 * declarations only, so the receiving class supplies all the behaviour.
 */
package com.renvania.media.im.chat;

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
 * A concrete class that implements this must define every method listed, since none has a default
 * body.
 */
public interface ChatListener {

    /**
     * The final modifiers on parameters here bind no implementer; an implementation may declare
     * its own parameters with or without final.
     */
    void setChatBg(boolean toastShow, final String imgUrl, final String url);
    void setManager(boolean isManager);
    void showPhoneAuth(String type, boolean isFirst, String toast);
    void showUserAutoJoinLuckDialog();
    void showGiftLimitTip(final String totalGiftName, final String totalGiftImg);

    /* im聊天相关 */
    void joining();

    void joinError();

    void joinSuccess();

    void startSunshine(int time);

    void updateSunshine(int time);

    void forbidLive(final String toast);

    void removeForbid();

    void forbid();

    void memberChange(int count, boolean isJoin);

    void messageReceived(ChatMsg msg);

    void giftMsgReceived(GiftMsg msg);

    void globalMsgReceived(GlobalMsg msg);

    void anotherLogin();

    void anotherLoginShow(final String toast);

    void liveEnd();

    void setGuess(boolean guess);

    void setGuessStatus(int status);

    void setAccompanyEntry(boolean show,final String url);

    void setCarry(boolean show,final String url);

    void setAccompanyCount(final String count);

    void setAccompanyNotice();

    void checkGuestOnline(int mGuestUid,final String mGuestNick);

    void  updateLiveGuestList(final int onlineNum , ArrayList<LiveGuest> onlineUidList);

    void lotteryDrawMsgReceived(LotteryDrawMsg msg);
    void closeUserLuckEntry(LotteryDrawMsg msg);
    void addAirDropGift(final AirDropGift data);
    void carryPickMsgReceived(CarryPickMsg msg);
    void onLiveGameChange(LiveGameInfo info);
    void assembleUpdate(AssembleInfo assembleInfo);
    void assembleEnd(int assembleId);
    void badgeUpgrade(BadgeUpgradeInfo info);
    void updateAssembleRank();
    void guildAssembleMsgReceived(GuildAssembleMsg msg);




}
