/*
 * Shows a live room's sunshine panel as a dialog: a progress bar across three tier thresholds, a
 * send button for the room's anchor, and a three-page tab pager of rankings and a description.
 * Values arrive through the newInstance arguments, are read in onCreate, and drive onCreateView,
 * which binds views, builds pages and listeners, then calls updateSunshineView. The presenter
 * handles sending, while showLoading, hideLoading and countDown are the public methods for the
 * button state around that request. countDown runs a ten-second timer that drains the bar to zero.
 * Whether the viewer is the anchor, found by comparing anchorId with the current uid, picks the
 * background, the send area and the event names.
 */
package com.renvania.media.im.ui.sunshine;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.ui.sunshine.presenter.SunshineActivityPresenter;
import com.renvania.media.library.listener.OnSingleClickListener;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.CircularProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：阳光值界面
 */
public class LiveSunshineDialogFragment extends DialogFragment {

    /**
     * Tab titles in page order; the adapter's page count comes from this array, so it must match
     * the fragments list built in onCreateView.
     */
    private static final String[] tabTitles = new String[]{"阳光值", "普照榜", "活动说明"};
    private TextView currentSunshineText;
    private TextView levelTipText;
    private ProgressBar progressBar;
    private TextView tipLevel1Text;
    private TextView tipLevel2Text;
    private TextView tipLevel3Text;
    private Button sendButton;
    private ImageView closeImage;
    private CircularProgress loadingProgress;

    private RelativeLayout sendLayout;
    private LinearLayout contentLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    private String anchorId;
    private String roomId;
    /**
     * Sunshine thresholds for tiers one to three; the tier checks test level3 first and treat the
     * first threshold reached as the tier.
     */
    private int level1Sunshine;
    private int level2Sunshine;
    private int level3Sunshine;
    /**
     * Sunshine held by the room; the timer reads it for its per-tick step, and it is reset to zero
     * when the countdown finishes.
     */
    private int currentSunshine;
    private String description;

    private SunshineActivityPresenter presenter;

    /**
     * Kept so onDestroyView can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Serves pages from the fragments list by position, with titles from tabTitles at the same
     * position.
     */
    class SunshinePageFragmentAdapter extends FragmentStatePagerAdapter {

        public SunshinePageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    /**
     * Packs every value into the arguments bundle under fixed keys that onCreate reads back, so
     * the keys must match on both sides.
     */
    public static LiveSunshineDialogFragment newInstance(String anchorId, String roomId, int currentSunshine, int level1Sunshine, int level2Sunshine, int level3Sunshine, String desc) {
        LiveSunshineDialogFragment fragment = new LiveSunshineDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("anchor_id", anchorId);
        bundle.putString("room_id", roomId);
        bundle.putInt("current_sunshine", currentSunshine);
        bundle.putInt("level_1_sunshine", level1Sunshine);
        bundle.putInt("level_2_sunshine", level2Sunshine);
        bundle.putInt("level_3_sunshine", level3Sunshine);
        bundle.putString("desc", desc);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, which leaves anchorId null.
        if (getArguments() != null) {
            anchorId = getArguments().getString("anchor_id");
            roomId = getArguments().getString("room_id");
            currentSunshine = getArguments().getInt("current_sunshine");
            level1Sunshine = getArguments().getInt("level_1_sunshine");
            level2Sunshine = getArguments().getInt("level_2_sunshine");
            level3Sunshine = getArguments().getInt("level_3_sunshine");
            description = getArguments().getString("desc");
        }

        // 根据屏幕方向，设置样式，显示宽高与动画
        // 竖屏时，设置屏幕底部展示(布局在底部，宽度铺满)
        // 横屏时，设置屏幕右面展示(布局在右面，宽度屏幕铺一半)
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The style is fixed at creation; onConfigurationChanged dismisses the dialog instead
            // of restyling it on rotation.
            setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.RightDialog);
        }

        presenter = new SunshineActivityPresenter(getActivity(), this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View rootView = inflater.inflate(R.layout.m4399_ypsdk_fragment_live_sunshine_dialog, container, false);

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        currentSunshineText = (TextView) rootView.findViewById(R.id.tv_current_sunshine);
        levelTipText = (TextView) rootView.findViewById(R.id.tv_level_tip);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb);

        tipLevel1Text = (TextView) rootView.findViewById(R.id.tv_tip_level_1);
        tipLevel2Text = (TextView) rootView.findViewById(R.id.tv_tip_level_2);
        tipLevel3Text = (TextView) rootView.findViewById(R.id.tv_tip_level_3);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_close);
        loadingProgress = (CircularProgress) rootView.findViewById(R.id.loading_progress);
        sendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_send);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);

        // The anchor sees the send area and the anchor background; other viewers get only the
        // player background.
        if (isAnchor()) {
            sendLayout.setVisibility(View.VISIBLE);
            contentLayout.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshime_anchor);
        } else {
            contentLayout.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshime_player);
        }

        // Order must follow tabTitles, since getItem and getPageTitle use the same position.
        fragments = new ArrayList<>();

        // 阳光值排行fragment
        fragments.add(SunshineRankFragment.newInstance(roomId, isAnchor()));
        // 普照排行fragment
        fragments.add(ShineRankFragment.newInstance(roomId, isAnchor()));
        // 活动说明fragment
        fragments.add(SunshineDescriptionFragment.newInstance(description));


        SunshinePageFragmentAdapter pagerAdatper = new SunshinePageFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdatper);
        // With three pages, a limit of two keeps every page alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (LiveManager.getInstance().getOnEventListener() != null) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    // Positions 0 and 1 map to the first two titles; any other position reports
                    // the third.
                    data.put("类型", position == 0 ? "阳光值" : position == 1 ? "普照榜" : "活动说明");

                    // Same payload, with a different event name for the anchor and for viewers.
                    if (isAnchor()) {
                        LiveManager.getInstance().getOnEventListener().onReceive("mylive_page_welfareactive_tab_click", data);
                    } else {
                        LiveManager.getInstance().getOnEventListener().onReceive("livepage_welfareactive_tab_click", data);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        closeImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        });

        // Runs after the views are bound, since updateSunshineView writes to them.
        updateSunshineView(currentSunshine);

        sendButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tracking reads currentSunshine, which the countdown only zeroes when it
                // finishes.
                sendSunshine();
                trackOpenClick();
            }
        });

        return rootView;
    }


    private void sendSunshine() {
        // 发阳光值请求
        presenter.send();
    }


    /**
     * 统计开启
     */
    private void trackOpenClick() {
        // Reports the highest tier reached; below level1 no type entry is added, but the event is
        // still sent with an empty map.
        if (LiveManager.getInstance().getOnEventListener() != null) {
            HashMap<String, String> data = new HashMap<String, String>();
            if (currentSunshine >= level3Sunshine) {
                data.put("类型", "三级普照");
            } else if (currentSunshine >= level2Sunshine) {
                data.put("类型", "二级普照");
            } else if (currentSunshine >= level1Sunshine) {
                data.put("类型", "一级普照");
            }
            LiveManager.getInstance().getOnEventListener().onReceive("mylive_page_button_welfareactive_open_click", data);
        }
    }

    /**
     * 开始倒计时
     */
    public void countDown() {
        // Skipped when the host activity is gone or finishing, so no timer starts on a dead view.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingProgress.setVisibility(View.GONE);
            startCountDown();
        }
    }

    /**
     * Drains the bar from currentSunshine in steps of a tenth while the send button stays disabled
     * and shows the seconds left.
     */
    private class TimerCount extends CountDownTimer {

        /**
         * Copied from currentSunshine when the timer is built; only this copy shrinks while
         * ticking.
         */
        int remaining = currentSunshine;

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On finish the panel shows zero sunshine, an empty tip and the tier-one label.
            sendButton.setText("送出一级普照");
            levelTipText.setText("");
            currentSunshine = 0;
            updateProgress(currentSunshine);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendButton.setEnabled(false);
            sendButton.setText(millisUntilFinished / 1000 + "s");

            // Each tick removes a tenth of currentSunshine using integer division: with 500
            // sunshine each tick takes 50, drawing 450, 400 and so on.
            remaining = remaining - currentSunshine / 10;
            updateProgress(remaining);
        }
    }


    private void startCountDown() {
        // Ten seconds with one-second ticks; the label is millisUntilFinished divided by 1000, so
        // it counts down in whole seconds.
        countDownTimer = new TimerCount(10000, 1000);
        countDownTimer.start();
    }


    /**
     * The parameter shadows the field; callers pass the value to draw.
     */
    private void updateSunshineView(int currentSunshine) {

        tipLevel1Text.setText("一级阳光值\n" + level1Sunshine);
        tipLevel2Text.setText("二级阳光值\n" + level2Sunshine);
        tipLevel3Text.setText("三级阳光值\n" + level3Sunshine);

        updateProgress(currentSunshine);

        // Checked from the highest tier down, so the first threshold met sets the tip and, for the
        // anchor, the button label.
        if (currentSunshine >= level3Sunshine) {
            if (isAnchor()) {
                levelTipText.setText("已达到三级普照");
                sendButton.setText("送出三级普照");
            } else {
                levelTipText.setText("主播可送出三级普照");
            }
        } else if (currentSunshine >= level2Sunshine) {
            if (isAnchor()) {
                levelTipText.setText("已达到二级普照");
                sendButton.setText("送出二级普照");
            } else {
                levelTipText.setText("主播可送出二级普照");
            }
        } else if (currentSunshine >= level1Sunshine) {
            if (isAnchor()) {
                levelTipText.setText("已达到一级普照");
                sendButton.setText("送出一级普照");
            } else {
                levelTipText.setText("主播可送出一级普照");
            }
        } else {
            // Below tier one the button is disabled for everyone.
            levelTipText.setText("");
            sendButton.setEnabled(false);
            sendButton.setText("送出一级普照");
        }

    }

    private void updateProgress(int sunshine) {

        // Returns early once detached, since the drawables are loaded through the activity.
        if (getActivity() == null) {
            return;
        }

        // Shows the value against the tier-three threshold, for example 400/600.
        currentSunshineText.setText(sunshine + "/" + level3Sunshine);

        // 当前阳光值/一级阳光值,百分比
        float percent1 = (float) sunshine / level1Sunshine;
        // （当前阳光值 - 一级阳光值）/（二级阳光值 - 一级阳光值），百分比
        float percent2 = (float) (sunshine - level1Sunshine) / (level2Sunshine - level1Sunshine);
        // (当前阳光值  - 二级阳光值)/ (三级阳光值 -二级阳光值),百分比
        float percent3 = (float) (sunshine - level2Sunshine) / (level3Sunshine - level2Sunshine);

        // Each share is clamped to 0..1000, so the three add up to 0..3000 across the whole bar.
        // With levels 100, 300 and 600 and sunshine 400, percent1 is 4 and becomes 1000, percent2
        // is 1.5 and becomes 1000, and percent3 is 0.333 and becomes about 333.
        percent1 = (percent1 <= 0) ? 0 : (percent1 >= 1) ? 1000 : percent1 * 1000;
        percent2 = (percent2 <= 0) ? 0 : (percent2 >= 1) ? 1000 : percent2 * 1000;
        percent3 = (percent3 <= 0) ? 0 : (percent3 >= 1) ? 1000 : percent3 * 1000;


        // After clamping every share is at least zero, so the drawable depends only on which lower
        // segment is full: segment two full picks the tier-three drawable, otherwise segment one
        // full picks tier two, otherwise tier one. The example above gets tier three.
        if (percent3 >= 0 && percent2 == 1000) {
            progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.m4399_ypsdk_xml_layer_progressbar_sunshine_level_3));
        } else if (percent2 >= 0 && percent1 == 1000) {
            progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.m4399_ypsdk_xml_layer_progressbar_sunshine_level_2));
        } else {
            progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.m4399_ypsdk_xml_layer_progressbar_sunshine_level_1));
        }

        // The cast truncates, so 2333.33 becomes progress 2333.
        progressBar.setProgress((int) (percent1 + percent2 + percent3));
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // Portrait: full width at the bottom, with height equal to the screen height minus
                // 202.5dp (112 + 63 + 27.5) and the status bar. Landscape: half the screen width,
                // full height, on the right.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    windowParams.height = DensityUtil.getScreenHeight(getContext()) - DensityUtil.dip2px(getContext(), 112 + 63 + 27.5f) - DensityUtil.getStatusBarHeight(getContext());
                    windowParams.gravity = Gravity.BOTTOM;
                } else {
                    windowParams.width = DensityUtil.getScreenWidth(getContext()) / 2;
                    windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    windowParams.gravity = Gravity.RIGHT;
                }

                window.setAttributes(windowParams);
            }
        }
    }


    /**
     * Nothing is written to outState, so no view or field state is carried over.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 配置变化时直接关闭窗口
        if (getActivity() != null && !getActivity().isFinishing()) {
            // dismiss can throw IllegalStateException when it is called after state is saved; the
            // exception is ignored here.
            try {
                dismiss();
            } catch (IllegalStateException e) {
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        // Stops ticks from writing to views that are being torn down; clearing the field lets a
        // later countDown start fresh.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    private boolean isAnchor() {
        // Calls equals on anchorId, so the anchor_id argument must be non-null; the viewer is the
        // anchor when the uid matches it.
        return anchorId.equals(LiveManager.getInstance().getUid());
    }


    public void showLoading() {
        sendButton.setEnabled(false);
        // The current label is stored in the button tag so hideLoading can restore it; hideLoading
        // must follow this call, or the tag holds no text.
        sendButton.setTag(sendButton.getText());
        sendButton.setText("");
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Restores the label saved by showLoading and re-enables the button every time.
        sendButton.setEnabled(true);
        loadingProgress.setVisibility(View.GONE);
        sendButton.setText((CharSequence) sendButton.getTag());
    }
}
