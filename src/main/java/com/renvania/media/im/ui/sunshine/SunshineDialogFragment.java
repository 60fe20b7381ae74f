/*
 * Shows a dialog at the bottom in portrait or on the right in landscape, with the current sunshine
 * value, a three-segment progress bar against the config's min, middle and max thresholds, and a
 * pager of three tabs: two rank lists and a description page. Arguments from newInstance or
 * newInstanceAnchor are read in onCreate, views are bound in onCreateView, and onActivityCreated
 * wires the pager, tips and send button, so it relies on that call order. The send button, made
 * visible on the anchor side, calls sendBoom; its observer drives showLoading and hideLoading, and
 * on success a 10-second TimerCount drains the shown value to zero through updateProgress. Window
 * size and animations are adjusted in onStart, onStop and onResume.
 */
package com.renvania.media.im.ui.sunshine;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.CircularProgress;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.SunshineConfig;
import com.renvania.media.im.listener.OnDialogCloseBtnListener;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.ScreenUtil;

import app.ui.click.SingleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SunshineDialogFragment extends SafeDialogFragment {

    /**
     * Level numerals inserted into the level format strings by updateLevelTips, setLevelHint and
     * the countdown's final label.
     */
    private static final String LEVEL_TEXT_1 = "一";
    private static final String LEVEL_TEXT_2 = "二";
    private static final String LEVEL_TEXT_3 = "三";

    /**
     * Tab titles; their length is the adapter's page count, so it must match the three fragments
     * added to pageFragments.
     */
    private static final String[] TAB_TITLES = new String[] {"阳光值", "普照榜", "活动说明"};

    private String anchorId;
    private String roomId;

    private OnDialogCloseBtnListener closeBtnListener;

    private SDKBaseObserver sunshineBoomObserver;

    private TimerCount countDownTimer;

    private boolean hideStatusBar;

    /**
     * Starts true and is cleared in onStop once the window animations are turned off; onResume
     * only restores animations while it is false. Nothing here sets it back to true.
     */
    private boolean dialogShown = true;
    /**
     * Portrait dialog height in pixels, computed in onAttach and applied in onStart.
     */
    private int dialogHeight;

    /**
     * Value from the arguments; it picks the level in updateLevelTips and reportOpenClick, sets
     * the drain step in TimerCount, and is reset to 0 when the countdown ends.
     */
    private int currentSunshine;


    /**
     * Thresholds from SunshineConfig, left at 0 when no config is passed. Levels are checked from
     * max downward, and updateProgress divides by min, middle minus min and max minus middle.
     */
    private int minSunshine;
    private int middleSunshine;
    private int maxSunshine;


    /** 以主播身份打开 */
    private boolean isAnchor;

    private String description;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private TextView currentSunshineText;

    private TextView levelTipText;

    private ProgressBar progressBar;

    private TextView tipLevel1Text;
    private TextView tipLevel2Text;
    private TextView tipLevel3Text;

    private Button sendButton;

    private CircularProgress loadingProgress;

    private RelativeLayout sendLayout;
    private LinearLayout contentLayout;

    /**
     * Built in onActivityCreated; the pager adapter indexes into it by position.
     */
    private List<Fragment> pageFragments;

    /**
     * True when opened through newInstanceAnchor (is_anchor); otherwise true only when the
     * anchor_id argument equals the current user's uid from LiveManager. The early return matters
     * for newInstanceAnchor, which puts no anchor_id.
     */
    private boolean isAnchorSide() {

        if (isAnchor) {
            return true;
        }


        return anchorId.equals(LiveManager.getInstance().getUid());
    }


    /**
     * Reports the click tagged with the highest level reached, checked from max down; e.g. with
     * thresholds 100/300/600 a value of 400 gives the level-two label. Below min the map is sent
     * with no type entry.
     */
    private void reportOpenClick() {

        HashMap<String, String> reportMap = new HashMap<>();

        if (currentSunshine >= maxSunshine) {

            reportMap.put("类型", "三级普照");

        } else if (currentSunshine >= middleSunshine) {

            reportMap.put("类型", "二级普照");

        } else if (currentSunshine >= minSunshine) {

            reportMap.put("类型", "一级普照");

        }


        ListenerUtil.onReceive("mylive_page_button_welfareactive_open_click", reportMap);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on onCreateView having already bound sendLayout and contentLayout.
        if (isAnchorSide()) {
            sendLayout.setVisibility(View.VISIBLE);
            contentLayout.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshime_player_anchor);
        } else {
            contentLayout.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshime_player);
        }

        pageFragments = new ArrayList<>();

        // Order must match TAB_TITLES: sunshine ranks, shine ranks, then description.
        pageFragments.add(SunshineRankFragment.newInstance(roomId, isAnchorSide()));
        pageFragments.add(ShineRankFragment.newInstance(roomId, isAnchorSide()));
        pageFragments.add(DescriptionFragment.newInstance(description));


        SunshinePageFragmentAdapter adapter = new SunshinePageFragmentAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                HashMap<String, String> reportMap = new HashMap<>();
                // Maps the page index to the same labels as TAB_TITLES for the report.
                reportMap.put("类型", (position == 0 ? "阳光值" : (position == 1 ? "普照榜" : "活动说明")));

                if (isAnchorSide()) {
                    ListenerUtil.onReceive("mylive_page_welfareactive_tab_click", reportMap);
                } else {
                    ListenerUtil.onReceive("livepage_welfareactive_tab_click", reportMap);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Fills the threshold labels, progress bar and level hint from the argument value.
        updateLevelTips(currentSunshine);

        sendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The request is sent first, then the click is reported with the current level.
                sendBoom();
                reportOpenClick();
            }
        });

        // Created once per view; sendBoom subscribes this same instance on every tap.
        sunshineBoomObserver = new SDKBaseObserver() {

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }
                ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_sunshine_boom_success));
                // The spinner is hidden, but the button keeps its empty text and disabled state
                // until the countdown writes its own text.
                onBoomSuccess();
            }

            @Override
            protected void onFailure(int code, String message) {
                // The base handling runs before the destroyed check, so it happens even when the
                // UI is gone.
                super.onFailure(code, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }
                // Re-enables the button and restores the text that showLoading saved in its tag.
                hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(getActivity(), message);
                } else {
                    // An empty message falls back to a generic error string carrying the numeric
                    // code.
                    ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_request_error, code));
                }
            }

            @Override
            protected void onStart() {
                // Disables the button, stashes its text in the tag and shows the spinner.
                showLoading();
            }



        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        int phoneWidth = DensityUtil.getScreenWidth(activity);
        int phoneHeight = DensityUtil.getScreenHeight(activity);
        //横屏的时候，手机的width会大于height，这个时候需要一个转换。
        if (!ScreenUtil.isLandscape(activity)) {
            int temp = phoneHeight;
            phoneHeight = phoneWidth;
            phoneWidth = temp;
        }
        // Longer side minus 9/16 of the shorter side minus the status bar. E.g. a 1080 by 1920
        // portrait screen with a 72 px status bar gives 1920 - 607 (1080*9/16 in integer math) -
        // 72 = 1241.
        dialogHeight = phoneWidth - phoneHeight * 9 / 16 - DensityUtil.getStatusBarHeight(activity);
    }

    /**
     * 设备旋转的时候把dialog dismiss
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // dismiss can throw IllegalStateException once state has been saved; that case is
        // swallowed and the config change still reaches super.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            try {
                dismiss();
            } catch (IllegalStateException e) {
                // 忽略状态异常
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field below keeps its default when no arguments are set.
        if (getArguments() != null) {
            anchorId = getArguments().getString("anchor_id");
            // Only newInstanceAnchor puts is_anchor; the viewer factories leave it false.
            isAnchor = getArguments().getBoolean("is_anchor", false);
            roomId = getArguments().getString("room_id");
            currentSunshine = getArguments().getInt("current_sunshine");
            hideStatusBar = getArguments().getBoolean("isHideStatusbar");
            SunshineConfig config = (SunshineConfig) getArguments().getSerializable("sunshineConfig");
            // A missing config leaves thresholds at 0 and description null; the style is still set.
            if (config != null) {
                minSunshine = config.getMin();
                middleSunshine = config.getMiddle();
                maxSunshine = config.getMax();

                // isAnchorSide needs isAnchor or anchorId, both read above, so this line must stay
                // after them.
                description = isAnchorSide() ? config.getAnchorDescription() : config.getUserDescription();
            }


        }

        // Theme follows the orientation at creation time; onConfigurationChanged dismisses the
        // dialog rather than restyling it.
        if (ScreenUtil.isLandscape(getActivity())) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.YPSDK_Theme_RightDialog);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.YPSDK_Theme_BottomDialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Window.requestFeature has to run before content is set on the window, so it is done
            // while the view is being created.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }

        View contentView = inflater.inflate(R.layout.m4399_ypsdk_fragment_live_sunshine_dialog, container, false);

        tabLayout = (SlidingTabLayout) contentView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) contentView.findViewById(R.id.vp);

        currentSunshineText = (TextView) contentView.findViewById(R.id.tv_current_sunshine);

        levelTipText = (TextView) contentView.findViewById(R.id.tv_level_tip);

        progressBar = (ProgressBar) contentView.findViewById(R.id.pb);

        tipLevel1Text = (TextView) contentView.findViewById(R.id.tv_tip_level_1);
        tipLevel2Text = (TextView) contentView.findViewById(R.id.tv_tip_level_2);
        tipLevel3Text = (TextView) contentView.findViewById(R.id.tv_tip_level_3);

        sendButton = (Button) contentView.findViewById(R.id.btn_send);

        loadingProgress = (CircularProgress) contentView.findViewById(R.id.loading_progress);

        sendLayout = (RelativeLayout) contentView.findViewById(R.id.rl_send);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        /* 不保存状态 */
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //非首次显示时，延迟恢复窗口动画
        View view = getView();
        // Only on a return after onStop: after 500 ms the animation style matching the current
        // orientation is put back.
        if (view != null && !dialogShown) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because the dialog and state may have changed during the delay.
                    if (!dialogShown && getDialog() != null) {
                        Window window = getDialog().getWindow();
                        if (window != null) {
                            if (getContext() != null && ScreenUtil.isLandscape(getContext())) {
                                window.setWindowAnimations(R.style.YPSDK_Base_Animation_RightDialog);
                            } else {
                                window.setWindowAnimations(R.style.YPSDK_Base_Animation_BottomDialog);
                            }
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // The assignment replaces any flags already in the window attributes instead of adding to
        // them.
        if (hideStatusBar) {
            //隐藏状态栏
            window.getAttributes().flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Portrait: full width, dialogHeight tall, at the bottom. Landscape: half the screen
        // width, full height, on the right.
        if (!ScreenUtil.isLandscape(getActivity())) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = dialogHeight;
            params.gravity = Gravity.BOTTOM;
        } else {
            params.width = DensityUtil.getScreenWidth(getActivity()) / 2;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
        }
        //去掉遮罩层
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        if (window != null) {
            // Animations are switched off while stopped; onResume puts them back after a delay.
            window.setWindowAnimations(0);
            dialogShown = false;
        }
    }

    /**
     * Viewer entry point with the status bar left visible.
     */
    public static SunshineDialogFragment newInstance(String anchorId, String roomId, int sunshineValue, SunshineConfig config) {
        return newInstance(anchorId, roomId, sunshineValue, config, false);
    }

    /**
     * anchor_id is compared with the current uid in isAnchorSide, so this factory can still open
     * the anchor-side layout.
     */
    public static SunshineDialogFragment newInstance(String anchorId, String roomId, int sunshineValue, SunshineConfig config, boolean hideStatusBar) {
        SunshineDialogFragment fragment = new SunshineDialogFragment();
        Bundle args = new Bundle();
        args.putString("anchor_id", anchorId);
        args.putString("room_id", roomId);
        args.putInt("current_sunshine", sunshineValue);
        args.putSerializable("sunshineConfig", config);
        args.putBoolean("isHideStatusbar", hideStatusBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Anchor entry point: sets is_anchor, puts no anchor_id and never hides the status bar.
     */
    public static SunshineDialogFragment newInstanceAnchor(String romId, int sunshineValue, SunshineConfig config) {
        SunshineDialogFragment fragment = new SunshineDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_anchor", true);
        args.putString("room_id", romId);
        args.putInt("current_sunshine", sunshineValue);
        args.putSerializable("sunshineConfig", config);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 关闭时通知关闭监听
     */
    @Override
    public void dismiss() {
        // The listener is notified after the dismissal, including one triggered by
        // onConfigurationChanged.
        super.dismiss();
        if (closeBtnListener != null) {

            closeBtnListener.onDismiss();
        }
    }

    public void setCloseBtnListener(OnDialogCloseBtnListener closeBtnListener) {
        this.closeBtnListener = closeBtnListener;
    }

    private void sendBoom() {
        LiveManager manager = LiveManager.getInstance();
        // The request runs on the io scheduler, results arrive on the main thread, and the
        // subscription is disposed when the fragment reaches DESTROY.
        manager.getApiService().sunshineBoom().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(sunshineBoomObserver);
    }

    private void onBoomSuccess() {
        loadingProgress.setVisibility(View.GONE);

        //显示10s倒计时
        restartCountDown();
    }

    private class SunshinePageFragmentAdapter extends FragmentPagerAdapter {
        SunshinePageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }



    /**
     * The anchor side gets a reached-level tip and a button labelled with the level; viewers only
     * get the tip text.
     */
    private void setLevelHint(String level) {


        if (isAnchorSide()) {
            levelTipText.setText(getString(R.string.ypsdk_reach_sunshine_level_value, level));
            sendButton.setText(getString(R.string.ypsdk_boom_sunshine_level, level));
        } else {

            levelTipText.setText(getString(R.string.ypsdk_can_boom_sunshine_level, level));

        }



    }

    /**
     * Cancels any running timer so only one drains the display; each new TimerCount takes its
     * start value from currentSunshine.
     */
    private void restartCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ten seconds in total with a tick every second.
        countDownTimer = new TimerCount(10000, 1000);
        countDownTimer.start();
    }

    /**
     * Below min the tip is cleared and the button disabled with the level-one label; in the other
     * cases the button's enabled state is left as it was.
     */
    private void updateLevelTips(int currentSunshine) {

        tipLevel1Text.setText(getString(R.string.ypsdk_sunshine_level_value, LEVEL_TEXT_1, minSunshine));
        tipLevel2Text.setText(getString(R.string.ypsdk_sunshine_level_value, LEVEL_TEXT_2, middleSunshine));
        tipLevel3Text.setText(getString(R.string.ypsdk_sunshine_level_value, LEVEL_TEXT_3, maxSunshine));

        updateProgress(currentSunshine);

        if (currentSunshine >= maxSunshine) {
            setLevelHint(LEVEL_TEXT_3);

        } else if (currentSunshine >= middleSunshine) {

            setLevelHint(LEVEL_TEXT_2);
        } else if (currentSunshine >= minSunshine) {

            setLevelHint(LEVEL_TEXT_1);
        } else {
            levelTipText.setText("");
            sendButton.setEnabled(false);
            sendButton.setText(getString(R.string.ypsdk_boom_sunshine_level, LEVEL_TEXT_1));
        }
    }


    /**
     * Shows value/max as text and sets the bar to the sum of three segments scaled to 0..1000
     * each: 0 to min, min to middle, middle to max.
     */
    private void updateProgress(int currentSunshine) {
        if (ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }
        // Keeps the text and segments from going past max; skipped when max is 0, as with no
        // config.
        if (currentSunshine > maxSunshine && maxSunshine > 0) {
            currentSunshine = maxSunshine;
        }

        currentSunshineText.setText( currentSunshine + "/" + maxSunshine);

        // Worked example with thresholds 100/300/600 and value 400: line1 = 4, line2 = 1.5, line3
        // = 0.333.
        float line1 = ((float) currentSunshine) / minSunshine;

        float line2 = ((float) (currentSunshine - minSunshine)) / (middleSunshine - minSunshine);
        float line3 = ((float) (currentSunshine - middleSunshine)) / (maxSunshine - middleSunshine);

        // Each segment clamps the same way: at or below 0 gives 0, at or above 1 gives a full
        // 1000, otherwise the fraction times 1000. The example yields 1000, 1000 and about 333.
        if (line1 <= 0) {
            line1 = 0;
        } else if (line1 >= 1) {
            line1 = 1000;
        } else {
            line1 = line1 * 1000;
        }

        if (line2 <= 0) {
            line2 = 0;
        } else if (line2 >= 1) {
            line2 = 1000;
        } else {
            line2 = line2 * 1000;
        }

        if (line3 <= 0) {
            line3 = 0;
        } else if (line3 >= 1) {
            line3 = 1000;
        } else {
            line3 = line3 * 1000;
        }

        // After clamping no segment is below 0, so the drawable depends only on which earlier
        // segment is full: a full second segment picks level 3, a full first picks level 2,
        // otherwise level 1.
        if (line3 >= 0 && line2 == 1000) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.m4399_ypsdk_xml_layer_progressbar_sunshine_level_3));

        } else if (line2 >= 0 && line1 == 1000) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.m4399_ypsdk_xml_layer_progressbar_sunshine_level_2));
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.m4399_ypsdk_xml_layer_progressbar_sunshine_level_1));
        }


        // The example gives 2333; the sum is 3000 once the value reaches max.
        progressBar.setProgress((int) (line1 + line2 + line3));
    }

    private void hideLoading() {
        sendButton.setEnabled(true);
        loadingProgress.setVisibility(View.GONE);
        // Relies on showLoading having stored the previous text in the tag.
        sendButton.setText((CharSequence) sendButton.getTag());
    }

    private void showLoading() {
        sendButton.setEnabled(false);
        // Text is saved before clearing so hideLoading can put it back.
        sendButton.setTag(sendButton.getText());
        sendButton.setText("");
        loadingProgress.setVisibility(View.VISIBLE);
    }


    /**
     * 倒计时，逐步减少显示的阳光值
     */
    private class TimerCount extends CountDownTimer {

        /**
         * Value shown while draining; it starts from currentSunshine when the timer is built.
         */
        int sunshineLeft;

        TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            sunshineLeft = currentSunshine;
        }

        @Override
        public void onFinish() {
            if (ActivityUtil.isActivityDestroyed(getActivity())){
                return;
            }

            // Resets the button label to level one and clears the tip; the button stays disabled
            // as the ticks left it.
            sendButton.setText(getString(R.string.ypsdk_boom_sunshine_level, LEVEL_TEXT_1));
            levelTipText.setText("");

            // Zeroing the field means a later countdown or report sees no sunshine.
            currentSunshine = 0;
            updateProgress(currentSunshine);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            if (ActivityUtil.isActivityDestroyed(getActivity())){
                return;
            }
            sendButton.setEnabled(false);
            // Whole seconds left, truncated; e.g. 9400 ms shows 9s.
            sendButton.setText(millisUntilFinished / 1000 + "s");


            // Removes a tenth of the starting value per tick using integer division: with 600 each
            // tick removes 60; with a value under 10 the step is 0 and the bar stays put until
            // onFinish.
            sunshineLeft -= (currentSunshine / 10);

            updateProgress(sunshineLeft);
        }
    }
}
