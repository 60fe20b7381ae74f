/*
 * Shows a user's follow and fans lists as two pages of a ViewPager under a MagicIndicator tab
 * strip. The uid and type extras decide the tab titles and the starting page, and each page is a
 * MyFansFollowListFragment whose type argument says which list it holds. tabTitles is read by both
 * the pager adapter and the tab adapter, so both show the same labels. The fragment stays
 * registered on EventBus from onCreate to onDestroy and switches to the shorter own-profile titles
 * when a login shows that uid belongs to the logged-in user.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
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
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFansFollowFragment extends BaseFragment {
    private SimpleTabAdapter tabAdapter;
    /**
     * Needs one title per page; getPageTitle indexes it by page position, so it must have at least
     * as many entries as fragments.
     */
    private String[] tabTitles = {"TA的关注", "TA的粉丝"};
    private String type;
    private String uid;
    private MyFansFollowListFragment followListFragment;
    private MyFansFollowListFragment fansListFragment;
    private ArrayList<BaseFragment> fragments;
    /**
     * PAGE_FOLLOW and PAGE_FANS match the order the list fragments are added in initViewPager;
     * reordering that list changes which analytics event each page logs.
     */
    public static final int TAB_FOLLOW=0;
    public static final int TAB_FANS=1;
    public static final int TAB_COUNT=2;
    public static final int PAGE_FOLLOW=0;
    public static final int PAGE_FANS=1;
    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        type = intent.getStringExtra("type");
        uid = intent.getStringExtra("uid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_myfansfollow, container, false);
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    protected void initViews() {
        // Viewing your own page uses the shorter titles. This must run before initViewPager, which
        // hands tabTitles to the tabs.
        if(uid!=null && uid.equals(UserUtil.getUid())){
            tabTitles = new String[]{"关注", "粉丝"};
        }
        getView().findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.trackEvent("followfans_button_back_click");
                getActivity().finish();
            }
        });
        initViewPager();
    }
    private void initViewPager(){
        MagicIndicator indicator = (MagicIndicator) getView().findViewById(R.id.tab_followfans);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager_followfans);

        followListFragment = new MyFansFollowListFragment();
        Bundle followBundle = new Bundle();
        followBundle.putString("type",MyFansFollowActivity.TYPE_FOLLOW);
        followListFragment.setArguments(followBundle);

        fansListFragment = new MyFansFollowListFragment();
        Bundle fansBundle = new Bundle();
        fansBundle.putString("type",MyFansFollowActivity.TYPE_FANS);
        fansListFragment.setArguments(fansBundle);

        fragments = new ArrayList<>();
        fragments.add(followListFragment);
        fragments.add(fansListFragment);
        // Logs one analytics event per page selection; positions other than 0 and 1 log nothing.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case PAGE_FOLLOW:
                        AnalyticsUtil.trackEvent("followfans_tab_follow_click");
                        break;
                    case PAGE_FANS:
                        AnalyticsUtil.trackEvent("followfans_tab_fans_click");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
                // Reads the field at call time, so a later replacement of tabTitles is picked up
                // here too.
                return tabTitles[position];
            }
        });
        tabAdapter = new SimpleTabAdapter(getActivity(), viewPager) {
            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView titleView = (SimplePagerTitleView) super.getTitleView(context, i);
                // Fixes each tab's width at 102 dp, converted to pixels for the current screen.
                titleView.setWidth(DensityUtil.dip2px(RenvaNiaApplication.getContext(), 102));
                return titleView;
            }
        };
        tabAdapter.getTabConfig()
                .setTextSelectColor(getResources().getColor(R.color.m4399youpai_primary_color))
                .setTextUnSelectColor(getResources().getColor(R.color.m4399youpai_text_normal_color))
                .setIndicatorColor(getResources().getColor(R.color.m4399youpai_primary_color));
        TabUtil.init(getActivity(), indicator, tabAdapter, viewPager, tabTitles, false);
        // Index 1 is the fans page (PAGE_FANS); any other or missing type starts on the follow
        // page at 0.
        if(MyFansFollowActivity.TYPE_FANS.equals(type))
            viewPager.setCurrentItem(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent is delivered for the fragment's
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message){
        if(message!=null && "loginSuccess".equals(message.getAction())){
            // The uid check is repeated because a login can make the viewed uid the current user
            // after initViews has run; the new array is pushed to the tab adapter, and the pager
            // adapter reads the field itself.
            if(uid!=null && uid.equals(UserUtil.getUid())){
                tabTitles = new String[]{"关注", "粉丝"};
                tabAdapter.setTabTitles(tabTitles);
                tabAdapter.notifyDataSetChanged();
            }
        }
    }
}
