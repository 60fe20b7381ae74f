/*
 * Shows the guild screen for a user without a guild, with two pager tabs (guild list and guild
 * creation) under a tab indicator and a search entry that opens GuildSearchActivity. initViews
 * wires the back and search buttons and then calls initTabs, which builds both child fragments and
 * the pager adapter. The adapter's instantiateItem rewrites listFragment, createFragment and the
 * fragments list with the instances the pager really hosts, so the back, photo and tab-change
 * handlers act on the live pages. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy and finishes the activity when a "loginOut" event arrives.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CameraUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：公会未加入Tab页
 */
public class GuildNoneFragment extends BaseFragment {

    /**
     * Page indexes; they must follow the order in which initTabs adds fragments and the order of
     * titles, because onPageSelected and instantiateItem switch on them.
     */
    public static final int TAB_LIST = 0;
    public static final int TAB_CREATE = 1;

    /**
     * getPageTitle indexes this array by pager position and TabUtil.init receives it, so its
     * length and order must match the fragments list.
     */
    private String[] titles = new String[]{"公会列表", "创建公会"};

    /**
     * Both start null and are set in initTabs; instantiateItem later replaces them with the
     * instances the pager actually attached.
     */
    private GuildListFragment listFragment;
    private GuildCreateFragment createFragment;

    private ViewPager viewPager;
    /**
     * getCount returns this list's size, so the pager shows exactly the fragments added here, two
     * in initTabs.
     */
    private ArrayList<BaseFragment> fragments;

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_guildnone, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so loginOut events reach onEvent for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // The back button routes through handleBackPressed instead of finishing directly.
        getView().findViewById(R.id.ibtn_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                handleBackPressed();
            }
        });
        // Hidden on the create tab and shown again on the list tab by the page change listener.
        getView().findViewById(R.id.tv_search_entry).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("guild_none_button_search_click");
                GuildSearchActivity.enterActivity(getActivity());
            }
        });
        // Runs after the button wiring; until it does, createFragment is null and
        // handleBackPressed falls through to finishing the activity.
        initTabs();
    }

    /**
     * 处理返回
     */
    public void handleBackPressed() {
        //交给创建公会页处理返回，否则关闭页面
        if (createFragment != null) {
            // Once initTabs has run, createFragment is never null again, so back is always handed
            // to the create page, whichever tab is showing.
            createFragment.handleBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 初始化Tab与ViewPager
     */
    private void initTabs() {
        MagicIndicator indicator = getView().findViewById(R.id.tab_guildnone);
        viewPager = getView().findViewById(R.id.vp_guildnone);
        listFragment = new GuildListFragment();
        createFragment = new GuildCreateFragment();
        fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(createFragment);
        // Reacts only to page selection; scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // A new map per selection carries the single "tab" parameter for the analytics
                // event.
                HashMap<String, String> map = new HashMap<>();
                switch (i) {
                    case TAB_LIST:
                        getView().findViewById(R.id.tv_search_entry).setVisibility(View.VISIBLE);
                        // Leaving the create tab hides any keyboard that its input fields may have
                        // opened.
                        SoftInputUtils.hideSoftInputFromActivity(getActivity());
                        map.put("tab", "list");
                        AnalyticsUtil.trackEventWithParams("guild_none_tab_click", map);
                        break;
                    case TAB_CREATE:
                        getView().findViewById(R.id.tv_search_entry).setVisibility(View.GONE);
                        if (createFragment != null) {
                            // Called each time the create tab becomes selected, not only the first
                            // time.
                            createFragment.showPendingNotice();
                        }
                        map.put("tab", "create");
                        AnalyticsUtil.trackEventWithParams("guild_none_tab_click", map);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
        // instantiateItem records the instances the pager really uses, restored ones included, so
        // listFragment and createFragment stay the fragments actually shown.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when its FragmentManager has no fragment for the
                // position yet, so it hands out the prebuilt instances.
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After state restore, super returns the fragment the child FragmentManager
                // restored, not the one from getItem.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Writing the hosted instance back keeps the list and the typed fields pointing at
                // the fragment on screen; the casts hold because position 0 and 1 were filled with
                // these two types.
                fragments.set(position, (BaseFragment) fragment);
                if (position == TAB_LIST) {
                    listFragment = (GuildListFragment) fragment;
                } else if (position == TAB_CREATE) {
                    createFragment = (GuildCreateFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        viewPager.setAdapter(adapter);

        SimpleTabAdapter tabAdapter = new SimpleTabAdapter(getActivity(), viewPager) {
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = (SimplePagerTitleView) super.getTitleView(context, index);
                // Each tab title is fixed at 102dp, converted to pixels with the application
                // context.
                titleView.setWidth(DensityUtil.dip2px(RenvaNiaApplication.getContext(), 102.0F));
                return titleView;
            }
        };
        // The selected text and the indicator share one colour; unselected titles use a separate
        // colour.
        tabAdapter.getTabConfig()
                .setTextSelectColor(Color.parseColor("#fdb300"))
                .setTextUnSelectColor(Color.parseColor("#333333"))
                .setIndicatorColor(Color.parseColor("#fdb300"));
        TabUtil.init(getActivity(), indicator, tabAdapter, viewPager, titles, false);
    }

    /**
     * 切换到公会列表Tab
     */
    public void showListTab() {
        // Needs initTabs to have run; before that viewPager is null.
        viewPager.setCurrentItem(TAB_LIST);
    }

    /**
     * 创建公会页拍照
     */
    public void takeCreatePhoto() {
        if (createFragment != null) {
            // Does nothing until the create fragment exists; the camera is started with that
            // fragment and a file at CameraUtil.PHOTO_PATH.
            CameraUtil.startCamera(createFragment, new File(CameraUtil.PHOTO_PATH));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Null events are ignored; any other action than "loginOut" is ignored too.
        if (event == null) {
            return;
        }
        //登录失效，关闭当前界面
        if (event.getAction().equals("loginOut")) {
            // Skipped when the activity is already destroyed, so finish is not called a second
            // time.
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                getActivity().finish();
            }
        }
    }
}
