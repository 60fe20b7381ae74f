/*
 * Names the keys under which configuration values are looked up. They cover feature switches such
 * as the newbie task, guessing, ads, recharge and teenage mode, and page addresses for protocols,
 * rules, rankings and privacy notes. They also cover login SDK levels and styles. Each constant's
 * value is the literal key that lookups match, and the field name and key text do not always
 * agree.
 */
package com.m4399.renvania.constants;

/**
 * 定义所有配置项的键
 * 
 */
public interface SettingKeys {
	static final String newbieTask = "newbie_task"; 	// 新手任务的开关

	static final String hideGuess = "hide_guess";   //是否隐藏竞猜
	static final String hideAd = "hide_ad";   //是否去除广告
	static final String ypRechargeProtocol = "yp_recharge_protocol"; //充值协议
	static final String mySignInUrl = "my_sign_in_url"; 	// 我要签到的地址 
	static final String bankCardAuthUrl = "bank_card_auth_url";   //银行卡授权协议
	static final String paymentAuthorizationUrl = "payment_authorization_url"; // 支付授权协议
	static final String hidePropShop = "hide_prop_shop";   // 隐藏道具商城入口

	static final String liveRankUrl = "live_rank_url"; //直播排行榜
	static final String videoRankUrl = "video_rank_url";   //视频排行榜

	/**
	 * The teenage mode switch and its dialog interval are two separate keys, each read on its own.
	 */
	static final String teenageMode = "teenage_mode";   //是否展示青少年模式
	// 青少年模式提示框的显示间隔
	static final String teenageDialogInterval = "teenage_dialog_interval";

	/**
	 * The key is record_feedback_question_id and has no comment of its own, so its meaning comes
	 * only from where it is read.
	 */
	static final String recordFeedbackQuestionId = "record_feedback_question_id";
	//录制方向提示的延迟
	static final String recordOrientationTipsDelay = "record_orientation_tips_delay";
	//等级特权页面url
	static final String levelPrivilegeUrl = "level_privilege_url";
	//登录SDK实名认证等级
	static final String loginsdkRealNameLevel = "loginsdk_realnamelevel";
	//登录SDK登录时的实名认证等级
	static final String loginsdkLoginRealNameLevel = "loginsdk_loginrealnamelevel";
	//登录SDK注册时的实名认证等级
	static final String loginsdkRegRealNameLevel = "loginsdk_regrealnamelevel";
	//登录SDK专属样式
	static final String loginsdkSpecialCss = "loginsdk_special_css";
	//登录SDK通用样式
	static final String loginsdkCommonCss = "loginsdk_common_css";

	/**
	 * Both this key and loginsdk_* control the login SDK but are separate entries, so one can be
	 * set without the other.
	 */
	static final String loginUnionSdkEnable = "login_union_sdk_enable";

	static final String rechargeProtocolStatus = "recharge_protocol_status";

	/*=============================================
	 * 账号注销协议
	 *=============================================*/
	static final String settingAccountDeleteUrl = "setting_account_delete_url";
	
	/*=============================================
	 * 权限隐私规则的url
	 *=============================================*/
	static final String privacyTakePhotoRuleUrl = "privacy_take_photo_rule_url";
	static final String privacySdRuleUrl = "privacy_sd_rule_url";
	static final String privacyMicrophoneRuleUrl = "privacy_microphone_rule_url";
	/**
	 * The value is just upload, with no _url suffix, though the field sits among the privacy rule
	 * address keys.
	 */
	static final String upload = "upload";
	static final String privacyPhoneRuleUrl = "privacy_phone_rule_url";

	//游拍认证的网页链接
	static final String renvaniaCertificationLink = "renvania_certification_link";

	static final String accompanyRecordShow = "accompany_record_show";
	static final String adminUid = "admin_uid";
	/**
	 * uploadSize maps to uploadsize with no underscore. paidouContent and subscriptionDate use the
	 * same joined lower-case form, so the text cannot be derived from the field name.
	 */
	static final String uploadSize = "uploadsize";
	static final String useRenvaniaFeedback = "use_renvania_feedback";
	static final String paidouContent = "paidoucontent";

	//游拍昵称修改间隔
	static final String nickUpdateGap = "nick_update_gap";
	//订阅日期
	static final String subscriptionDate = "subscriptiondate";

	/**
	 * The key text is play_exp_period, matching the field name in snake_case.
	 */
	static final String playExpPeriod = "play_exp_period";

	//是否能下载APK
	static final String downloadApk = "download_apk";

	/**
	 * 是否展示和币充值
	 */
	static final String hebiRecharge = "hebi_recharge";

	/**
	 * 是否展示问题反馈选项
	 */
	static final String feedbackModule = "feedback_module";
	
	/**
	 * These keys end in _url and name page addresses, except hide_recharge, which sits among them
	 * as a separate switch.
	 */
	static final String myShopUrl = "my_shop_url";
	static final String auctionUrl = "auction_url";
	static final String hideRecharge = "hide_recharge";
	static final String myGuessRecordUrl = "my_guess_record_url";
	static final String lotteryRecordUrl = "lottery_record_url";
	static final String promotionUrl = "promotion_url";
	/**
	 * The field antiAddiction keeps a comment naming a link, while aStatement maps to the bare key
	 * a_statement.
	 */
	static final String antiAddiction = "anti_addiction"; // 防沉迷链接
	static final String aStatement = "a_statement"; // 声明

	/**
	 * The yp_ prefixed keys below each name one help or rule entry and are looked up
	 * independently.
	 */
	static final String ypUploadProtocol = "yp_upload_protocol"; // 上传协议

	static final String ypProfitRule = "yp_profit_rule"; // 收益规则链接

	static final String ypLevelRule = "yp_level_rule"; // 等级规则

	static final String ypBankDescribe = "yp_bank_describe"; // 银行卡说明

	static final String ypRecordHelp = "yp_record_help"; // 录制帮助

	static final String ypRecordRoot = "yp_record_root"; // 录制root
}
