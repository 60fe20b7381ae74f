/*
 * Parses push payloads from a JSON array and acts on each one according to its numeric type. Each
 * entry becomes a GeTuiEntity that dispatchPushEntity routes to one of three outcomes: a system
 * notification whose broadcast opens RenvaNiaReceiver, an in-app dialog, or a detail load whose
 * listeners post the notification afterwards. Dialogs, detail loads and the push-id bind request
 * are moved onto the Android main thread by emitting a dummy item through
 * Observable.just(...).observeOn(mainThread). State shared across pushes lives in
 * SharedPreferencesUtil: per-category counters, message switches, the red-dot flag and the cached
 * push id. The class also binds and unbinds the push id with the server and reports receipt
 * statistics.
 */
package com.m4399.renvania.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.framework.BaseApplication;
import com.m4399.renvania.listener.UserCallback;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.download.DownloadVideoActivity;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.controllers.message.MessageActivity;
import com.m4399.renvania.controllers.message.MessageListActivity;
import com.m4399.renvania.controllers.mine.SettingActivity;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GeTuiEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.receiver.RenvaNiaReceiver;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.JsonUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.NotificationUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.VideoUploadUtil;
import com.m4399.renvania.widget.AccompanyDialog;
import com.m4399.renvania.widget.GuildAssembleDialog;
import com.m4399.renvania.widget.LevelUpgradeDialog;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.ui.AirplayActivity;

import feedback.sdk.core.FeedbackSdk;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushManager2 {

    private static String logTag = "PushManager";
    private static PushManager2 instance;

    /**
     * Set as the action of every intent that passes through showPushNotification, before the
     * intent is wrapped in a broadcast PendingIntent.
     */
    public static final String ACTION_GETUI_PUSH = "com.m4399.renvania.action.getui_push";

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static PushManager2 getInstance() {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null) {
                    instance = new PushManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 上传已缓存的pushId
     */
    public void updateCachedPushId() {
        // Sends the stored id through the same request as updatePushId; the value is passed on
        // without any check.
        updatePushId(SharedPreferencesUtil.getGetuiPushId());
    }

    /**
     * Shows the level-up dialog only when the payload carries a positive level. The dialog is
     * built on the main thread on whatever activity is current when the item is delivered.
     */
    @SuppressLint("CheckResult")
    private void showLevelUpgradeDialog(JSONObject data) {

        if (data == null) {
            return;
        }

        LogUtil.i(logTag, data.toString());
        // org.json optInt yields 0 when "level" is absent or not numeric, so the level > 0 test
        // below also filters out payloads without a level.
        final int level = data.optInt("level");

        if (level > 0) {
            // The emitted empty string is ignored; the chain exists only to run the block on the
            // Android main thread, whatever thread called this method.
            Observable.just("")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            // The current activity is read at delivery time, not at call time; a
                            // null or finishing activity means no dialog and no retry.
                            Activity activity = BaseApplication.getApplication().getCurActivity();
                            if (activity != null && !activity.isFinishing()) {
                                LevelUpgradeDialog dialog = new LevelUpgradeDialog(activity, level, data.optString("hint"), data.optString("jump_url"), data.optString("avatar"), data.optString("btn_msg"));
                                dialog.show();
                            }
                        }
                    });
        }
    }

    /**
     * 上传 pushId 到服务器
     */
    @SuppressLint("CheckResult")
    public void updatePushId(final String pushId) {

        // The callback only logs; errors are swallowed, and a failed bind is neither reported nor
        // retried here.
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as a successful bind; any other code reaching onSuccess
                // produces nothing.
                if (provider.getCode() == 100) {
                    LogUtil.i(logTag, "绑定更新pushID 成功！");
                }
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject result) {

            }
        });

        final RequestParams params = new RequestParams();
        params.put("id", pushId);
        params.put("ypsafe", DeviceInfoUtils.getDeviceId());
        params.put("platform", 1);
        params.put("pushType", 1);        // 固定值：1
        params.put("cli_version", DeviceInfoUtils.getVersionName());

        // The request is issued from the main thread via the same dummy-item hop, so this method
        // returns before the request is sent.
        Observable.just("").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        provider.request("push-updatePushId.html", 0, params);
                    }
                });
    }

    /**
     * Routes one parsed push by its type: most types post a notification that opens
     * RenvaNiaReceiver, types 0 and 2 first load details, some only show an in-app dialog, and 4, 5
     * and 6 are dropped.
     */
    private void dispatchPushEntity(Context context, GeTuiEntity pushEntity) {
        // Base intent for most branches: the "class" extra names the screen to open, and the other
        // extras are its arguments. The notification's broadcast carries this intent back to
        // RenvaNiaReceiver.
        Intent localIntent = new Intent(context, RenvaNiaReceiver.class);

        // Built for every push, but only types 0 and 2 use it. Its listeners capture this context
        // and pushEntity, so the notification posted after a load reuses this push's title,
        // content and tjType.
        UserInfoManager manager = createPushCallback(context, pushEntity);

        switch (pushEntity.type) {

            case 1:
                // Ids and names come from the push's "exts" object; JsonUtil.optInt/optString take
                // the key first and the object second.
                localIntent.putExtra("gameId", JsonUtil.optInt("id", pushEntity.getExtContent()));
                localIntent.putExtra("gameName", JsonUtil.optString("title", pushEntity.getExtContent()));
                localIntent.putExtra("classType", JsonUtil.optInt("game_type", pushEntity.getExtContent()));
                localIntent.putExtra("class", GameTabActivity.class.getName());
                showPushNotification(context, localIntent, pushEntity);
                break;

            case 8:
                localIntent.putExtra("uid", JsonUtil.optString("id", pushEntity.getExtContent()));
                localIntent.putExtra("class", PersonalActivity.class.getName());
                showPushNotification(context, localIntent, pushEntity);
                break;

            case 0:
                // The video is loaded on the main thread. A notification appears only if the load
                // succeeds with a non-null video (see createPushCallback).
                int videoId = JsonUtil.optInt("id", pushEntity.getExtContent());
                dispatchPushAction(manager, videoId, "video");
                break;

            case 7:
                localIntent.putExtra("class", DownloadVideoActivity.class.getName());
                showPushNotification(context, localIntent, pushEntity);
                break;

            case 2:
                int activeId = JsonUtil.optInt("id", pushEntity.getExtContent());
                dispatchPushAction(manager, activeId, "active");
                break;

            case 3:
                // The intent returned by getUploadIntent is the one posted, not localIntent.
                Intent upload = VideoUploadUtil.getUploadIntent(localIntent);
                showPushNotification(context, upload, pushEntity);
                break;

            case 10:
                localIntent.putExtra("class", SettingActivity.class.getName());
                showPushNotification(context, localIntent, pushEntity);
                break;

            case 11:
                localIntent.putExtra("class", SuggestActivity.class.getName());
                showPushNotification(context, localIntent, pushEntity);
                break;

            // These four types share the message-list screen; only type 9 is further filtered by
            // category in showPushNotification.
            case 9:
            case 15:
            case 16:
            case 17:
                localIntent.putExtra("class", MessageListActivity.class.getName());
                showPushNotification(context, localIntent, pushEntity);
                break;

            case 13:
                // Type 13 is the only type that showPushNotification posts with a time-based
                // request code and a per-uid tag.
                Intent playIntent = LivePlayerUtil.createLivePlayerIntent(localIntent, JsonUtil.optString("room_id", pushEntity.getExtContent()));
                showPushNotification(context, playIntent, pushEntity);
                break;

            case 18:
                // Posts a notification and also tries an in-app invite. The invite has its own
                // suppression rules (teen mode, already live, same room), while the notification
                // is only held back when LiveManager reports live.
                showPushNotification(context, LivePlayerUtil.createLivePlayerIntent(localIntent, JsonUtil.optString("room_id", pushEntity.getExtContent())), pushEntity);
                showLiveRoomInvite(pushEntity.getExtContent());
                break;

            case 110:
                // Dialog only; no notification is posted for this type.
                showLevelUpgradeDialog(pushEntity.getExtContent());
                break;

            case 101:
                // 显示重登录弹框
                showLoginElsewhereDialog(pushEntity.content);

                // 退到后台时才显示通知
                if (!BaseApplication.getApplication().isForeground()) {
                    localIntent.putExtra("isBackToApp", true);
                    showPushNotification(context, localIntent, pushEntity);
                }
                break;

            case 19:
                // Dialog only; no notification is posted for this type.
                showAnchorLiveDialog(pushEntity.getExtContent());
                break;

            case 14:
                // The push content is handed to the feedback SDK as the unread text, and only the
                // red-dot flag is set; nothing is shown.
                markMineRedDot(pushEntity.content);
                break;

            case 4:
            case 5:
            case 6:
                break;

            default:
                // Unknown types carry no "class" extra, only launchKey, and still produce a
                // notification.
                localIntent.putExtra("launchKey", true);
                showPushNotification(context, localIntent, pushEntity);
                break;
        }
    }

    /**
     * 在其他设备登录
     */
    @SuppressLint("CheckResult")
    private synchronized void showLoginElsewhereDialog(String text) {

        // TextUtils.isEmpty covers both null and "", so a push without content falls back to the
        // built-in warning text.
        final String hint =  TextUtils.isEmpty(text) ? "你的帐号在另一台手机登录。如非本人操作，请及时修改帐号密码，注意帐户安全。" : text;
        Observable.just(hint)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        // Nothing happens when no user is logged in. Otherwise the login status is
                        // rechecked, and only the onLogout outcome shows anything.
                        if (LoginManager.isLoggedIn()) {

                            LoginManager.checkLoginStatus(new UserCallback() {
                                @Override
                                public void onUserChanged(User data) {
                                    // 不执行操作
                                }

                                @Override
                                public void onLoginRequired() {
                                    // 不执行操作
                                }

                                @Override
                                public void onLogout() {
                                    // The current activity decides the outcome: an AirplayActivity
                                    // is logged out at once with no dialog, and a null activity
                                    // gets neither a dialog nor a logout.
                                    Activity curActivity = BaseApplication.getApplication().getCurActivity();

                                    // 投屏页面直接退出登录
                                    if (curActivity instanceof AirplayActivity) {
                                        LoginManager.logout();
                                        return;
                                    }

                                    if (curActivity != null) {
                                        final ConfirmDialog confirmDialog = new ConfirmDialog(BaseApplication.getApplication().getCurActivity(), msg, "退出", "重新登录");
                                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                if (BaseApplication.getApplication().getCurActivity() != null) {
                                                    // Re-login runs on the activity current at tap time;
                                                    // a failed or cancelled login then logs the user
                                                    // out.
                                                    LoginManager loginManager = new LoginManager(BaseApplication.getApplication().getCurActivity());
                                                    loginManager.setLoginListener(new LoginManager.LoginListener() {
                                                        @Override
                                                        public void onFailure() {
                                                            LoginManager.logout();
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                            LoginManager.logout();
                                                        }
                                                    });
                                                    loginManager.login2();
                                                }
                                            }

                                            @Override
                                            public void onDismiss() {
                                                super.onDismiss();
                                                // Dismissing the dialog logs out after
                                                // super.onDismiss() has run.
                                                LoginManager.logout();
                                            }
                                        });
                                        // setup() runs before show() on the dialog configured
                                        // above.
                                        confirmDialog.setup();
                                        confirmDialog.show();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 解除pushId绑定
     */
    public void unbindPushId() {

        // Skipped entirely when logged out. Unlike updatePushId, the request is sent on the
        // calling thread, and only the platform is passed.
        if (LoginManager.isLoggedIn()) {
            final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);

            final RequestParams params = new RequestParams();
            params.put("platform", 1);

            provider.setCallback(new ProviderCallback() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    if (provider.getCode() == 100) {
                        LogUtil.i(logTag, "解除绑定 成功！");
                    }
                }

                @Override
                public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject result) {

                }
            });

            provider.request("push-delClientId.html", 0, params);
        }
    }

    /**
     * 上报推送消息状态统计
     */
    public void reportPushStatus(String type, String pushId, int badge) {
        // Targets the statistics endpoint with an empty path. Error toasts are switched off, so a
        // failed report is silent.
        NetworkDataProvider provider = new GenericDataProvider(ApiType.GeTuiStatistical);
        provider.setShowErrorToast(false);

        RequestParams params = new RequestParams();
        params.put("act", type);
        // The "show" badge value is sent only for the "receive" action; every action sends the
        // trace id.
        if (type.equals("receive")) {
            params.put("show", badge);
        }
        params.put("trace", pushId);

        provider.request("", 0, params);
    }

    /**
     * 处理数据
     */
    public void handlePushPayload(Context context, String jsonString) {

        // One try covers the whole loop, so an exception on any entry logs its stack trace and
        // skips every entry after it.
        try {

            // A payload that does not parse to an array yields null here, and nothing is
            // dispatched.
            JSONArray arrayData = JsonUtil.parseJsonArray(jsonString);

            if (arrayData != null) {

                for (int i = 0; i < arrayData.length(); i++) {

                    JSONObject data = JsonUtil.getJsonObjectAt(i, arrayData);
                    // Null entries are skipped without stopping the loop.
                    if (data != null) {

                        GeTuiEntity pushEntity = new GeTuiEntity();
                        pushEntity.title = JsonUtil.optString("title", data);
                        pushEntity.content = JsonUtil.optString("content", data);
                        pushEntity.type = JsonUtil.optInt("type", data);
                        pushEntity.template = JsonUtil.optString("template", data);
                        pushEntity.logo = JsonUtil.optString("logo", data);
                        pushEntity.trace = JsonUtil.optString("trace", data);
                        pushEntity.tjType = JsonUtil.optInt("tjType", data);

                        JSONObject conditionObj = JsonUtil.optJsonObject("condition", data);
                        pushEntity.versionAbove = JsonUtil.optInt("versionAbove", conditionObj);
                        pushEntity.versionBelow = JsonUtil.optInt("versionBelow", conditionObj);

                        // The exts object is stored as JSON text in extContent; the routing reads
                        // it back through getExtContent().
                        pushEntity.extContent = JsonUtil.optJsonObject("exts", data).toString();

                        // Entries are dispatched synchronously in array order.
                        dispatchPushEntity(context, pushEntity);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示直播间邀约
     */
    @SuppressLint("CheckResult")
    private void showLiveRoomInvite(final JSONObject data) {

        // 如果在青少年模式则不显示
        if (data == null || SharedPreferencesUtil.isTeenageMode() || LiveManager.getInstance().isLiving()) {
            // No invite is shown for a null payload, in teenage mode, or while LiveManager reports
            // live.
            return;
        }

        Observable.just("")
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        Activity activity = BaseApplication.getApplication().getCurActivity();
                        // The activity is checked on the main thread at delivery time; with none
                        // current, the invite is dropped.
                        if (activity == null) return;
                        if (activity instanceof LivePlayerActivity) {
                            // 正在观看同一个直播间，则不显示了
                            LivePlayerActivity livePlayerActivity = (LivePlayerActivity) activity;
                            // Example: watching room "A" and invited to "A" shows nothing; invited
                            // to "B" shows the dialog over the player.
                            if (livePlayerActivity.getRoomId().equals(data.optString("room_id"))) {
                                return;
                            }
                        }
                        new GuildAssembleDialog(activity, data.optString("room_id"), data.optString("logo"), data.optString("authorImg"), data.optString("title"), data.optString("repay_hb")).show();
                    }
                });
    }

    /**
     * 标记 我的 按钮小红点
     */
    private void markMineRedDot(String unreadMsg) {
        // Persists the flag, so it survives until something clears it in preferences.
        SharedPreferencesUtil.setShowMineRed(true);
        FeedbackSdk.getInstance().setUnread(unreadMsg);
    }

    @SuppressLint("CheckResult")
    private void dispatchPushAction(final UserInfoManager manager, final int id, final String type) {

        // Hops to the main thread before loading. A type other than "video" or "active" matches no
        // case and does nothing. Results arrive through the listeners set in createPushCallback.
        Observable.just("")
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        switch (type) {
                            case "video":
                                manager.loadVideoDetail(id);
                                break;
                            case "active":
                                manager.loadActivity(id);
                                break;
                        }
                    }
                });
    }

    /**
     * 当前页面和即将弹出的消息分类一致时不再弹消息，其他的分类消息需要弹出
     */
    private boolean shouldShowMessage(int category) {
        // Starts true and is cleared only by the two screen checks below. This reads
        // getCurrentActivity, while the dialogs read getCurActivity.
        boolean rst = true;
        Activity activity = BaseApplication.getApplication().getCurrentActivity();

        // An open MessageActivity suppresses every category, whereas MessageListActivity
        // suppresses only its own category. Example: a list showing category 3 hides a category-3
        // push but lets a category-2 push through.
        if (activity instanceof MessageActivity) {
            rst = false;
        } else if (activity instanceof MessageListActivity) {
            int messageCategory = ((MessageListActivity) activity).getCategory();
            if (category == messageCategory) {
                rst = false;
            }
        }
        return rst;
    }

    /**
     * 显示主播开播弹框
     */
    @SuppressLint("CheckResult")
    private void showAnchorLiveDialog(final JSONObject data) {
        // 如果在青少年模式则不显示
        if (data == null || SharedPreferencesUtil.isTeenageMode() || LiveManager.getInstance().isLiving()) {
            return;
        }

        Observable.just("")
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        Activity activity = BaseApplication.getApplication().getCurActivity();
                        if (activity == null) return;
                        if (activity instanceof LivePlayerActivity) {
                            // 正在观看同一个直播间，则不显示了
                            LivePlayerActivity livePlayerActivity = (LivePlayerActivity) activity;
                            if (livePlayerActivity.getRoomId().equals(data.optString("room_id"))) {
                                return;
                            }
                        }
                        new AccompanyDialog(activity, data.optString("room_id"), data.optString("anchor_img"), data.optString("anchor_nick"), data.optString("game_name")).show();
                    }
                });
    }

    /**
     * Wires the detail loaders to notifications: each listener runs only on a successful load and
     * builds a fresh receiver intent instead of reusing the dispatch intent.
     */
    private UserInfoManager createPushCallback(final Context context, final GeTuiEntity pushEntity) {

        UserInfoManager manager = new UserInfoManager();
        manager.setVideoListener(new UserInfoManager.VideoListener() {
            @Override
            public void onSuccess() {
                // A null video after a successful load posts nothing.
                Video video = manager.getVideo();
                if (video != null) {
                    Intent intent = new Intent(context, RenvaNiaReceiver.class);
                    intent.putExtra("class", PlayVideoActivity.class.getName());
                    // Video fields travel as one "playData" bundle rather than as separate intent
                    // extras.
                    Bundle playData = new Bundle();
                    playData.putInt("videoId", video.getId());
                    playData.putString("videoName", video.getVideoName());
                    playData.putString("videoPath", video.getVideoPath());
                    playData.putString("picURL", video.getPictureURL());
                    playData.putString("gameName", video.getGame().getGameName());
                    intent.putExtra("playData", playData);
                    showPushNotification(context, intent, pushEntity);
                }
            }
        });
        manager.setActiveListener(new UserInfoManager.ActiveListener() {
            @Override
            public void onSuccess() {
                // A null active after a successful load posts nothing.
                Active active = manager.getActive();
                if (active != null) {
                    Intent intent = new Intent(context, RenvaNiaReceiver.class);
                    intent.putExtra("activeId", active.getId());
                    intent.putExtra("url", active.getAddress());
                    intent.putExtra("activeTitle", active.getTitle());
                    intent.putExtra("isCanShare", active.isCanShare());
                    intent.putExtra("class", ActiveDetailPageActivity.class.getName());
                    showPushNotification(context, intent, pushEntity);
                }
            }
        });
        return manager;
    }

    /**
     * 显示消息通知
     */
    private void showPushNotification(Context context, Intent localIntent, GeTuiEntity pushEntity) {
        // message can be replaced below for tjType 5; title and content otherwise come straight
        // from the push.
        String title = pushEntity.title;
        String message = pushEntity.content;
        String umKey = JsonUtil.optString("umKey", pushEntity.getExtContent());
        int tjType = pushEntity.tjType;
        final String pushId = pushEntity.trace;

        localIntent.setAction(ACTION_GETUI_PUSH);
        localIntent.putExtra("umKey", umKey);
        localIntent.putExtra("trace", pushId);
        // tjType is stored on the intent and is also used as the notification id and PendingIntent
        // request code below.
        localIntent.putExtra("tjType", tjType);

        // 通知红点更新消息未读数
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("requestMessageUnread"));

        // 不同消息推送对应不同分类，tjType同时作为通知的id
        switch (tjType) {
            // Only tjType -1 sends a receipt, with badge 1, and it is sent even if the
            // notification is later suppressed.
            case -1:
                localIntent.putExtra("category", 4);
                reportPushStatus("receive", pushId, 1); // 发送推送接收回执
                break;
            case 1:
                localIntent.putExtra("category", 4);
                break;
            case 2:
                localIntent.putExtra("category", 4);
                break;
            case 3:
                localIntent.putExtra("category", 4);
                break;
            case 8:
                localIntent.putExtra("category", 4);

                break;
            // The fans counter is incremented and saved, then used in the text. Example: stored 14
            // becomes 15, and formatFansCount(15) gives "10".
            case 5: // 关注通知
                localIntent.putExtra("category", 2);
                int fansCount = SharedPreferencesUtil.getFansCount() + 1;
                SharedPreferencesUtil.setFansCount(fansCount);

                message = "哇塞！你又新增了" + formatFansCount(fansCount) + "位粉丝！";
                break;
            // Counters for comments, paidou and likes are bumped in preferences before the live
            // and category checks, so suppressed pushes still count.
            case 6: // 评论通知
                localIntent.putExtra("category", 3);
                int commentsCount = SharedPreferencesUtil.getCommentsCount() + 1;
                SharedPreferencesUtil.setCommentsCount(commentsCount);
                break;
            case 7:
                localIntent.putExtra("category", 1);
                int paidouCount = SharedPreferencesUtil.getPaidouCount() + 1;
                SharedPreferencesUtil.setPaidouCount(paidouCount);
                break;
            case 9: // 点赞通知
                localIntent.putExtra("category", 6);
                int likeCount = SharedPreferencesUtil.getLikeCount() + 1;
                SharedPreferencesUtil.setLikeCount(likeCount);
                break;
            // Other tjType values get no "category" extra, which also exempts them from the type-9
            // filter below.
            default:
                break;
        }

        // Tracked for every call, before any suppression.
        HashMap<String, String> params = new HashMap<>();
        params.put("tjtype", String.valueOf(tjType));
        AnalyticsUtil.trackEventWithParams("gtpush_receive", params);

        // While LiveManager reports live, nothing is posted, but the counters, receipt and
        // analytics above have already run.
        if (!LiveManager.getInstance().isLiving()) {
            // 如果用户关闭了该分类消息的显示，则不显示通知
            if (pushEntity.type == 9 && localIntent.hasExtra("category")) {
                int messageType = localIntent.getIntExtra("category", 4);
                if (!SharedPreferencesUtil.isOpenMessage(messageType)) {
                    return;
                }

                // 如果当前页面就是消息页面并且分类一样的，不再弹出分类一样的消息
                if (!shouldShowMessage(messageType)) {
                    return;
                }
            }

            // The PendingIntent request code decides which broadcast a notification triggers.
            // Android matches PendingIntents by request code and intent identity, not extras, so
            // with FLAG_UPDATE_CURRENT a later push with the same tjType overwrites the extras of
            // the earlier one. Type 13 uses the current time cast to int to keep each live
            // reminder separate.
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = NotificationUtil.buildNotification(context, title, message, message,
                    PendingIntent.getBroadcast(context, pushEntity.type == 13 ? (int) System.currentTimeMillis() : tjType, localIntent, PendingIntent.FLAG_UPDATE_CURRENT), "push");

            // 直播提醒使用单独的tag
            if (pushEntity.type != 13) {
                mNotificationManager.notify(tjType, notification);
            } else {
                mNotificationManager.notify("live_remind" + localIntent.getStringExtra("uid"), tjType, notification);
            }
        }
    }

    /**
     * Buckets the count: 7 gives "7", 15 gives "10", 25 gives "20", exactly 30 gives "30", and 31
     * or more gives "30+". Values below 10, negatives included, are returned as is.
     */
    private String formatFansCount(int count) {
        if (count < 10) {
            return count + "";
        } else if (count < 20) {
            return "10";
        } else if (count < 30) {
            return "20";
        } else if (count == 30) {
            return "30";
        } else {
            return "30+";
        }
    }
}
