/*
 * Connects the live-streaming and screen-recording SDKs to the app's own pages, analytics,
 * sharing, login and payment, and routes incoming protocol intents to pages. The constructor calls
 * initListeners once; it registers callbacks on the LiveManager and RecorderManager singletons,
 * starts the device-id lookup and creates the helpers kept in fields. Two pieces of state are
 * shared. recordEnabled and errorMessage are written by the LevelManager callback after
 * resetRecordTracker and read by the upload callback. pendingLiveOpen is set when an "openlive"
 * route needs login and consumed by resumePendingLive. currentRoomId is static and is sent with
 * each duration in onRecordTick.
 */
package com.m4399.renvania.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.GuidePagerAdapter;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.controllers.launch.GuideActivity;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.controllers.upload.VideoEditActivity;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.device2.DeviceIdHelper;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.settings.FirstTimePreferences;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.JsBridgeDispatcher;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.ProtocolRouter;
import com.m4399.renvania.util.RechargeUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.Dynamic;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.listener.OnActiveListener;
import com.renvania.media.im.listener.OnActiveProtocolListener;
import com.renvania.media.im.listener.OnChatListener;
import com.renvania.media.im.listener.OnEventListener;
import com.renvania.media.im.listener.OnLogOutputListener;
import com.renvania.media.im.listener.OnLoginListener;
import com.renvania.media.im.listener.OnPersonalListener;
import com.renvania.media.im.listener.OnRechargeListener;
import com.renvania.media.im.listener.OnShareListener;
import com.renvania.media.live.ui.LiveSettingActivity;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.recorder.db.greendao.VideoInfo;
import com.renvania.media.recorder.listener.OnUploadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：接入直播SDK控制器
 */
public class LiveSdkController {

    /**
     * Starts login when an upload is attempted while logged out, and when an "openlive" route
     * requires login.
     */
    private LoginManager loginHelper;

    private final MainActivity mainActivity;
    /**
     * Loads a video or activity by id; its listeners, set in initListeners, open the matching page
     * after the load succeeds.
     */
    private UserInfoManager dataManager;
    // 录制限制检查
    private LevelManager recordTracker;
    // 记录是否可以录制
    private boolean recordEnabled = true;
    // 记录是否可以录制的错误信息
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    // 标记是否需要打开开播设置页
    private boolean pendingLiveOpen = false;
    //当前房间号
    public static String currentRoomId = "";

    public LiveSdkController(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        initListeners();
    }

    /**
     * 初始化各SDK的监听
     */
    private void initListeners() {
        loginHelper = new LoginManager(mainActivity);
        dataManager = new UserInfoManager();
        // The listener reads the loaded video back from dataManager; a null video opens nothing.
        dataManager.setVideoListener(new UserInfoManager.VideoListener() {
            @Override
            public void onSuccess() {
                Video video = dataManager.getVideo();
                if (video != null) {
                    PlayVideoActivity.enterActivity(mainActivity, video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName());
                }
            }
        });
        dataManager.setActiveListener(new UserInfoManager.ActiveListener() {
            @Override
            public void onSuccess() {
                Active active = dataManager.getActive();
                if (active != null) {
                    openActiveDetail(active);
                }
            }
        });
        recordTracker = new LevelManager();
        // Each completed check overwrites both the flag and the message, so they always describe
        // the latest result.
        recordTracker.setCallback(new LevelManager.ForbidCallback() {
            @Override
            public void onResult(boolean status, String msg) {
                recordEnabled = status;
                errorMessage = msg;
            }
        });

        LiveManager.getInstance().initResources(mainActivity);
        //m4399事件埋点监听
        LiveManager.getInstance().setOnEventListener(new OnEventListener() {
            @Override
            public void onPageEvent(Context context, boolean isBegin, String eventId) {
                //直播sdk进入、离开页面时调用
                if (isBegin) {
                    AnalyticsUtil.onPageStart(eventId);
                    AnalyticsUtil.onResume(context);
                } else {
                    AnalyticsUtil.onPageEnd(eventId);
                    AnalyticsUtil.onPause(context);
                }

            }

            @Override
            public void onReceive(String eventId, HashMap<String, String> event) {
                // A null map means an event without parameters, so the id-only tracking call is
                // used; otherwise the parameters are forwarded.
                if (event == null) {//直播sdk中调用，对事件进行统计，参数事件id，可选参数，调用根据需要进行添加
                    AnalyticsUtil.trackEvent(eventId);
                } else {
                    AnalyticsUtil.trackEventWithParams(eventId, event);
                }
            }
        });

        //m4399分享功能服务
        LiveManager.getInstance().setOnShareListener(new OnShareListener() {
            @Override
            public void onShare(Context context, LiveShareInfo shareInfo, int shareType) {
                //直播sdk中进入第三方分享页面时调用
                ShareEntity shareEntity = ShareUtil.SDKShareEntityToYPShareEntity(shareInfo);
                // The share type is set to 1 whatever shareType value the SDK passed.
                shareEntity.setShareType(1);

                ShareUtil.enterActivity(context, shareEntity);
            }

            @Override
            public void onShareDynamic(Context context, final Dynamic entity) {
                ShareUtil.enterActivity(context, ShareUtil.SDKDynamicEntityToYPShareEntity(entity));
            }
        });
        //分登录组件注册，直播sdk中需要登录时调用
        LiveManager.getInstance().setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLogin(Context context) {
                // The context is cast to Activity, so the SDK must hand an Activity to this
                // callback.
                new LoginManager((Activity) context).login2();

            }

            @Override
            public void onLogout(int code) {

            }

        });

        //充值
        LiveManager.getInstance().setOnRechargeListener(new OnRechargeListener() {
            //充值组件，"SDK"为支付来源
            @Override
            public void onRecharge(Context context) {
                // "SDK" marks the payment source; the room variant also passes the room id and
                // false.
                RechargeUtil.rechargeWithSource(context, "SDK");
            }

            @Override
            public void onRecharge(Context context, int roomId) {
                RechargeUtil.enterLiveRoom(context, roomId, "SDK", false);
            }

        });

        //进入个人空间
        LiveManager.getInstance().setOnPersonalListener(new OnPersonalListener() {
            @Override
            public void onToPersonal(Context context, String uid, String userName) {
                //直播sdk空间中进入点击空间时调用
                PersonalActivity.enterActivity(context, uid, userName);
            }
        });

        //页面打开某个活动
        LiveManager.getInstance().setOnActiveListener(new OnActiveListener() {
            @Override
            public void onActive(Context context, int activeId, String activeUrl, String activeTitle, ReportInfo reportInfo) {
                ActiveDetailPageActivity.enterActivityWithReport(context, activeId, activeTitle, activeUrl, reportInfo);
            }
        });

        //页面打开聊天页面（聊天列表）
        LiveManager.getInstance().setOnChatListener(new OnChatListener() {
            @Override
            public void onToChat(Context context, String uid, String nickName, String portrait) {
                ChatActivity.enterActivity(context, uid, nickName, portrait);
            }
        });

        LiveManager.getInstance().setOnLogOutputListener(new OnLogOutputListener() {
            @Override
            public void onLogOutput(String content) {
                StatLogger.channel(content);
            }
        });
        //页面活动处理
        LiveManager.getInstance().setOnActiveProtocolListener(new OnActiveProtocolListener() {

            //打开原生页面
            @Override
            public void onProtocol(Context context, Uri protocol) {
                ProtocolRouter.dispatch(context, protocol);
            }

            //调用js等
            @Override
            public void onProtocolJS(Context context, String activeId, String callback) {
                JsBridgeDispatcher.dispatchJsCall(context, activeId, callback);
            }
        });

        //录屏SDK
        // 初始化录屏SDK
        RecorderManager.getInstance().init(R.drawable.ic_logo);
        //创建通知渠道
        RecorderManager.getInstance().createNotificationChannel(mainActivity);
        RecorderManager.setRecordHelpUrl(RenvaNiaApplication.getContext(), SwitchManager.getInstance().getRecordHelpUrl());
        RecorderManager.setRecordRootUrl(RenvaNiaApplication.getContext(), SwitchManager.getInstance().getRecordRootUrl());
        RecorderManager.getInstance().setOnUploadListener(new OnUploadListener() {

            @Override
            public void onUpload(Context context, VideoInfo videoInfo) {

                // A logged-out user is sent to login and the editor is not opened. If loginHelper
                // is null, this check is passed over and the record check still runs.
                if (!LoginManager.isLoggedIn() && loginHelper != null) {//登录拦截
                    loginHelper.login2();
                    return;
                }

                // Uses the latest LevelManager result and shows the stored message in a dialog
                // that has only a confirm button.
                if (!isRecordEnabled()) {
                    // 不允许录制时提示原因
                    ConfirmDialog dialog = new ConfirmDialog(context, getErrorMessage(), "", "知道了");
                    dialog.hideCancelButton();
                    dialog.show();
                    return;
                }

                // The Long id is narrowed with intValue, and "luyalu" is passed as the channel.
                VideoEditActivity.launchWithChannel(
                        context,
                        videoInfo.getId().intValue(), videoInfo.getName(),
                        videoInfo.getPath(), videoInfo.getDuration(),
                        videoInfo.getSize(), "luyalu");

            }
        });

        // Applies the same analytics mapping as the live SDK listener, but for the recorder SDK,
        // whose event map is a plain Map.
        RecorderManager.getInstance().setOnEventListener(new com.renvania.media.recorder.listener.OnEventListener() {
            @Override
            public void onPageEvent(Context context, boolean isBegin, String s) {
                if (isBegin) {
                    AnalyticsUtil.onPageStart(s);
                    AnalyticsUtil.onResume(context);
                } else {
                    AnalyticsUtil.onPageEnd(s);
                    AnalyticsUtil.onPause(context);
                }
            }

            @Override
            public void onReceive(String eventId, Map<String, String> event) {
                if (event == null) {
                    AnalyticsUtil.trackEvent(eventId);
                } else {
                    AnalyticsUtil.trackEventWithParams(eventId, event);
                }
            }
        });

        //OAID获取
        new DeviceIdHelper(new DeviceIdHelper.OaidCallback() {
            @Override
            public void onIdsReceived(String oaid, String udid, String vid) {
                // Only a non-empty OAID that differs from the stored one does anything. It is
                // saved first, the request headers are re-added from AppConfig, and the value is
                // passed to the live SDK. A repeat of the same value is skipped.
                if (oaid != null && oaid.length() > 0 && !oaid.equals(SharedPreferencesUtil.getOAID())) {
                    SharedPreferencesUtil.setOAID(oaid);
                    HttpUtil.addHeaders(AppConfig.getRequestHeaders());
                    LiveManager.getInstance().setOaid(oaid);
                }
            }
        }).init(mainActivity);

    }

    /**
     * 重新检查是否可以录制
     */
    public void resetRecordTracker() {
        // The result reaches recordEnabled and errorMessage through the callback set in
        // initListeners, not through a return value.
        if (recordTracker != null) {
            recordTracker.checkForbid();
        }
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    /**
     * 恢复被登录拦截的开播操作
     */
    public void resumePendingLive() {
        // The flag is cleared before opening, so a second call does not open the settings page
        // again.
        if (pendingLiveOpen) {
            pendingLiveOpen = false;
            openLiveSettings();
        }
    }

    /**
     * 打开开播设置页
     */
    public void openLiveSettings() {
        LiveSettingActivity.enterActivity(mainActivity);
    }

    /**
     * 首次打开APP或版本更新后引导页
     *
     * @return true 已跳转到引导页或活动页
     */
    public boolean handleFirstLaunch() {
        // The new version code is stored at once, so the same version returns false on the next
        // launch. Guide pages take priority. Otherwise the "yaoqing" channel opens activity 502
        // once, because its preference flag is set to false before navigating.
        if (AppConfig.isVersionChanged()) {
            int versionCode = AppConfig.getVersionCode();
            SharedPreferencesUtil.setVersionCode(versionCode);
            if (GuidePagerAdapter.hasGuidePages()) {
                Intent intent = new Intent(mainActivity, GuideActivity.class);
                mainActivity.startActivity(intent);
                return true;
            } else if ("yaoqing".equals(AppConfig.getChannel())) {
                boolean showActive = FirstTimePreferences.getInstance().getBooleanWithDefault(
                        "show_invite_friend_active", true);
                if (showActive) {
                    FirstTimePreferences.getInstance().putBooleanAndCommit(
                            "show_invite_friend_active", false);
                    ActiveDetailPageActivity.enterActivity(mainActivity, 502);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理Intent传递过来的协议
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only intents with a "host" extra are routed, and the "map" extra is cast to a HashMap of
        // strings.
        if (intent.getStringExtra("host") != null) {
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("map");
            handleRoute(intent.getStringExtra("host"), map);
        }
    }

    /**
     * 按协议host跳转到对应页面
     */
    public void handleRoute(String host, HashMap<String, String> map) {
        // Hosts not listed below do nothing. Non-empty ids are parsed with Integer.parseInt before
        // use.
        switch (host) {
            case "videoPlay":
                //如果id不为空就打开视频播放页
                if (!StringUtil.isNullOrEmpty(map.get("id"))) {
                    // The page opens later from the video listener, once dataManager has loaded
                    // the details.
                    dataManager.loadVideoDetail(Integer.parseInt(map.get("id")));
                }
                break;
            case "gameDetail":
                //游戏
                if (!StringUtil.isNullOrEmpty(map.get("id"))) {
                    GameTabActivity.enterActivity(mainActivity, Integer.parseInt(map.get("id")));
                }
                break;
            case "personal"://空间 uid
                PersonalActivity.enterActivity(mainActivity, map.get("uid"));
                break;
            case "suggest"://建议
                SuggestActivity.enterActivity(mainActivity);
                break;
            case "activity":
                if (!StringUtil.isNullOrEmpty(map.get("id"))) {
                    dataManager.loadActivity(Integer.parseInt(map.get("id")));
                }
                break;
            case "live"://直播
                LivePlayerUtil.enterLivePlayer(mainActivity, map.get("roomId"));
                break;
            case "openlive"://打开直播
                // There are three outcomes. A logged-in user goes straight to the settings page. A
                // logged-out user with isLogin "1" has the request remembered while login starts.
                // Any other case, for example isLogin "0" while logged out, switches the main
                // activity to tab 3 if it is still alive.
                boolean needLogin = "1".equals(map.get("isLogin"));
                if (LoginManager.isLoggedIn()) {
                    openLiveSettings();
                } else if (needLogin) {
                    pendingLiveOpen = true;
                    loginHelper.login2();
                } else {
                    if (mainActivity != null && !mainActivity.isFinishing()) {
                        mainActivity.switchTab(3);
                        mainActivity.setBottomNavigationIndex(3);
                    }
                }
                break;
        }
    }

    /**
     * 打开活动详情
     */
    private void openActiveDetail(Active active) {
        ActiveDetailPageActivity.enterActivity(mainActivity, active.getId());
    }

    /**
     * 上报录制时长
     */
    public void onRecordTick(long duration) {
        // The duration is reported to LevelManager together with the static room id current at the
        // time.
        if (recordTracker != null) {
            recordTracker.reportSpend(duration, currentRoomId);
        }
    }
}
