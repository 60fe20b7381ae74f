/*
 * Hosts four ranking tabs for one live room: guest list, weekly contribution, total contribution
 * and assemble, in a ViewPager kept in step with a RadioGroup. setupTabs builds new child
 * fragments and a new adapter each time LiveInfo arrives, through initData or a later
 * setArguments. A main-thread handler re-posts itself every 60 seconds to refresh the selected
 * contribution tab. It is started in onResume only when the visible hint is set, and stopped in
 * onPause and onDestroy. The visibility hint reaches only the selected guest or assemble tab, and
 * disableRanks, refreshAssemble and refreshGuest let the parent stop or reload those two tabs.
 */
package com.renvania.media.live.player.ui.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 用户排行打赏榜单
 */

public class LiveRankFragment extends BaseFragment {

    /**
     * Tab indices match the order in which setupTabs adds the fragments, so each is also that
     * tab's ViewPager position.
     */
    private static final int TAB_GUEST = 0;
    private static final int TAB_WEEKLY = 1;
    private static final int TAB_TOTAL = 2;
    private static final int TAB_ASSEMBLE = 3;
    /**
     * 60 000 ms between automatic refreshes.
     */
    private static final int REFRESH_INTERVAL_MS = 60 * 1000;
    /**
     * Only this message is sent to and removed from refreshHandler.
     */
    private static final int MSG_AUTO_REFRESH = 0x123;
    private RadioGroup tabGroup;
    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;
    /**
     * Incremented on every setupTabs call so each rebuilt adapter reports new item ids.
     */
    private int pagerGeneration;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private List<Fragment> fragments;
    private GuestListFragment guestFragment;
    private ContributionRankFragment weeklyFragment;
    private ContributionRankFragment totalFragment;
    private AssembleRankFragment assembleFragment;

    /**
     * 当前tab
     */
    private int currentTab = -1;
    /**
     * 主播 userId
     */
    private String anchorId;
    private LiveInfo liveInfo;

    /**
     * Created in setupTabs; while it is null, before setup and after onDestroy, start and stop do
     * nothing.
     */
    private Handler refreshHandler;

    private void loadAnchorId() {
        // Without LiveInfo no tabs are built.
        if (liveInfo == null) {
            return;
        }

        anchorId = liveInfo.getUid();
        setupTabs();
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.m4399_ypsdk_fragment_live_rank;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        liveInfo = (LiveInfo) arguments.getSerializable("LiveInfo");
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);

        tabGroup = (RadioGroup) findViewById(R2.id.rg_tab_host);
        viewPager = (ViewPager) findViewById(R2.id.vp_rank_view_pager);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadAnchorId();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("排行榜页");
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        // Before the view exists the arguments are only stored; once it does, new LiveInfo
        // rebuilds all tabs.
        if (rootView == null) {
            return;
        }

        if (args == null) {
            return;
        }

        liveInfo = (LiveInfo) args.getSerializable("LiveInfo");

        loadAnchorId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAutoRefresh();
        // Nulling the handler also stops handleMessage from posting the next refresh.
        refreshHandler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Auto refresh starts only when this fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            startAutoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (guestFragment != null) {
            // A child gets true only when it is the selected tab and this fragment is visible;
            // with currentTab TAB_WEEKLY, for example, both children get false.
            guestFragment.setUserVisibleHint(currentTab == TAB_GUEST && isVisibleToUser);
        }

        if (assembleFragment != null) {
            assembleFragment.setUserVisibleHint(currentTab == TAB_ASSEMBLE && isVisibleToUser);
        }
    }

    /**
     * 刷新周榜和总榜
     */
    public void tryLazyLoad() {
        // Refreshes both contribution tabs, whichever one is selected.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (weeklyFragment != null) {
            weeklyFragment.handleRefresh();
        }

        if (totalFragment != null) {
            totalFragment.handleRefresh();
        }
    }

    /**
     * 刷新当前选中的贡献榜
     */
    public void isParentVisibleToUser() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // Only the weekly or total tab is refreshed; the guest and assemble tabs, and currentTab
        // -1 before setup, fall through to the default case.
        switch (currentTab) {
            case TAB_WEEKLY:
                if (weeklyFragment != null) {
                    weeklyFragment.handleRefresh();
                }
                break;
            case TAB_TOTAL:
                if (totalFragment != null) {
                    totalFragment.handleRefresh();
                }
                break;
            default:
                break;
        }
    }

    public void stopAutoRefresh() {
        if (refreshHandler != null) {
            // Removing the pending message ends the repeating refresh loop.
            refreshHandler.removeMessages(MSG_AUTO_REFRESH);
        }
    }

    public void startAutoRefresh() {
        if (refreshHandler != null) {
            // Posts one delayed message; handleMessage then keeps re-posting itself.
            refreshHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, REFRESH_INTERVAL_MS);
        }
    }

    private void setupTabs() {

        // Returns before initView has found the pager, or once the fragment is detached.
        if (viewPager == null || isDetached()) {
            return;
        }

        fragments = new ArrayList<Fragment>();
        guestFragment = GuestListFragment.newInstance(liveInfo);
        weeklyFragment = new ContributionRankFragment();
        totalFragment = new ContributionRankFragment();
        assembleFragment = AssembleRankFragment.newInstance(liveInfo);

        Bundle weeklyArgs = new Bundle();
        weeklyArgs.putString("anchor_id", anchorId);
        weeklyArgs.putInt("rank_type", ContributionRankFragment.TYPE_WEEK);

        Bundle totalArgs = new Bundle();
        totalArgs.putString("anchor_id", anchorId);
        totalArgs.putInt("rank_type", ContributionRankFragment.TYPE_TOTAL);

        weeklyFragment.setArguments(weeklyArgs);
        totalFragment.setArguments(totalArgs);

        fragments.add(guestFragment);
        fragments.add(weeklyFragment);
        fragments.add(totalFragment);
        fragments.add(assembleFragment);
        // A limit equal to the page count, here 4, keeps every tab's fragment alive off screen.
        viewPager.setOffscreenPageLimit(fragments.size());

        // FragmentPagerAdapter tags fragments by item id, so new ids make it add the new fragments
        // instead of reusing those from an earlier build. For example, the second build has
        // generation 2 and base 2 << 8 = 512, so the weekly page gets id 513; the shift leaves
        // room for 256 positions per build.
        final long itemIdBase = ((long) ++pagerGeneration) << 8;
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                return itemIdBase + position;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);

        // Removes the previous build's listener so tab events are not reported twice.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> hashMap = new HashMap<>();
                // Position 0, TAB_GUEST, is reported as "vip".
                hashMap.put("tab",
                        position == TAB_WEEKLY ?"week"  :
                                position == TAB_TOTAL ? "total" :
                                        position == TAB_ASSEMBLE? "assemble"   :
                                                "vip");

                ListenerUtil.onReceive("livepage_rank_tabs_click", hashMap);

                // Stored before the radio button is checked, so auto refresh and the visibility
                // hints follow the new page.
                currentTab = position;

                // Keeps the RadioGroup in step when the page changes by swiping.
                switch (position) {
                    case TAB_GUEST:
                        tabGroup.check(R2.id.rbtn_guest);
                        break;
                    case TAB_WEEKLY:
                        tabGroup.check(R2.id.rbtn_weekly);
                        break;
                    case TAB_TOTAL:
                        tabGroup.check(R2.id.rbtn_total);
                        break;
                    case TAB_ASSEMBLE:
                        tabGroup.check(R2.id.rbtn_assemeble);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tapping a radio button moves the pager, which in turn fires onPageSelected.
                if (checkedId == R2.id.rbtn_weekly) {
                    viewPager.setCurrentItem(TAB_WEEKLY);
                } else if (checkedId == R2.id.rbtn_total) {
                    viewPager.setCurrentItem(TAB_TOTAL);
                } else if (checkedId == R2.id.rbtn_guest) {
                    viewPager.setCurrentItem(TAB_GUEST);
                } else if (checkedId == R2.id.rbtn_assemeble) {
                    viewPager.setCurrentItem(TAB_ASSEMBLE);
                }
            }
        });

        // The first page follows the radio button checked in the layout: the guest, assemble or
        // weekly button maps to its tab, and anything else, including no checked button (-1),
        // selects TAB_TOTAL.
        int tabIndex = tabGroup.getCheckedRadioButtonId();

        if (tabIndex == R2.id.rbtn_guest) {
            currentTab = TAB_GUEST;
        } else if (tabIndex == R2.id.rbtn_assemeble) {
            currentTab = TAB_ASSEMBLE;
        } else if (tabIndex == R2.id.rbtn_weekly) {
            currentTab = TAB_WEEKLY;
        } else {
            currentTab = TAB_TOTAL;
        }

        viewPager.setCurrentItem(currentTab);
        refreshHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Refreshes the selected contribution tab, then schedules the next run only while
                // the field is still set.
                isParentVisibleToUser();

                if (refreshHandler != null) {
                    sendEmptyMessageDelayed(MSG_AUTO_REFRESH, REFRESH_INTERVAL_MS);
                }
            }
        };
    }

    public void disableRanks() {
        if (guestFragment != null) {
            // Passes the stop on to the guest and assemble tabs; for the assemble tab this clears
            // its list and blocks all further loads.
            guestFragment.isParentVisibleToUser();
        }

        if (assembleFragment != null) {
            assembleFragment.isParentVisibleToUser();
        }
    }

    public void refreshAssemble(){
        if(assembleFragment != null){
            // The assemble tab loads only if its getUserVisible() reports true.
            assembleFragment.tryLazyLoad();
        }
    }

    public void refreshGuest(){
        if(guestFragment != null){
            guestFragment.tryLazyLoad();
        }
    }

}
