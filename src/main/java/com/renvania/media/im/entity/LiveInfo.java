/*
 * Holds one live room's data as parsed from JSON through Gson's @SerializedName keys. It covers
 * the anchor, the stream, the game, viewer counters, and the entry points for guessing, guides,
 * draws and the accompaniment queue. Most members are plain getter and setter pairs over these
 * fields. A few fields have no JSON key and are filled only through setters, and the author flag
 * is stored as an int but read as a boolean. toString writes a subset of the fields into a JSON
 * string nested under one key.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo implements Serializable {

    /**
     * Starts at -1. Gson builds this class through its default constructor, so a payload without
     * "push_id" keeps -1 rather than 0.
     */
    @SerializedName("push_id")
    private int pushId = -1;

    @SerializedName("logo")
    private String logo;

    /**
     * The anchor's avatar, read from "authorImg", the same key IMInfo uses for its user avatar.
     */
    @SerializedName("authorImg")
    private String userImg;

    /**
     * The anchor's name, read from "author". toString writes it back under "nickName".
     */
    @SerializedName("author")
    private String nickName;

    @SerializedName("level")
    private int level;

    /**
     * Filled from "play_nums", kept apart from onlineCount, which comes from "online_nums".
     */
    @SerializedName("play_nums")
    private int watchCount;

    /**
     * Raw int written back unchanged by toString. No meaning for its values is defined here.
     */
    @SerializedName("status")
    private int status;
    //0:非作者 1:作者
    @SerializedName("tv_priv")
    private int isAuthor;

    @SerializedName("online_nums")
    private int onlineCount;

    /**
     * Defaults to the string "0", so a payload without "room_id" still gives a non-null id.
     */
    @SerializedName("room_id")
    private String roomId = "0";

    @SerializedName("uid")
    private String uid;

    @SerializedName("title")
    private String liveTitle;

    @SerializedName("zone_key")
    private String zoneKey;

    @SerializedName("game_id")
    private int gameId;

    @SerializedName("game_name")
    private String gameName;

    @SerializedName("tj_channel")
    private String tjChannel;

    /**
     * Stream address from "url". toString writes it back under "liveUrl".
     */
    @SerializedName("url")
    private String liveUrl;

    /**
     * Kept as a plain string. It is separate from playList, which is never consulted when this is
     * read.
     */
    @SerializedName("definition")
    private String definition;

    @SerializedName("play_list")
    private List<PlayQuality> playList;

    @SerializedName("channel")
    private String channel;

    /**
     * Filled from "anchor_notice". toString writes this value under the key "sign".
     */
    @SerializedName("anchor_notice")
    private String signature;

    /**
     * Follower count from "fans_num". It is not included in toString.
     */
    @SerializedName("fans_num")
    private int fansCount;

    /**
     * 在线人数（已格式化，如“456”
     */
    @SerializedName("online_nums_format")
    private String onlineCountString;

    /**
     * Read from "sunshine_value". toString writes it back under that same key rather than a
     * camelCase name.
     */
    @SerializedName("sunshine_value")
    private int sunshineNum;

    /**
     * 1: 热门  2：新主播
     */
    @SerializedName("live_tag")
    private int liveTag;

    /**
     * 游戏对应logo
     */
    @SerializedName("game_logo")
    private String gameLogo;


    /**
     * Raw int from "tag". toString writes it back as "tag", next to "tag_ico".
     */
    @SerializedName("tag")
    private int labelType;

    /**
     * tag为 3时的角标icon
     */
    @SerializedName("tag_ico")
    private String labelIcon;

    /**
     * 是否展示竞猜
     */
    @SerializedName("guess_show")
    private boolean hasGuess;

    /**
     * 竞猜按钮入口
     */
    @SerializedName("guess_enter_ico")
    private String guessEnterLogo;

    /**
     * 竞猜入口状态 0-不可以打开 1-竞猜中
     */
    @SerializedName("guess_status")
    private int guessStatus;

    /**
     * 是否展示YP攻略入口
     */
    @SerializedName("carry_yp_show")
    private boolean hasCarryYP;

    /**
     * 是否展示YXH攻略入口
     */
    @SerializedName("carry_yxh_show")
    private boolean hasCarryYXH;

    /**
     * 攻略入口logo
     */
    @SerializedName("carry_logo")
    private String carryLogo;

    /**
     * 达成勋章图片
     */
    @SerializedName("achieve_badge")
    private List<String> achieveMedalImgs;

    /**
     * Pairs with achieveMedalImgs, and both come from the "achieve_" keys.
     */
    @SerializedName("achieve_url")
    private String achieveUrl;

    /**
     * 显示抽奖
     */
    @SerializedName("draw_show")
    private boolean isShowLuck;

    /**
     * 活动id
     */
    @SerializedName("draw_id")
    private int luckId;

    /**
     * 抽奖主播头像
     */
    @SerializedName("draw_user_ico")
    private String luckImageBg;

    /**
     * 抽奖状态 [0：开奖中 1：休息中]
     */
    @SerializedName("draw_status")
    private int luckState;

    /**
     * 剩余时间戳
     */
    @SerializedName("draw_balance_time")
    private int luckTime;


    //**************************陪玩********************************/
    /**
     * 陪玩队列按钮入口
     */
    @SerializedName("accompany_entry_ico")
    private String accompanyEnterLogo;

    /**
     * 是否展示陪玩队列入口
     */
    @SerializedName("accompany_show")
    private boolean hasAccompany;

    /**
     * 陪玩队列提示
     */
    @SerializedName("accompany_queue_tip")
    private String accompanyEnterTip;

    /**
     * 陪玩队列人数
     */
    @SerializedName("accompany_queue_count")
    private int accompanyQueueCount;

    /**
     * 聊天背景id
     */
    @SerializedName("aid_id")
    private String chatBgId;

    /**
     * 聊天背景url
     */
    @SerializedName("aid_bg")
    private String chatBgUrl;

    /**
     * Text from "auth_msg", kept apart from vipType, which says which client type the author uses.
     */
    @SerializedName("auth_msg")
    private String authorVIPMsg;

    /**
     * 作者描述：1：pc版 2：手机端
     */
    @SerializedName("auth_v_type")
    private int vipType;

    /**
     * Has no JSON key and starts false, so parsing never changes it. Only setNewAnchor does, and
     * toString leaves it out.
     */
    private boolean isNewAnchor = false;

    /**
     * 挂件压缩包链接
     */
    @SerializedName("headgear_zip")
    private String headgearZip;

    /**
     * 挂件链接
     */
    @SerializedName("headgear")
    private String headgear;


    /**
     * 热门词列表
     */
    @SerializedName("heat_word")
    private List<String> hotWordList;

    /**
     * Also has no JSON key. It defaults to 0, is set only through setLinePosition, and is not in
     * toString.
     */
    private int linePosition;

    public String getAccompanyEnterLogo() {
        return accompanyEnterLogo;
    }

    public String getAccompanyEnterTip() {
        return accompanyEnterTip;
    }

    public int getAccompanyQueueCount() {
        return accompanyQueueCount;
    }

    public List<String> getAchieveMedalImgs() {
        return achieveMedalImgs;
    }

    public String getAchieveUrl() {
        return achieveUrl;
    }

    public String getAuthorVIPMsg() {
        return authorVIPMsg;
    }

    public String getCarryLogo() {
        return carryLogo;
    }

    public String getChannel() {
        return channel;
    }

    public String getChatBgId() {
        return chatBgId;
    }

    public String getChatBgUrl() {
        return chatBgUrl;
    }

    public String getDefinition() {
        return definition;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGuessEnterLogo() {
        return guessEnterLogo;
    }

    public int getGuessStatus() {
        return guessStatus;
    }


    public String getHeadgear() {
        return headgear;
    }

    public String getHeadgearZip() {
        return headgearZip;
    }

    public List<String> getHotWordList() {
        return hotWordList;
    }

    public String getLabelIcon() {
        return labelIcon;
    }

    public int getLabelType() {
        return labelType;
    }

    public int getLevel() {
        return level;
    }

    public int getLinePosition() {
        return linePosition;
    }

    public int getLiveTag() {
        return liveTag;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getLogo() {
        return logo;
    }

    public int getLuckId() {
        return luckId;
    }

    public String getLuckImageBg() {
        return luckImageBg;
    }

    public int getLuckState() {
        return luckState;
    }

    public int getLuckTime() {
        return luckTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public String getOnlineCountString() {
        return onlineCountString;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<PlayQuality> getPlayList() {
        return playList;
    }

    /**
     * Yields -1 when the payload had no "push_id" and setPushId was never called.
     */
    public int getPushId() {
        return pushId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }

    public int getSunshineNum() {
        return sunshineNum;
    }

    /**
     * 聊天统计使用的房间id
     */
    public String getTjChannel() {
        return tjChannel;
    }


    public String getUid() {
        return uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public int getVipType() {
        return vipType;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    /**
     * True only when the stored value is exactly 1. A value of 0, 2 or -1 all read as not the
     * author.
     */
    public boolean isAuthor() {
        return isAuthor == 1;
    }

    /**
     * 是否展示陪玩队列入口
     */
    public boolean isHasAccompany() {
        return hasAccompany;
    }

    public boolean isHasCarryYP() {
        return hasCarryYP;
    }

    public boolean isHasCarryYXH() {
        return hasCarryYXH;
    }

    public boolean isHasGuess() {
        return hasGuess;
    }

    public boolean isNewAnchor() {
        return isNewAnchor;
    }

    public boolean isShowLuck() {
        return isShowLuck;
    }

    public void setAccompanyEnterLogo(String accompanyEnterLogo) {
        this.accompanyEnterLogo = accompanyEnterLogo;
    }

    public void setAccompanyEnterTip(String accompanyEnterTip) {
        this.accompanyEnterTip = accompanyEnterTip;
    }

    public void setAccompanyQueueCount(int accompanyQueueCount) {
        this.accompanyQueueCount = accompanyQueueCount;
    }

    public void setAchieveMedalImgs(List<String> achieveMedalImgs) {
        this.achieveMedalImgs = achieveMedalImgs;
    }

    public void setAchieveUrl(String achieveUrl) {
        this.achieveUrl = achieveUrl;
    }

    /**
     * Maps true to 1 and false to 0, so setAuthor(true) followed by isAuthor() gives true.
     */
    public void setAuthor(boolean author) {
        if (author)
            this.isAuthor = 1;
        else
            this.isAuthor = 0;
    }

    public void setAuthorVIPMsg(String authorVIPMsg) {
        this.authorVIPMsg = authorVIPMsg;
    }

    public void setCarryLogo(String carryLogo) {
        this.carryLogo = carryLogo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChatBgId(String chatBgId) {
        this.chatBgId = chatBgId;
    }

    public void setChatBgUrl(String chatBgUrl) {
        this.chatBgUrl = chatBgUrl;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGuessEnterLogo(String guessEnterLogo) {
        this.guessEnterLogo = guessEnterLogo;
    }

    public void setGuessStatus(int guessStatus) {
        this.guessStatus = guessStatus;
    }

    public void setHasAccompany(boolean hasAccompany) {
        this.hasAccompany = hasAccompany;
    }

    public void setHasCarryYP(boolean hasCarryYP) {
        this.hasCarryYP = hasCarryYP;
    }

    public void setHasCarryYXH(boolean hasCarryYXH) {
        this.hasCarryYXH = hasCarryYXH;
    }

    public void setHasGuess(boolean hasGuess) {
        this.hasGuess = hasGuess;
    }

    public void setHeadgear(String headgear) {
        this.headgear = headgear;
    }

    public void setHeadgearZip(String headgearZip) {
        this.headgearZip = headgearZip;
    }

    public void setHotWordList(List<String> hotWordList) {
        this.hotWordList = hotWordList;
    }

    /**
     * Stores the raw value unchecked. Any value other than 1 then reads as not the author.
     */
    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }

    public void setLabelIcon(String labelIcon) {
        this.labelIcon = labelIcon;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLinePosition(int linePosition) {
        this.linePosition = linePosition;
    }

    public void setLiveTag(int liveTag) {
        this.liveTag = liveTag;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLuckId(int luckId) {
        this.luckId = luckId;
    }

    public void setLuckImageBg(String luckImageBg) {
        this.luckImageBg = luckImageBg;
    }

    public void setLuckState(int luckState) {
        this.luckState = luckState;
    }

    public void setLuckTime(int luckTime) {
        this.luckTime = luckTime;
    }

    /**
     * This is the only way to set the flag, because it has no JSON key.
     */
    public void setNewAnchor(boolean newAnchor) {
        isNewAnchor = newAnchor;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setOnlineCountString(String onlineCountString) {
        this.onlineCountString = onlineCountString;
    }

    public void setPlayList(List<PlayQuality> playList) {
        this.playList = playList;
    }

    /**
     * Replaces the -1 default. Any int is accepted, including -1 itself.
     */
    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    /**
     * A null here removes "roomId" from toString's output. org.json's put drops the key when given
     * a null value.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setShowLuck(boolean showLuck) {
        isShowLuck = showLuck;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSunshineNum(int sunshineNum) {
        this.sunshineNum = sunshineNum;
    }

    public void setTjChannel(String tjChannel) {
        this.tjChannel = tjChannel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }

    /**
     * Writes a subset of the fields as JSON text. Fields such as level, fansCount, channel,
     * tjChannel, playList and the headgear data are not included.
     */
    @Override
    public String toString() {
        JSONObject map = new JSONObject();
        // A single try covers every put. If one throws, the puts after it are skipped, but the
        // entries already added stay and are still wrapped below.
        try {
            // The first group uses camelCase names rather than the JSON keys. For example,
            // liveTitle and pushId are not "title" and "push_id".
            map.put("liveTitle", getLiveTitle());
            map.put("pushId", getPushId());
            map.put("gameId", getGameId());
            map.put("gameName", getGameName());
            map.put("zoneKey", getZoneKey());
            map.put("uid", getUid());
            map.put("onlineCount", getOnlineCount());
            map.put("nickName", getNickName());
            map.put("logo", getLogo());
            map.put("watchCount", getWatchCount());
            map.put("liveUrl", getLiveUrl());
            map.put("roomId", getRoomId());
            map.put("userImg", getUserImg());
            map.put("status", getStatus());
            map.put("gameLogo", getGameLogo());
            // The anchor notice goes out under "sign", not "signature" or "anchor_notice".
            map.put("sign", getSignature());
            // From here on the keys mostly repeat the JSON names, starting with "sunshine_value".
            map.put("sunshine_value", getSunshineNum());
            map.put("definition", getDefinition());
            map.put("tag", getLabelType());
            map.put("tag_ico", getLabelIcon());

            //竞猜入口
            map.put("guess_show", isHasGuess());
            //攻略入口
            map.put("carry_yp_show",isHasCarryYP());
            map.put("carry_yxh_show",isHasCarryYXH());

            //直播成就
            map.put("achieve_badge", getAchieveMedalImgs());
            // A null achieveUrl removes "achieve_url" from the output.
            map.put("achieve_url", getAchieveUrl());

            //抽奖入口
            map.put("draw_show", isShowLuck());
            // The draw values are written under their JSON keys: id, avatar, state and remaining
            // time.
            map.put("draw_id", getLuckId());
            map.put("draw_user_ico", getLuckImageBg());
            map.put("draw_status", getLuckState());
            map.put("draw_balance_time", getLuckTime());

            // Null accompaniment strings are dropped. The boolean and count are always written.
            map.put("accompany_entry_ico", getAccompanyEnterLogo());
            map.put("accompany_show", isHasAccompany());
            map.put("accompany_queue_tip", getAccompanyEnterTip());
            map.put("accompany_queue_count", getAccompanyQueueCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nests the map under "liveEntity", giving text shaped like
        // {"liveEntity":{"liveTitle":"t","pushId":-1,...}}.
        JSONObject result = new JSONObject();
        try {
            result.put("liveEntity",map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the outer put fails, result stays empty and "{}" is returned.
        return result.toString();
    }
}
