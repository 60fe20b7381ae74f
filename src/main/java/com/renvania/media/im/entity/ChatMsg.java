/*
 * Holds one live-chat message as parsed from JSON, with each field bound to a payload key by
 * Gson's @SerializedName and a nested ComeEffect for entry effects. Several flags arrive as ints
 * and are turned into booleans by getters that test for exactly 1, while others are read as JSON
 * booleans. Field initializers supply the values kept when a key is absent, which requires
 * construction through the implicit no-arg constructor. A few fields, such as the played-animation
 * flag, the arrival time and the combo count, have setters so the client can update a message
 * after parsing.
 */
package com.renvania.media.im.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 聊天信息
 */
public class ChatMsg implements Serializable{

    /**
     * Entry-effect settings nested under the come_effect key; a message without that key leaves
     * ChatMsg.comeEffect null.
     */
    public static class ComeEffect implements Serializable {

        @SerializedName("effect_base_pic")
        @NonNull
        String basePicUrl;

        @SerializedName("effect_music")
        String musicUrl;

        @SerializedName("id")
        @NonNull
        String effectId;

        @SerializedName("svga_effect")
        String bigSvgaEffect;

        @SerializedName("straight_svga_effect")
        String baseSvgaEffect;

        @SerializedName("is_animate")
        int isAnimate;//是否有特效

        /**
         * Stays 0 when the payload has no level key inside come_effect.
         */
        @SerializedName("level")
        int level = 0;//特效等级

        @SerializedName("msg")
        String msg;//入场显示消息文字

        @SerializedName("msg_font_color")
        String msgColor;//入场消息文字颜色

        /**
         * Keeps "#ffffff" when font_color is absent; an explicit value in the payload replaces it.
         */
        @SerializedName("font_color")
        String textColor = "#ffffff";//入场文字颜色

        @SerializedName("nick_font_color")
        String nickColor;//入场消息中昵称的颜色


        /**
         * Returns the value of straight_svga_effect, not svga_effect.
         */
        public String getBaseSVGAEffect() {
            return baseSvgaEffect;
        }

        /**
         * Returns the value of svga_effect, the key whose field is named bigSvgaEffect.
         */
        public String getBigSVGAEffect() {
            return bigSvgaEffect;
        }

        public String getEffectMusic() {
            return musicUrl;
        }

        public String getEffectPic() {
            return basePicUrl;
        }

        public String getId() {
            return effectId;
        }

        public int getLevel() {
            return level;
        }

        public String getMsg() {
            return msg;
        }

        public String getMsgColor() {
            return msgColor;
        }

        public String getNickColor() {
            return nickColor;
        }

        public String getTextColor() {
            return textColor;
        }

        /**
         * True only when is_animate is exactly 1; 0, 2 or a missing key all give false.
         */
        public boolean isHasAnimation() {
            return isAnimate == 1;
        }
    }

    @SerializedName("msgId")
    private String              id;

    /**
     * "-1" is kept when the payload has no uid, so a missing sender can be told apart from any
     * real id.
     */
    @SerializedName("uid")
    private String              uid = "-1";

    @SerializedName("userNick")
    private String              userNick;

    /**
     * Starts at 1, not 0, so a message without a level key reports level 1.
     */
    @SerializedName("level")
    private int                 level = 1;

    @SerializedName("userImg")
    private String              userImg;

    @SerializedName("anchor_uid")
    private String              anchorUid;

    @SerializedName("msg")
    private String              message;

    /**
     * -1 is kept when the key is absent, which keeps it distinct from an explicit 0 or 1 in the
     * payload.
     */
    @SerializedName("system")
    private int                 system = -1;          // 是否是系统消息

    /**
     * Taken from the payload, unlike arrivalTime, which is stamped on the client.
     */
    @SerializedName("time")
    private long                time;                 // 消息产生的时间

    /**
     * Read as a JSON boolean, unlike the int flags such as is_guard and is_group that are compared
     * with 1.
     */
    @SerializedName("showUserImg")
    private boolean             showUserImg;

    @SerializedName("isAdmin")
    private boolean             isAdmin = false;

    private boolean             hasPlayAnim = false;  // 动画是否已经播放过

    @SerializedName("giftType")
    private int                 giftType = 0;

    @SerializedName("giftImg")
    private String              giftImg;

    @SerializedName("gift_ico")
    private String              giftIco;              // 礼物的图标

    @SerializedName("notice_img")
    private String              noticeImg;            // 礼物动画背景

    /**
     * Defaults to 0 and can be overwritten after parsing through setComboTimes.
     */
    @SerializedName("comboTimes")
    private int                 comboTimes = 0;

    /**
     * Callers of getComeEffect must handle null, the value left when come_effect is missing.
     */
    @SerializedName("come_effect")
    @Nullable
    private ComeEffect comeEffect;

    @SerializedName("dm_bg")
    private String              chatBg;               // 聊天背景

    @SerializedName("dm_pic")
    private String              dmImg;               // 聊天背景图片

    /**
     * Read together with dmBgEndColor; neither has a setter, so only the payload fills them.
     */
    @SerializedName("bg_start_color")
    private String              dmBgStartColor;

    @SerializedName("bg_end_color")
    private String              dmBgEndColor;

    @SerializedName("badge")
    private String              badge;                // 粉丝牌

    @SerializedName("effect")
    private String              pickLogo;             // 捡糖动画图

    @SerializedName("level_tag")
    private int                 levelTag;             // 等级动画

    /**
     * Held as a long, like time.
     */
    @SerializedName("delay")
    private long                delayTime;            // 延时时间

    /**
     * Int flag; isGuardianMsg returns true only for the value 1.
     */
    @SerializedName("is_guard")
    private int                 isGuardianMsg;        // 是否是开通守护消息

    @SerializedName("identityType")
    private int                 identityType;         // 会员vip类型

    /**********连击动画*********/
    @SerializedName("multi_hit_id")
    private int                 multiHitId = 0;       // 动画的id

    /** 连击图标 **/
    @SerializedName("hit_ico")
    private String              multiHitIco;          // 连击背景图标

    /**
     * The background image paired with multiHitIco; both can be replaced through setters.
     */
    @SerializedName("hit_pic")
    private String              multiHitPic;          // 连击背景图

    /**
     * Read as a JSON boolean, unlike the int flags.
     */
    @SerializedName("is_multi_hit")
    private boolean             isMultiHit;           // 是否是连击动画消息

    /** 连击数量 **/
    @SerializedName("multi_hit_new_ico")
    private String              multiHitNumIco;       // 连击数字图标

    /**
     * Goes with multiHitNumIco; both come from the multi_hit_new_* keys.
     */
    @SerializedName("multi_hit_new_pic")
    private String              multiHitNumPic;       // 连击数字图

    @SerializedName("hit_small_ico")
    private String              multiHitSmallIco;     //连击计数动画

    /**********连击动画*********/

    // 是否是公会消息
    @SerializedName("is_group")
    private int isGuild;

    // 公会名
    @SerializedName("group_name")
    private String guildName;

    // 是否浮层显示
    @SerializedName("is_float")
    private int isFloat;

    // 公会公告
    @SerializedName("group_content")
    private String guildContent;

    // 公会图标
    @SerializedName("group_icon")
    private String guildIcon;

    // 是否是表情包
    @SerializedName("is_face")
    private int isShowFace;

    // 置顶时长
    @SerializedName("stick_time")
    private int stickTime;

    // 是否置顶
    @SerializedName("is_stick")
    private boolean isStick;

    // 置顶消息背景颜色
    @SerializedName("stick_bg_color")
    private String stickBgColor;

    /**
     * Can be replaced through setDmColor after parsing.
     */
    @SerializedName("dm_color")
    private String             dmColor;

    /**
     * Draw colour for the anchor; drawUserColor holds the user's, and both have setters.
     */
    @SerializedName("draw_anchor_color")
    private String             drawAnchorColor;

    @SerializedName("draw_user_color")
    private String             drawUserColor;

    /**
     * No setter, so only the payload sets it.
     */
    @SerializedName("pick_num")
    private int                pickNum;              // 捡糖数量

    /**
     * Landscape variant; effectSvgaUrl holds the portrait one, and each has its own setter.
     */
    @SerializedName("effect_svga_l")
    private String  effectSvgaLandscapeUrl;  // 聊天框横屏礼物动画svga url

    @SerializedName("effect_svga")
    private String  effectSvgaUrl;  // 聊天框竖屏礼物动画svga url

    // 消息的到达时间
    @Expose
    private long arrivalTime = System.currentTimeMillis();

    public String getAnchorUid() {
        return anchorUid;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    public String getBadge() {
        return badge;
    }

    public String getChatBg() {
        return chatBg;
    }

    public int getComboTimes() {
        return comboTimes;
    }

    /**
     * May return null; see the comeEffect field.
     */
    public ComeEffect getComeEffect() {
        return comeEffect;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public String getDmBgEndColor() {
        return dmBgEndColor;
    }

    public String getDmBgStartColor() {
        return dmBgStartColor;
    }

    public String getDmColor() {
        return dmColor;
    }

    public String getDmImg() {
        return dmImg;
    }

    public String getDrawAnchorColor() {
        return drawAnchorColor;
    }

    public String getDrawUserColor() {
        return drawUserColor;
    }

    public String getEffectSvgaLandscapeUrl() {
        return effectSvgaLandscapeUrl;
    }

    public String getEffectSvgaUrl() {
        return effectSvgaUrl;
    }

    public String getGiftIco() {
        return giftIco;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getGuildContent() {
        return guildContent;
    }

    public String getGuildIcon() {
        return guildIcon;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getId() {
        return id;
    }

    public int getIdentityType() {
        return identityType;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelTag() {
        return levelTag;
    }

    public String getMessage() {
        return message;
    }

    public String getMultiHitIco() {
        return multiHitIco;
    }

    public int getMultiHitId() {
        return multiHitId;
    }

    public String getMultiHitNumIco() {
        return multiHitNumIco;
    }

    public String getMultiHitNumPic() {
        return multiHitNumPic;
    }

    public String getMultiHitPic() {
        return multiHitPic;
    }

    public String getMultiHitSmallIco() {
        return multiHitSmallIco;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public String getPickLogo() {
        return pickLogo;
    }

    public int getPickNum() {
        return pickNum;
    }

    public String getStickBgColor() {
        return stickBgColor;
    }

    public int getStickTime() {
        return stickTime;
    }

    public int getSystem() {
        return system;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserNick() {
        return userNick;
    }

    /**
     * Reads the JSON boolean isAdmin, which defaults to false when absent.
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * True only when is_float is exactly 1.
     */
    public boolean isFloat() {
        return isFloat == 1;
    }

    /**
     * True only when is_guard is exactly 1.
     */
    public boolean isGuardianMsg() {
        return isGuardianMsg == 1;
    }

    /**
     * True only when is_group is exactly 1.
     */
    public boolean isGuild() {
        return isGuild == 1;
    }

    /**
     * False until setHasPlayAnim(true) is called on this instance.
     */
    public boolean isHasPlayAnim() {
        return hasPlayAnim;
    }

    public boolean isMultiHit() {
        return isMultiHit;
    }

    /**
     * True only when is_face is exactly 1.
     */
    public boolean isShowFace() {
        return isShowFace == 1;
    }

    public boolean isShowUserImg() {
        return showUserImg;
    }

    /**
     * Reads the JSON boolean is_stick; how long the message stays pinned is read separately from
     * stickTime.
     */
    public boolean isStick() {
        return isStick;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Replaces the time stamped at construction, for example to keep an earlier arrival time.
     */
    public void setArrivalTime(long arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setComboTimes(int comboTimes) {
        this.comboTimes = comboTimes;
    }

    public void setComeEffect(ComeEffect comeEffect) {
        this.comeEffect = comeEffect;
    }

    public void setDmColor(String dmColor) {
        this.dmColor = dmColor;
    }

    public void setDmImg(String dmImg) {
        this.dmImg = dmImg;
    }

    public void setDrawAnchorColor(String drawAnchorColor) {
        this.drawAnchorColor = drawAnchorColor;
    }

    public void setDrawUserColor(String drawUserColor) {
        this.drawUserColor = drawUserColor;
    }

    public void setEffectSvgaLandscapeUrl(String effectSvgaLandscapeUrl) {
        this.effectSvgaLandscapeUrl = effectSvgaLandscapeUrl;
    }

    public void setEffectSvgaUrl(String effectSvgaUrl) {
        this.effectSvgaUrl = effectSvgaUrl;
    }

    public void setGiftIco(String giftIco) {
        this.giftIco = giftIco;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setHasPlayAnim(boolean hasPlayAnim) {
        this.hasPlayAnim = hasPlayAnim;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Writes the same field that is_multi_hit fills during parsing.
     */
    public void setMultiHit(boolean multiHit) {
        isMultiHit = multiHit;
    }

    public void setMultiHitIco(String multiHitIco) {
        this.multiHitIco = multiHitIco;
    }

    public void setMultiHitId(int multiHitId) {
        this.multiHitId = multiHitId;
    }

    public void setMultiHitNumIco(String multiHitNumIco) {
        this.multiHitNumIco = multiHitNumIco;
    }

    public void setMultiHitNumPic(String multiHitNumPic) {
        this.multiHitNumPic = multiHitNumPic;
    }

    public void setMultiHitPic(String multiHitPic) {
        this.multiHitPic = multiHitPic;
    }

    public void setMultiHitSmallIco(String multiHitSmallIco) {
        this.multiHitSmallIco = multiHitSmallIco;
    }

    /**
     * Lets the caller set the system flag by hand, replacing the -1 default or the parsed value.
     */
    public void setSystem(int system) {
        this.system = system;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
