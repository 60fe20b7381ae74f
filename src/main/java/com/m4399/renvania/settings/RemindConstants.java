package com.m4399.renvania.settings;

/**
 * 提醒常量定义
 */
public interface RemindConstants {

    /**
     * 默认请求码
     */
    final int defaultRequestCode = 99;

    /**
     * 直播提醒的键
     */
    String liveRemindKey = "live_remind";

    /**
     * 聊天
     */
    String chatKey = "chat";
}
