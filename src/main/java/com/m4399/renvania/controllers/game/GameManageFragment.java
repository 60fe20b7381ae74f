/*
 * Loads the user's managed games and channel tabs through GameManageDataProvider. On the last page
 * it binds the "my games" section and builds one GameChannelFragment per tab inside a ViewPager
 * with a sliding tab strip. GameCheckedEvent messages from the bus keep myGameIds in step and add
 * or remove the game in the section. Back, from the button or the Activity, goes through
 * handleBack, which asks to save when the section reports pending changes.
 */
package com.m4399.renvania.controllers.game;

import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.game.GameManageDataProvider;
import com.m4399.renvania.event.GameCheckedEvent;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.GameTabData;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameManageFragment extends BasePageDataFragment {

    private TextView searchEntry;
    private MyGameManageModuleView mySection;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Integer> myGameIds;
    private GameManageDataProvider dataProvider;
    private PagerAdapter pagerAdapter;
    private List<BaseFragment> channelFragments;
    private ImageView backButton;

    /**
     * Delivered on the main thread because the section view is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameCheckedEvent event) {
        Game game = event.getGame();
        if (game.isChecked()) {
            // Newly checked games go to the front of the id list.
            myGameIds.add(0, game.getId());
        } else {
            // The index is looked up first so that remove(int) removes by position; passing the
            // int id straight to remove would treat it as an index, not as the Integer value.
            int index = myGameIds.indexOf(game.getId());
            if (index >= 0) {
                myGameIds.remove(index);
            }
        }

        // The section follows event.isAdd(), while the id list follows game.isChecked().
        updateGameState(game, event.isAdd());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.ll_top_view);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Created here so that onLastPageReached can clear and refill it on each load.
        channelFragments = new ArrayList<>();
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        dataProvider = new GameManageDataProvider();

        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        myGameIds = dataProvider.getMyGameIdList();
        mySection.bindGames(dataProvider.getMyGames(), dataProvider.getGameIds(), dataProvider.getMaxNum());
        channelFragments.clear();
        for (int i = 0; i < dataProvider.getTabDataList()
                .size(); i++) {
            GameTabData tabData = (GameTabData) dataProvider.getTabDataList()
                    .get(i);
            // Each channel fragment receives the provider's current game ids and max count when it
            // is created.
            GameChannelFragment fragment = GameChannelFragment.newInstance(tabData.getType(), tabData, dataProvider.getGameIds(), dataProvider.getMaxNum());
            channelFragments.add(fragment);
        }
        // Fragments are built even when detached, but the adapter needs getChildFragmentManager,
        // which requires an attached fragment.
        if (!isAdded()) {
            return;
        }
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) channelFragments.get(position);
            }

            @Override
            public int getCount() {
                return channelFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return ((GameTabData) dataProvider.getTabDataList()
                        .get(position))
                        .getTabName();
            }

        };
        // A height of 0 hides the indicator when there is only one tab.
        tabLayout.setIndicatorHeight(channelFragments.size() > 1 ? 3.0F : 0.0F);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because the tab strip reads page titles from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void loadData() {
        dataProvider.request("game-myManage.html", 0, null);
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void initViews() {
        setTitle("游戏管理");
        backButton = (ImageView) findViewById(R.id.btn_back);
        searchEntry = (TextView) findViewById(R.id.et_game_name);
        mySection = (MyGameManageModuleView) findViewById(R.id.my_game_manage);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        mySection.setParentFragment(this);
        searchEntry.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens search with the current id list and max count.
                GameSearchActivity.start(getActivity(), dataProvider.getMyGameIdList(), true, dataProvider.getMaxNum());
            }
        });
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                handleBack();
            }
        });
    }

    public void handleBack() {
        if (hasUnsavedChanges()) {
            showUnsavedDialog();
        } else {
            getActivity().finish();
        }
    }

    private boolean hasUnsavedChanges() {
        return mySection.hasPendingChanges();
    }

    /**
     * "保存" calls saveCheckedGames and does not finish the Activity in this listener. "不保存"
     * finishes without saving.
     */
    private void showUnsavedDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "你还没有保存哦，是否保存？", "不保存", "保存");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                mySection.saveCheckedGames();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });

        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_manage;
    }

    public void updateGameState(Game game, boolean isChecked) {
        // true adds the game to the section and false removes it.
        if (isChecked) {
            mySection.addGame(game);
        } else {
            mySection.removeGame(game);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }
}
