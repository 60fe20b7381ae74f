/*
 * Runs a timed coin game screen where the player throws coins into a shared pool while the status
 * is idle and grabs coins from it while the status is catching. loadData fires two independent
 * requests: the rules (throw levels, gain levels, help text) and the page state (status, coin
 * counts, countdown, throw amount). The state callback copies status and throwNum into fields, and
 * refreshViews rebuilds the visible controls from them. A throw plays a Lottie animation chosen
 * from the throw levels, posts the amount, and re-enables the throw button only after the response
 * and then the gain animation have finished. A grab shows a dialog for the matching gain level;
 * dismissing it, a countdown ending or a retry from the tips view calls loadData again.
 */
package com.m4399.renvania.controllers.guild;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.recharge.RechargeActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.account.LuckyFishHomeProvider;
import com.m4399.renvania.dataprovider.account.LuckyFishRuleProvider;
import com.m4399.renvania.dataprovider.account.LuckyFishStateProvider;
import com.m4399.renvania.dataprovider.account.RedPacketProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.LuckyFishGainLevel;
import com.m4399.renvania.entity.LuckyFishThrowLevel;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.GuildHomeTipsView;
import com.m4399.renvania.view.LuckyFishGoldFloatView;
import com.m4399.renvania.view.LuckyFishTimeStateView;
import com.m4399.renvania.widget.LuckyFishGainDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 抓鱼抢盒币界面
 */
public class LuckyFishFragment extends BaseFragment {

    /**
     * Codes read from LuckyFishHome.getStatus() into status; refreshViews and the throw click
     * handler branch on them.
     */
    private static final int STATUS_IDLE = 0; // 0，可抛盒币
    private static final int STATUS_SETTLING = 1; //1，结算中
    private static final int STATUS_CATCHING = 2; //2，抓鱼中

    /**
     * Lottie throw animations. playThrowAnimation picks one by the level whose range holds throwNum, and
     * falls back to the 150 file.
     */
    private static final String GOLD_THROW_50_ANIM = "m4399_lucky_fish_gold_throw_50.json";
    private static final String GOLD_THROW_100_ANIM = "m4399_lucky_fish_gold_throw_100.json";
    private static final String GOLD_THROW_150_ANIM = "m4399_lucky_fish_gold_throw_150.json";

    //盒币
    private TextView hebiNumText;
    //盒币背景
    private TextView hebiNumBgText;
    //0个盒币
    private TextView hebiZeroText;
    //盒币说明
    private TextView hebiDesText;
    //投出
    private TextView throwOutText;
    //抛盒币提示
    private TextView throwOutTipText;
    //返回按钮
    private ImageView backButton;
    //盒币背景
    private ImageView goldBgView;
    //规则按钮
    private ImageView ruleButton;
    //记录按钮
    private ImageView recordButton;
    //时间状态
    private LuckyFishTimeStateView timeStateView;
    //抛盒币按钮
    private LottieAnimationView throwGoldButton;
    //抛盒币动画
    private LottieAnimationView throwOutAnimView;
    //盒币数量变化动画
    private LuckyFishGoldFloatView gainGoldFloatView;
    //错误/空view
    private GuildHomeTipsView luckyFishTipsView;

    /**
     * Supplies the throw levels, gain levels and help HTML; its success is what enables
     * throwOutText.
     */
    private LuckyFishRuleProvider ruleProvider;
    /**
     * Set when the rules request fails and cleared on each loadData, so a state success arriving
     * afterwards leaves the error view and its retry on screen.
     */
    private boolean rulesFailed;
    /**
     * Despite its type name, this provider posts throws and returns the new coin count and the
     * next throw amount.
     */
    private LuckyFishStateProvider throwProvider;
    /**
     * Supplies the page state: status, coin counts, countdown, next start time, title, throw tip
     * and throw amount.
     */
    private LuckyFishHomeProvider stateProvider;
    /**
     * Posts grabs and returns the grabbed amount that findGainLevel matches against the gain
     * levels.
     */
    private RedPacketProvider grabProvider;

    /**
     * Stays -1 until the first state response; -1 matches no status constant, so refreshViews
     * hides every status control and a throw click does nothing.
     */
    private int status = -1;
    /**
     * Amount for the next throw: set from the state response, then replaced by each successful
     * throw's next amount; playThrowAnimation also uses it to pick the animation file.
     */
    private int throwNum;

    /**
     * Attached only when a throw response arrives while the throw animation is still running, so
     * the gain animation waits until that animation ends.
     */
    private AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            // Removes itself so it fires once per throw; left attached, later animations on the
            // same view would replay the gain animation.
            throwOutAnimView.removeAnimatorListener(this);
            playGainGoldAnimation();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_activity_lucky_fish, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime so onEvent can close the screen on logout;
        // onDestroy unregisters it so the bus stops holding this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 按抢到的盒币数查找对应的奖励等级
     */
    private LuckyFishGainLevel findGainLevel() {
        // Returns the first level whose inclusive range holds the grabbed amount, or null when no
        // range does; e.g. with ranges 1..10 and 11..50 and 12 grabbed, the second level is
        // returned.
        for (LuckyFishGainLevel gainLevel : ruleProvider.getGainLevels()) {
            if (gainLevel.getLevelStart() <= grabProvider.getRedPacketNum() &&
                    grabProvider.getRedPacketNum() <= gainLevel.getLevelEnd()) {
                return gainLevel;
            }
        }
        return null;
    }

    /**
     * 播放盒币变化动画，结束后恢复投出按钮
     */
    private void playGainGoldAnimation() {
        // On a successful throw, this finish callback is the only place that re-enables
        // throwOutText, so a new throw cannot start while the animation plays.
        gainGoldFloatView.playAnimation(new LuckyFishGoldFloatView.OnAnimationFinishListener() {
            @Override
            public void onFinish() {
                throwOutText.setEnabled(true);
            }
        });
    }

    /**
     * 按投出数量选择并播放抛盒币动画
     */
    private void playThrowAnimation() {
        // Default when no level range holds throwNum, or when the matching level is neither 1 nor
        // 2.
        String animPath = GOLD_THROW_150_ANIM;
        for (LuckyFishThrowLevel throwLevel : ruleProvider.getThrowLevels()) {
            // The first matching range wins; e.g. a level 2 range of 51..100 with throwNum 80
            // selects the 100 file, and the outer break ends the loop.
            if (throwLevel.getLevelStart() <= this.throwNum && this.throwNum <= throwLevel.getLevelEnd()) {
                switch (throwLevel.getLevel()) {
                    case 1:
                        animPath = GOLD_THROW_50_ANIM;
                        break;
                    case 2:
                        animPath = GOLD_THROW_100_ANIM;
                        break;
                    default:
                        break;
                }
                break;
            }
        }
        // Loaded asynchronously from assets; a null composition leaves the view hidden and nothing
        // plays, while the throw request still goes out.
        LottieComposition.Factory.fromAssetFileName(getContext(), animPath,
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        if (composition != null) {
                            throwOutAnimView.setComposition(composition);
                            throwOutAnimView.setVisibility(View.VISIBLE);
                            throwOutAnimView.playAnimation();
                        }
                    }
                });
    }

    /**
     * 抢盒币请求
     */
    private void requestGrab() {
        // The grab button is already disabled by its click handler; failures re-enable it in the
        // callback, and after a gain dialog the reload re-enables it through refreshViews when the
        // status is catching.
        grabProvider.request("groupPool-grab.html", 0);
    }

    /**
     * 重新获取页面数据
     */
    @Override
    protected void loadData() {
        // Kept disabled until ruleProvider succeeds, so the throw levels are loaded before
        // playThrowAnimation reads them.
        throwOutText.setEnabled(false);
        // Cleared before the requests so a failure from an earlier round does not stop this
        // round's state success from hiding the error view.
        rulesFailed = false;
        // Both requests run independently, and their callbacks may arrive in either order;
        // rulesFailed lets the state callback respect a rules failure that arrived first.
        ruleProvider.request("groupPool-settings.html", 0);
        stateProvider.request("groupPool.html", 0);
    }

    /**
     * 抛盒币请求
     */
    private void requestThrow() {
        // Stays disabled until the response and, on success, the gain animation have finished,
        // which blocks duplicate throws.
        throwOutText.setEnabled(false);
        RequestParams params = new RequestParams();
        // Sends the current throwNum as hb_num; a successful reply supplies the next amount.
        params.put("hb_num", throwNum);
        throwProvider.request("groupPool-throw.html", 1, params);
    }

    /**
     * 屏幕View更新
     */
    private void refreshViews() {
        // Hides every status-dependent control first so each case shows only its own set; an
        // unmatched status leaves them all hidden.
        throwOutTipText.setVisibility(View.GONE);
        throwOutText.setVisibility(View.GONE);
        timeStateView.setVisibility(View.GONE);
        throwGoldButton.setVisibility(View.GONE);
        throwOutAnimView.setVisibility(View.GONE);
        goldBgView.setVisibility(View.GONE);
        switch (status) {
            case STATUS_IDLE:
                throwOutTipText.setVisibility(View.VISIBLE);
                throwOutText.setVisibility(View.VISIBLE);
                timeStateView.setVisibility(View.VISIBLE);
                // A positive countdown shows the remaining time; zero or a negative value shows
                // the next start time instead.
                if (stateProvider.getLuckyFishHome().getCountDownTime() > 0) {
                    timeStateView.startCountDown(stateProvider.getLuckyFishHome().getCountDownTime(), "抓鱼抢盒币");
                } else {
                    timeStateView.showIdleState(stateProvider.getLuckyFishHome().getNextTime());
                }
                throwOutTipText.setText(stateProvider.getLuckyFishHome().getThrowTip());
                // Fills the lucky_fish_throw_hb_num format string with throwNum.
                throwOutText.setText(String.format(getResources().getString(R.string.lucky_fish_throw_hb_num), throwNum));
                break;
            case STATUS_SETTLING:
                throwOutText.setVisibility(View.VISIBLE);
                throwOutText.setText("结算中...");
                timeStateView.setVisibility(View.VISIBLE);
                // The timer starts only for a nonzero countdown; at zero the view is shown without
                // starting one.
                if (stateProvider.getLuckyFishHome().getCountDownTime() != 0) {
                    timeStateView.startCountDown(stateProvider.getLuckyFishHome().getCountDownTime(), "结束抓鱼");
                }
                break;
            case STATUS_CATCHING:
                timeStateView.setVisibility(View.VISIBLE);
                goldBgView.setVisibility(View.VISIBLE);
                throwGoldButton.setVisibility(View.VISIBLE);
                // Re-enables the grab button, which its click handler disables and a successful
                // grab leaves disabled.
                throwGoldButton.setEnabled(true);
                // Unlike the settling case, the countdown here starts whatever its value.
                timeStateView.startCountDown(stateProvider.getLuckyFishHome().getCountDownTime(), "结束抓鱼");
                throwGoldButton.playAnimation();
                break;
        }
    }

    @Override
    protected void initData() {
        ruleProvider = new LuckyFishRuleProvider();
        throwProvider = new LuckyFishStateProvider();
        stateProvider = new LuckyFishHomeProvider();
        // On success, copies coin counts, status and throwNum into the views and fields, then
        // rebuilds the controls through refreshViews.
        stateProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Callbacks can arrive after the activity is gone; returning early keeps them from
                // touching its views, here and in the callbacks below.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                hebiDesText.setText(stateProvider.getLuckyFishHome().getTitle());
                // Zero or less shows the zero label instead of the number; the number text is
                // still set to 0 so the background copy below mirrors it.
                if (stateProvider.getLuckyFishHome().getHbNum() > 0) {
                    hebiNumText.setVisibility(View.VISIBLE);
                    hebiNumBgText.setVisibility(View.VISIBLE);
                    hebiZeroText.setVisibility(View.GONE);
                    hebiNumText.setText(String.valueOf(stateProvider.getLuckyFishHome().getHbNum()));
                } else {
                    hebiZeroText.setVisibility(View.VISIBLE);
                    hebiNumText.setVisibility(View.GONE);
                    hebiNumBgText.setVisibility(View.GONE);
                    hebiNumText.setText(String.valueOf(0));
                }
                // Keeps the background text equal to the number text, as setHebiNum also does.
                hebiNumBgText.setText(hebiNumText.getText());
                status = stateProvider.getLuckyFishHome().getStatus();
                throwNum = stateProvider.getLuckyFishHome().getThrowNum();
                gainGoldFloatView.setGoldValue(String.valueOf(stateProvider.getLuckyFishHome().getGoldNum()));
                refreshViews();
                // A failed rules request keeps its retry on screen.
                if (rulesFailed) {
                    return;
                }
                // Reached only when the rules did not fail in this round: clears the error view
                // and shows the rule and record buttons.
                luckyFishTipsView.hideNetworkAnomaly();
                luckyFishTipsView.setVisibility(View.GONE);
                ruleButton.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus eResponseStatus, JSONObject jsonObject) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // A state failure shows the retry view, whose refresh calls loadData; the rule and
                // record buttons stay hidden while it is up.
                luckyFishTipsView.showNetworkAnomaly();
                ruleButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
            }
        });
        throwProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Only code 100 with data counts as a completed throw; code 400 offers the
                // recharge dialog, and any other code shows the server message. Both of those
                // paths re-enable the throw button at once.
                if (throwProvider.getCode() == 100 && throwProvider.hasData()) {
                    setHebiNum(throwProvider.getHbNum());
                    throwNum = throwProvider.getNextThrowNum();
                    throwOutText.setText(String.format(getResources().getString(R.string.lucky_fish_throw_hb_num),
                            throwNum));
                    // If the throw animation is still playing, the gain animation waits for its
                    // end; otherwise the listener is removed so it cannot fire later and play the
                    // gain animation a second time.
                    if (throwOutAnimView.isAnimating()) {
                        throwOutAnimView.addAnimatorListener(animationEndListener);
                    } else {
                        throwOutAnimView.removeAnimatorListener(animationEndListener);
                        playGainGoldAnimation();
                    }
                } else if (throwProvider.getCode() == 400) {
                    // Confirm opens RechargeActivity and cancel only closes the dialog; the close
                    // button is hidden.
                    ConfirmDialog dialog = new ConfirmDialog(activity, "盒币不足", "啊哦，盒币不足，无法抛盒币", "取消", "前往充值");
                    dialog.hideCloseButton();
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            RechargeActivity.enterActivity(activity);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                    throwOutText.setEnabled(true);
                } else {
                    ToastUtil.showToast(getContext(), throwProvider.getMessage());
                    throwOutText.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus eResponseStatus, JSONObject jsonObject) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // A failed request only re-enables the button: throwNum and the coin count keep
                // their values, and the throw animation already started is not stopped.
                throwOutText.setEnabled(true);
            }
        });
        ruleProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // The rules are now loaded, so playThrowAnimation can read the throw levels.
                throwOutText.setEnabled(true);
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus eResponseStatus, JSONObject jsonObject) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Marks this round as failed so a state success arriving later keeps the error
                // view up.
                rulesFailed = true;
                luckyFishTipsView.showNetworkAnomaly();
                ruleButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
            }
        });
        grabProvider = new RedPacketProvider();
        grabProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Only code 100 opens the gain dialog, and only when a gain level matches the
                // grabbed amount; dismissing the dialog reloads the page.
                if (grabProvider.getCode() == 100) {
                    LuckyFishGainLevel gainLevel = findGainLevel();
                    if (gainLevel != null) {
                        LuckyFishGainDialog gainDialog = new LuckyFishGainDialog(activity);
                        gainDialog.showGain(grabProvider.getRedPacketNum(), gainLevel.getImage(), gainLevel.getLevel());
                        gainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Reloads rules and state so status, coin counts and controls
                                // reflect the finished grab.
                                loadData();
                            }
                        });
                    }
                } else {
                    // Any other code shows the server message and allows another grab.
                    ToastUtil.showToast(getContext(), grabProvider.getMessage());
                    throwGoldButton.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus eResponseStatus, JSONObject jsonObject) {
                // A failed request allows another grab.
                throwGoldButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void initViews() {
        hebiNumText = (TextView) findViewById(R.id.tv_hebi_num);
        throwOutText = (TextView) findViewById(R.id.tv_throw_out);
        timeStateView = (LuckyFishTimeStateView) findViewById(R.id.view_time_state);
        throwGoldButton = (LottieAnimationView) findViewById(R.id.view_throw_gold_btn);
        throwOutAnimView = (LottieAnimationView) findViewById(R.id.view_throw_out);
        gainGoldFloatView = (LuckyFishGoldFloatView) findViewById(R.id.view_gain_gold_anim);
        hebiDesText = (TextView) findViewById(R.id.tv_hebi_des);
        throwOutTipText = (TextView) findViewById(R.id.tv_throw_out_tip);
        goldBgView = (ImageView) findViewById(R.id.tv_gold_bg);
        hebiNumBgText = (TextView) findViewById(R.id.tv_hebi_num_bg);
        ruleButton = (ImageView) findViewById(R.id.iv_rule);
        recordButton = (ImageView) findViewById(R.id.iv_record);
        backButton = (ImageView) findViewById(R.id.iv_back);
        hebiZeroText = (TextView) findViewById(R.id.tv_hebi_zero);
        luckyFishTipsView = (GuildHomeTipsView) findViewById(R.id.tips_view);

        // Posted so it runs after layout, when getHeight() returns the real height; the vertical
        // gradient spans the number text and shares one shader with the zero label.
        hebiNumText.post(new Runnable() {
            @Override
            public void run() {
                //设置渐变
                Shader shader = new LinearGradient(0, 0, 0, hebiNumText.getHeight(), Color.parseColor
                        ("#008E9B"), Color.parseColor("#0F508F"), Shader.TileMode.CLAMP);
                hebiNumText.getPaint().setShader(shader);
                hebiNumText.invalidate();
                hebiZeroText.getPaint().setShader(shader);
                hebiZeroText.invalidate();
            }
        });

        // Debounced so rapid taps do not send several grabs, and the button stays disabled until
        // the grab finishes; the getContext() check skips clicks once the fragment is detached.
        throwGoldButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
                if (getContext() != null) {
                    throwGoldButton.setEnabled(false);
                    requestGrab();
                    AnalyticsUtil.trackEvent("guild_lucky_fish_button_rob_hebi_click");
                }
            }
        });

        // Throws only when the status is idle; when settling, a toast asks the player to wait, and
        // any other status does nothing. The animation starts before the request is sent, so the
        // response decides whether the gain animation has to wait for it.
        throwOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == STATUS_IDLE) {
                    playThrowAnimation();
                    requestThrow();
                    AnalyticsUtil.trackEvent("guild_lucky_fish_button_throw_hebi_click");
                } else if (status == STATUS_SETTLING) {
                    ToastUtil.showToast(getContext(), "整理鱼池中，稍后来抓鱼吧~");
                }
            }
        });

        // A finished countdown reloads rules and state to pick up the next status.
        timeStateView.setOnCountDownEndListener(new LuckyFishTimeStateView.OnCountDownEndListener() {
            @Override
            public void onCountDownEnd() {
                loadData();
            }
        });

        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyFishRuleDialog dialog = new LuckyFishRuleDialog();
                // Shows the help HTML from the last rules response.
                dialog.setRuleHtml(ruleProvider.getHelpContent());
                dialog.show(getChildFragmentManager(), "luckyFishRuleDialogFragment");
                AnalyticsUtil.trackEvent("guild_lucky_fish_button_instructions_click");
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyFishRecordDialog dialog = new LuckyFishRecordDialog();
                dialog.show(getChildFragmentManager(), "luckyFishRankDialogFragment");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", "putin");
                AnalyticsUtil.trackEventWithParams("guild_lucky_fish_button_accumulated_click", hashMap);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    getActivity().finish();
                }
            }
        });

        luckyFishTipsView.setOnRefreshListener(new GuildHomeTipsView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Without a network, the retry view shows before any request is made; its refresh runs
        // loadData.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            luckyFishTipsView.showNetworkAnomaly();
            ruleButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so finishing the activity happens on the UI thread; only the
     * loginOut action closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }

        if (event.getAction().equals("loginOut")) {
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.cl_top_view);
    }

    /**
     * 刷新盒币数
     */
    private void setHebiNum(int num) {
        // Switches from the zero label to the number when either number view is hidden, as after a
        // state response with zero coins.
        hebiNumText.setText(String.valueOf(num));
        hebiNumBgText.setText(hebiNumText.getText());
        if (hebiNumText.getVisibility() == View.GONE || hebiNumBgText.getVisibility() == View.GONE) {
            hebiNumText.setVisibility(View.VISIBLE);
            hebiNumBgText.setVisibility(View.VISIBLE);
            hebiZeroText.setVisibility(View.GONE);
        }
    }
}
