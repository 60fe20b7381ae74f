/*
 * Shows the summary screen after a live broadcast ends. launch() packs the broadcast parameters
 * and two flags into an Intent; initView reads them back, fills the header from the IM info,
 * zeroes the counters, and requests the broadcast result by push id. The result observer writes
 * the returned counts into the views and builds shareInfo, which the share button needs before it
 * opens the share dialog. The activity registers with EventBus in initView and unregisters in
 * onDestroy, so a share-success event can close an open share dialog. A forbidden or push-error
 * launch also shows a dialog on top.
 */
package com.renvania.media.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.retrofit.observer.LiveResultObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.entity.LiveParams;
import com.renvania.media.live.entity.LiveStyle;
import com.renvania.media.live.utils.LiveEndBgCache;
import com.renvania.media.live.widget.ShareDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivingEndActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launches with the forbid flag set; a null or empty forbidMsg makes showForbidDialog fall
     * back to a resource text formatted with the nickname.
     */
    public static void startForbidden(Context context, LiveParams liveParams, String forbidMsg) {
        launch(context, liveParams, true, forbidMsg, false);
    }

    public static void start(Context context, LiveParams liveParams) {
        launch(context, liveParams, false, null, false);
    }

    /**
     * Launches with the push-error flag, so initView shows the push-error dialog, but only when
     * the configured hint text is non-empty.
     */
    public static void startWithPushError(Context context, LiveParams liveParams) {
        launch(context, liveParams, false, null, true);
    }

    /**
     * All three entry points go through here, and the extra keys must match the ones initView
     * reads. No FLAG_ACTIVITY_NEW_TASK is added, so the caller's Context must be able to start an
     * activity directly.
     */
    public static void launch(Context context, LiveParams liveParams, boolean isForbid, String forbidMsg, boolean isPushError) {
        Intent intent = new Intent(context, LivingEndActivity.class);
        intent.putExtra("liveParams", liveParams);
        intent.putExtra("isForbid", isForbid);
        intent.putExtra("forbidMsg", forbidMsg);
        intent.putExtra("isPushError", isPushError);
        context.startActivity(intent);
    }

    private CircleImageView avatarView;
    private TextView nickView;
    private TextView watcherCountView;
    private TextView liveTimeView;
    private Button actionButton;
    private ImageView closeView;
    private TextView shareView;
    private TextView newFansView;
    private TextView giftCountView;
    private TextView historyView;
    private ImageView contributionView;

    /**
     * Id passed to getLiveResult; it is copied from LiveParams before the request is made.
     */
    private int pushId;
    /**
     * Both are taken from the IM info when it is present and stay null otherwise. In that case
     * initViews falls back to a uid-based avatar and leaves the nickname text as the layout
     * defines it.
     */
    private String nickName, avatarUrl;

    private TextView incomeDescribeView;
    private LiveResultObserver resultObserver;
    private ShareDialog shareDialog;
    private ConstraintLayout containerLayout;

    /**
     * Built only after a successful result; while it is null, the share button shows a toast
     * instead of the dialog.
     */
    private LiveStyle shareInfo;

    @Override
    protected int getLayoutId() {
        return LiveResources.LayoutRes.m4399_ypsdk_activity_living_end;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Registering before the null check means an early finish() is still balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Without parameters there is no push id to query, so the screen closes at once.
        LiveParams liveParams = (LiveParams) getIntent().getSerializableExtra("liveParams");
        if (null == liveParams) {
            finish();
            return;
        }

        pushId = liveParams.getPushId();
        if (liveParams.getImInfo() != null) {
            nickName = liveParams.getImInfo().getNickName();
            avatarUrl = liveParams.getImInfo().getUserAvatar();
        }
        boolean isForbid = getIntent().getBooleanExtra("isForbid", false);
        boolean isPushError = getIntent().getBooleanExtra("isPushError", false);
        // Order matters here. Views must be bound before the observer can write into them, and the
        // observer must exist before requestLiveResult subscribes it.
        initViews();
        createResultObserver();
        requestLiveResult();
        // Forbid takes priority: launch() can set both flags, but then only the forbid dialog
        // appears.
        if (isForbid) {
            showForbidDialog(getIntent().getStringExtra("forbidMsg"));
        } else if (isPushError) {
            showPushErrorDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to YPReflexUtil's share result handling after the
        // default handling.
        YPReflexUtil.onShareActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each branch acts first and then reports its own click event name through ListenerUtil.
        int id = v.getId();
        if (id == LiveResources.IdRes.tv_live_history) {
            YPReflexUtil.enterDataCenterActivity(this);
            ListenerUtil.onReceive("live_end_button_old_click", null);
        } else if (id == LiveResources.IdRes.tv_share) {
            // The dialog is created lazily on the first tap and reused on later ones.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
            }
            if (shareInfo != null) {
                shareDialog.showData(shareInfo);
            } else {
                ToastUtil.showToast(getContext(), "直播异常,暂不可分享");
            }
            ListenerUtil.onReceive("live_end_button_share_click", null);
        } else if (id == LiveResources.IdRes.iv_close) {
            finish();
            ListenerUtil.onReceive("live_end_button_close_click", null);
        } else if (id == LiveResources.IdRes.iv_live_contribution) {
            // A new contribution dialog instance is created on every tap.
            LiveContributionDialog.newInstance().show(getSupportFragmentManager(), "dialog");
            ListenerUtil.onReceive("live_end_button_rank_click", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event != null) {
            // Only a shareSuccess action closes the dialog, and only while it is showing; any
            // other WebViewEvent is ignored.
            if ("shareSuccess".equals(event.getAction()) && shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }

    /**
     * 推流异常时的提示弹窗，可选择重新开播。
     */
    private void showPushErrorDialog() {
        // An empty configured hint suppresses the dialog entirely, so a push-error launch then
        // shows nothing extra.
        String hints = ConfigManager.getInstance().getPushErrorInfo();
        if (TextUtils.isEmpty(hints))
            return;
        // Cancel reports the "know" action and leaves the user on this screen. Confirm reports
        // "relive", opens the live settings screen and finishes this one.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, hints, "我知道了", "重新开播");
        confirmDialog.setDoubleButtonMode();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "relive");
                ListenerUtil.onReceive("live_end_dialog_push_tip_click", map);
                LiveSettingActivity.enterActivity(LivingEndActivity.this);
                LivingEndActivity.this.finish();
            }

            @Override
            public void onCancel() {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "know");
                ListenerUtil.onReceive("live_end_dialog_push_tip_click", map);
            }
        });
        confirmDialog.show();
    }

    private void showForbidDialog(String forbidMsg) {
        final ConfirmDialog confirmDialog;
        // The caller gave no message, so the fallback resource text is formatted with nickName,
        // which is null when the IM info was missing.
        if (TextUtils.isEmpty(forbidMsg)) {
            forbidMsg = getString(LiveResources.StringRes.ypsdk_forbid_live_tips, nickName);
        }
        confirmDialog = new ConfirmDialog(this, forbidMsg, "",
                getString(LiveResources.StringRes.ypsdk_i_know));
        // Single-button mode with an empty first label; the confirm listener itself does nothing.
        confirmDialog.setSingleButtonMode();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });
        confirmDialog.show();
    }

    private void requestLiveResult() {
        // The request runs on the IO scheduler and delivers on the main thread, so the observer
        // can touch views. bindUntilEvent(DESTROY) disposes the subscription when the activity is
        // destroyed.
        LiveManager.getInstance().getApiService()
                .getLiveResult(pushId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(resultObserver);
    }

    private void createResultObserver() {
        resultObserver = new LiveResultObserver() {
            @Override
            protected void onFailure(int code, String errorMsg) {
                // Guards against a callback arriving after the activity is gone. On failure only a
                // toast appears, the counters keep their zero placeholders, and shareInfo stays
                // null.
                if (ActivityUtil.isContextDestroyed(LivingEndActivity.this.getContext())) {
                    return;
                }
                ToastUtil.showToast(LivingEndActivity.this.getContext(),
                        LivingEndActivity.this.getString(LiveResources.StringRes.ypsdk_get_live_result_error));
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isContextDestroyed(LivingEndActivity.this.getContext())) {
                    return;
                }
                // The values come from the observer's own getters, filled from the response. The
                // same values then feed updateShareInfo, which enables sharing.
                watcherCountView.setText(String.valueOf(getWatcherCount()));
                liveTimeView.setText(getLiveTime());
                giftCountView.setText(String.valueOf(getGiftCount()));
                newFansView.setText(String.valueOf(getTodayFollow()));
                incomeDescribeView.setText(getHint());
                updateShareInfo(getWatcherCount(), getLiveTime(), getGiftCount(), getTodayFollow(), getPresentMoney());
            }
        };
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(LiveResources.IdRes.iv_avatar);
        nickView = (TextView) findViewById(LiveResources.IdRes.tv_nick);
        watcherCountView = (TextView) findViewById(LiveResources.IdRes.tv_watcher_count);
        giftCountView = (TextView) findViewById(LiveResources.IdRes.tv_gift_count);
        liveTimeView = (TextView) findViewById(LiveResources.IdRes.tv_live_time);
        shareView = (TextView) findViewById(LiveResources.IdRes.tv_share);
        newFansView = (TextView) findViewById(LiveResources.IdRes.tv_anchor_new_fans);
        historyView = (TextView) findViewById(LiveResources.IdRes.tv_live_history);
        contributionView = (ImageView) findViewById(LiveResources.IdRes.iv_live_contribution);
        closeView = (ImageView) findViewById(LiveResources.IdRes.iv_close);
        incomeDescribeView = (TextView) findViewById(LiveResources.IdRes.tv_income_describe);
        containerLayout = (ConstraintLayout) findViewById(LiveResources.IdRes.cl_contain);
        // The cached end-screen background is applied to the root container before any result
        // arrives.
        LiveEndBgCache.applyBackground(containerLayout);

        // When no avatar URL is known, an avatar address is built from the current user's uid with
        // a middle-size suffix.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageUtil.load(this, avatarUrl, avatarView);
        } else {
            ImageUtil.load(this, "https://avatar.cdn.example/" + LiveManager.getInstance().getUid() + "/middle", avatarView);
        }
        if (!TextUtils.isEmpty(nickName)) {
            nickView.setText(nickName);
        }
        // These are placeholders until onSuccess overwrites them; they remain if the request
        // fails.
        watcherCountView.setText("0");
        liveTimeView.setText("0");
        giftCountView.setText("0");
        newFansView.setText("0");
        historyView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        contributionView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Rebuilt from scratch on every successful result, with each value stored through a LiveStyle
     * setter. The resulting non-null shareInfo is what onClick hands to ShareDialog.showData.
     */
    private void updateShareInfo(int watcherCount, String liveTime, int getGiftCount, int todayFollow, float incomeMoney) {
        shareInfo = new LiveStyle();
        shareInfo.setBackgroundUrl(avatarUrl);
        shareInfo.setIconUrl(nickName);
        shareInfo.setPadding(watcherCount);
        shareInfo.setTextContent(liveTime);
        shareInfo.setWidth(getGiftCount);
        shareInfo.setHeight(todayFollow);
        shareInfo.setAlpha(incomeMoney);
    }
}
