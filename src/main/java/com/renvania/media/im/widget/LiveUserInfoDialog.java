/*
 * Shows a live-room dialog with one user's profile and the actions the viewer may take on that
 * user. The constructor inflates the layout and wires the click handlers once. Each showDialog
 * call resets the views, and requestUserInfo then fetches the profile through the shared
 * userInfoObserver. That observer's success path works out isAdmin and passes the result to
 * bindUserInfo, which fills the views and decides which actions appear. Follow, manager and forbid
 * actions go through the API service or ForbidManager. Handlers read fields such as targetUid,
 * roomId, isAdmin and guildId, so they act on whatever the latest showDialog and bind stored.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.click.SingleClickListener;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.LiveUserInfo;
import com.renvania.media.im.manager.ForbidManager;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.UserInfoObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.im.util.YPReflexUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间用户信息弹框
 */
public class LiveUserInfoDialog extends Dialog {

    private Context context;
    /**
     * Created on the first forbid click and then reused, so its identityType and event name stay
     * as they were at creation; later clicks only pass in the new user.
     */
    private LiveForbidDialog forbidDialog;
    /**
     * Kept in a field only so dismissAll can close an open unforbid confirmation; the
     * remove-manager confirmation is a local and is not reached by dismissAll.
     */
    private ConfirmDialog confirmDialog;

    private View mysteryView;
    private ImageView topBgView;
    private UserAvatarView avatarView;
    private TextView nickView;
    private ColourTextView giftCountView;
    private ImageView levelView;
    private TextView reportView;

    private LinearLayout followLayout;
    private ImageView followIconView;
    private TextView followTextView;

    private ImageView badgeView;
    private TextView guildLabelView;
    private View guildLineLeft;
    private View guildLineRight;
    private TextView guildNameView;
    private ImageView arrowView;
    private ImageView guildJobView;
    private View guildInfoView;
    private LinearLayout operationLayout;
    private View separatorView;
    private LinearLayout forbidLayout;
    private TextView forbidView;
    private LinearLayout chatLayout;
    private TextView chatView;
    private TextView personalView;
    private TextView managerView;

    private PileLayout medalLayout;

    /**
     * Sent as the push_id query value on every user-info request.
     */
    private int pushId;
    private String targetUid;
    private String targetNick;
    private String avatarUrl;
    private String roomId;
    /**
     * The viewer's own identity from the last successful fetch; it is also handed to
     * LiveForbidDialog when that dialog is first built.
     */
    private int identityType;
    /**
     * True only when the viewer's identity type is 1, 2 or 3. It selects the admin event names
     * and, for other users' dialogs, whether the forbid option can appear.
     */
    private boolean isAdmin;
    /**
     * Chooses the viewer-side branch in bindUserInfo, the event names, and which ForbidManager
     * overload is used.
     */
    private boolean isMine;
    /**
     * Set by each showDialog call and acting only as a gate: when false, the forbid option never
     * shows. The actual forbid state comes from the fetched info.
     */
    private boolean isForbidden = false;
    private boolean isFollowed = false;
    /**
     * Set in bindUserInfo before updateFollowState runs, because the follow icon and text colours
     * switch to white only when a top background image is shown.
     */
    private boolean hasTopBackground = false;
    private String guildId;
    private DialogCallback dialogCallback;
    /**
     * One observer instance is reused for every request, so its callbacks always bind into this
     * dialog's current fields.
     */
    private UserInfoObserver userInfoObserver;

    public LiveUserInfoDialog(@NonNull Context context, int pushId, boolean isMine) {
        super(context, R.style.YPSDK_Base_Theme_CommonImageDialog);
        this.context = context;
        this.pushId = pushId;
        this.isMine = isMine;
        // Views must exist before initObserver, because the observer's callbacks write into them.
        initViews();
        initObserver();
    }

    private void initObserver() {
        userInfoObserver = new UserInfoObserver() {
            @Override
            protected void onSuccess() {
                // The response is delivered on the main thread possibly after the host screen is
                // gone. Binding or showing a toast then is skipped.
                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }

                // roomId is kept for the forbid and unforbid calls made from the room rather than
                // from the viewer's own live.
                roomId = getRoomId();
                if (isCheckOk()) {
                    identityType = getMyInfo().getIdentityType();
                    // Uses the viewer's identity from getMyInfo, not the target's. For example, 2
                    // gives true, while 0 or 4 gives false.
                    isAdmin = (identityType > 0 && identityType <= 3);
                } else {
                    // A failed check clears admin rights left over from an earlier fetch.
                    isAdmin = false;
                }

                bindUserInfo(getTargetInfo());
            }

            @Override
            protected void onFailure(int errCode, String message) {
                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }

                ToastUtil.showToast(context, context.getString(R.string.ypsdk_network_error_please_try_again));
                // Calls this class's dismiss, so a failed load still reports a close event.
                LiveUserInfoDialog.this.dismiss();
            }
        };
    }

    @Override
    public void dismiss() {
        // Every dismissal reports a close event, including the ones triggered after an action
        // button. The event name depends on isMine first, then isAdmin.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("按钮", "关闭弹窗");
        if (isMine) {
            ListenerUtil.onReceive("mylive_chat_dialog_normal_click", hashMap);
        } else if (isAdmin) {
            ListenerUtil.onReceive("livepage_chat_dialog_admin_click", hashMap);
        } else {
            ListenerUtil.onReceive("livepage_chat_dialog_normal_click", hashMap);
        }
        super.dismiss();
    }

    public void dismissAll() {
        // Child dialogs are closed first, because they are separate windows and would stay on
        // screen after this one is gone.
        if (forbidDialog != null && forbidDialog.isShowing()) {
            forbidDialog.dismiss();
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        // Guarding on isShowing avoids reporting a close event when nothing is shown.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setDialogCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }

    /**
     * 显示用户信息
     */
    public void showDialog(final String uid, String targetNick, boolean isForbidden) {
        // An empty uid or "-1" is rejected with a toast, before any state changes or the dialog is
        // shown.
        if (TextUtils.isEmpty(uid) || "-1".equals(uid)) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.ypsdk_get_info_error));
            return;
        }

        this.isForbidden = isForbidden;
        this.targetUid = uid;
        this.targetNick = targetNick;

        // Everything from here to the request resets the views, because the same instance is
        // reused for different users and a previous bind may have shown other views.
        mysteryView.setVisibility(View.GONE);

        if (isMine) {
            // The report option is hidden in the viewer's own live. Nothing in this class shows it
            // again, so it stays hidden for this instance.
            reportView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(targetNick)) {
            nickView.setText(targetNick);
        } else {
            nickView.setText(R.string.ypsdk_yp_user);
        }

        topBgView.setVisibility(View.GONE);

        // Restores the default grey text and icon, because bindUserInfo switches the report view
        // to white when a top background exists.
        reportView.setTextColor(Color.parseColor("#999999"));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.m4399_ypsdk_png_live_report);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        reportView.setCompoundDrawables(drawable, null, null, null);

        // Follow stays hidden until updateFollowState runs for a user other than the viewer.
        followLayout.setVisibility(View.GONE);

        // 重置上一次显示的用户数据
        avatarView.setUserAvatarImageResource(R.drawable.renvania_framework_png_background_default_user);
        avatarView.clearFlag();
        levelView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);
        medalLayout.setVisibility(View.GONE);
        setGuildViewsVisible(false);

        // 隐藏操作选项
        hideOptionalViews();
        // Shows a count of zero until the fetched count arrives.
        setGiftCount(0);

        // For this uid no request is made, and only the mystery view is shown over the reset
        // layout.
        if ("-4399".equals(uid)) {
            mysteryView.setVisibility(View.VISIBLE);
        } else {
            mysteryView.setVisibility(View.GONE);
            requestUserInfo(uid);
        }

        // Shown before the response arrives, so the reset placeholders are visible while the
        // request runs.
        this.show();
    }

    /**
     * 设置礼物数量
     *
     * @param giftCount 礼物数量
     */
    private void setGiftCount(int giftCount) {
        // Returns without change if the layout has no gift count view.
        if (giftCountView == null) {
            return;
        }

        // 送出礼物加高亮
        String fullContent = getContext().getString(R.string.ypsdk_give_hebi, giftCount);
        String colourText = getContext().getString(R.string.ypsdk_give);

        int resId = R.color.m4399youpai_text_secondary_color;

        giftCountView.setColourText(fullContent, resId, new String[]{colourText});
    }

    private void initViews() {
        // Every lookup below depends on this layout having been set first.
        setContentView(R.layout.m4399_ypsdk_widget_live_user_info_dialog);

        mysteryView = findViewById(R.id.iv_mystery);
        topBgView = findViewById(R.id.iv_top_bg);
        avatarView = findViewById(R.id.user_avatar_view);
        nickView = findViewById(R.id.tv_user_nick);
        giftCountView = findViewById(R.id.ctv_giftCount);
        levelView = findViewById(R.id.iv_level);
        reportView = findViewById(R.id.tv_report);

        followLayout = findViewById(R.id.ll_follow);
        followIconView = findViewById(R.id.iv_follow);
        followTextView = findViewById(R.id.tv_follow);

        badgeView = findViewById(R.id.iv_badge);
        guildLabelView = findViewById(R.id.tv_guild_label);
        guildLineLeft = findViewById(R.id.view_guild_line_left);
        guildLineRight = findViewById(R.id.view_guild_line_right);
        guildNameView = findViewById(R.id.tv_guild_name);
        arrowView = findViewById(R.id.iv_arrow);
        guildJobView = findViewById(R.id.iv_guild_job);
        guildInfoView = findViewById(R.id.view_guild_info);
        operationLayout = findViewById(R.id.ll_operation_view);
        separatorView = findViewById(R.id.view_separated);
        forbidLayout = findViewById(R.id.ll_forbid_view);
        forbidView = findViewById(R.id.tv_forbid);
        chatLayout = findViewById(R.id.ll_chat_view);
        chatView = findViewById(R.id.tv_chat);
        personalView = findViewById(R.id.tv_personal);
        managerView = findViewById(R.id.tv_manager);
        medalLayout = findViewById(R.id.pl_medal);
        // Also hidden again in showDialog and decided later in bindUserInfo; this only covers the
        // state before the first bind.
        medalLayout.setVisibility(View.GONE);

        // Setting the listener makes the view clickable. bindUserInfo later sets its clickability
        // again, so the order of these calls matters.
        guildInfoView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ListenerUtil.onReceive("livepage_dialog_user_guild_click", null);
                // Uses the guildId from the most recent bind, which may be null if the user has no
                // guild.
                YPReflexUtil.enterGuildActivity(getContext(), guildId);
                dismiss();
            }
        });

        reportView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("按钮", "举报按钮");

                if (isAdmin) {
                    ListenerUtil.onReceive("livepage_chat_dialog_admin_click", hashMap);
                } else {
                    ListenerUtil.onReceive("livepage_chat_dialog_normal_click", hashMap);
                }
                if (dialogCallback != null) {
                    // The report itself is left to the host through the callback; without one,
                    // only the event is sent.
                    dialogCallback.onReport(targetUid);
                }
                dismiss();
            }
        });

        followLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // 用户在未登录的状态下点击“关注”按钮
                if (LiveManager.getInstance().isVisitor()) {
                    ListenerUtil.onLogin(context);
                    return;
                }

                HashMap<String, String> hashMap = new HashMap<>();
                // The state records the action about to be taken: "unfollow" when isFollowed is
                // already true.
                hashMap.put("state", isFollowed ? "unfollow" : "follow");
                ListenerUtil.onReceive("livepage_chat_dialog_follow_click", hashMap);

                // Treats mutual follow (status 2) as followed, so a click calls unfollow. Success
                // then resets the state to 0, not to 1.
                if (isFollowed) {
                    unfollow();
                } else {
                    follow();
                }
            }
        });

        personalView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("按钮", "Ta的主页");

                if (isAdmin) {
                    ListenerUtil.onReceive("livepage_chat_dialog_admin_click", hashMap);
                } else {
                    ListenerUtil.onReceive("livepage_chat_dialog_normal_click", hashMap);
                }

                ListenerUtil.onToPersonal(context, targetUid, null);
                dismiss();
            }
        });

        chatView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                final HashMap<String, String> param = new HashMap<>();
                // 私信入口统计点用户来源划分
                String moduleName = "直播间";
                param.put("位置", moduleName);
                // The chat-entry event is sent before the destroyed-context check, so it is
                // recorded even when nothing opens.
                ListenerUtil.onReceive("chat_entry_click", param);

                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }

                if (LiveManager.getInstance().isVisitor()) {
                    ListenerUtil.onLogin(context);
                } else {
                    // avatarUrl is only set by bindUserInfo, so before a response it is null or
                    // the previous user's value.
                    ListenerUtil.onToChat(context, targetUid, targetNick, avatarUrl);
                    dismiss();
                }
            }
        });

        forbidView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                HashMap<String, String> hashMap = new HashMap<>();

                // Decides between unforbid and forbid by comparing the shown text with the
                // ypsdk_freedom string, which bindUserInfo set from info.isForbid().
                if (getContext().getString(R.string.ypsdk_freedom).equals(forbidView.getText().toString())) {
                    hashMap.put("按钮", "解禁按钮");

                    confirmDialog = new ConfirmDialog(context,
                            getContext().getString(R.string.ypsdk_freedom_people),
                            getContext().getString(R.string.ypsdk_freedom_someone, targetNick));

                    confirmDialog.setHighlightText(R.color.renvania_framework_primary_color, targetNick);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Unforbid always uses roomId, whatever isMine is.
                            ForbidManager.getInstance().cancelForbidUser(context, targetUid, roomId);
                        }
                    });

                    confirmDialog.show();

                } else {
                    hashMap.put("按钮", "禁言按钮");

                    if (forbidDialog == null) {
                        if (isMine) {
                            forbidDialog = new LiveForbidDialog(context, targetNick, identityType, "mylive_chat_dialog_choose_click");
                        } else {
                            forbidDialog = new LiveForbidDialog(context, targetNick, identityType, "livepage_chat_dialog_choose_click");
                        }
                        forbidDialog.setDialogCallback(new LiveForbidDialog.DialogCallback() {
                            @Override
                            public void onConfirm(String uid, int time) {
                                if (isMine) {
                                    // In the viewer's own live the call has no roomId; elsewhere
                                    // the room fetched with the profile is passed.
                                    ForbidManager.getInstance().forbidUser(context, uid, time);
                                } else {
                                    ForbidManager.getInstance().forbidUser(context, uid, roomId, time);
                                }
                            }
                        });
                    }

                    // 复用禁言弹框，设置新的数据并重新显示
                    forbidDialog.setUserInfo(targetUid, targetNick);
                    forbidDialog.show();
                }

                // Outside the viewer's own live this always uses the admin event name, because the
                // forbid option only appears there for admins.
                if (isMine) {
                    ListenerUtil.onReceive("mylive_chat_dialog_normal_click", hashMap);
                } else {
                    ListenerUtil.onReceive("livepage_chat_dialog_admin_click", hashMap);
                }

                // This dialog closes at once, while the forbid dialog or the confirmation stays
                // open on its own.
                dismiss();
            }
        });

        managerView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                HashMap<String, String> hashMap = new HashMap<>();

                // As with forbid, the action follows the shown label, which bindUserInfo set from
                // the target's identity type (0 gives set, 3 gives remove).
                if (getContext().getString(R.string.ypsdk_set_manager).equals(managerView.getText().toString())) {
                    hashMap.put("按钮", "设为房管");
                    // Adding a manager needs no confirmation; removing one goes through a
                    // confirmation with its own cancel and confirm events.
                    addManager(targetUid);
                } else {

                    hashMap.put("按钮", "解除房管");

                    ConfirmDialog dialog = new ConfirmDialog(context,
                            getContext().getString(R.string.ypsdk_remove_manager),
                            getContext().getString(R.string.ypsdk_remove_someone_manager, targetNick));

                    dialog.setHighlightText(R.color.renvania_framework_primary_color, targetNick);
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onCancel() {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("二次确认类型", "解除房管");
                            hashMap.put("按钮", "取消 解除房管");
                            ListenerUtil.onReceive("mylive_chat_dialog_admin_click", hashMap);
                        }

                        @Override
                        public void onConfirm() {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("二次确认类型", "解除房管");
                            hashMap.put("按钮", "确定 解除房管");
                            ListenerUtil.onReceive("mylive_chat_dialog_admin_click", hashMap);
                            removeManager(targetUid);
                        }
                    });
                    dialog.show();
                }

                // Sent for both add and remove, after any confirmation dialog has been shown but
                // before the user answers it.
                ListenerUtil.onReceive("mylive_chat_dialog_normal_click", hashMap);
                dismiss();
            }
        });
    }

    /**
     * 隐藏操作选项
     */
    private void hideOptionalViews() {
        // 给Ta私信
        chatLayout.setVisibility(View.GONE);
        // Ta的主页
        personalView.setVisibility(View.GONE);
        // 禁言
        forbidLayout.setVisibility(View.GONE);
        // 设置房管
        managerView.setVisibility(View.GONE);
        // 分割线
        separatorView.setVisibility(View.INVISIBLE);
        // 操作视图
        operationLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo(String uid) {
        // The shared observer is cancelled before it is subscribed again for the new uid.
        userInfoObserver.cancel();

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("push_id", String.valueOf(pushId));
        queryMap.put("uid", uid);

        // 从 SDK 登录参数中获取
        String ypSafe = LiveManager.getInstance().getIdentifiesId();

        if (TextUtils.isEmpty(ypSafe)) {
            ypSafe = DeviceUtil.getDeviceId(getContext());
        }
        queryMap.put("ypsafe", ypSafe);
        // Fixed query values sent with every request.
        queryMap.put("ver", "new");

        LiveManager.getInstance().getApiService().getUserInfo(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoObserver);
    }

    /**
     * 取消关注
     */
    private void unfollow() {
        LiveManager.getInstance().getApiService().cancelFollow(targetUid, context.getPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SDKBaseObserver() {
                    @Override
                    protected void onSuccess() {
                        // Status 0 resets the button to the unfollowed look.
                        updateFollowState(0);
                    }

                    @Override
                    protected void onFailure(int errCode, String message) {
                        super.onFailure(errCode, message);

                        // Falls back to the local network message when the code is zero or
                        // negative, or the server text is empty. For example, code 0 with text "x"
                        // still shows the local message.
                        if (errCode <= 0 || TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.ypsdk_connect_fail_no_network);
                        }

                        ToastUtil.showToast(context, message);
                    }
                });
    }

    /**
     * 添加关注
     */
    private void follow() {
        Map<String, String> params = new HashMap<>();
        params.put("follow_uid", targetUid);
        params.put("apkName", context.getPackageName());

        LiveManager.getInstance().getApiService().addFollow(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SDKBaseObserver() {
                    @Override
                    protected void onSuccess() {
                        // Always sets plain followed (1), even if the server might now report
                        // mutual follow.
                        updateFollowState(1);
                    }

                    @Override
                    protected void onFailure(int errCode, String message) {
                        super.onFailure(errCode, message);
                        if (errCode <= 0 || TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.ypsdk_connect_fail_no_network);
                        }

                        ToastUtil.showToast(context, message);
                    }
                });
    }

    /**
     * 更新关注按钮
     *
     * @param status 关系
     */
    private void updateFollowState(int status) {

        // 不能关注自己
        if (targetUid.equals(LiveManager.getInstance().getUid())) {
            return;
        }

        switch (status) {
            case 0:
                isFollowed = false;
                // White assets are used over the top background image, and primary-coloured ones
                // otherwise.
                followIconView.setImageResource(hasTopBackground
                        ? R.drawable.m4399_ypsdk_png_live_follow_icon_white
                        : R.drawable.m4399_ypsdk_png_live_follow_icon_primary);
                followIconView.setVisibility(View.VISIBLE);

                followTextView.setText("关注");
                followTextView.setTextColor(getContext().getResources().getColor(
                        hasTopBackground ? R.color.m4399youpai_white_color : R.color.m4399youpai_primary_color));
                break;

            // Statuses 1 and 2 look the same apart from the label. Both set isFollowed, so the
            // next click unfollows.
            case 1:
                isFollowed = true;
                followIconView.setVisibility(View.GONE);
                followTextView.setText("已关注");
                followTextView.setTextColor(hasTopBackground ? 0xFFFFFFFF : Color.parseColor("#999999"));
                break;

            case 2:
                isFollowed = true;
                followIconView.setVisibility(View.GONE);
                followTextView.setText("互相关注");
                followTextView.setTextColor(hasTopBackground ? 0xFFFFFFFF : Color.parseColor("#999999"));
                break;

            // An unknown status leaves isFollowed and the button's look unchanged but still makes
            // the layout visible below.
            default:
                break;
        }

        this.followLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 解除房管
     */
    private void removeManager(final String uid) {
        LiveManager.getInstance().getApiService().removeRoomManager(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SDKBaseObserver() {
                    @Override
                    protected void onSuccess() {
                        if (ActivityUtil.isContextDestroyed(context)) {
                            return;
                        }
                        // Shows the server's message from the response on success.
                        ToastUtil.showToast(context, getResponse().getMessage());
                    }

                    @Override
                    protected void onFailure(int errCode, String message) {
                        super.onFailure(errCode, message);

                        if (ActivityUtil.isContextDestroyed(context)) {
                            return;
                        }

                        // A non-negative code shows the server message, and a negative one shows
                        // the local fallback; for example, -1 gives ypsdk_remove_manager_error.
                        if (errCode >= 0) {
                            ToastUtil.showToast(context, message);
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.ypsdk_remove_manager_error));
                        }
                    }
                });
    }

    /**
     * 添加房管
     */
    private void addManager(final String uid) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("manager_uid", uid);
        // Fixed values sent with the manager uid in the add request.
        queryMap.put("ver", "now");

        LiveManager.getInstance().getApiService().addRoomManager(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SDKBaseObserver() {
                    @Override
                    protected void onSuccess() {

                        if (ActivityUtil.isContextDestroyed(context)) {
                            return;
                        }

                        ToastUtil.showToast(context, getResponse().getMessage());
                    }

                    @Override
                    protected void onFailure(int errCode, String message) {
                        super.onFailure(errCode, message);

                        if (ActivityUtil.isContextDestroyed(context)) {
                            return;
                        }

                        // Same rule as in removeManager: a negative code such as -1 gives
                        // ypsdk_set_manager_error.
                        if (errCode >= 0) {
                            ToastUtil.showToast(context, message);
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.ypsdk_set_manager_error));
                        }
                    }
                });
    }

    private void bindUserInfo(LiveUserInfo info) {
        // Must be worked out before updateFollowState, whose colours depend on it. Without a
        // background, the grey report style set in showDialog stays.
        hasTopBackground = !TextUtils.isEmpty(info.getTopBackgroundView());
        if (hasTopBackground) {
            ImageUtil.load(getContext(), info.getTopBackgroundView(), topBgView);
            topBgView.setVisibility(View.VISIBLE);

            reportView.setTextColor(getContext().getResources().getColor(R.color.m4399youpai_white_color));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.m4399_ypsdk_png_live_report_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            reportView.setCompoundDrawables(drawable, null, null, null);
        }

        updateFollowState(info.getFollowStatus());

        avatarUrl = info.getUserImg();

        // The zip form is preferred over the PNG. When neither exists, headgear left from a
        // previous user is hidden and stopped.
        if (!TextUtils.isEmpty(info.getHeadgearZip())) {
            avatarView.loadHeadGearZip(info.getHeadgearZip());
        } else if (!TextUtils.isEmpty(info.getHeadgear())) {
            avatarView.loadHeadGearPng(info.getHeadgear());
        } else {
            // 清除上一次可能存在的头饰
            avatarView.showHeadGear(false);
            avatarView.stopPlayHeadGear();
        }

        avatarView.loadUserAvatar(info.getUserImg());

        // The talent flag is shown only when the host app's package name matches this fixed value;
        // otherwise the flag is cleared.
        if ("com.m4399.renvania".equals(context.getPackageName())) {
            avatarView.setTalentFlag(info.getVipType());
        } else {
            avatarView.clearFlag();
        }

        if (!TextUtils.isEmpty(info.getBadgeImg())) {
            badgeView.setVisibility(View.VISIBLE);
            // The badge bypasses the image cache. When there is no badge, the view stays hidden as
            // showDialog left it.
            ImageUtil.load(context, info.getBadgeImg(), badgeView, ImageUtil.CacheType.NO_CACHE);
        }

        ResourceManager.setImageViewLevelImg(levelView, info.getLevel());
        // The level view is shown even when the level is absent, with whatever ResourceManager
        // sets for it.
        levelView.setVisibility(View.VISIBLE);

        setGiftCount(info.getGiftCount());

        // Stored even when empty, so the guild click never uses an earlier user's id.
        guildId = info.getGuildId();

        if (!TextUtils.isEmpty(info.getGuildId())) {

            // setGuildViewsVisible hides the job view, so the check below is what decides whether
            // it appears.
            setGuildViewsVisible(true);

            guildNameView.setText(info.getGuildName());

            if (!TextUtils.isEmpty(info.getGuildJobPic())) {
                ImageUtil.load(getContext(), info.getGuildJobPic(), guildJobView);
                guildJobView.setVisibility(View.VISIBLE);
            } else {
                guildJobView.setVisibility(View.GONE);
            }

            // Set after the listener from initViews, so this call wins. The guild row is clickable
            // only in the matching host app and only outside the viewer's own live, the same rule
            // as the arrow.
            guildInfoView.setClickable("com.m4399.renvania".equals(context.getPackageName()) && !isMine);
        } else {
            setGuildViewsVisible(false);
        }

        if (isMine) { // 我

            // Clears options left from an earlier bind before choosing new ones.
            hideOptionalViews();

            // Uses the target's identity. Type 3 offers only removing the manager; type 0 offers
            // setting a manager and, when allowed, forbid. Any other type leaves the operation
            // area INVISIBLE.
            if (info.getIdentityType() == 3) {
                managerView.setText(R.string.ypsdk_remove_manager);
                managerView.setVisibility(View.VISIBLE);

                separatorView.setVisibility(View.VISIBLE);
                operationLayout.setVisibility(View.VISIBLE);
            } else if (info.getIdentityType() == 0) {
                managerView.setText(R.string.ypsdk_set_manager);
                managerView.setVisibility(View.VISIBLE);

                if (isForbidden) {
                    // The label reflects the target's current forbid state, and the click handler
                    // later reads it back to choose unforbid or forbid.
                    forbidView.setText(info.isForbid() ? R.string.ypsdk_freedom : R.string.ypsdk_forbid);
                    forbidLayout.setVisibility(View.VISIBLE);
                }

                separatorView.setVisibility(View.VISIBLE);
                operationLayout.setVisibility(View.VISIBLE);
            }

        } else { // 他

            hideOptionalViews();

            // Ta的主页
            personalView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);

            // All three must hold. For example, an admin viewer (isAdmin true) still gets no
            // forbid option for a target whose identity type is 3.
            if (isForbidden && isAdmin && info.getIdentityType() == 0) {
                forbidView.setText(info.isForbid() ? R.string.ypsdk_freedom : R.string.ypsdk_forbid);
                forbidLayout.setVisibility(View.VISIBLE);
            }

            // 不是自己时显示给Ta私信
            if (!targetUid.equals(LiveManager.getInstance().getUid())
                    && "com.m4399.renvania".equals(context.getPackageName())) {
                chatLayout.setVisibility(View.VISIBLE);
            }
        }

        // 横屏不显示勋章
        if (!ScreenUtil.isLandscape(getContext()) && info.getAchieveMedalImgs() != null
                && info.getAchieveMedalImgs().size() > 0) {
            medalLayout.setPileViewWidth(-12);
            medalLayout.setImageList(info.getAchieveMedalImgs(), false, 32);
            medalLayout.setVisibility(View.VISIBLE);
        } else {
            medalLayout.setVisibility(View.GONE);
        }

        final String achieveUrl = info.getAchieveUrl();
        // A new listener replaces the one from the previous bind. The URL is copied into a final
        // local so the click uses this bind's value.
        medalLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("livepage_dialog_user_medal_click", null);

                if (!TextUtils.isEmpty(achieveUrl)) {
                    // Opens the URL only when it is non-empty, but the dialog still closes either
                    // way.
                    ListenerUtil.onActive(v.getContext(), 0, "", achieveUrl);
                }

                dismiss();
            }
        });

        // Must follow setOnClickListener, which makes the view clickable. This call makes it
        // clickable only in the matching host app.
        medalLayout.setClickable("com.m4399.renvania".equals(context.getPackageName()));
    }

    /**
     * 设置公会相关 View 的显示状态
     */
    private void setGuildViewsVisible(boolean value) {
        guildLabelView.setVisibility(value ? View.VISIBLE : View.GONE);
        guildLineLeft.setVisibility(value ? View.VISIBLE : View.GONE);
        guildLineRight.setVisibility(value ? View.VISIBLE : View.GONE);
        guildNameView.setVisibility(value ? View.VISIBLE : View.GONE);
        guildInfoView.setVisibility(value ? View.VISIBLE : View.GONE);

        // Always hidden here; bindUserInfo shows it afterwards only when a job picture exists.
        guildJobView.setVisibility(View.GONE);
        // The arrow shows only when guild views are visible, outside the viewer's own live, and in
        // the matching host app.
        arrowView.setVisibility(value && isMine == false
                && "com.m4399.renvania".equals(context.getPackageName()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 弹框事件回调
     */
    public interface DialogCallback {
        /**
         * 举报事件回调
         */
        void onReport(String uid);
    }
}
