/*
 * Shows the full game list as tabs and, when enabled, a module for managing the user's own games.
 * loadData requests "game-myManage.html". onLastPageReached then takes the chosen ids and games,
 * binds the module, and builds one GameChannelFragment per tab the first time or refreshes them on
 * later loads. While registered on the event bus, it tracks manage mode, applies checked or
 * unchecked games from other screens, refreshes after login and closes on tab-change messages.
 * Leaving with pending module changes goes through a confirm dialog.
 */
package com.m4399.renvania.controllers.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.home.HomeGamesProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.GameTabData;
import com.m4399.renvania.event.BooleanHolder;
import com.m4399.renvania.event.GameItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameTotalListFragment extends BasePageDataFragment {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private MyGameManageModuleView manageModuleView;
    private HomeGamesProvider homeGamesProvider;
    /**
     * Chosen game ids from the last load, null until then. GameItem events change this list in
     * place, and it is passed on to search and to the channel tabs.
     */
    private ArrayList<Integer> gameIds;
    private List<GameChannelFragment> channelFragments;
    /**
     * From the "hasManageModule" extra. It only decides whether the manage module is made visible.
     */
    private boolean hasManageModule = false;
    /**
     * Last value posted as a BooleanHolder. It is passed to the search screen as its manage mode.
     */
    private boolean manageModeEnabled = false;
    /**
     * Set when the user picks save and leave. A later changeVideoTab message then closes the
     * screen and clears the flag.
     */
    private boolean hasUnsavedChanges = false;

    @Override
    protected void initViews() {
        setPageTitle("游戏总列表页");

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        manageModuleView = (MyGameManageModuleView) findViewById(R.id.my_game_manage);
        manageModuleView.setParentFragment(this);
        findViewById(R.id.tv_search).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The search screen gets the current chosen ids, the mode and the cap, all read at
                // click time.
                GameSearchActivity.start(getActivity(),
                        gameIds, manageModeEnabled, homeGamesProvider.getMaxNum());
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackRequested();
            }
        });
        if (hasManageModule) {
            manageModuleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        // Always requests the first page with no parameters. handleRefresh reuses this.
        homeGamesProvider.request("game-myManage.html", 0, null);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        homeGamesProvider = new HomeGamesProvider();
        return homeGamesProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The id list is replaced on every load, so ids added by events before it give way to the
        // server's list.
        gameIds = homeGamesProvider.getGameIds();
        manageModuleView.bindGames(homeGamesProvider.getGames(), gameIds, homeGamesProvider.getMaxNum());
        // channelFragments starts empty in initIntentData, so size 0 means tabs were never built.
        // Later loads update the same fragments instead of rebuilding the pager.
        if (channelFragments.size() > 0) {
            refreshTabs();
        } else {
            buildTabs();
        }
    }

    public void onBackRequested() {
        // Only the module's pending state decides here; hasUnsavedChanges is not consulted.
        if (manageModuleView.hasPendingChanges()) {
            showUnsavedChangesDialog();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events also arrive while the search screen
        // sits on top of this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.ll_top_view);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        hasManageModule = intent.getBooleanExtra("hasManageModule", false);
        channelFragments = new ArrayList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder booleanHolder) {
        manageModeEnabled = booleanHolder.isFlag();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameItem gameItem) {
        // Nothing to update until a load has supplied the list.
        if (gameIds == null) {
            return;
        }
        Game game = gameItem.getGame();
        if (game.isChecked()) {
            // A newly checked game goes to the front: [5, 9] with game 7 checked becomes [7, 5,
            // 9].
            gameIds.add(0, game.getId());
            manageModuleView.addGame(game);
        } else {
            // indexOf gives a position, and remove(int) removes by that position, so the id value
            // is never taken as an index. For example, unchecking 5 in [7, 5, 9] finds index 1 and
            // leaves [7, 9]. Ids not in the list are ignored.
            int index = gameIds.indexOf(game.getId());
            if (index >= 0) {
                gameIds.remove(index);
                manageModuleView.removeGame(game);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // Events that arrive after the fragment has left its activity are ignored.
        if (getActivity() == null) {
            return;
        }
        if (eventMessage != null) {
            if ("loginSuccess".equals(eventMessage.getAction())) {
                //登录成功
                handleRefresh();
            } else if ("changeVideoTab".equals(eventMessage.getAction())) {
                // Closes when the message carries a positive int or after save and leave. The flag
                // is reset either way.
                if (eventMessage.getIntParam() > 0 || hasUnsavedChanges) {
                    getActivity().finish();
                }
                hasUnsavedChanges = false;
            }
        }
    }

    private void buildTabs() {
        // Builds one channel fragment per tab entry, in provider order, each given gameIds and the
        // cap.
        for (int index = 0; index < homeGamesProvider.getTabDataList().size(); index++) {
            GameTabData tabData = homeGamesProvider.getTabDataList().get(index);
            GameChannelFragment fragment = GameChannelFragment.newInstance(tabData.getType(), tabData, gameIds, homeGamesProvider.getMaxNum());
            channelFragments.add(fragment);
        }
        // The pager needs the child fragment manager, so it is set up only while attached. If the
        // fragment is not attached, the fragments are still collected but no pager is set, and
        // later loads only refresh them.
        if (isAdded()) {
            FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return channelFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return channelFragments.get(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return homeGamesProvider.getTabDataList().get(position).getTabName();
                }
            };
            // The indicator is hidden when there is a single tab.
            tabLayout.setIndicatorHeight(channelFragments.size() > 1 ? 3 : 0);
            // Keeps every tab alive while swiping. With one tab this value is 0, which ViewPager
            // raises to its minimum of 1.
            viewPager.setOffscreenPageLimit(channelFragments.size() - 1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    HashMap<String, String> params = new HashMap<>();
                    // Logs the type of the selected tab.
                    params.put("tab_id ", String.valueOf(homeGamesProvider.getTabDataList().get(position).getType()));
                    AnalyticsUtil.trackEventWithParams("video_more_tab_click", params);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * 显示未保存更改的提示框
     */
    private void showUnsavedChangesDialog() {
        // "不保存" finishes at once. "保存并离开" sets hasUnsavedChanges and saves through the module,
        // leaving the close to a later changeVideoTab message.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                "当前设置还没保存，确定要离开吗？", "不保存", "保存并离开");
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onCancel() {
                //不保存离开
                getActivity().finish();
            }

            @Override
            public void onConfirm() {
                //保存并离开
                hasUnsavedChanges = true;
                manageModuleView.saveCheckedGames();
            }
        });
        confirmDialog.show();
    }

    private void refreshTabs() {
        // Returns to the first tab before the tabs reload.
        if (channelFragments.size() > 0 && tabLayout.getCurrentTab() > 0) {
            tabLayout.setCurrentTab(0);
        }
        for (int i = 0; i < channelFragments.size(); i++) {
            // Only existing fragments are updated. With 3 fragments and 4 tab entries, the fourth
            // entry gets no tab. With 2 entries, the third fragment keeps its old data.
            if (i < homeGamesProvider.getTabDataList().size()) {
                channelFragments.get(i).setTabData(homeGamesProvider.getTabDataList().get(i), gameIds, homeGamesProvider.getMaxNum());
                channelFragments.get(i).handleRefresh();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_total_list;
    }
}
