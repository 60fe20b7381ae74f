/*
 * Shows a bottom dialog that fetches the activity menu entries for the current room and turns them
 * into tabs, each backed by a child fragment in a ViewPager under a MagicIndicator tab strip.
 * onCreate reads the LiveInfo argument, onCreateView inflates the layout and builds the adapters,
 * and onActivityCreated sends the request. A successful response runs addTabs, which fills the
 * fragment, title and key-to-position lists and binds the indicator. A menu button switches
 * between a menu panel overlay and the tab pages, and while the panel is up no tab is shown as
 * active. Window animations are removed in onStop and put back 500 ms after the next resume.
 */
package com.renvania.media.live.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.widget.LoadingView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.SunshineConfig;
import com.renvania.media.im.listener.OnDialogCloseBtnListener;
import com.renvania.media.im.manager.MemoryCacheManager;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.tab.TabConfig;
import com.renvania.media.im.ui.active.ActiveDialogFragment;
import com.renvania.media.im.ui.sunshine.SunshineDialogFragment;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.entity.ActiveMenuItem;
import com.renvania.media.im.widget.NoHorizontalScrollViewPager;
import com.renvania.media.live.player.ui.accompany.AccompanyDialogFragment;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.res.net.ActiveMenuObserver;
import com.renvania.framework.util.DensityUtil;
import app.ui.click.SingleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ActiveCollectionsDialog extends SafeDialogFragment {

    private MagicIndicator tabIndicator;
    private NoHorizontalScrollViewPager viewPager;
    private FrameLayout contentContainer;
    private Button activeMenuButton;
    private View playerSpace;
    /**
     * Page fragments and their titles share one index, and tabMapPosition points into the same
     * positions; addTabs replaces all three together.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabTitles;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Stays true until the first onStop; once false, onResume schedules restoring the window
     * animation.
     */
    private boolean animateOnResume = true;
    private String anchorUid;
    private String roomId;
    /**
     * Maps a tab key ("carry", "draw", "guess", "sunshine", "accompany", or an ad entry's active
     * key) to its ViewPager position; null until the first successful response.
     */
    private HashMap<String, Integer> tabMapPosition;
    private LiveInfo liveInfo;

    private int sunshineNum;
    private SunshineConfig sunshineConfig;

    private View fl_loading;
    private LoadingView loadingView;
    private View rl_network_tip;

    private CommonNavigator commonNavigator;
    private SimpleTabAdapter tabAdapter;
    private LinePagerIndicator linePagerIndicator;

    /**
     * Sends room_id and the package name, fetches on the io scheduler and delivers on the main
     * thread. The call is bound until DESTROY, so its callbacks stop once the fragment is
     * destroyed. The retry button also calls it, and each success rebuilds every tab list from the
     * new menu items.
     */
    private void requestActiveCollect(){
        Map<String , String> params = new HashMap<>();
        params.put("apkName", getActivity().getPackageName());
        params.put("room_id", "" + roomId);
        LiveManager.getInstance()
                .getApiService()
                .getLiveActiveCollect(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ActiveMenuObserver() {

                    @Override
                    protected void onStart() {
                        showLoading();
                    }

                    @Override
                    protected void onFailure(int resultCode, String message) {
                        super.onFailure(resultCode, message);
                        showNetworkAnomaly();
                    }

                    @Override
                    protected void onSuccess() {
                        // Tabs are built before the loading cover is hidden, so the pager is
                        // already filled when it shows.
                        addTabs(getMenuItems());
                        hideLoading();
                    }

                });
    }

    /**
     * Enters menu mode by flipping the button's selected state and showing the panel. Callers
     * reach it only while the button is unselected, so the flip always selects it. The current tab
     * title is deselected and colours switch so no tab looks active. The panel is hidden again
     * only by a title click or selectActiveTab.
     */
    private void toggleMenuPanel() {
        activeMenuButton.setSelected(!activeMenuButton.isSelected());

        if (linePagerIndicator != null) {
            if (commonNavigator != null) {
                commonNavigator.onDeselected(viewPager.getCurrentItem(), tabTitles.size());
                updateTabColors(true);
            }
        }

        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Zero applies no dimming behind the dialog window.
     */
    private float dimAmount = 0.0f;

    /**
     * Runs from onStart, once the dialog window exists. Only in portrait does it make the window
     * fill the screen, anchor it to the bottom and show the player space, whose tap closes the
     * dialog. In landscape the theme's size is kept. The zero dim amount is applied in both
     * orientations.
     */
    private void adjustDialogWindow() {
        Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            playerSpace.setVisibility(View.VISIBLE);

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;

        }

        layoutParams.dimAmount = dimAmount;
        window.setAttributes(layoutParams);
    }

    /**
     * The null check covers calls made before bindViews has looked up the loading views.
     */
    public void hideLoading() {
        if (loadingView != null) {
            fl_loading.setVisibility(View.GONE);
            loadingView.stopLoading();
        }
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        // The request goes out here, after onCreateView has bound the views that its callbacks
        // change.
        requestActiveCollect();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set in onCreate, before the dialog is built from it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.YPSDK_Theme_BottomDialog);

        Bundle arguments = getArguments();
        if (null != arguments) {
            // Without arguments or LiveInfo, anchorUid and roomId stay null and sunshineNum stays
            // 0.
            liveInfo = (LiveInfo) arguments.getSerializable("LiveInfo");
            if (liveInfo != null){
                anchorUid = liveInfo.getUid();
                roomId = liveInfo.getRoomId();

                sunshineNum = liveInfo.getSunshineNum();
                sunshineConfig = MemoryCacheManager.getInstance().getSunshineConfig();
            }

        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the window cancels the dialog.
        getDialog().setCanceledOnTouchOutside(true);

        View contentView = inflater.inflate(R2.Layouts.m4399_ypsdk_fragment_active_collections_dialog, container, false);

        bindViews(contentView);
        bindListeners(contentView);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // Acts only after an onStop has cleared the animations. The dialog comes back without an
        // enter animation, and the bottom-sheet animation is restored 500 ms later so a later
        // dismiss animates again.
        if (null != view && !animateOnResume) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked when the delayed task runs, since the dialog or its window may be
                    // gone by then.
                    if (animateOnResume) {
                        return;
                    }
                    if (null == getDialog()) {
                        return;
                    }
                    Window window = getDialog().getWindow();
                    if (null == window) {
                        return;
                    }
                    window.setWindowAnimations(R.style.YPSDK_Base_Animation_BottomDialog);
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustDialogWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止时去掉窗口动画, onResume 中延迟恢复
        Window window = getDialog().getWindow();
        if (null == window) {
            return;
        }
        // Zero means no animation resource, so hiding and showing the window has no transition.
        window.setWindowAnimations(0);
        animateOnResume = false;
    }

    public void showLoading() {
        if (loadingView != null) {
            fl_loading.setVisibility(View.VISIBLE);
            // The network tip is hidden here, so a retry shows only the loading cover.
            rl_network_tip.setVisibility(View.GONE);
            loadingView.startLoading();
        }
    }

    public void showNetworkAnomaly() {
        fl_loading.setVisibility(View.GONE);
        loadingView.stopLoading();
        rl_network_tip.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the views and creates both adapters, but attaches neither. The pager adapter reads
     * fragments and tabTitles as it goes, so addTabs sets it on the ViewPager only after those
     * lists exist.
     */
    private void bindViews(View parent) {

        playerSpace = parent.findViewById(R2.id.v_player_space);
        activeMenuButton = parent.findViewById(R2.id.btn_active_menu);
        tabIndicator = parent.findViewById(R2.id.tab_actives);
        viewPager = parent.findViewById(R2.id.vp_actives_contain);
        contentContainer = parent.findViewById(R2.id.fl_contain);

        tabIndicator.setBackgroundColor(Color.WHITE);

        // 加载动画
        fl_loading = parent.findViewById(R.id.fl_loading);
        loadingView = (LoadingView) parent.findViewById(R.id.loading_view);
        // 网络异常提示
        rl_network_tip = parent.findViewById(R.id.rl_network_tip);

        // Tapping the space above the panel closes the dialog.
        playerSpace.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        // The adapter uses the child fragment manager, so the pages belong to this dialog and live
        // as long as it does.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };

        tabAdapter = new SimpleTabAdapter(getContext(), viewPager) {
            @Override
            public int getCount() {
                // Returns 0 while tabTitles is still null, because the navigator may ask for a
                // count before any response.
                return ActiveCollectionsDialog.this.tabTitles == null ? 0 : ActiveCollectionsDialog.this.tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //设置指示器
                linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 24 dp line with 2 dp height and corner radius,
                // whatever the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);//设置指示器的类型
                linePagerIndicator.setRoundRadius(DensityUtil.dp2px(context, 2));
                linePagerIndicator.setLineHeight(DensityUtil.dp2px(context, 2));
                linePagerIndicator.setLineWidth(DensityUtil.dp2px(context, 24));
                linePagerIndicator.setColors(getTabConfig().getIndicatorColor());
                // The layout params exist only once the indicator is added to its parent, so the 6
                // dp bottom margin is set in a posted task. The cast expects that parent to be a
                // LinearLayout.
                linePagerIndicator.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linePagerIndicator.getLayoutParams();
                        layoutParams.bottomMargin = DensityUtil.dp2px(ActiveCollectionsDialog.this.getContext(), 6);
                        linePagerIndicator.setLayoutParams(layoutParams);
                    }
                });
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {

                SimplePagerTitleView titleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                    }
                };

                styleTitleView(titleView, getTabConfig());
                titleView.setText(getTabTitles()[position]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tabs marked as needing login send visitors to the login flow, without
                        // switching pages or leaving menu mode.
                        if (isLoginRequiredTab(position) && LiveManager.getInstance().isVisitor()) {
                            ListenerUtil.onLogin(ActiveCollectionsDialog.this.getContext());
                            return;
                        }

                        // Clicking a title in menu mode first leaves it: colours go back to
                        // normal, the button is unselected and the panel hidden.
                        if (activeMenuButton.isSelected()) {
                            updateTabColors(false);

                            activeMenuButton.setSelected(!activeMenuButton.isSelected());
                            contentContainer.setVisibility(View.GONE);

                            // When the clicked tab is already current, setCurrentItem selects
                            // nothing new, so the title is highlighted again by hand.
                            if (position == getViewPager().getCurrentItem()) {
                                // 选中当前项
                                commonNavigator.onSelected(getViewPager().getCurrentItem(), getCount());
                            }
                        }
                        getViewPager().setCurrentItem(position);
                        reportTabClick(position);
                    }
                });

                return titleView;
            }
        };
    }

    /**
     * Finds the key stored for the clicked position and reports it. Each switch branch, the
     * default included, puts the key itself, so an ad tab reports its active key. Only the first
     * matching key is reported; nothing is sent when the map is empty or no key matches.
     */
    private void reportTabClick(int position) {

        if (tabMapPosition == null || tabMapPosition.size() <= 0){
            return;
        }

        Iterator<String> tabMapIterator = tabMapPosition.keySet().iterator();

        while (tabMapIterator.hasNext()){
            String key = tabMapIterator.next();
            // The Integer from the map is unboxed, so positions are compared by value.
            if (tabMapPosition.get(key) == position){

                Map<String, String> map = new HashMap<>();

                switch (key){
                    case "carry":
                        map.put("key", "carry");
                        break;
                    case "guess":
                        map.put("key", "guess");
                        break;
                    case "draw":
                        map.put("key", "draw");
                        break;
                    case "sunshine":
                        map.put("key", "sunshine");
                        break;
                    case "accompany":
                        map.put("key", "accompany");
                        break;
                    default:
                        map.put("key", key);
                        break;
                }

                ListenerUtil.onReceive("livepage_active_tab_click", map);
                break;
            }
        }
    }

    /**
     * Uses the same reverse lookup as reportTabClick. Only carry, draw, sunshine and accompany
     * positions need login; guess, ad keys and unmatched positions return false.
     */
    private boolean isLoginRequiredTab(int position){
        if (tabMapPosition == null || tabMapPosition.size() <= 0){
            return false;
        }

        Iterator<String> tabMapIterator = tabMapPosition.keySet().iterator();

        while (tabMapIterator.hasNext()){
            String key = tabMapIterator.next();
            if (tabMapPosition.get(key) == position){
                switch (key){
                    case "carry":
                    case "draw":
                    case "sunshine":
                    case "accompany":
                        return true;
                }
                break;
            }
        }

        return false;
    }

    /**
     * A subKey of "-1" looks up the tab by key; any other subKey looks up that sub-key, as ad tabs
     * are stored. The key looked up must be in tabMapPosition, and containsActive uses the same
     * rule. Like a title click, it leaves menu mode and re-highlights a tab that is already
     * current.
     */
    public void selectActiveTab(String key, String subKey) {
        int index;
        if ("-1".equals(subKey)) {
            index = tabMapPosition.get(key);
        } else {
            index = tabMapPosition.get(subKey);
        }

        if (activeMenuButton.isSelected()) {
            activeMenuButton.setSelected(!activeMenuButton.isSelected());
            contentContainer.setVisibility(View.GONE);
        }
        if (index == viewPager.getCurrentItem()) {
            commonNavigator.onSelected(viewPager.getCurrentItem(), tabTitles.size());
        }
        updateTabColors(false);
        viewPager.setCurrentItem(index);
    }

    private void bindListeners(View parent) {
        // Only the key-up of Back is handled. It goes to the current page when that page is an
        // ActiveDialogFragment, and notifyBack decides whether the key is consumed. Every other
        // case returns false, so the dialog handles Back itself.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // 将返回键事件转发给当前页面
                    if (fragments != null && !fragments.isEmpty()) {
                        Fragment fragment = fragments.get(viewPager.getCurrentItem());
                        if (fragment instanceof ActiveDialogFragment) {
                            return ((ActiveDialogFragment) fragment).notifyBack();
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

        activeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click is reported every time, even when the panel is already open.
                ListenerUtil.onReceive("livepage_active_button_all_click", null);

                // In menu mode the button does nothing more, so the panel is left only by picking
                // a tab.
                if (activeMenuButton.isSelected()) {
                    return;
                }

                toggleMenuPanel();
            }
        });

        // 网络请求异常重试
        parent.findViewById(R.id.btn_checkNetwork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry runs the whole request again, including the loading cover and a rebuild
                // of the tabs.
                requestActiveCollect();
            }
        });

    }

    /**
     * Read only inside addTabs, so setInitialActive takes effect only if called before a response
     * arrives. A null key opens the dialog in menu mode.
     */
    private String initialActiveKey;
    private String initialActiveSubKey;

    public void setInitialActive(String key, String subKey) {
        initialActiveKey = key;
        initialActiveSubKey = subKey;
    }

    /**
     * LiveInfo goes in the arguments Bundle, so onCreate finds it again after the fragment is
     * recreated.
     */
    public static ActiveCollectionsDialog newInstance(LiveInfo liveInfo) {
        ActiveCollectionsDialog dialog = new ActiveCollectionsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LiveInfo", liveInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * These stay true unless the requested ad or accompany tab is actually built. In that case
     * addTabs opens the menu panel instead.
     */
    private boolean autoOpenAd = true;
    private boolean autoOpenAccompany = true;

    /**
     * The first switch turns each key into a code, and unknown keys get -1 and add no tab. The
     * second switch builds a tab only when its show conditions pass, so indexes close up. For
     * example, entries carry (shown), ad (type 2), guess (shown) give carry 0 and guess 1, with
     * the ad skipped. selectIndex stays 0 unless an entry matches initialActiveKey, and a later
     * match overrides an earlier one.
     */
    private void addTabs(List<ActiveMenuItem> items) {
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabMapPosition = new HashMap<>();

        int selectIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            final ActiveMenuItem item = items.get(i);
            String key = item.getKey();
            int value = -1;
            switch (key) {
                case "ad":
                    value = 0;
                    break;
                case "carry":
                    value = 1;
                    break;
                case "draw":
                    value = 2;
                    break;
                case "guess":
                    value = 3;
                    break;
                case "sunshine":
                    value = 4;
                    break;
                case "accompany":
                    value = 5;
                    break;
            }


            switch (value) {
                case 0: //广告
                    int activeType = item.getActiveType();
                    // An ad needs active type 1 or 3, show state 1 and a non-empty URL.
                    if ((activeType == 1 || activeType == 3)
                            && (item.getActiveShowState() == 1) // 广告是否关闭
                            && !TextUtils.isEmpty(item.getActiveUrl())) { // url为空
                        // 显示广告
                        ActiveDialogFragment activeDialogFragment = ActiveDialogFragment.newInstance(item.getActiveUrl());
                        activeDialogFragment.setLiveInfo(liveInfo);
                        activeDialogFragment.setCloseBtnListener(new OnDialogCloseBtnListener() {
                            @Override
                            public void onDismiss() {
                                dismiss();
                            }
                        });
                        fragments.add(activeDialogFragment);
                        tabTitles.add(item.getTitle());
                        // Ad tabs are keyed by their own active key, not "ad", so several ads can
                        // each have a tab. A repeated key overwrites the earlier position. indexOf
                        // finds the fragment just appended, which equals size minus one.
                        tabMapPosition.put(item.getActiveKey(), fragments.indexOf(activeDialogFragment));
                        // The ad is preselected only when both the key and the sub-key match the
                        // requested ones.
                        if (item.getKey().equals(initialActiveKey) && item.getActiveKey().equals(initialActiveSubKey)) {
                            selectIndex = fragments.size() - 1;
                            autoOpenAd = false;
                        }
                    }
                    break;
                case 1:
                    // In a third-party host, carry shows only for one specific host package with
                    // carry enabled on LiveInfo. Otherwise the item's own flag decides.
                    if (LiveManager.getInstance().isThirdAPP()) {
                        if (!"com.m4399.gamecenter".equals(LiveManager.getInstance().getPackageName()) || !liveInfo.isHasCarryYXH()) {
                            break;
                        }
                    } else {
                        if (!item.isShowCarry()) {
                            break;
                        }
                    }
                    String param = "";
                    // With the point flag, the URL becomes the carry URL plus "?anchor_uid=" +
                    // anchorUid + "&tab=pick".
                    if (item.isShowPoint()) {
                        param = "&tab=pick";
                    }
                    ActiveDialogFragment carryFragment = ActiveDialogFragment.newInstance(ConfigManager.getInstance().getCarryUrl() + "?anchor_uid=" + anchorUid + param, "livepage_button_entry_c_close_click");
                    carryFragment.setLiveInfo(liveInfo);
                    carryFragment.setSupportDelayLoad(true);
                    carryFragment.setCloseBtnListener(new OnDialogCloseBtnListener() {
                        @Override
                        public void onDismiss() {
                            dismiss();
                        }
                    });
                    fragments.add(carryFragment);
                    tabTitles.add(item.getTitle());
                    tabMapPosition.put("carry", fragments.indexOf(carryFragment));
                    if (item.getKey().equals(initialActiveKey)) {
                        selectIndex = fragments.size() - 1;
                    }
                    break;
                case 2://幸运抽奖
                    // A draw tab that was requested is built even when its flag is off or its
                    // balance time is negative. Otherwise it needs the flag and a balance time of
                    // zero or more.
                    if (!item.getKey().equals(initialActiveKey) && (!item.isShowDraw() || item.getDrawBalanceTime() < 0)) {
                        break;
                    }

                    String urlExtra = "&draw_id=" + liveInfo.getLuckId();

                    ActiveDialogFragment luckFragment = ActiveDialogFragment.newInstance(ConfigManager.getInstance().getLuckUrl() + "?anchor_uid=" + anchorUid + urlExtra);
                    luckFragment.setLiveInfo(liveInfo);
                    luckFragment.setSupportDelayLoad(true);
                    luckFragment.setCloseBtnListener(new OnDialogCloseBtnListener() {
                        @Override
                        public void onDismiss() {
                            dismiss();
                        }
                    });
                    fragments.add(luckFragment);
                    tabTitles.add(item.getTitle());
                    tabMapPosition.put("draw", fragments.indexOf(luckFragment));
                    if (item.getKey().equals(initialActiveKey)) {
                        selectIndex = fragments.size() - 1;
                    }
                    break;
                case 3://竞猜
                    if (!item.isShowGuess()) {
                        break;
                    }
                    ActiveDialogFragment guessFragment = ActiveDialogFragment.newInstance(ConfigManager.getInstance().getGuessUrl() + "?anchorUid=" + anchorUid, "livepage_guess_dialog_close");
                    guessFragment.setLiveInfo(liveInfo);
                    guessFragment.setCloseBtnListener(new OnDialogCloseBtnListener() {
                        @Override
                        public void onDismiss() {
                            dismiss();
                        }
                    });
                    fragments.add(guessFragment);
                    tabTitles.add(item.getTitle());
                    tabMapPosition.put("guess", fragments.indexOf(guessFragment));
                    if (item.getKey().equals(initialActiveKey)) {
                        selectIndex = fragments.size() - 1;
                    }
                    break;
                case 4:
                    // In a third-party host, sunshine needs both config flags; otherwise only the
                    // first one.
                    if (LiveManager.getInstance().isThirdAPP()) {
                        if (!ConfigManager.getInstance().isNeedShowYGPZ()
                                || !ConfigManager.getInstance().isNeedShowYGPZAll()) {
                            break;
                        }
                    } else {
                        if (!ConfigManager.getInstance().isNeedShowYGPZ()) {
                            break;
                        }
                    }

                    SunshineDialogFragment sunshineDialogFragment = SunshineDialogFragment.newInstance(anchorUid, roomId, sunshineNum, sunshineConfig);
                    sunshineDialogFragment.setCloseBtnListener(new OnDialogCloseBtnListener() {
                        @Override
                        public void onDismiss() {
                            dismiss();
                        }
                    });
                    fragments.add(sunshineDialogFragment);
                    tabTitles.add(item.getTitle());
                    tabMapPosition.put("sunshine", fragments.indexOf(sunshineDialogFragment));
                    if (item.getKey().equals(initialActiveKey)) {
                        selectIndex = fragments.size() - 1;
                    }
                    break;
                case 5:
                    //伴玩
                    if (!item.isShowAccompany()) {
                        break;
                    }

                    AccompanyDialogFragment accompanyDialogFragment = AccompanyDialogFragment.newInstance(roomId);
                    accompanyDialogFragment.setCloseBtnListener(new OnDialogCloseBtnListener() {
                        @Override
                        public void onDismiss() {
                            dismiss();
                        }
                    });
                    fragments.add(accompanyDialogFragment);
                    tabTitles.add(item.getTitle());
                    tabMapPosition.put("accompany", fragments.indexOf(accompanyDialogFragment));

                    if (item.getKey().equals(initialActiveKey)) {
                        selectIndex = fragments.size() - 1;
                        autoOpenAccompany = false;
                    }
                    break;
            }
        }

        // The menu panel gets the full item list, entries without a tab included. replace swaps
        // out the previous menu fragment on each retry instead of adding another.
        ActiveMenuFragment fragment = new ActiveMenuFragment();
        fragment.setMenuItems(items);
        getChildFragmentManager().beginTransaction().replace(R2.id.fl_contain, fragment).commitAllowingStateLoss();

        // Pages are set to load late, except the first page when it is an ActiveDialogFragment and
        // is the selected page; then it loads right away. selectIndex is 0 here, so this means the
        // first page.
        if (selectIndex == 0 && fragments.size() > 0 && fragments.get(0) instanceof ActiveDialogFragment) {
            ((ActiveDialogFragment) fragments.get(selectIndex)).setSupportDelayLoad(false);
        }

        // A limit of size minus one keeps every page alive. With zero or one page the value is
        // below 1, and ViewPager uses its minimum of 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);

        // The colours and paddings are set before bindIndicator, because the navigator reads them
        // when it builds the title and indicator views.
        TabConfig tabConfig = tabAdapter.getTabConfig();
        tabConfig.setTextSelectColor(getContext().getResources().getColor(R2.Colors.m4399youpai_primary_color))
                .setTextSelectSize(13)
                .setIndicatorColor(getContext().getResources().getColor(R2.Colors.m4399youpai_primary_color))
                .setTextUnSelectColor(getContext().getResources().getColor(R2.Colors.m4399youpai_text_normal_color))
                .setTextLeftPadding(DensityUtil.dp2px(getContext(), 16))
                .setTextRightPadding(DensityUtil.dp2px(getContext(), 16));
        bindIndicator(getContext(), tabIndicator, tabAdapter, viewPager, tabTitles.toArray(new String[tabTitles.size()]), false);

        // A requested ad or accompany tab that was not built opens the menu panel instead. A null
        // key also opens it, with the same steps as toggleMenuPanel written inline. Any other key
        // selects selectIndex, which stays 0 when that tab was not built.
        if ("ad".equals(initialActiveKey) && autoOpenAd) {
            toggleMenuPanel();

        } else if ("accompany".equals(initialActiveKey) && autoOpenAccompany) {
            toggleMenuPanel();
        } else if (initialActiveKey == null) {
            activeMenuButton.setSelected(!activeMenuButton.isSelected());

            if (linePagerIndicator != null) {
                if (commonNavigator != null) {
                    commonNavigator.onDeselected(viewPager.getCurrentItem(), tabTitles.size());
                    updateTabColors(true);
                }
            }

            contentContainer.setVisibility(View.VISIBLE);
        } else {
            viewPager.setCurrentItem(selectIndex);
        }
    }

    /**
     * true is menu mode: the selected colour equals the normal colour and the indicator is
     * transparent, so no tab looks active. false puts back the primary colour for both.
     * notifyDataSetChanged makes the navigator rebuild its views from the adapter, which reads the
     * updated config.
     */
    private void updateTabColors(boolean isSelectMenu) {
        if (tabAdapter != null && commonNavigator != null) {
            TabConfig tabConfig = tabAdapter.getTabConfig();
            tabConfig.setTextSelectColor(getContext().getResources().getColor(isSelectMenu ? R2.Colors.m4399youpai_text_normal_color : R2.Colors.m4399youpai_primary_color))
                    .setTextUnSelectColor(getContext().getResources().getColor(R2.Colors.m4399youpai_text_normal_color))
                    .setIndicatorColor(isSelectMenu ? Color.TRANSPARENT : getContext().getResources().getColor(R2.Colors.m4399youpai_primary_color));

            commonNavigator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            commonNavigator.notifyDataSetChanged();
        }
    }

    /**
     * Both states use the select text size (13 in addTabs); only the colour tells selected and
     * unselected apart. Long titles stay on one line and end in an ellipsis.
     */
    private void styleTitleView(SimplePagerTitleView titleView, TabConfig tabConfig) {
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(tabConfig.getTextSelectSize());
        titleView.setPadding(tabConfig.getTextLeftPadding(), 0, tabConfig.getTextRightPadding(), 0);
        titleView.getPaint().setFakeBoldText(false);
        titleView.setNormalColor(tabConfig.getTextUnSelectColor());
        titleView.setSelectedColor(tabConfig.getTextSelectColor());
    }

    /**
     * Uses the same lookup rule as selectActiveTab. Returns false before the first successful
     * response.
     */
    public boolean containsActive(String key, String subKey) {
        if (tabMapPosition == null) {
            return false;
        }

        if ("-1".equals(subKey)) {
            return tabMapPosition.containsKey(key);
        }

        return tabMapPosition.containsKey(subKey);
    }

    /**
     * Each call creates a new CommonNavigator in place of the old one, so later colour updates go
     * to the newest one. isAdjustMode false lets tabs keep their own width and scroll, and
     * ViewPagerHelper sends the pager's scroll and selection events to the strip.
     */
    public void bindIndicator(Context context, final MagicIndicator tabIndicator, SimpleTabAdapter adapter, final ViewPager viewPager, String[] tabTitle, boolean isAdjustMode) {

        //绑定tabIndicator和ViewPager
        commonNavigator = new CommonNavigator(context);
        adapter.setTabTitles(tabTitle);
        commonNavigator.setAdapter(adapter);
        commonNavigator.setAdjustMode(isAdjustMode);
        tabIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }
}
