/*
 * Hosts two invite lists, one for followed users and one for fans, in a ViewPager under a pair of
 * text tabs, with cancel and search entries above. Tab clicks and page swipes both go through
 * selectTab, which restyles both tabs and moves the pager, so the highlighted tab and the visible
 * page stay in step. Each list is a GuildInviteListFragment told its kind through a type argument.
 * guildId is read from the intent and passed here only to the search screen. The fragment
 * registers on EventBus in onCreate and finishes its activity on a loginOut event.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公会邀请主页
 */
public class GuildInviteFragment extends BaseFragment {
    /**
     * These values double as pager positions: index 0 is the follow list and index 1 is the fans
     * list, matching the order in which initViewPager adds them.
     */
    public static final int TAB_FOLLOW = 0;
    public static final int TAB_FANS = 1;
    private String guildId;
    private TextView followTab;
    private TextView fansTab;
    private ViewPager viewPager;
    private GuildInviteListFragment followListFragment;
    private GuildInviteListFragment fansListFragment;
    /**
     * List order defines page order, which the adapter and selectTab both depend on.
     */
    private ArrayList<BaseFragment> fragments;

    @Override
    protected View getTitleBarView() {
        // Looked up on the inflated view, so this works only once onCreateView has returned.
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // The extra key here is guildId; GuildInviteListFragment reads the same key from the
        // activity intent.
        guildId = intent.getStringExtra("guildId");
    }

    private void initViewPager() {
        viewPager = (ViewPager) getView().findViewById(R.id.vp_friend);

        Bundle followBundle = new Bundle();
        // The list fragment sends this value as the request's type parameter and uses it to choose
        // its empty-state text.
        followBundle.putString("type", "follow");
        Bundle fansBundle = new Bundle();
        fansBundle.putString("type", "fans");

        followListFragment = new GuildInviteListFragment();
        followListFragment.setArguments(followBundle);

        fansListFragment = new GuildInviteListFragment();
        fansListFragment.setArguments(fansBundle);

        fragments = new ArrayList<>();
        fragments.add(followListFragment);
        fragments.add(fansListFragment);
        // Swipes are routed to selectTab, so the tab styling follows the page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages come from the prebuilt list, and the child fragment manager ties the two list
        // fragments to this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
    }

    /**
     * A position other than the two tab constants changes nothing. For example, a swipe to page 1
     * calls onPageSelected(1), which selects the fans style, unselects follow and asks the pager
     * for page 1, where it already is.
     */
    private void selectTab(int position) {
        switch (position) {
            case TAB_FOLLOW:
                followTab.setTextAppearance(RenvaNiaApplication.getContext(), R.style.SimilarTabSelectButtonStyle);
                followTab.setBackgroundResource(R.drawable.m4399_xml_shape_similar_tab_select_bg);
                fansTab.setTextAppearance(RenvaNiaApplication.getContext(), R.style.SimilarTabDefaultButtonStyle);
                fansTab.setBackgroundResource(R.drawable.m4399_xml_shape_similar_tab_default_bg);
                // Coming from a tab click, this moves the pager; coming from a swipe, the pager is
                // already on this page.
                viewPager.setCurrentItem(0);
                break;
            case TAB_FANS:
                followTab.setTextAppearance(RenvaNiaApplication.getContext(), R.style.SimilarTabDefaultButtonStyle);
                followTab.setBackgroundResource(R.drawable.m4399_xml_shape_similar_tab_default_bg);
                fansTab.setTextAppearance(RenvaNiaApplication.getContext(), R.style.SimilarTabSelectButtonStyle);
                fansTab.setBackgroundResource(R.drawable.m4399_xml_shape_similar_tab_select_bg);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void initViews() {
        // Cancel simply closes the hosting activity.
        getView().findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("guild_invite_button_cancel_click");
                getActivity().finish();
            }
        });

        getView().findViewById(R.id.tv_search_entry).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("guild_invite_button_search_click");
                // The search screen gets the same guildId, so it can send invites for this guild.
                GuildInviteSearchActivity.enterActivity(getActivity(), guildId);
            }
        });

        followTab = (TextView) getView().findViewById(R.id.tv_follow);
        fansTab = (TextView) getView().findViewById(R.id.tv_fans);
        followTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> statisticsMap = new HashMap<>();
                statisticsMap.put("tab", "follow");
                AnalyticsUtil.trackEventWithParams("guild_invite_tab_click", statisticsMap);
                selectTab(TAB_FOLLOW);
            }
        });
        fansTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> statisticsMap = new HashMap<>();
                statisticsMap.put("tab", "fans");
                AnalyticsUtil.trackEventWithParams("guild_invite_tab_click", statisticsMap);
                selectTab(TAB_FANS);
            }
        });
        // Runs after followTab and fansTab are assigned, because the page-change listener it
        // installs calls selectTab, which styles both tabs.
        initViewPager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout directly; every getView() call in this class relies on this view.
        return inflater.inflate(R.layout.m4399_fragment_guild_invite, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // A null event is ignored; any other action is tested against loginOut.
        if (event == null) return;
        if (event.getAction().equals("loginOut")) {
            if (ActivityUtil.isActivityDestroyed(getActivity())) return;
            getActivity().finish();
        }
    }
}
