/*
 * Holds the string keys that ConfigManager matches against the "key" member of each server config
 * entry and, for many of them, reuses as SharedPreferences keys when it caches the results.
 * VALUE_TRUE is the one value that turns a switch key on; any other value, including an empty one,
 * means off.
 */
package com.renvania.media.im.config;

public class ConfigConstants {
    // 返回“1”代表拉取日志打开，否则关闭
    public static final String KEY_GET_LOG = "get_log";
    // 分享开关
    public static final String KEY_LIVESHARE = "liveshare";
    // YGPZ 开关
    public static final String KEY_USE_YGPZ = "use_ygpz";
    // 全部 YGPZ 开关
    public static final String KEY_ALL_USE_YGPZ = "all_use_ygpz";
    // 隐藏游戏入口
    public static final String KEY_HIDE_LIVE_GAME_ENTRANCE = "hide_live_game_entrance";
    // 礼物 hebi 信息配置
    public static final String KEY_GIFT_HEBI_INFO = "gift_hebi_info";
    // 守护规则链接
    public static final String KEY_YP_TV_GUARDIAN_RULE = "yp_tv_guardian_rule";
    // 直播页面是否可以开启守护
    public static final String KEY_GUARDIAN_ENABLE = "guardian_enable";
    // 竞猜入口链接
    public static final String KEY_LIVE_GUESS_URL = "live_guess_url";
    /**
     * Its value is compared with the app's version name and its message holds channel names; both
     * must match for the guess entry to be hidden.
     */
    public static final String KEY_HIDE_GUESS= "hide_guess";
    // 携带入口链接
    public static final String KEY_LIVE_CARRY_URL = "live_carry_url";
    // 获取携带入口链接
    public static final String KEY_LIVE_GET_CARRY_URL = "live_get_carry_url";
    // 携带入口是否显示
    public static final String KEY_LIVE_CARRY_ENTRY = "live_carry_entry";
    // 携带入口logo
    public static final String KEY_LIVE_CARRY_LOGO = "live_carry_logo";
    // 绑定手机说明
    public static final String KEY_BIND_PHONE_EXPLAIN = "bind_phone_explain";
    // 实名认证说明
    public static final String KEY_BIND_REAL_NAME_EXPLAIN = "bind_real_name_explain";
    // 实名认证弹窗说明
    public static final String KEY_BIND_REAL_NAME_DIALOG_EXPLAIN = "bind_real_name_dialog_explain";
    // 实名认证协议配置
    public static final String KEY_BIND_REAL_NAME_PROTOCOL = "bind_real_name_protocol";
    // 获取举报网址
    public static final String KEY_REPORT_URL = "report_url";

    // 是否检查 hebi 数量
    public static final String KEY_CHECK_HEBI_NUM = "check_hebi_num";

    /**
     * The value "1" switches this on, and the text itself is read from the entry's message member
     * rather than from value.
     */
    public static final String KEY_LIVE_PUSH_ERROR_INFO = "live_push_error_info";

    // 等级特权
    public static final String KEY_LEVEL_PRIVILEGE = "level_privilege";

    /**
     * These link keys are applied only when the value is non-empty; an empty value keeps the link
     * already held.
     */
    public static final String KEY_GUESS_CONFIG_URL = "guess_config_url";
    public static final String KEY_LOTTERY_DRAW_URL = "lottery_draw_url";
    public static final String KEY_LIVE_ROOM_LUCK_URL = "live_room_luck_url";

    //直播弹幕过滤等级配置
    public static final String KEY_LIVE_DANMAKU_FILTER = "live_danmaku_filter";
    /**
     * Parsed as an integer and passed straight to LiveManager; it is cached only when it lies
     * between 1 and 4.
     */
    public static final String KEY_BITMAP_DENSITY = "bitmap_density";
    public static final String KEY_LIVE_GUESS_LOGO = "live_guess_logo";

    // 获取播放器日志
    public static final String KEY_GET_PLAYER_LOG = "get_player_log";
    // 播放期上传log间隔
    public static final String KEY_PLAYER_AUTO_LOG_TIME = "player_auto_log_time";
    // 播放期建立链接超时时间
    public static final String KEY_PLAYER_LOAD_TIMEOUT = "player_load_timeout";
    // 播放器日志上报心跳间隔
    public static final String KEY_PLAYER_LOG_HB_TIME = "player_log_hb_time";

    //投屏
    public static final String KEY_AIRPLAY_TOGGLE = "airplay_toggle";

    /**
     * Compared with equals against the value string, so "true" or " 1" count as off.
     */
    public static final String VALUE_TRUE = "1";

    /**
     * Parsed as an integer; a non-numeric value keeps the count already held.
     */
    public static final String KEY_LIVE_TEXT_FILTER_COUNT = "live_text_filter_count";

}
