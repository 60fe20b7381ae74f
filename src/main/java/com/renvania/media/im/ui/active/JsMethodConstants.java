/*
 * Holds the function-name strings passed between the WebView page and BaseJsInterface. The first
 * block names page-side callbacks: invoke adds the YPJSCallback. prefix and an argument list, as
 * onJsToGetVersion does with JS_CALLBACK_TO_SET_VERSION. The second block is spelled like the
 * bridge methods the page calls, so renaming a method changes the name the page must use. Some
 * text appears in both roles, such as onJsToInitComment and onJsToSetLoginInfo. Clipboard results
 * are sent using JS_TO_SET_CLIPBOARD, whose value equals JS_CALLBACK_TO_SET_CLIPBOARD.
 */
package com.renvania.media.im.ui.active;

/**
 * webview api接口功能统筹
 */
public class JsMethodConstants {
    /**
     * ============================== 手机端调用js ====================================
     */
    //点击弹框按钮
    public static final String JS_CALLBACK_TO_DIALOG_CLICK = "onJsToDialogClick";

    //回调APP信息
    public static final String JS_CALLBACK_TO_SET_APP_INFO = "onJsToSetAppInfo";
    //初始化评论
    public static final String JS_CALLBACK_TO_INIT_COMMENT = "onJsToInitComment";
    //发布评论
    public static final String JS_CALLBACK_TO_PUBLISH_COMMENT = "onJsToPublishComment";
    //删除评论
    public static final String JS_CALLBACK_TO_PUBLISH_COMMENT_DEL = "onJsToPublishCommentDel";
    //回复评论
    public static final String JS_CALLBACK_TO_PUBLISH_COMMENT_REPLY = "onJsToPublishCommentReply";
    //二级回复评论
    public static final String JS_CALLBACK_TO_PUBLISH_COMMENT_REPLY_CHILD = "onJsToPublishCommentReplyChild";
    //用户切换上报uid
    public static final String JS_CALLBACK_TO_PUBLISH_UPDATE_UID = "onJsToPublishUpdateUid";

    //回调渠道号
    public static final String JS_CALLBACK_TO_SET_CHANNELID = "onJsToSetChannelID";

    //回调设备号
    public static final String JS_CALLBACK_TO_SET_DEVICEID = "onJsToSetDeviceID";

    //回调APP是否安装到手机的结果
    public static final String JS_CALLBACK_TO_SET_CHECK_APP_RESULT = "onJsToSetCheckAPPResult";

    //js获取剪切板内容
    public static final String JS_CALLBACK_TO_SET_PASTE = "onJsToSetPaste";

    //js获取APP版本号
    public static final String JS_CALLBACK_TO_SET_VERSION = "onJsToSetVersion";

    //js获取app登录凭证
    public static final String JS_CALLBACK_TO_SET_AUTH_TOKEN = "onJsToSetAuthToken";

    //回调登录信息
    public static final String JS_CALLBACK_TO_SET_LOGIN_INFO = "onJsToSetLoginInfo";

    //js设置剪切板内容的结果
    public static final String JS_CALLBACK_TO_SET_CLIPBOARD = "onJsToSetClipboard";

    //js 设置头像
    public static final String JS_CALLBACK_TO_SET_PHOTO = "onJsToSetPhoto";

    //js 开启直播结果返回
    public static final String JS_CALLBACK_TO_SET_LIVE_INFO = "onJsToSetLiveInfo";

    //js 摇一摇返回
    public static final String JS_CALLBACK_TO_SET_SHAKE = "onJsToSetShake";

    //js 分享结果
    public static final String JS_CALLBACK_TO_SET_SHARE_RESULT = "onJsToSetShareResult";

    //js 获取举报信息
    public static final String JS_CALLBACK_TO_SET_REPORT = "onJsToSetReport";

    //js 权限校验结果
    public static final String JS_CALLBACK_TO_SET_PERMISSION_RESULT = "onJsToSetPermissionResult";

    //js 较验是否绑定手机
    public static final String JS_CALLBACK_TO_SET_BIND_MOBILE_SUCCESS = "onJsToSetBindMobileSuccess";
    //js 较验是否完全绑定
    public static final String JS_CALLBACK_TO_SET_BIND_SUCCESS = "onJsToSetBindSuccess";
    //js 手机键盘变化
    public static final String JS_CALLBACK_TO_SET_KEYBOARD_CHANGE = "onJsToSetKeyboardChange";
    //js 退出登录
    public static final String JS_CALLBACK_TO_LOGINOUT = "onJsToLogout";

    /**
     * ============================== js调用安卓 ====================================
     */
    //显示弹框
    public static final String JS_TO_DIALOG = "onJsToDialog";

    //获取APP信息
    public static final String JS_TO_GET_APP_INFO = "onJsToGetAppInfo";

    //获取渠道号
    public static final String JS_TO_GET_CHANNELID = "onJsToGetChannelID";

    //获取设备号
    public static final String JS_TO_GET_DEVICEID = "onJsToGetDeviceID";


    //校验APP是否安装到手机
    public static final String JS_TO_CHECKAPP = "onJsToCheckAPP";

    //js获取剪切板内容
    public static final String JS_TO_GET_PASTE = "onJsToGetPaste";
    //js获取APP版本号
    public static final String JS_TO_GET_VERSION = "onJsToGetVersion";
    //js获取app登录凭证
    public static final String JS_TO_GET_AUTH_TOKEN = "onJsToGetAuthToken";
    // js设置剪切板内容
    public static final String JS_TO_SET_CLIPBOARD = "onJsToSetClipboard";

    //保存大图
    public static final String JS_TO_SAVE_PICTURE = "onJsToSavePicture";

    //分享大图
    public static final String JS_TO_SHARE_PICTURE = "onJsToSharePicture";


    //拉起主播实时信息弹框
    public static final String JS_TO_USERDIALOG = "onJsToUserDialog";

    //成为守护贵族/守护皇族
    public static final String JS_TO_GUARDIAN = "onJsToGuardian";
    // 跳转其他打开的直播
    public static final String JS_TO_LIVEPAGE = "onJsToLivePage";
    /**
     * The matching handler maps the JSON gravity 0 to NO_GRAVITY, 1 to CENTER, and any other value
     * to TOP.
     */
    public static final String JS_TO_TOAST = "onJsToToast";

    /**
     * The matching handler does nothing in BaseJsInterface; the settings screen is opened through
     * JS_TO_OPENLIVEPAGE.
     */
    public final static String JS_TO_LIVESETTING = "onJsToLiveSetting";       // 跳转直播设置页
    /**
     * The matching handler takes no arguments and opens PhoneCertificationActivity directly.
     */
    public final static String JS_TO_BIND_MOBILE = "onJsToBindMobile";	  // 跳转绑定手机
    /**
     * The matching handler takes no arguments and does nothing in the base class.
     */
    public final static String JS_TO_BIND_ACCOUNT = "onJsToBindAccount";      // 跳转账号绑定页


    //关注主播
    public final static String JS_TO_FOLLOWANCHOR = "onJsToFollowAnchor";

    //更新
    public final static String JS_TO_UPDATE = "onJsToUpdate";


    /**
     * The handler takes a JSON string, while onJsToGuildList takes none.
     */
    public final static String JS_TO_GUILD = "onJsToGuild";	    //跳转行会

    /**
     * The photo handler takes no arguments, while the video handler below takes a JSON string.
     */
    public final static String JS_TO_UPLOADPHOTO = "onJsToUploadPhoto";
    public final static String JS_TO_UPLOADVIDEO = "onJsToUploadVideo";

    /**
     * The login handler takes no arguments; the chat handler takes a JSON string.
     */
    public final static String JS_TO_LOGIN = "onJsToLogin";
    public final static String JS_TO_CHAT = "onJsToChat";

    /**
     * Search takes a JSON string, while share takes none; the custom share below takes one.
     */
    public final static String JS_TO_SEARCH = "onJsToSearch";//搜索按钮被点击
    public final static String JS_TO_SHARE = "onJsToShare";			//分享

    //自定义分享信息
    public final static String JS_TO_CUSTOMSHARE = "onJsToCustomShare";

    //跳转到个人主页
    public final static String JS_TO_PERSONALPAGE = "onJsToPersonalPage";
    /**
     * Both personal-page handlers take a JSON string and do nothing in the base class.
     */
    public final static String JS_TO_PERSONALINFO = "onJsToPersonalInfo";

    //摇一摇
    public final static String JS_TO_SHAKE = "onJsToShake";

    //播放视频
    public final static String JS_TO_PLAYVIDEO = "onJsToPlayVideo";

    /**
     * Both handlers take a JSON string and do nothing in the base class.
     */
    public final static String JS_TO_LIVEZONE = "onJsToLiveZone";//跳转直播专区
    public final static String JS_TO_VIDEOTAB = "onJsToVideoTab";//跳转视频界面

    //关闭webview
    public final static String JS_TO_CLOSE = "onJsToClose";

    //举报功能
    public final static String JS_TO_REPORT = "onJsToReport";

    // 意见反馈
    public final static String JS_TO_FEEDBACK = "onJsToFeedback";

    // 充值
    public final static String JS_TO_RECHARGE = "onJsToRecharge";

    /**
     * Takes a JSON string and does nothing in the base class.
     */
    public final static String JS_TO_GAMECLASS = "onJsToGameClass";
    //跳转游戏电竞tab
    public final static String JS_TO_GAMETAB = "onJsToGameTab";

    //设置导航栏样式
    public final static String JS_TO_SET_NAVBAR_STYLE = "onJsToSetNavBarStyle";
    /**
     * The hide handler takes no arguments; the title handler takes a JSON string.
     */
    public final static String JS_TO_HIDE_NAVBAR = "onJsToHideNavBar";
    public final static String JS_TO_SET_TITLE = "onJsToSetTitle";

    /**
     * The handler opens LiveSettingActivity by reflection and takes no arguments.
     */
    public final static String JS_TO_OPENLIVEPAGE = "onJsToOpenLivePage";

    /**
     * The handler reads anchorId from the JSON and passes it with the static ENTER_TYPE_ACTIVITY
     * value, both fetched by reflection.
     */
    public final static String JS_TO_GUARDIANBUY = "onJsToGuardianBuy";//跳转到守护贵族/守护皇族页（活动）

    //行会列表
    public final static String JS_TO_GUILD_LIST = "onJsToGuildList";

    //话题主页跳转
    public final static String JS_TO_VIDEO_TOPIC = "onJsToVideoTopic";

    //加入视频激励计划成功
    public final static String JS_TO_SET_JOIN_VIDEO_REWARD_PLAN_SUCCESS = "onJsToSetJoinVideoRewardPlanSuccess";

    //预约成功
    public final static String JS_TO_SET_APPOINTMENT_SUCCESS = "onJsToSetAppointmentSuccess";

    //签到成功
    public final static String JS_TO_SET_SIGN_SUCCESS = "onJsToSetSignInSuccess";

    //设置登录信息
    public final static String JS_TO_SET_LOGIN_INFO = "onJsToSetLoginInfo";

    /**
     * The last bridge name; its handler takes a JSON string and does nothing in the base class.
     */
    public final static String JS_TO_GAMECENTERSHARE = "onJsToGameCenterShare";//游戏中心分享

}
