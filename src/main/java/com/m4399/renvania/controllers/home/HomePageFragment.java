/*
 * Hosts the home screen's tab pager. Once the tab provider has data, it builds one child page per
 * tab, chosen by the tab's page type, plus a matching title indicator, and on later reloads it
 * rebuilds both in place. Selecting a page updates currentFragment and recolors the top bar,
 * either with the tab's own gradient (translucent style) or plain white (default style).
 * applyTopStyle swaps icons, indicator colors and the status bar, and announces style changes on
 * EventBus. EventBus messages also drive hot-word updates, reloads after login or logout, and tab
 * jumps by zone key, which are stored in initIndex and applied on resume.
 */
package com.m4399.renvania.controllers.home;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.StatefulFragmentPagerAdapter;
import com.m4399.renvania.adapters.ViewPagerTabAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.find.FindLiveActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.recommend.HomeTabProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.HomeTabEntity;
import com.m4399.renvania.manager.SearchHotWordManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ViewPagerIndicatorBinder;
import com.m4399.renvania.widget.AdDisplayDialog;
import com.m4399.renvania.widget.TitleSearchBar;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页界面
 */
public class HomePageFragment extends BasePageDataFragment {
    /**
     * 透明样式
     */
    public static final int STYLE_TRANSLUCENT = 2;
    /**
     * 默认样式
     */
    public static final int STYLE_DEFAULT = 1;
    /**
     * Top bar controls whose images, backgrounds and visibility applyTopStyle switches between the
     * default and translucent looks; it shows one of the two find-live animations and hides the
     * other.
     */
    private ImageView moreView;
    private View tabDivider;
    private View liveRankView;
    private View topLayout;
    private View topColorView;
    private LottieAnimationView lavFindLiveDark;
    private LottieAnimationView lavFindLiveLight;

    private TitleSearchBar titleSearchBar;

    /**
     * Created once by createDataProvider and reused by every reload; its tab list also backs the
     * adapter's count and item keys.
     */
    private HomeTabProvider dataProvider;
    /**
     * Children in tab order, so index i matches homeTabs index i; null until the first initPages,
     * which is how loadPages tells a first build from a refresh. refreshPages refills this same
     * list instance, which the adapter reads.
     */
    private List<BaseFragment> pageFragments;
    private HomeFragmentAdapter adapter;
    private ViewPager viewPager;
    /**
     * The page the pager shows now; scroll-to-top, visibility changes and top bar coloring are
     * forwarded to it.
     */
    private BaseFragment currentFragment;
    /**
     * Last style applied by applyTopStyle; it starts as default, so a first default call only
     * redraws the gradient.
     */
    private int topStyle = STYLE_DEFAULT;

    private ViewPagerTabAdapter tabTitleAdapter;
    private MagicIndicator magicIndicator;
    /**
     * Page of type 1, kept for the ad dialog; if several tabs have type 1 the last one built is
     * kept, and it stays null when there is none.
     */
    private HotFragment hotFragment;

    /**
     * Pending delayed status bar update on API levels below 23; disposed before a new one starts
     * and in onDestroy.
     */
    private Disposable disposable;

    /**
     * Tab index requested by a changeHotTab event, or -1 when nothing is pending.
     */
    private int initIndex = -1;

    /**
     * Same list the provider returns, read by position in updateTopBarColor and onPageSelected.
     */
    private List<HomeTabEntity> homeTabs;
    private String[] tabTitles;

    /**
     * Picks the top bar colors for the tab at position. Color.parseColor throws on a null or
     * unparseable string, and the catch turns any such failure into the default style with white
     * at both ends. For example "#FF6600" and "#FFAA00" give a translucent bar with an orange
     * gradient, while a missing end color gives the plain white default bar.
     */
    private void updateTopBarColor(int position) {
        if (homeTabs == null || homeTabs.size() < position) {
            return;
        }
        HomeTabEntity homeTabEntity = homeTabs.get(position);
        int startColor, endColor;
        int style = STYLE_TRANSLUCENT;
        try {
            startColor = Color.parseColor(homeTabEntity.getBarStartColor());
            endColor = Color.parseColor(homeTabEntity.getBarEndColor());
        } catch (Exception e) {
            style = STYLE_DEFAULT;
            startColor = getResources().getColor(R.color.m4399youpai_white_color);
            endColor = getResources().getColor(R.color.m4399youpai_white_color);
        }
        applyTopStyle(style, startColor, endColor);
    }


    /**
     * First build. Titles are copied before setupIndicator, which hands them to the tab adapter.
     * pageFragments is filled before setAdapter because the adapter's getItem reads from this
     * list. The first page then becomes current, matching the pager's initial item.
     */
    private void initPages() {
        tabTitles = new String[dataProvider.getTabTitles().size()];
        dataProvider.getTabTitles().toArray(tabTitles);
        setupIndicator();
        pageFragments = new ArrayList<>();
        adapter = new HomeFragmentAdapter(getChildFragmentManager());
        createPageFragments();
        viewPager.setAdapter(adapter);
        tabTitleAdapter.notifyDataSetChanged();
        if (pageFragments.size() > 0) {
            currentFragment = pageFragments.get(0);
        }
    }

    /**
     * Reloads homeTabs first so its indexes line up with the new pages, then adds one page per tab
     * in the provider's order: type 1 HotFragment, type 2 RecLiveFragment, type 3
     * ZoneLiveFragment, and any other value GameLiveFragment.
     */
    private void createPageFragments() {
        homeTabs = dataProvider.getTabs();
        for (int i = 0; i < homeTabs.size(); i++) {
            HomeTabEntity homeTab = homeTabs.get(i);
            if (homeTab.getPageType() == 1) {
                hotFragment = HotFragment.newInstance(homeTab);
                pageFragments.add(hotFragment);
            } else if (homeTab.getPageType() == 2) {
                RecLiveFragment liveFragment = RecLiveFragment.newInstance(homeTab);
                pageFragments.add(liveFragment);
            } else if (homeTab.getPageType() == 3) {
                ZoneLiveFragment zoneLiveFragment = ZoneLiveFragment.newInstance(homeTab);
                pageFragments.add(zoneLiveFragment);
            } else {
                GameLiveFragment gameLiveFragment = GameLiveFragment.newInstance(homeTab);
                pageFragments.add(gameLiveFragment);
            }
        }
    }

    /**
     * 创建PagerTabIndicator
     */
    private void setupIndicator() {
        // The tab adapter receives viewPager, so this must run after initViews has looked the
        // pager up. Adjust mode is off, so tabs keep their own widths instead of being fitted
        // across the bar.
        tabTitleAdapter = new ViewPagerTabAdapter(getActivity(), viewPager);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        tabTitleAdapter.setTabTitles(tabTitles);
        commonNavigator.setAdapter(tabTitleAdapter);
        commonNavigator.setAdjustMode(false);
        magicIndicator.setNavigator(commonNavigator);
        new ViewPagerIndicatorBinder().bind(magicIndicator, viewPager);
    }

    /**
     * Reload path: refills the existing list and titles, then notifies the pager, tab adapter and
     * navigator instead of creating new ones, so the bindings made in setupIndicator stay in
     * place. The pager keeps its position, and currentFragment is re-read from the new list at
     * that index.
     */
    private void refreshPages() {
        pageFragments.clear();

        createPageFragments();
        adapter.notifyDataSetChanged();

        tabTitles = new String[dataProvider.getTabTitles().size()];
        dataProvider.getTabTitles().toArray(tabTitles);
        tabTitleAdapter.setTabTitles(tabTitles);

        tabTitleAdapter.notifyDataSetChanged();
        // State 0 is the ViewPager idle state; the navigator gets it before redrawing with the new
        // titles, as applyTopStyle also does.
        magicIndicator.getNavigator().onPageScrollStateChanged(0);
        magicIndicator.getNavigator().notifyDataSetChanged();
        currentFragment = pageFragments.get(viewPager.getCurrentItem());
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_home_loading_bg);
        setTitleRes(R.string.main_title);
        topLayout = findViewById(R.id.ll_top);
        topColorView = findViewById(R.id.top_color_view);
        moreView = (ImageView) findViewById(R.id.more_view);
        tabDivider = findViewById(R.id.tab_divider);
        liveRankView = findViewById(R.id.live_rank_view);
        lavFindLiveDark = (LottieAnimationView) findViewById(R.id.lav_find_live_dark);
        lavFindLiveLight = (LottieAnimationView) findViewById(R.id.lav_find_live_light);

        titleSearchBar = (TitleSearchBar) getView().findViewById(R.id.title_search_bar);
        titleSearchBar.setTextList(SearchHotWordManager.getInstance().getHotWords());

        // Rank button: records an analytics event, then opens the ranking URL from SwitchManager
        // only when one is configured, so an empty URL makes the tap do nothing beyond the event.
        liveRankView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", "live");
                AnalyticsUtil.trackEventWithParams("main_button_rank_click", map);

                String url = SwitchManager.getInstance().getLiveRankUrl();
                if (!TextUtils.isEmpty(url)) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), url);
                }
            }
        });

        // The dark animation starts at once because the initial default style is the one that
        // shows it; applyTopStyle restarts whichever variant it makes visible.
        lavFindLiveDark.playAnimation();
        lavFindLiveDark.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openFindLive();
            }
        });

        lavFindLiveLight.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openFindLive();
            }
        });

        moreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("hot_tab_more_click");
                LiveModuleTotalListActivity.enterActivity(getContext());
            }
        });

        magicIndicator = (MagicIndicator) getView().findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) getView().findViewById(R.id.home_page_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentFragment is updated before onCurrentFragmentChanged, which ignores any
                // fragment that is not the current one. The analytics event carries the tab's zone
                // key, read from homeTabs at the same index.
                currentFragment = pageFragments.get(position);
                onCurrentFragmentChanged(currentFragment);
                HashMap<String, String> map = new HashMap<>();
                map.put("tab_id", homeTabs.get(position).getZoneKey());
                AnalyticsUtil.trackEventWithParams("main_top_tabs_click", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //重设顶部高度
        topColorView.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topColorView.getLayoutParams();
                // Height is the status bar height plus 92dp in pixels. Posting defers the change
                // to the view's message queue, and the cast expects the view to sit in a
                // ConstraintLayout.
                layoutParams.height = DensityUtil.getStatusBarHeight(RenvaNiaApplication.getContext())
                        + DensityUtil.dip2px(RenvaNiaApplication.getContext(), 92.0F);
                topColorView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void loadData() {
        // Also called by handleRefresh, so pull-to-refresh, login changes and empty or unmatched
        // tab keys all reload the tab list.
        dataProvider.request(dataProvider.getPageUrl(), 0);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Lazily creates one provider and returns the same instance on later calls, so loadData,
        // the adapter and the page builders all read the same tabs.
        if (dataProvider == null) {
            dataProvider = new HomeTabProvider();
        }
        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Pages are built or refreshed only when the activity is alive, the provider has tab data
        // and the fragment is attached; initPages needs getChildFragmentManager, which requires an
        // attached fragment.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (!dataProvider.hasData()) {
            return;
        }
        if (isAdded()) {
            loadPages();
        }
    }

    private void openFindLive() {
        HashMap<String, String> map = new HashMap<>();
        // Records whether the user is logged in along with the tap, then opens the find-live
        // screen; both animation views share this handler.
        map.put("state", LoginManager.isLogin() ? "login" : "unlogin");
        AnalyticsUtil.trackEventWithParams("main_button_find_click", map);
        FindLiveActivity.enterActivity(getActivity());
    }

    private void loadPages() {
        if (pageFragments == null) {
            initPages();
        } else {
            refreshPages();
        }
        // Keeps every page alive: with 4 tabs the limit is 3, so no page is destroyed while
        // swiping. With one tab or none the value is 0 or -1, which ViewPager raises to its
        // default of 1.
        viewPager.setOffscreenPageLimit(pageFragments.size() - 1);
    }

    /**
     * Returns the ad dialog of the type 1 page, or null when no such page has been built.
     */
    public AdDisplayDialog getAdDialog() {
        if (hotFragment != null) {
            return hotFragment.getAdDialog();
        }
        return null;
    }

    /**
     * 判断当前样式是否是默认样式
     *
     * @return true：是，false：否
     */
    public boolean isDefaultStyle() {
        return topStyle == STYLE_DEFAULT;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    /**
     * Each page class is cast and called separately, and a current page of any other type is
     * ignored. Only the HotFragment branch records an analytics event.
     */
    public void refreshCurrentToTop() {
        if (currentFragment == null) {
            return;
        }
        if (currentFragment instanceof HotFragment) {
            HotFragment currentFragment = (HotFragment) this.currentFragment;
            currentFragment.scrollToTopAndRefresh();
            HashMap<String, String> map = new HashMap<>();
            map.put("按钮", "热门");
            AnalyticsUtil.trackEventWithParams("hot_refresh_to_top_click", map);
        } else if (currentFragment instanceof RecLiveFragment) {
            RecLiveFragment currentFragment = (RecLiveFragment) this.currentFragment;
            currentFragment.scrollToTopAndRefresh();
        } else if (currentFragment instanceof ZoneLiveFragment) {
            ZoneLiveFragment currentFragment = (ZoneLiveFragment) this.currentFragment;
            currentFragment.scrollToTopAndRefresh();
        } else if (currentFragment instanceof GameLiveFragment) {
            GameLiveFragment currentFragment = (GameLiveFragment) this.currentFragment;
            currentFragment.scrollToTopAndRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events can arrive before initViews; the
        // handlers check titleSearchBar, dataProvider and viewPager against null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_home_page, container, false);
    }

    @Override
    public void onDestroy() {
        // Stops the search bar's rotating hot words, and cancels any pending status bar timer so
        // its callback cannot run after the fragment is gone.
        if (titleSearchBar != null) {
            titleSearchBar.stopRotation();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        // changeHotTab jumps to the tab whose zone key is the event's string parameter. Login and
        // logout reload the tab list, provided the provider has already been created.
        if ("updateSearchHotWord".equals(event.getAction())) {
            if (titleSearchBar != null) {
                titleSearchBar.setTextList(SearchHotWordManager.getInstance().getHotWords());
            }
        } else if ("changeHotTab".equals(event.getAction())) {
            selectTabByKey(event.getStringParam());
        }

        if (event.getAction().equals("loginSuccess") || event.getAction().equals("loginOut")) {
            if (dataProvider != null) {
                handleRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initIndex of -1 means no tab switch is pending. It is reset once the pager shows that tab.
        // If the pages are not built yet, it stays set and is tried again on the next resume.
        if (initIndex == -1) {
            return;
        }

        if (pageFragments.size() > initIndex) {
            if (viewPager.getCurrentItem() != initIndex) {
                // Passing false switches without animation; the change fires onPageSelected, which
                // updates currentFragment and the top bar.
                viewPager.setCurrentItem(initIndex, false);
            }
            initIndex = -1;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the home screen becomes visible and the stored flag asks for it, the type 1 page
        // shows its ad dialog. The visibility is then forwarded to the current page through the
        // method its type offers, and a hidden home screen passes false the same way.
        if (isVisibleToUser && SharedPreferencesUtil.getNextShowHotAd()) {
            if (hotFragment != null) {
                hotFragment.showAdDialog();
            }
        }

        if (currentFragment != null) {
            if (currentFragment instanceof HotFragment) {
                HotFragment currentFragment = (HotFragment) this.currentFragment;
                currentFragment.onTabSelected(isVisibleToUser);
            } else if (currentFragment instanceof RecLiveFragment) {
                RecLiveFragment currentFragment = (RecLiveFragment) this.currentFragment;
                currentFragment.setBannerVisible(isVisibleToUser);
            } else if (currentFragment instanceof ZoneLiveFragment) {
                ZoneLiveFragment currentFragment = (ZoneLiveFragment) this.currentFragment;
                currentFragment.onParentVisibilityChanged(isVisibleToUser);
            } else if (currentFragment instanceof GameLiveFragment) {
                GameLiveFragment currentFragment = (GameLiveFragment) this.currentFragment;
                currentFragment.onParentVisibilityChanged(isVisibleToUser);
            }
        }
    }

    @Override
    protected View getTitleBarView() {
        // The top layout is this screen's title bar, the same view whose background applyTopStyle
        // switches between white and transparent.
        return topLayout;
    }

    /**
     * Turns a zone key into a pending initIndex without moving the pager. An empty key, missing
     * tabs, an unmatched key and a match at index 0 all go to the first tab and reload the data.
     * With keys [a, b, c], "c" leaves initIndex at 2 for onResume to apply, while "a" or "z" reset
     * it to -1.
     */
    private void selectTabByKey(String selectKey) {
        if (TextUtils.isEmpty(selectKey) || dataProvider.getTabs() == null) {
            scrollToFirstTab();
            handleRefresh();
            return;
        }
        initIndex = 0;
        for (int i = 0; i < dataProvider.getTabs().size(); i++) {
            HomeTabEntity entity = dataProvider.getTabs().get(i);
            if (selectKey.equals(entity.getZoneKey())) {
                initIndex = i;
                break;
            }
        }
        if (initIndex == 0) {
            initIndex = -1;
            scrollToFirstTab();
            handleRefresh();
            return;
        }
    }

    private void scrollToFirstTab() {
        // The null check covers events that arrive before initViews has found the pager; no call
        // is made when the first tab is already shown.
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * A call for a fragment that is not the current one is dropped, so a late call from a page the
     * user has left cannot recolor the bar. Pages reporting lazy loading get their tab's colors,
     * and all others get the white default.
     */
    public void onCurrentFragmentChanged(BaseFragment fragment) {
        if (currentFragment != fragment) {
            return;
        }
        if (fragment.isLazyLoad()) {
            updateTopBarColor(viewPager.getCurrentItem());
        } else {
            resetTopStyle();
        }
    }

    /**
     * Default style with a flat white gradient.
     */
    private void resetTopStyle() {
        int white = getResources().getColor(R.color.m4399youpai_white_color);
        applyTopStyle(STYLE_DEFAULT, white, white);
    }

    /**
     * Widgets, tab colors and the status bar are switched only when style differs from topStyle.
     * The gradient is redrawn on every call, so moving between two translucent tabs still updates
     * the colors. topStyle is assigned last, after both comparisons, so the change event is posted
     * only on a real switch.
     */
    public void applyTopStyle(int style, int startColorInt, int endColorInt) {
        if (topStyle != style) {
            if (style == STYLE_DEFAULT) {
                tabDivider.setVisibility(View.VISIBLE);
                moreView.setImageResource(R.drawable.m4399_png_home_tab_game_more_gray_ic);
                liveRankView.setBackgroundResource(R.drawable.m4399_png_home_top_rank_yellow_ic);
                titleSearchBar.setSearchBackgroundRes(R.drawable.m4399_xml_shape_home_search_bar_gray_bg);
                titleSearchBar.setSearchIcon(R.drawable.m4399_png_main_search_gray_ic);
                titleSearchBar.setTextColor(Color.parseColor("#b3b3b3"));
                topLayout.setBackgroundColor(getResources().getColor(R.color.m4399youpai_white_color));

                lavFindLiveDark.setVisibility(View.VISIBLE);
                lavFindLiveLight.setVisibility(View.GONE);
                if (!lavFindLiveDark.isAnimating()) {
                    lavFindLiveDark.playAnimation();
                }

                // These config changes reach the tabs only after the navigator is refreshed below.
                tabTitleAdapter.getTabConfig().setTextSelectColor(getResources().getColor(R.color.m4399youpai_primary_color))
                        .setTextUnSelectColor(getResources().getColor(R.color.m4399youpai_text_label_color))
                        .setIndicatorColor(getResources().getColor(R.color.m4399youpai_primary_color));

            } else {
                tabDivider.setVisibility(View.GONE);
                moreView.setImageResource(R.drawable.m4399_png_home_tab_game_more_white_ic);
                liveRankView.setBackgroundResource(R.drawable.m4399_png_home_top_rank_white_ic);
                titleSearchBar.setSearchBackgroundRes(R.drawable.m4399_xml_shape_home_search_bar_translucent_bg);
                titleSearchBar.setSearchIcon(R.drawable.m4399_png_main_search_white_ic);
                titleSearchBar.setTextColor(getResources().getColor(R.color.m4399youpai_white_color));
                topLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                lavFindLiveDark.setVisibility(View.GONE);
                lavFindLiveLight.setVisibility(View.VISIBLE);
                if (!lavFindLiveLight.isAnimating()) {
                    lavFindLiveLight.playAnimation();
                }

                tabTitleAdapter.getTabConfig().setTextSelectColor(getResources().getColor(R.color.m4399youpai_white_color))
                        .setTextUnSelectColor(getResources().getColor(R.color.m4399youpai_white_color))
                        .setIndicatorColor(getResources().getColor(R.color.m4399youpai_white_color));

            }

            magicIndicator.getNavigator().onPageScrollStateChanged(0);
            magicIndicator.getNavigator().notifyDataSetChanged();

            // Below API 23 the status bar update waits 400 ms, and any earlier pending timer is
            // cancelled so only the latest style takes effect; from 23 it runs at once. Either way
            // it applies only while this fragment is MainActivity's current fragment, checked
            // again when the timer fires.
            if (Build.VERSION.SDK_INT < 23) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                // 延迟后再应用状态栏样式
                disposable = Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
                            return;
                        }
                        Fragment currentFragment = ((MainActivity) getActivity()).getCurrentFragment();
                        if (currentFragment == HomePageFragment.this) {
                            updateStatusBar(style == STYLE_DEFAULT);
                        }
                    }
                });
            } else {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    Fragment currentFragment = ((MainActivity) getActivity()).getCurrentFragment();
                    if (currentFragment == this) {
                        updateStatusBar(style == STYLE_DEFAULT);
                    }
                }
            }
        }

        // Vertical gradient from the start color at the top to the end color at the bottom.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColorInt, endColorInt});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        }

        topColorView.setBackgroundDrawable(drawable);

        if (topStyle != style) {
            topStyle = style;
            // The event carries true when the new style is the default one.
            EventBus.getDefault().post(new EventMessage("topStyleChanged", topStyle == STYLE_DEFAULT));
        }

    }

    /**
     * Adapter over the prebuilt page list. getItem returns the stored instance for a position,
     * while the count comes from the provider's tab list, so both must be refilled together, as
     * refreshPages does.
     */
    public class HomeFragmentAdapter extends StatefulFragmentPagerAdapter<String> {

        HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both key hooks report no match for any key; getItemData uses each tab's zone key as its
         * key.
         */
        @Override
        protected int findItemPosition(String key) {
            return -1;
        }

        @Override
        protected String getItemData(int position) {
            return dataProvider.getTabs().get(position).getZoneKey();
        }

        @Override
        protected boolean isSameItem(String key, String data) {
            return false;
        }

        @Override
        public Fragment getItem(int i) {
            return pageFragments.get(i);
        }

        @Override
        public int getCount() {
            return dataProvider.getTabs().size();
        }
    }
}
