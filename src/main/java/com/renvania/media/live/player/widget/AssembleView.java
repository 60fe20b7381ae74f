/*
 * Shows a live-room assemble widget whose look follows the visitStatus of an AssembleInfo
 * snapshot: 0 hides and clears it, 2 shows only the small corner icon marked in progress, and any
 * other value fills the detail panel, starts a countdown and may switch to the completion layout.
 * Data arrives either through setData directly or through loadAssembleInfo, whose observer passes
 * the result to setData on the main thread. The detail panel and the completion layout replace
 * each other, and the corner icon stands for the collapsed state. Two SharedPreferences flags
 * record whether the gesture guide and the tip may still appear, and when the countdown finishes
 * it hides the widget through reset.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.im.retrofit.observer.IgnoreResponseObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.res.net.AssembleInfoObserver;
import app.ui.click.SingleClickListener;

import java.util.HashMap;

/**
 * 召唤组件
 *
 */
public class AssembleView extends FrameLayout {

    /**
     * Preference flag, true by default, cleared once the response button is tapped; while it is
     * true the gesture animation may play over that button.
     */
    private static final String KEY_GESTURE_GUIDE = "show_assemble_gesture_guide";
    /**
     * Preference flag, true by default, cleared when the user collapses the detail panel; while it
     * is true the tip image may show.
     */
    private static final String KEY_TIP_GUIDE = "show_assemble_tip_guide";

    private ConstraintLayout assembleLayout; // 含倒计时
    private FrameLayout completeLayout; // 召唤完成的布局

    private ImageView iconView;//右下角小图标
    private TextView countDownSmall;//右下角小图标文字

    private ImageView topView;//召唤透明组件背景
    private TextView countDownView;//召唤中文字
    private TextView titleView;//召唤描述
    private TextView memberCurrentView;//当前玩家数
    private TextView memberTotalView;//总玩家数
    private TextView giftCurrentView;//当前礼物总数
    private TextView giftTotalView;//礼物总数

    private ImageView responseButton;//应援按钮
    private ImageView shareButton;//分享按钮
    private ImageView submitButton;//提交按钮

    private Animation inAnimation;//透明组件展开动画
    private Animation outAnimation;//透明组件折叠动画

    private boolean animating = false;//正在展开或折叠

    private LottieAnimationView gestureAnim;//指导手势动画
    private ImageView tipView; // 应援后提示信息

    /**
     * True from startCountDown until reset, detach or completion; while it is true, setData leaves
     * the running timer alone.
     */
    private boolean counting = false;//正在计时

    private int liveId; // 房间信息
    private AssembleInfo assembleInfo;//召唤数据对象
    private int assembleState; // 当前召唤状态
    /**
     * Id of the assembly that reset last cleared; setData drops a later non-in-progress snapshot
     * with this same id, so a cleared assembly does not reappear.
     */
    private String lastAssembleId; // 上次的召唤id，用来做判断
    private SharedPreferences prefs; // SDK偏好设置，记录引导提示是否显示过
    private AssembleListDialog memberDialog;//参与用户Dialog
    private AssembleCountDown countDownTimer; // 召唤中倒计时
    private AssembleInfoObserver infoObserver; // 获取召唤数据回调
    private IgnoreResponseObserver joinObserver; // 参与接口回调
    private ShareCallback shareCallback; // 点击分享的回调

    public AssembleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog object is kept after dismissal and is shown again only through the icon
        // click.
        if (memberDialog != null && memberDialog.isShowing()) {
            memberDialog.dismiss();
        }
    }

    /**
     * The countdown stops when the view leaves the window. The next setData starts it again from
     * the server countdown.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Clearing counting here makes the next setData start a fresh timer from the server
        // countdown.
        super.onDetachedFromWindow();
        counting = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Applies one server snapshot: null or status 0 clears the widget, status 2 switches to the
     * icon-only in-progress state unless the view is already visible, and any other status
     * refreshes the detail panel. In every case except the clearing one the view ends up VISIBLE.
     */
    public void setData(AssembleInfo p) {
        if (p == null || p.getVisitStatus() == 0) {
            reset();
            return;
        }

        if (p.getVisitStatus() == 2) {
            if (getVisibility() != VISIBLE) {
                showInProgress();
            }
        } else {
            // A different id empties lastAssembleId, so the block holds only until some other
            // assembly has been shown.
            if (p.getAssembleId().equals(lastAssembleId)) {
                return; // 同一召唤在同一期间应只处理一次
            } else {
                lastAssembleId = "";
            }

            // Level "0" uses the first icon and header images and hides the gift counters; any
            // other level, null included, uses the second set and shows them.
            if ("0".equals(p.getLevel())) {
                iconView.setImageResource(R2.drawable.m4399_ypsdk_png_assemble_icon1);
                topView.setImageResource(R2.drawable.m4399_ypsdk_png_assemble_top1);

                setGiftVisible(false);
            } else {
                iconView.setImageResource(R2.drawable.m4399_ypsdk_png_assemble_icon2);
                topView.setImageResource(R2.drawable.m4399_ypsdk_png_assemble_top2);

                setGiftVisible(true);
            }

            // Because counting is cleared here, the block below restarts the timer from this
            // snapshot's countdown even while the completion layout is showing.
            if (p.isComplete()) {
                counting = false;
                showGestureGuide(false);
                showComplete();
            }

            // 如果在倒计时, startCountDown已经更新了倒计时时间
            if (!counting) {
                // The countdown is in seconds: "90" becomes a 90000 ms timer ticking every second,
                // and a value that is not a whole number makes Long.parseLong throw
                // NumberFormatException.
                startCountDown(Long.parseLong(p.getCountdown()));
            }

            titleView.setText(p.getDesc());
            //描述为空时隐藏
            titleView.setVisibility(TextUtils.isEmpty(p.getDesc()) ? View.GONE : View.VISIBLE);

            memberCurrentView.setText(p.getMemberCurrentCount());
            memberTotalView.setText(p.getMemberTotalCount());

            giftCurrentView.setText(p.getHebiCurrentCount());
            giftTotalView.setText(p.getHebiTotalCount());

            // showGestureGuide reads this visibility, so it must be set before the guides are
            // updated below.
            responseButton.setVisibility(p.isJoin() ? GONE : VISIBLE);

            // 第一次加载时，将备注区域展开
            if (!isExpanded() && !p.isComplete()) {
                // showPanel runs before updateGuides because the tip checks that the detail layout
                // is VISIBLE; isExpanded still reads the previous snapshot, which is null after a
                // reset.
                showPanel();
                updateGuides();
            }

            // Stored only after the views are updated, so isExpanded above sees the previous
            // snapshot; joinAssemble later reads its assembly id.
            this.assembleInfo = p;
            assembleState = 1;
        }

        if (getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }
    }

    public AssembleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both public constructors end here, so views, animations and observers exist before any
        // setter or loader can run.
        initView();
    }

    /**
     * 收起召唤详情，显示右下角图标
     */
    private void collapse() {
        setIconVisible(true);

        // The out animation's listener sets the detail layout GONE when it ends, so the layout
        // stays on screen until then.
        assembleLayout.startAnimation(outAnimation);
    }

    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(getContext(),
                R2.anim.m4399_ypsdk_xml_anim_assemble_in_bottom);
        outAnimation = AnimationUtils.loadAnimation(getContext(),
                R2.anim.m4399_ypsdk_xml_anim_assemble_out_bottom);

        // Only the out animation gets a listener; after starting the in animation, callers set
        // VISIBLE themselves.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                assembleLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initObservers() {
        infoObserver = new AssembleInfoObserver() {
            @Override
            protected void onSuccess() {
                // Returns without touching views once the hosting activity is gone, since the
                // response can arrive after it is destroyed.
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }

                setData(infoObserver.getAssembleInfo());
            }
        };

        joinObserver = new IgnoreResponseObserver() {
            @Override
            protected void onFailure(int code, String message) {
                // The failure toast appears only when a response body with a message exists.
                if (getResponse() != null) {
                    ToastUtil.showToast(getContext(), getResponse().getMessage());
                }
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }

                // Success shows the server message and hides the response button, as setData does
                // for a user who has joined.
                ToastUtil.showToast(getContext(), getResponse().getMessage());

                responseButton.setVisibility(GONE);
            }
        };
    }

    private void bindViews() {
        assembleLayout = findViewById(R2.id.cl_assemble_layout);
        completeLayout = findViewById(R2.id.fl_assemble_Complete);

        iconView = findViewById(R2.id.iv_assemble_icon);
        countDownSmall = findViewById(R2.id.tv_count_down_small);

        topView = findViewById(R2.id.iv_top);
        countDownView = findViewById(R2.id.tv_count_down);
        titleView = findViewById(R2.id.tv_title);
        memberCurrentView = findViewById(R2.id.tv_member_count_current);
        memberTotalView = findViewById(R2.id.tv_member_count_total);
        giftCurrentView = findViewById(R2.id.tv_gift_count_current);
        giftTotalView = findViewById(R2.id.tv_gift_count_total);

        responseButton = findViewById(R2.id.iv_response_btn);
        shareButton = findViewById(R2.id.iv_share_btn);
        submitButton = findViewById(R2.id.iv_submit_btn);

        tipView = findViewById(R2.id.iv_assemble_tip);
        gestureAnim = findViewById(R2.id.lav_gesture);


        // Sends an unfold event; when the stored snapshot has status 1 the detail panel is shown,
        // otherwise the member list dialog is created once for liveId and reloaded with
        // loadData(false) before each later show.
        iconView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> m = new HashMap<>();
                m.put("action", "unfold"); // 展开
                ListenerUtil.onReceive("assemble_content_click", m);

                if (isExpanded()) {
                    showPanel();//组件为拆开状态展示详细信息
                } else {
                    if (memberDialog == null) {
                        memberDialog = new AssembleListDialog(getContext(), liveId);
                    } else {
                        memberDialog.loadData(false);
                    }

                    memberDialog.show();
                }
            }
        });

        // Tapping the detail panel collapses it to the icon, hides both guides and clears the tip
        // flag so the tip does not return.
        assembleLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> m = new HashMap<>();
                m.put("action", "pack"); // 收起
                ListenerUtil.onReceive("assemble_content_click", m);

                showGestureGuide(false);
                showTipGuide(false);
                //移除展示信息的提示
                prefs.edit().putBoolean(KEY_TIP_GUIDE, false).apply();
                collapse();//收拢组件
            }
        });


        // The gesture flag is cleared and the tip shown before the join request is sent, so the
        // tip appears whatever the request's result.
        responseButton.setOnClickListener(new SingleClickListener() {//应援按钮
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("assemble_response_btn_click", null);
                prefs.edit().putBoolean(KEY_GESTURE_GUIDE, false).apply();

                showGestureGuide(false);
                showTipGuide(true);

                joinAssemble();//参与召唤
            }
        });

        shareButton.setOnClickListener(new SingleClickListener() {//分享按钮
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("assemble_share_btn_click", null);
                if (shareCallback != null) {
                    shareCallback.onShare();
                }
            }
        });


        submitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("assemble_submit_btn_click", null);
                showPanel();
            }
        });

        prefs = SharedPreferencesUtil.getSDKSharedPreferences(getContext());
    }


    private void initView() {
        // The layout is inflated into this view itself so bindViews can find its children; then
        // animations and observers are built.
        LayoutInflater.from(getContext()).inflate(R2.Layouts.m4399_ypsdk_view_guild_assemble, this);

        bindViews();//绑定控件
        initAnimations();//初始化动画
        initObservers();//初始化各种观察者对象
    }

    /**
     * True only when the stored snapshot has status 1; false after reset or before any detail
     * snapshot.
     */
    private boolean isExpanded() {
        return assembleInfo != null && assembleInfo.getVisitStatus() == 1;
    }

    /**
     * 更新并显示召唤结束视图
     */
    private void showComplete() {
        // When the detail layout is on screen the switch is instant; otherwise the completion
        // layout slides in. Either way the detail layout ends GONE.
        if (assembleLayout.getVisibility() == VISIBLE) {
            completeLayout.setVisibility(VISIBLE);
        } else {
            completeLayout.startAnimation(inAnimation);
            completeLayout.setVisibility(VISIBLE);
        }
        assembleLayout.setVisibility(GONE);
    }

    /**
     * 显示召唤数据视图(隐藏召唤结束视图)
     */
    private void showPanel() {
        // Swaps instantly only when the completion layout is showing; in every other case,
        // including an already visible detail layout, the in animation plays.
        if (completeLayout.getVisibility() == VISIBLE) {
            assembleLayout.setVisibility(VISIBLE);
        } else {
            assembleLayout.startAnimation(inAnimation);
            assembleLayout.setVisibility(VISIBLE);
        }
        completeLayout.setVisibility(GONE);
    }

    /**
     * 进入页面时更新手势指导提示/参与后提示
     */
    private void updateGuides() {
        // The tip is shown only when the gesture guide is not, so on a first visit the gesture
        // wins.
        if (showGestureGuide(true)) { // 优先显示第一次手势指导提示
            showTipGuide(false); // 先隐藏应援后提示
        } else {
            showTipGuide(true); // 无需手势指导时显示应援后提示
        }
    }


    private void showInProgress() {
        // Hides both layouts and shows only the icon with the in-progress label; a timer that is
        // still running keeps ticking and overwrites that label each second.
        assembleState = 2;
        completeLayout.setVisibility(GONE);
        assembleLayout.setVisibility(GONE);

        setIconVisible(true);
        iconView.setImageResource(R2.drawable.m4399_ypsdk_png_assemble_icon1);
        countDownSmall.setText("进行中");

        if (getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置图标可见性
     */
    private void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
        countDownSmall.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 响应访问状态改变
     */
    public void onVisitStatusChanged(int status) {
        // Handles a pushed status change without new data: 0 clears everything, 2 hides both
        // guides and switches to the in-progress icon, and any other value waits for setData.
        if (status == 0) {
            reset();
        } else if (status == 2) {
            showGestureGuide(false);
            showTipGuide(false);
            showInProgress();
        }
    }

    /**
     * 显示应援后提示
     *
     * 显示条件：请求显示、提示未被关闭过、召唤详情视图处于可见状态
     */
    private boolean showTipGuide(boolean show) {
        boolean tipFirst = prefs.getBoolean(KEY_TIP_GUIDE, true);
        // The tip needs the request, the stored flag and a visible detail layout; the result tells
        // the caller whether it ended up shown.
        boolean showTip = show && tipFirst && assembleLayout.getVisibility() == VISIBLE;
        tipView.setVisibility(showTip ? VISIBLE : GONE);

        return showTip;
    }

    /**
     * 加载召唤数据
     */
    public void loadAssembleInfo(int liveId) {
        // liveId is also used later by joinAssemble and by the member list dialog.
        this.liveId = liveId;

        // The request runs on an io thread and the result is handled on the main thread, where
        // infoObserver passes it to setData.
        LiveManager.getInstance().getApiService().getAssembleInfo(liveId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(infoObserver);
    }

    private void hideComplete(){
        completeLayout.setVisibility(GONE);
    }

    private void setGiftVisible(boolean visible) {
        // Gift views use INVISIBLE rather than GONE so they keep their space, while tv_tip takes
        // the opposite state and shows only when gifts are hidden.
        int visibility = visible ? VISIBLE : INVISIBLE;

        findViewById(R2.id.tv_gift_label).setVisibility(visibility);
        findViewById(R2.id.tv_gift_count_slash).setVisibility(visibility);
        giftCurrentView.setVisibility(visibility);
        giftTotalView.setVisibility(visibility);

        findViewById(R2.id.tv_tip).setVisibility(visible ? GONE : VISIBLE);
    }

    public void joinAssemble() {
        // Requires a snapshot stored by setData, since the assembly id is read from assembleInfo,
        // and a liveId set by loadAssembleInfo.
        LiveManager.getInstance().getApiService().jionAssemble(liveId, assembleInfo.getAssembleId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(joinObserver);
    }

    private void reset() {
        // Hides the whole widget and returns every view to its initial text and image; the id kept
        // below is what lets setData drop a repeat of this assembly.
        this.setVisibility(GONE);

        if (assembleInfo != null) {
            lastAssembleId = assembleInfo.getAssembleId();
        }
        this.assembleInfo = null;

        iconView.setImageResource(R2.drawable.m4399_ypsdk_png_assemble_icon1);
        topView.setImageResource(R2.drawable.m4399_ypsdk_png_assemble_top1);
        setIconVisible(false);

        titleView.setText("");
        titleView.setVisibility(View.GONE);

        countDownSmall.setText("进行中");
        countDownView.setText("00:00");

        memberCurrentView.setText("0");
        memberTotalView.setText("0");

        giftCurrentView.setText("0");
        giftTotalView.setText("0");

        responseButton.setVisibility(GONE);

        showGestureGuide(false);
        showTipGuide(false);
        hideComplete();

        // Undoes a collapse, so the detail layout is not left GONE by an earlier out animation.
        if (assembleLayout.getVisibility() == GONE) {
            assembleLayout.setVisibility(VISIBLE);
        }

        // Cancelling the timer here also keeps its onFinish from calling reset again later.
        counting = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown(long time) {
        // Any previous timer is cancelled first, so at most one timer of this view ticks at a
        // time.
        counting = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new AssembleCountDown(time * 1000, 1000);
        countDownTimer.start();
    }


    /**
     * 显示应援按钮的操作指导手势
     *
     * 显示条件：请求显示、引导未被关闭过、应援按钮处于可见状态
     */
    private boolean showGestureGuide(boolean show) {
        boolean gestureFirst = prefs.getBoolean(KEY_GESTURE_GUIDE, true);
        // Plays only if requested, the flag is still set and the response button is visible; an
        // animation already playing is not restarted, and hiding cancels it.
        boolean showGesture = show && gestureFirst && responseButton.getVisibility() == VISIBLE;
        if (showGesture) {
            gestureAnim.setVisibility(VISIBLE);
            if (!gestureAnim.isAnimating()) {
                gestureAnim.playAnimation();
            }
        } else {
            gestureAnim.setVisibility(GONE);
            if (gestureAnim.isAnimating()) {
                gestureAnim.cancelAnimation();
            }
        }

        return showGesture;
    }

    /**
     * 召唤进行中的倒计时，倒计时结束后自动关闭
     */
    private class AssembleCountDown extends CountDownTimer {

        AssembleCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown reaches zero the whole widget is hidden through reset, unless the
            // activity is already gone.
            if (ActivityUtil.isContextDestroyed(getContext())) {
                return;
            }

            reset();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (ActivityUtil.isContextDestroyed(getContext())) {
                return;
            }

            // Worked example: 125000 ms gives 125 s, second 5 and minute 2, shown as "02:05";
            // minutes are not capped at 59, so 3600 s shows "60:00".
            long mills = millisUntilFinished / 1000;
            long second = mills % 60;
            long minute = mills / 60;
            String time = String.format("%s:%s"
                    , minute > 9 ? minute : "0" + minute
                    , second > 9 ? second : "0" + second);

            countDownSmall.setText(time);
            countDownView.setText(time);
        }
    }


    /**
     * Invoked by the share button; with no callback set, the click only reports its event.
     */
    public abstract static class ShareCallback {
        public abstract void onShare();
    }
}
