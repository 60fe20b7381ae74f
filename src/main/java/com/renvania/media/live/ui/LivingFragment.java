/*
 * Runs the anchor's overlay during a live broadcast. It reads LiveParams from the arguments, fills
 * the header views, sets up the optional feature entries and nests a LivingChatFragment, to which
 * the public chat and connection callbacks are passed on. Other code pushes state in through
 * public setters (member count, rank, lottery, secret and audio state), and three EventBus
 * subscriptions refresh the title and game, the text filter and the accompany icon.
 * handleArguments must set liveParams before initData runs, and initData registers the EventBus
 * subscription that onDestroy removes. Share info is fetched silently once at start, and the guild
 * war entry is re-queried on resume at most once a minute.
 */
package com.renvania.media.live.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NotchUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.entity.LiveQuality;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.entity.LotteryDrawConfig;
import com.renvania.media.im.entity.LotteryDrawMsg;
import com.renvania.media.im.listener.OnDismissListener;
import com.renvania.media.im.retrofit.observer.GuildWarEntranceObserver;
import com.renvania.media.im.retrofit.observer.IgnoreResponseObserver;
import com.renvania.media.im.retrofit.observer.LiveShareObserver;
import com.renvania.media.im.ui.active.ActiveDialogFragment;
import com.renvania.media.im.ui.sunshine.SunshineDialogFragment;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.im.widget.YPCircleProgressBar;
import com.renvania.media.live.R;
import com.renvania.media.live.entity.LiveParams;
import com.renvania.media.live.holder.FlagHolder;
import com.renvania.media.live.holder.GameHolder;
import com.renvania.media.live.holder.StringHolder;
import com.renvania.media.live.widget.LotteryDrawView;
import com.renvania.media.live.widget.QualitySelectDialog;

import app.ui.click.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the plain icons wired in initViews and tells them apart by view
 * id in onClick; the feature entries use their own SingleClickListener instances instead.
 */
public class LivingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in handleArguments; initData finishes the activity instead of
     * building the UI when this or its IM info is null.
     */
    private LiveParams liveParams;

    private LivingChatFragment commentFragment;

    private ImageButton chatSendButton;

    private Chronometer timer;

    private LottieAnimationView startGameIcon;

    private ColourTextView memberNum;

    private TextView titleText;

    private TextView gameNameText;

    private ImageView stopLiveIcon;

    private ImageView secretIcon;

    private ImageView guessIcon;

    private ImageView textFilterIcon;

    private TextView qualityText;

    private ImageView shareIcon;

    private ScrollView specialEntryScroll;

    private ImageView guildWarIcon;

    private YPCircleProgressBar sunshineProgress;

    private ImageView audioRecordIcon;

    private ImageButton gameEditButton;

    private ImageView carryIcon;

    private QualitySelectDialog qualityDialog;

    /**
     * Position in the live quality list that the selector starts from; it is set only while
     * initViews resolves the saved or current quality.
     */
    private int qualityIndex = 0;

    protected ProgressDialog progressDialog;

    private LiveShareInfo shareInfo;

    /**
     * True until the first share-info response arrives; while set, the share request shows no
     * progress dialog, opens no share sheet and shows no failure toast.
     */
    private boolean initialShare = true;

    private GuildWarEntranceObserver guildWarObserver;

    /**
     * Wall-clock time of the last guild war answer that counts toward the one-minute throttle in
     * onResume; the initial 0 makes the first resume always query.
     */
    private long lastWarCheckTime = 0;

    /**
     * Cleared for good once the guild war request fails with code 101, so onResume stops querying
     * for the rest of this fragment's life.
     */
    private boolean warCheckEnabled = true;

    private View notchPadding;

    /**
     * Id of the current lottery draw, taken from the restored config or from updateLottery, and
     * added to the lottery page URL when the entry is past state 1.
     */
    private String drawId;

    private LotteryDrawView lotteryDrawView;

    private LivingRankDialog rankDialog;

    private ImageView contributionIcon;

    /**
     * Set when the lottery page is opened while the secret icon is unselected, and checked when
     * that page closes to decide whether resumeRecording is called a second time.
     */
    private boolean pendingSecret;

    private LiveShareObserver shareObserver;

    private ImageView accompanyIcon;

    /**
     * Captured when the instance is built; the edit button compares the stored lastAccompanyTips
     * time against it to decide whether tips are shown.
     */
    private long openTime = System.currentTimeMillis();

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_living;
    }


    private void initAccompany() {
        // The accompany entry appears only when the params allow it; otherwise it is removed from
        // the layout with GONE, so it takes no space.
        if (liveParams.isShowAccompany()) {
            accompanyIcon.setVisibility(View.VISIBLE);
            accompanyIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reports the click before the dialog opens; the null check below guards the
                    // room id lookup.
                    ListenerUtil.onReceive("accompany_anchor_entry_btn_click", null);
                    if (liveParams != null) {
                        AccompanyDialog.newInstance(liveParams.getRoomId()).show(getChildFragmentManager(), "accompanyDialog");
                    }
                }
            });
        } else {
            accompanyIcon.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // An empty title or game name leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(liveParams.getTitle())) {
            titleText.setText(liveParams.getTitle());
        }
        if (liveParams.getGame() != null && !TextUtils.isEmpty(liveParams.getGame().getName())) {
            gameNameText.setText(liveParams.getGame().getName());
        }
        stopLiveIcon.setOnClickListener(this);
        startGameIcon.setOnClickListener(this);
        secretIcon.setOnClickListener(this);
        audioRecordIcon.setOnClickListener(this);
        textFilterIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        contributionIcon.setOnClickListener(this);

        gameEditButton.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("mylive_button_live_edit_click", null);
                // A missing preference reads as 0, which is always earlier than openTime, so tips
                // are shown until a time later than this fragment's creation has been stored.
                long lastTimes = SharedPreferencesUtil.getLong(v.getContext(), "lastAccompanyTips", 0L);
                boolean isShowTips = lastTimes < openTime;
                LiveInfoResetActivity.launch(getContext(), liveParams.getPushId(), liveParams.getTitle(), liveParams.getGame(), isShowTips);
            }
        });
        int[] size = new int[2];
        NotchUtil.getNotchSize(getActivity(), size);
        // Only the second value of the notch size is used, and it becomes the padding view's
        // width; 0 means no notch and leaves the layout width alone.
        if (size[1] != 0) {
            notchPadding.getLayoutParams().width = size[1];
        }

        chatSendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("mylive_page_button_chat_send_click", null);
                showChatInput();
            }
        });

        // play the start-game animation shortly after, if the fragment is still visible
        startGameIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    startGameIcon.playAnimation();
                }
            }
        }, 800);

        // The filter icon is selected when filter rules exist as JSON and unselected when they are
        // empty; onEvent(StringHolder) later keeps this in sync.
        if (liveParams.isShowTextFilter()) {
            textFilterIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(liveParams.getTextFilterJson())) {
                textFilterIcon.setSelected(true);
            } else {
                textFilterIcon.setSelected(false);
            }
        } else {
            textFilterIcon.setVisibility(View.GONE);
        }

        // The quality selector is shown only when there are two or more options. Its label starts
        // at the first entry, then a saved key wins, and only when no key is saved does the entry
        // flagged current win. For example, with entries [sd, hd, fhd] and saved "hd",
        // qualityIndex becomes 1. A saved key that matches nothing leaves index 0 and skips the
        // current flag.
        if (liveParams.getLiveQualityList() != null && liveParams.getLiveQualityList().size() > 1) {
            qualityText.setVisibility(View.VISIBLE);
            qualityText.setOnClickListener(this);
            qualityText.setText(liveParams.getLiveQualityList().get(0).getName());
            String quality = SharedPreferencesUtil.getString(getActivity(), "live_quality", null);
            if (!TextUtils.isEmpty(quality)) {
                for (int i = 0; i < liveParams.getLiveQualityList().size(); i++) {
                    if (quality.equals(liveParams.getLiveQualityList().get(i).getKey())) {
                        qualityIndex = i;
                        qualityText.setText(liveParams.getLiveQualityList().get(i).getName());
                        break;
                    }
                }
            } else {
                for (int i = 0; i < liveParams.getLiveQualityList().size(); i++) {
                    if (liveParams.getLiveQualityList().get(i).isCurrent()) {
                        qualityIndex = i;
                        qualityText.setText(liveParams.getLiveQualityList().get(i).getName());
                        break;
                    }
                }
            }
        }
    }

    private void initCarry() {
        // The carry entry depends on the global config rather than on liveParams; an empty logo
        // URL keeps the drawable from the layout.
        if (ConfigManager.getInstance().isCarryEnable()) {
            carryIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getCarryLogo())) {
                ImageUtil.load(getActivity(), ConfigManager.getInstance().getCarryLogo(), carryIcon, R.drawable.m4399_ypsdk_png_living_play_entry_default_icon);
            }
            carryIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showCarryDialog();
                }
            });
        } else {
            carryIcon.setVisibility(View.GONE);
        }
    }

    private void initCommentFragment() {
        // The chat fragment gets its push id, room id and IM info through arguments and replaces
        // whatever is already in the comment container.
        commentFragment = new LivingChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pushId", liveParams.getPushId());
        bundle.putString("roomId", liveParams.getRoomId());
        bundle.putSerializable("imInfo", liveParams.getImInfo());
        commentFragment.setArguments(bundle);
        // commitAllowingStateLoss does not fail after state is saved, and the transaction runs
        // later, which is why showChatInput checks isAdded first.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_comment_layout, commentFragment).commitAllowingStateLoss();
    }

    private void initGuess() {
        if (liveParams.isShowGuess()) {
            guessIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getGuessLogo())) {
                ImageUtil.load(getActivity(), ConfigManager.getInstance().getGuessLogo(), guessIcon, R.drawable.m4399_ypsdk_png_living_play_entry_default_icon);
            }
            guessIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ListenerUtil.onReceive("mylive_guess_entry_click", null);
                    // An empty guess URL turns the click into a no-op apart from the analytics
                    // report; otherwise the current user's uid is appended as anchorUid.
                    if (!TextUtils.isEmpty(ConfigManager.getInstance().getGuessConfigUrl())) {
                        openWebDialog(ConfigManager.getInstance().getGuessConfigUrl() + "?anchorUid=" + LiveManager.getInstance().getUid(), null);
                    }
                }
            });
        } else {
            guessIcon.setVisibility(View.GONE);
        }
    }

    private void initGuildWar() {
        // Only the click is wired here; whether the icon shows and where it leads come from
        // guildWarObserver's last successful response.
        guildWarIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (guildWarObserver != null) {
                    String warUrl = guildWarObserver.getWarUrl();
                    if (!TextUtils.isEmpty(warUrl)) {
                        openWebDialog(warUrl, null);
                    }
                }
            }
        });
    }

    private void initLottery() {
        // With no lottery config the entry's visibility is left as the layout declares it.
        if (liveParams.getLotteryDrawConfig() == null) {
            return;
        }
        if (liveParams.getLotteryDrawConfig().isShowAnchorEntry()) {
            lotteryDrawView.setLotteryIcon(liveParams.getLotteryDrawConfig().getAnchorIcon());
            // State 1 is the idle entry state: reportLotteryState reports it as "lottery", and
            // draw_id is added to the URL only outside it.
            lotteryDrawView.setState(1);
            lotteryDrawView.setVisibility(View.VISIBLE);
            lotteryDrawView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The state is reported before the host and URL checks, so the click is
                    // counted even when nothing opens.
                    reportLotteryState(lotteryDrawView.getCurrentState());
                    if (getActivity() instanceof LivingActivity) {
                        if (TextUtils.isEmpty(ConfigManager.getInstance().getLotteryDrawUrl())) {
                            return;
                        }
                        // When secret mode is not on, the activity's resumeRecording is called
                        // before the page opens and pendingSecret records that this happened.
                        if (!secretIcon.isSelected()) {
                            pendingSecret = true;
                            ((LivingActivity) getActivity()).resumeRecording();
                        }

                        // The platform parameter is "5" when the SDK runs inside a third-party app
                        // and "1" otherwise.
                        String platform = LiveManager.getInstance().isThirdAPP() ? "5" : "1";
                        String url = ConfigManager.getInstance().getLotteryDrawUrl() + "?platform=" + platform;
                        if (!TextUtils.isEmpty(drawId) && lotteryDrawView.getCurrentState() != 1) {
                            url += ("&draw_id=" + drawId);
                        }

                        openWebDialog(url, new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // The dismiss callback may arrive after the activity is gone, so
                                // it returns early before touching the activity.
                                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                                    return;
                                }
                                // The second resumeRecording call happens only if the secret icon
                                // is now selected and this fragment made the earlier call;
                                // clearing the flag first keeps it from repeating.
                                if (secretIcon != null && secretIcon.isSelected() && pendingSecret) {
                                    pendingSecret = false;
                                    ((LivingActivity) getActivity()).resumeRecording();
                                }
                            }
                        });
                    }
                }
            });
            // Restores an in-progress draw into the entry only after the click handler is in
            // place.
            restoreLottery(liveParams.getLotteryDrawConfig());
        } else {
            lotteryDrawView.setVisibility(View.GONE);
        }
    }

    private void initObservers() {
        // A single observer instance serves both the silent startup fetch and later user-triggered
        // fetches; initialShare tells the two apart.
        shareObserver = new LiveShareObserver() {

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // The share icon is disabled in onStart and enabled again here and in onFailure,
                // which blocks overlapping requests.
                shareIcon.setClickable(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                }
                shareInfo = getLiveShareInfo();

                if (initialShare) {
                    initialShare = false;
                } else {
                    // The share target receives 0 for a landscape request and 1 for any other
                    // orientation, matching the direct share path in onClick.
                    if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        ListenerUtil.onShare(getContext(), shareInfo, 0);
                    } else {
                        ListenerUtil.onShare(getContext(), shareInfo, 1);
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                shareIcon.setClickable(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                }
                // A failure of the startup fetch stays silent and only ends the startup phase;
                // later failures show the server message.
                if (initialShare) {
                    initialShare = false;
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }

            @Override
            protected void onStart() {
                shareIcon.setClickable(false);
                // The progress dialog is created lazily once and reused, and it appears only for
                // user-triggered requests.
                if (!initialShare) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getContext());
                    }
                    progressDialog.show();
                }
            }
        };

        guildWarObserver = new GuildWarEntranceObserver() {
            @Override
            protected void onSuccess() {
                // A success with an empty war URL hides the entry. Otherwise the icon loads when
                // an icon URL exists, and the scroll column jumps to the bottom so the new entry
                // is visible.
                lastWarCheckTime = System.currentTimeMillis();
                if (TextUtils.isEmpty(getWarUrl())) {
                    guildWarIcon.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(getIconUrl())) {
                        ImageUtil.load(getActivity(), getIconUrl(), guildWarIcon);
                    }
                    guildWarIcon.setVisibility(View.VISIBLE);
                    specialEntryScroll.fullScroll(View.FOCUS_DOWN);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Code 101 turns off future checks and 102 only restarts the one-minute wait; any
                // other failure leaves the timestamp alone, so the next onResume tries again.
                if (code == 101) {
                    warCheckEnabled = false;
                    guildWarIcon.setVisibility(View.GONE);
                } else if (code == 102) {
                    lastWarCheckTime = System.currentTimeMillis();
                    guildWarIcon.setVisibility(View.GONE);
                }
            }
        };
    }

    private void initSunshine() {
        // With no sunshine config the progress view keeps its layout visibility and has no click
        // handler.
        if (liveParams.getSunshineConfig() == null) {
            return;
        }
        sunshineProgress.setVisibility(View.VISIBLE);
        sunshineProgress.setMax(liveParams.getSunshineConfig().getMax());
        // The max comes from the config and the progress from the params; setSunshineProgress
        // updates it later.
        sunshineProgress.setProgress(liveParams.getSunshineNum());
        sunshineProgress.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes the progress the bar shows at click time, so the dialog and the analytics
                // status reflect the latest pushed value.
                showSunshineDialog(sunshineProgress.getProgress());
            }
        });
    }

    private void showCarryDialog() {
        ActiveDialogFragment.newInstance(ConfigManager.getInstance().getGetCarryUrl(), false, true, true, null, 0f, false).show(getChildFragmentManager(), "carryDialog");
    }

    private void stopLive() {
        // The stop request's response is ignored through IgnoreResponseObserver; nothing waits on
        // it.
        loadData(LiveManager.getInstance().getApiService().stopLive(liveParams.getPushId()), new IgnoreResponseObserver());
    }


    private void requestShareInfo() {
        // Needs shareObserver from initObservers, so initObservers has to run first.
        loadData(LiveManager.getInstance().getApiService().getLiveShare(liveParams.getPushId()), shareObserver);
    }

    public void anotherLogin() {
        // Like the other forwarding methods below, this does nothing while commentFragment is
        // null, which is the case before initCommentFragment or after initData returned early.
        if (commentFragment != null) {
            commentFragment.anotherLogin();
        }
    }

    public void anotherLoginShow(String notice) {
        if (commentFragment != null) {
            commentFragment.anotherLoginShow(notice);
        }
    }

    public void joinError() {
        if (commentFragment != null) {
            commentFragment.joinError();
        }
    }

    public void joinSuccess() {
        if (commentFragment != null) {
            commentFragment.joinSuccess();
        }
    }

    public void joining() {
        if (commentFragment != null) {
            commentFragment.joining();
        }
    }

    public void messageReceived(ChatMsg msg) {
        if (commentFragment != null) {
            commentFragment.messageReceived(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving after the activity is destroyed are dropped before any dialog or cast.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_stop_live) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.ypsdk_make_sure_to_close_live), getString(R.string.ypsdk_cancel), getString(R.string.ypsdk_confirm));
            confirmDialog.setConfirmColor(R.color.renvania_framework_primary_color);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

                // One map per dialog listener, and both callbacks write the same key, so each
                // report carries only the latest answer.
                HashMap<String, String> params = new HashMap<>();

                @Override
                public void onCancel() {
                    params.put("停止直播", "否");
                    ListenerUtil.onReceive("mylive_button_stoplive_click", params);
                }

                @Override
                public void onConfirm() {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    // The confirm path reports the positive answer, sends the stop request and
                    // then calls the activity's startLive.
                    params.put("停止直播", "是");
                    ListenerUtil.onReceive("mylive_button_stoplive_click", params);
                    stopLive();
                    if (getActivity() instanceof LivingActivity) {
                        ((LivingActivity) getActivity()).startLive();
                    }
                }
            });
            confirmDialog.show();
        } else if (id == R.id.iv_live_start_game) {
            ListenerUtil.onReceive("mylive_page_button_open_click", null);
            // Passing true moves the whole task to the background, whatever activity is at its
            // root.
            getActivity().moveTaskToBack(true);
        } else if (id == R.id.iv_live_secret) {
            if (getActivity() instanceof LivingActivity) {
                ((LivingActivity) getActivity()).resumeRecording();
            }
        } else if (id == R.id.iv_live_audio_record) {
            if (getActivity() instanceof LivingActivity) {
                ((LivingActivity) getActivity()).pauseRecording();
            }
        } else if (id == R.id.iv_live_text_filter) {
            ListenerUtil.onReceive("mylive_btn_text_filter_click", null);
            TextFilterSettingActivity.enterActivity(getActivity());
        } else if (id == R.id.tv_live_quality) {
            // The dialog is built once, using the qualityIndex current at the first click, and the
            // same instance is reused afterwards.
            if (qualityDialog == null) {
                qualityDialog = new QualitySelectDialog(getActivity(), 0.5f, true);
                qualityDialog.setQualities(liveParams.getLiveQualityList(), qualityIndex, new QualitySelectDialog.OnQualitySelectListener() {
                    @Override
                    public void onQualitySelected(LiveQuality quality) {
                        HashMap<String, String> param = new HashMap<>();
                        // Reports the chosen quality key with the source "Living", updates the
                        // label and hands the quality to the activity before closing the dialog.
                        param.put("type", quality.getKey());
                        param.put("source", "Living");
                        ListenerUtil.onReceive("mylive_button_clarity_choose", param);
                        qualityText.setText(quality.getName());
                        if (getActivity() instanceof LivingActivity) {
                            ((LivingActivity) getActivity()).applyQuality(quality);
                        }
                        if (qualityDialog.isShowing()) {
                            qualityDialog.dismiss();
                        }
                    }
                });
            }
            if (!qualityDialog.isShowing()) {
                qualityDialog.show();
            }
        } else if (id == R.id.iv_live_share) {
            ListenerUtil.onReceive("mylive_page_button_share_click", null);
            // Cached share info opens the share sheet at once. Without it, initialShare is cleared
            // so the fetch shows progress and opens the sheet when it succeeds.
            if (shareInfo != null) {
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ListenerUtil.onShare(getContext(), shareInfo, 0);
                } else {
                    ListenerUtil.onShare(getContext(), shareInfo, 1);
                }
            } else {
                initialShare = false;
                requestShareInfo();
            }
        } else if (id == R.id.iv_live_contribution) {
            // A new rank dialog is made on every click, and updateRank feeds only the most recent
            // one.
            rankDialog = LivingRankDialog.newInstance();
            rankDialog.show(getChildFragmentManager(), "livingRankDialog");
            ListenerUtil.onReceive("mylive_button_contribution_click", null);
        }
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass call comes first, then every view this fragment uses is looked up.
        super.initView(container, savedInstanceState);
        notchPadding = findViewById(R.id.v_notch_padding);
        stopLiveIcon = findViewById(R.id.iv_stop_live);
        startGameIcon = findViewById(R.id.iv_live_start_game);
        timer = findViewById(R.id.chronometer);
        memberNum = findViewById(R.id.ctv_live_member_num);
        titleText = findViewById(R.id.tv_live_title);
        gameNameText = findViewById(R.id.tv_live_game_name);
        secretIcon = findViewById(R.id.iv_live_secret);
        audioRecordIcon = findViewById(R.id.iv_live_audio_record);
        textFilterIcon = findViewById(R.id.iv_live_text_filter);
        qualityText = findViewById(R.id.tv_live_quality);
        shareIcon = findViewById(R.id.iv_live_share);
        gameEditButton = findViewById(R.id.iv_live_game_edit);
        specialEntryScroll = findViewById(R.id.sv_special_entry);
        sunshineProgress = findViewById(R.id.cpv_living);
        accompanyIcon = findViewById(R.id.iv_accompany_icon);
        carryIcon = findViewById(R.id.iv_carry_icon);
        contributionIcon = findViewById(R.id.iv_live_contribution);
        chatSendButton = findViewById(R.id.ibtn_chat_send);
        guessIcon = findViewById(R.id.iv_guess);
        lotteryDrawView = findViewById(R.id.v_lottery_draw);
        guildWarIcon = findViewById(R.id.iv_guild_war);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Missing params or IM info abort setup: a toast appears, the activity finishes, and no
        // views, observers or EventBus subscription are set up.
        if (liveParams == null || liveParams.getImInfo() == null) {
            ToastUtil.showToast(getContext(), getString(R.string.ypsdk_live_error));
            getActivity().finish();
            return;
        }
        // initObservers must run before requestShareInfo, and initCommentFragment before any chat
        // forwarding can reach the chat panel.
        initViews();
        initSunshine();
        initAccompany();
        initCarry();
        initGuess();
        initLottery();
        initGuildWar();
        initObservers();
        initCommentFragment();
        requestShareInfo();
        EventBus.getDefault().register(this);
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed time is split into hours, minutes and seconds with zero padding; for
                // example, 3,725,000 ms gives 1 h, then 125,000 ms gives 2 min, then 5,000 ms
                // gives 5 s, shown as "01:02:05".
                long usedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                int hours = (int) (usedMillis / 3600000);
                long remain = usedMillis - hours * 3600000;
                int minutes = (int) remain / (60 * 1000);
                remain = remain - minutes * 60 * 1000;
                int seconds = (int) remain / 1000;
                chronometer.setText(new StringBuilder()
                        .append(hours < 10 ? "0" + hours : hours).append(":")
                        .append(minutes < 10 ? "0" + minutes : minutes).append(":")
                        .append(seconds < 10 ? "0" + seconds : seconds));
            }
        });
        // The timer shows zeros before it starts and gets a fixed width measured from "00:00:00",
        // so ticking digits do not resize it.
        timer.setText("00:00:00");
        float timerWidth = timer.getPaint().measureText("00:00:00");
        timer.setWidth((int) timerWidth);
    }

    private void restoreLottery(LotteryDrawConfig config) {
        // Only a draw still in progress is restored; otherwise drawId and the view stay untouched.
        if (!config.isHasDoingDraw()) {
            return;
        }
        drawId = config.getDrawId();
        // Seconds that have passed since the config was attached, used to shorten every remaining
        // time below.
        int pastTime = (int) ((System.currentTimeMillis() - config.getAttachConfigTimeMill()) / 1000);
        if (config.getDrawStatus() == 0) {
            // In status 0 the countdown resumes if time remains; otherwise the delay window
            // absorbs the overrun. For example, remainTime 60, 70 s passed and delayTime 30 leave
            // -10, so the produced state shows for 20 s.
            int countdown = config.getRemainTime() - pastTime;
            if (countdown > 0) {
                lotteryDrawView.startCountdown(countdown * 1000, config.getDelayTime() * 1000);
            } else if (config.getDelayTime() + countdown > 0) {
                lotteryDrawView.showProduced((config.getDelayTime() + countdown) * 1000);
            }
        } else {
            // In any other status the remaining time goes straight to the produced state, and
            // nothing shows once it has run out.
            if (config.getRemainTime() - pastTime > 0) {
                lotteryDrawView.showProduced((config.getRemainTime() - pastTime) * 1000);
            }
        }
    }

    private void openWebDialog(String url, OnDismissListener listener) {
        // Every web page opened here uses the same dialog setup and tag; the dismiss listener is
        // optional.
        ActiveDialogFragment dialogFragment = ActiveDialogFragment.newInstance(url, false, false, true, null, 0.5f, false);
        if (listener != null) {
            dialogFragment.setOnDismissListener(listener);
        }
        dialogFragment.show(getChildFragmentManager(), "webViewDialog");
    }

    public void setShareInfo(LiveShareInfo shareInfo) {
        // A null argument keeps any cached share info rather than clearing it.
        if (shareInfo == null) {
            return;
        }
        this.shareInfo = shareInfo;
    }

    public void updateLottery(LotteryDrawMsg msg) {
        if (lotteryDrawView == null) {
            return;
        }
        // Every message updates drawId, but only status 0 starts a countdown; the times arrive in
        // seconds and become milliseconds.
        drawId = msg.getId();
        if (msg.getStatus() == 0) {
            lotteryDrawView.startCountdown(msg.getCountDownTime() * 1000, msg.getAnchorDelayTime() * 1000);
        }
    }

    public void updateRank(ArrayList<LiveGuest> guests, int meCoins, int rank, int minCorrectIndex, String topGuestName, String minCorrectNum) {
        if (rankDialog != null) {
            rankDialog.updateGuestList(guests, meCoins, rank, minCorrectIndex, topGuestName, minCorrectNum);
        }
    }

    public void forwardLiveEvent(String uid, String roomId, boolean isAnchor) {
        if (commentFragment != null) {
            commentFragment.showUserInfoDialog(uid, roomId, isAnchor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries at most once per 60 s while checks are on; for example, a resume 45 s after the
        // last counted answer sends no request.
        if (warCheckEnabled && System.currentTimeMillis() - lastWarCheckTime >= 60 * 1000) {
            loadData(LiveManager.getInstance().getApiService().getGuildWarShow(), guildWarObserver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //更新游戏信息
    public void onEvent(GameHolder holder) {
        // Writes the new title and game back into liveParams, so later edit launches start from
        // them; empty values keep the old texts.
        liveParams.setTitle(holder.getName());
        liveParams.setGame(holder.getGame());
        if (!TextUtils.isEmpty(liveParams.getTitle())) {
            titleText.setText(liveParams.getTitle());
        }
        if (liveParams.getGame() != null && !TextUtils.isEmpty(liveParams.getGame().getName())) {
            gameNameText.setText(liveParams.getGame().getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //文字过滤关闭或打开
    public void onEvent(StringHolder holder) {
        // A non-empty value means filter rules exist and selects the icon.
        if (!TextUtils.isEmpty(holder.getValue())) {
            textFilterIcon.setSelected(true);
        } else {
            textFilterIcon.setSelected(false);
        }
    }


    public void showChatInput() {
        // isAdded covers the time before the child transaction has run, since it was committed
        // without waiting.
        if (commentFragment != null && commentFragment.isAdded()) {
            commentFragment.showChatInputDialog();
        }
    }

    public void startTimer() {
        if (timer != null) {
            // Resetting the base to now makes the ticks show time since this call, not since any
            // earlier start.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        }
    }

    public void stopTimer() {
        if (timer != null) {
            // Stopping only halts the display; the base is kept until the next startTimer.
            timer.stop();
        }
    }

    private void showSunshineDialog(int process) {
        SunshineDialogFragment.newInstance(liveParams.getImInfo().getUid(), liveParams.getRoomId(), process, liveParams.getSunshineConfig(), true).show(
                getChildFragmentManager(), "dialog");

        HashMap<String, String> params = new HashMap<>();
        // The analytics status has one value when the progress has reached the config's minimum
        // and another when it has not.
        if (process >= liveParams.getSunshineConfig().getMin()) {
            params.put("状态", "满足普照");
        } else {
            params.put("状态", "不满足普照");
        }
        ListenerUtil.onReceive("mylive_page_button_welfareactive_click", params);
    }

    private void reportLotteryState(int state) {
        String value;
        // State 1 reports "lottery", 2 reports "countdown", and any other value reports "result".
        if (1 == state) {
            value = "lottery";
        } else if (2 == state) {
            value = "countdown";
        } else {
            value = "result";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("state", value);
        ListenerUtil.onReceive("mylive_luckydraw_entry_click", params);
    }

    public void setLivingInfo(String json) {
        if (commentFragment != null) {
            commentFragment.setLivingInfo(json);
        }
    }

    public void setSecretMode(boolean isOpen) {
        if (secretIcon == null || ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // The icon's selected state follows the flag; the lottery click handler also reads it as
        // the secret-mode indicator.
        if (isOpen) {
            secretIcon.setSelected(true);
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_secret_mode_open));
        } else {
            secretIcon.setSelected(false);
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_secret_mode_close));
        }
    }

    public void setUserVisible(boolean isVisible) {
        if (audioRecordIcon == null || ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // True selects the icon and shows the record-audio-close text; false clears it and shows
        // the open text.
        if (isVisible) {
            audioRecordIcon.setSelected(true);
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_live_record_audio_close));
        } else {
            audioRecordIcon.setSelected(false);
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_live_record_audio_open));
        }

    }

    public void setMemberNum(int memberNum) {
        if (this.memberNum != null) {
            this.memberNum.setText(String.valueOf(memberNum));
        }
    }

    public void setSunshineProgress(int progress) {
        if (sunshineProgress != null) {
            sunshineProgress.setProgress(progress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder holder) {
        // Swaps between the open and the default accompany drawable based on the flag.
        if (holder.isEnabled()) {
            accompanyIcon.setImageResource(R.drawable.m4399_ypsdk_png_living_accompany_open_icon);
        } else {
            accompanyIcon.setImageResource(R.drawable.m4399_ypsdk_png_living_accompany_icon);
        }
    }

    @Override
    protected void handleArguments(Bundle savedInstanceState) {
        super.handleArguments(savedInstanceState);
        // The bundle passed in is treated as the arguments source; a missing entry leaves
        // liveParams null, which initData handles.
        liveParams = (LiveParams) savedInstanceState.getSerializable("liveParams");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are closed here so none outlives the fragment.
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        stopTimer();
        // Checks registration first because initData may have returned before registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        shareInfo = null;
        // Posts a plain string event so other subscribers learn this overlay is gone.
        EventBus.getDefault().post("LivingFragment_onDestroy");
    }
}
