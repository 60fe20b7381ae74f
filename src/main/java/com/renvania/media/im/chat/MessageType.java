/*
 * Assigns an int code to each kind of chat message, with a Chinese note per code. The codes are
 * unique but neither contiguous nor written in ascending order; for example, 15 appears after 23,
 * and 9, 12 to 14 and 16 to 19 are unused. Check the whole list before picking a new number.
 */
package com.renvania.media.im.chat;

/*消息类型*/

public final class MessageType {
    public static final int MESSAGE_SYSTEM_NORMAL = 0;//日常消息
    public static final int MESSAGE_SYSTEM_COMING = 1;//进入直播间
    public static final int MESSAGE_SYSTEM_GIFT = 2;//礼物消息
    public static final int MESSAGE_SYSTEM_ANNOUNCEMENT = 3;//公告（主播或管理发言）
    public static final int MESSAGE_SYSTEM_LIVE_STATUS = 4;//直播状态更改
    public static final int MESSAGE_SYSTEM_MANAGER_STATUS = 5;//设置取消管理
    public static final int MESSAGE_SYSTEM_ONLINE_NUM = 6;//实时在线人数
    public static final int MESSAGE_SYSTEM_FORBID_STATUS = 7;//禁止或解除禁止用户发言
    public static final int MESSAGE_LIVE_GAME_CHANGE = 8;//直播游戏变更
    /**
     * Codes 10 and 11 sit between the room events numbered 0 to 8 and the session events from 20;
     * 9 is not used.
     */
    public static final int MESSAGE_SYSTEM_IM = 10;//后台发通知消息
    public static final int MESSAGE_SYSTEM_FORBID_LIVE = 11;//后台封禁主播消息
    public static final int MESSAGE_SYSTEM_ANOTHER_LOGIN = 20;//别处登录
    public static final int MESSAGE_SYSTEM_ALIVE = 21;//保持和服务端连接
    public static final int MESSAGE_SYSTEM_SUNSHINE_NUM = 22;//阳光数改变
    public static final int MESSAGE_SYSTEM_START_SUNSHINE = 23;//开始验证阳光计数
    /**
     * Out of order: 15 sits among the 20s, so it will not be found next to 10 and 11 when reading
     * down the list.
     */
    public static final int MESSAGE_SYSTEM_FOLLOW_ANCHOR = 15;//关注主播
    public static final int MESSAGE_SYSTEM_BADGE_UPGRADE = 30;//勋章升级
    public static final int MESSAGE_SYSTEM_GUESS = 40;//竞猜中心
    public static final int MESSAGE_SYSTEM_GUESS_STATUS = 41;//竞猜结果

    public static final int MESSAGE_SYSTEM_CARRY = 44;//功能类礼物
    public static final int MESSAGE_SYSTEM_CARRY_PICK = 45;//功能类礼物-抽
    public static final int MESSAGE_SYSTEM_LOTTERY_DRAW = 50;//YP数开奖
    public static final int MESSAGE_SYSTEM_JOIN_LUCK_DIALOG = 52;//荐号猜信息,点击参与提示语
    public static final int MESSAGE_SYSTEM_LUCK_CLOSE = 54;//荐号猜关闭
    public static final int MESSAGE_SYSTEM_GUEST_ONLINE_CHECK_INFO = 61;//主播在线检测
    public static final int MESSAGE_SYSTEM_UPDATE_GUEST_LIST = 62;//刷新嘉宾列表
    public static final int MESSAGE_SYSTEM_ADD_AIRDROP_GIFT = 65;//天使红包
    public static final int MESSAGE_SYSTEM_CHAT_BG = 70;//聊天背景图

    public static final int MESSAGE_SYSTEM_GUILD_ASSEMBLE_UPDATE = 71;//工会集结令更新
    public static final int MESSAGE_SYSTEM_GUILD_ASSEMBLE_END = 72;//工会集结令最终排名更新
    public static final int MESSAGE_SYSTEM_GUILD_ASSEMBLE_EFFECT = 73;;//工会集结令动效显示

    /**
     * Codes 71 through 76 form one unbroken block for the guild assemble feature, so a range check
     * of 71 to 76 covers all of them and no other code.
     */
    public static final int MESSAGE_SYSTEM_GUILD_ASSEMBLE_RANK_UPDATE = 74;//工会集结令引导榜排名更新
    public static final int MESSAGE_SYSTEM_GUILD_ASSEMBLE_SHOW
            = 75;//集结令动效开始
    public static final int MESSAGE_SYSTEM_GUILD_ASSEMBLE_HIDE = 76;//集结令动效结束

    /**
     * Codes 88 to 92 form another unbroken run: 88 and 89 are tips, and 90 to 92 belong to the
     * accompany feature.
     */
    public static final int MESSAGE_SYSTEM_GIFT_LIMIT_TIP = 88;//礼物消息跑道的提示
    public static final int MESSAGE_SYSTEM_GIFT_BIND_PHONE_TIP = 89;//绑定手机号提示
    public static final int MESSAGE_SYSTEM_ACCOMPANY_NOTICE = 90;//看播陪伴团公告
    public static final int MESSAGE_SYSTEM_ACCOMPANY_COUNT_CHANGE = 91;//陪伴团人数变化
    public static final int MESSAGE_SYSTEM_ACCOMPANY_ENTRY_SWITCH = 92;//陪伴团入口开关

    /**
     * Both 20 and 102 report a login elsewhere, but only the note on 102 says the room is not
     * left, so the two need separate handling.
     */
    public static final int MESSAGE_SYSTEM_APP_ANOTHER_LOGIN = 102;//别处登录，不退出直播间
}
