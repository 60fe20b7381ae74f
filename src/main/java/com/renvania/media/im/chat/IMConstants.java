/*
 * Declares only public static final String constants for the chat code: names prefixed KEY_ are
 * field keys and names prefixed VALUE_ACTION_ are action values, grouped by the feature that each
 * Chinese heading comment names. The class has no state and no methods. Some keys in different
 * groups share one string, so the group a constant sits in does not make its value unique.
 */
package com.renvania.media.im.chat;

public class IMConstants {
    public static final String KEY_SYSTEM = "system";
    public static final String KEY_ACTION = "action";
    public static final String KEY_VALUE = "value";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_HB = "hb";
    public static final String KEY_DATA_TYPE = "date_type";
    public static final String KEY_REQUEST_TIME = "request_time";
    public static final String KEY_CLIENT_TIPS = "client_tips";
    public static final String KEY_ONLINENUM = "onlineNum";
    public static final String KEY_PLATFORM = "platform";

    public static final String KEY_MSG = "msg";

    /**
     * These strings are named as values, not keys, and use camelCase, so any match against them
     * must use exactly this spelling and case.
     */
    public static final String VALUE_ACTION_FREEDOM = "freedom";
    public static final String VALUE_ACTION_LIVEFINISH = "liveFinish";
    public static final String VALUE_ACTION_FORBID = "forbid";
    public static final String VALUE_ACTION_STOPPUSH = "stopPush";
    public static final String VALUE_ACTION_SETMANAGER = "setManager";
    public static final String VALUE_ACTION_REMOVEMANAGER = "removeManager";

    //天使红包 airdrop
    public static final String KEY_AIRDROP_ID = "id";
    /**
     * Holds the same string as KEY_DRAW_COUNT_DOWN below. A plain string lookup cannot tell the
     * two constants apart; they differ only in name.
     */
    public static final String KEY_AIRDROP_COUNTDOWN = "countdown";
    public static final String KEY_AIRDROP_LIFECYCLE = "lifecycle";
    public static final String KEY_AIRDROP_VERIFY = "verify";
    public static final String KEY_GUEST_COUNT = "count";
    public static final String KEY_GUEST_CIPHERTEXT = "ciphertext";

    //YP秀
    public static final String KEY_CARRY_LOGO = "carry_logo_new";
    /**
     * The words in these values run in the opposite order to the KEY_SHOW_ group below:
     * "carry_yxh_show" here against "yxh_show" there.
     */
    public static final String KEY_CARRY_SHOW_YXH = "carry_yxh_show";
    public static final String KEY_CARRY_SHOW_YP = "carry_yp_show";

    //YP秀
    public static final String KEY_SHOW = "show";
    public static final String KEY_SHOW_YXH = "yxh_show";
    public static final String KEY_SHOW_YP = "yp_show";

    //聊天背景图
    public static final String KEY_CHAT_BG_STATUS = "aid_status";
    public static final String KEY_CHAT_BG_URL = "aid_bg";
    public static final String KEY_CHAT_BG_ID = "aid_id";

    //嘉宾信息
    public static final String KEY_GUEST_LIST = "list";

    //YP数开奖
    public static final String KEY_IS_BIND = "is_bind";
    public static final String KEY_DRAW_ID = "draw_id";
    /**
     * Holds the same string as KEY_ACCOMPANY_STATUS at the end of the class. The two are separate
     * constants, so editing one leaves the other as it was.
     */
    public static final String KEY_DRAW_STATUS = "status";
    public static final String KEY_DRAW_DELAY = "delay";
    public static final String KEY_PUSH_ID = "push_id";
    public static final String KEY_TIPS = "tips";
    public static final String KEY_DRAW_COUNT_DOWN = "countdown";
    public static final String KEY_DRAW_BALANCE = "balance";
    public static final String KEY_DRAW_ANCHOR_DELAY = "anchor_delay";
    //集结令
    public static final String KEY_ASSEMBLE_STATUS = "visit_status";
    //陪伴团人数
    public static final String KEY_ACCOMPANY_COUNT = "queue_len";
    /**
     * Holds the same "status" string as KEY_DRAW_STATUS.
     */
    public static final String KEY_ACCOMPANY_STATUS = "status";
}
