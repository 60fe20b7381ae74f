/*
 * A "关注" page with two tabs, the dynamic feed and the followed-live list, shown in a ViewPager
 * under a MagicIndicator tab strip. initViews creates both child fragments, wires the pager
 * adapter, and keeps currentFragment in step through the page listener. It also hooks up a manage
 * button that opens the follow list or starts a login. Outside code can switch tabs or refresh the
 * visible tab, and visibility changes reach the dynamic fragment only while it is the current tab.
 */
package com.m4399.renvania.controllers.mycircle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.MyCircleTabAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.MyFansFollowActivity;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MyCircleFragment extends BaseFragment {

    /**
     * 动态栏目
     */
    private static final int TAB_DYNAMIC = 0;
    /**
     * 直播栏目
     */
    private static final int TAB_LIVE = 1;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private MyCircleTabAdapter tabHelper;
    /**
     * The index order here must match pageFragments and the TAB_ constants: 0 is dynamic, 1 is
     * live.
     */
    private String[] tabTitles = new String[]{"动态", "直播"};

    private FollowLiveFragment followLiveFragment;
    private DynamicNewFragment dynamicFragment;

    private ArrayList<BaseFragment> pageFragments;

    private Fragment currentFragment;

    private LoginManager loginHelper;

    @Override
    protected void initViews() {
        setPageTitle("关注");
        magicIndicator = (MagicIndicator) getView().findViewById(R.id.tab_mycircle);
        viewPager = (ViewPager) getView().findViewById(R.id.mycircle_pager);
        followLiveFragment = new FollowLiveFragment();
        dynamicFragment = new DynamicNewFragment();

        pageFragments = new ArrayList<>();
        pageFragments.add(dynamicFragment);
        pageFragments.add(followLiveFragment);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentFragment in step with the selected page. refreshCurrentTab and
                // setUserVisibleHint depend on it.
                switch (position) {
                    case TAB_DYNAMIC:
                        HashMap<String, String> map = new HashMap<>();
                        map.put("button", "dynamic");
                        AnalyticsUtil.trackEventWithParams("mycircle_tab_click", map);
                        currentFragment = dynamicFragment;
                        break;
                    case TAB_LIVE:
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("button", "live");
                        AnalyticsUtil.trackEventWithParams("mycircle_tab_click", map2);
                        currentFragment = followLiveFragment;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter hands back the pre-built instances from pageFragments instead of creating
        // pages.
        android.support.v4.app.FragmentPagerAdapter adapter = new android.support.v4.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };

        // Loops over tabTitles, so pageFragments needs at least as many entries; both have two.
        for (int i = 0; i < tabTitles.length; ++i) {
            if (pageFragments.get(i) != null) {
                pageFragments.get(i).setPageTitle(tabTitles[i]);
            }
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // currentFragment is set directly for the starting tab, so that refreshCurrentTab and
        // setUserVisibleHint work before any page change.
        currentFragment = dynamicFragment;
        tabHelper = new MyCircleTabAdapter(getActivity(), viewPager);
        // The selected tab text is 19dp and the others 17dp, converted to pixels through
        // DensityUtil.
        tabHelper.getTabConfig()
                .setTextSelectSize(DensityUtil.dip2px(RenvaNiaApplication.getContext(), 19.0F))
                .setTextUnSelectSize(DensityUtil.dip2px(RenvaNiaApplication.getContext(), 17.0F))
                .setTextSelectColor(getResources().getColor(R.color.m4399youpai_primary_color))
                .setTextUnSelectColor(Color.parseColor("#666666"))
                .setIndicatorColor(getResources().getColor(R.color.m4399youpai_primary_color));
        TabUtil.init(getActivity(), magicIndicator, tabHelper, viewPager, tabTitles, false);
        loginHelper = new LoginManager(getActivity());
        // Logged-in users go to the follow list for their own uid; others are sent to login.
        findViewById(R.id.v_follow).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("mycircle_tab_button_manage_click");
                if (LoginManager.isLoggedIn()) {
                    MyFansFollowActivity.enterActivity(getActivity(), "follow", UserUtil.getUid());
                } else {
                    loginHelper.login();
                }

            }
        });

    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void switchToLiveTab() {
        if (viewPager != null) {
            // Jumps to index 1 without animation. onPageSelected then makes followLiveFragment
            // current.
            viewPager.setCurrentItem(TAB_LIVE, false);
        }
    }

    /**
     * Shows the given tab (TAB_DYNAMIC or TAB_LIVE) without the smooth-scroll animation. No-op
     * before initViews has created the pager.
     */
    public void switchTab(int tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab, false);
        }
    }

    public void refreshCurrentTab() {
        // Dynamic refreshes from the top; live hands the refresh to its own active tab. A null
        // currentFragment matches neither branch.
        if (currentFragment == dynamicFragment) {
            if (dynamicFragment != null) {
                dynamicFragment.refreshFromTop();
            }
        } else if (currentFragment == followLiveFragment) {
            if (followLiveFragment != null) {
                followLiveFragment.refreshCurrentTab();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_mycircle, container, false);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the dynamic fragment is told about visibility, and only while it is the current
        // tab; the live tab gets nothing here.
        if (currentFragment != null && currentFragment == dynamicFragment) {
            if (isVisibleToUser) {
                dynamicFragment.onVisible();
            } else {
                dynamicFragment.onInvisible();
            }
        }
    }

    @Override
    protected View getTitleBarView() {
        // Supplies the top frame as the title bar, which requires the view to have been created.
        return (FrameLayout) getView().findViewById(R.id.fl_top_view);
    }
}
