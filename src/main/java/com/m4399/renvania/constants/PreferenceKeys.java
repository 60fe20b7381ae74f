/*
 * Holds the key strings for per-user preference flags and counters, such as first-time prompts,
 * red-dot badges, the unread message count and the recharge click count. Each constant's value is
 * the exact stored key, so changing a value leaves anything saved under the old text unreachable.
 */
package com.m4399.renvania.constants;

/**
 * 定义首选项的所有键值
 * 
 */
public interface PreferenceKeys {
	/**
	 * The first two values are camelCase and the rest are snake_case. Callers should use the
	 * constant rather than retype the string.
	 */
	static final String firstFollow = "firstFollow";	//首次关注
	static final String firstDownload = "firstDownload";	//首次下载
	static final String firstGestureTip = "first_gesture_tip";	//首次进入全屏的手势滑动提示
	static final String showDoNotDisturbTip = "show_do_not_disturb_tip";  //展示开启"免打扰模式"

	static final String showMineSuggestRed = "show_mine_suggest_red";  //我的页面意见反馈小红点
	static final String chatNotifyCount = "chat_notify_count";  // 消息未读记录数
	static final String rechargeClickTime = "recharge_click_time"; //充值点击次数

	static final String showInviteFriendActive = "show_invite_friend_active";  // 展示邀请好友活动

	static final String showRewardTipFirst = "show_reward_tip_first";			//是否展示打赏提示
	static final String showGuildFirstRed = "show_guild_first_red";			//是否展示公会小红点
	static final String showRewardGuideFirst = "show_reward_guide_first"; //是否展示打赏引导
}
