/*
 * Shows a paged game screen. Page 0 is a category page, and each later page is a
 * GameDetailFragment for one game from GameListDataProvider. A RadioGroup strip that lives in the
 * host Activity mirrors pages 1 onward, with button i standing for page i + 1. loadData requests
 * the list, onLastPageReached rebuilds tabNames, fragments, the buttons and the adapter, and the
 * selectFirstTab flag decides whether the first game tab is then selected. EventBus messages about
 * login and frequent games trigger reloads, and names queued through markTabForRefresh are moved
 * to the front of the game tabs when page 0 is selected or the fragment becomes visible.
 */
package com.m4399.renvania.controllers.game;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.BaseFragmentPagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.game.GameListDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.manager.SearchHotWordManager;
import com.m4399.renvania.util.EventStats;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.widget.TitleSearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameFragment extends BasePageDataFragment implements GameCategoryFragment.GameCategoryListener {

    /**
     * Page index of the first game tab. Page 0 is the category page, so tab button 0 maps to this
     * page.
     */
    private static final int FIRST_TAB_INDEX = 1;
    private TitleSearchBar searchBar;
    private LinearLayout contentLayout;
    private List<String> tabNames;
    private ViewPager viewPager;
    private GameTabPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    /**
     * When true, onLastPageReached selects the first game tab after loading; reloadGameTabs sets it.
     */
    private boolean selectFirstTab = true;
    private GameCategoryFragment categoryFragment;
    /**
     * Set through setSkipLoginRefresh. When true, the next loginSuccess message is swallowed once
     * and the flag is reset.
     */
    private boolean skipLoginRefresh = false;
    private HorizontalScrollView tabScrollView;
    private RadioGroup tabGroup;
    private ImageView allTabButton;
    /**
     * Tab names queued by markTabForRefresh and consumed and cleared by applyPendingRefresh.
     */
    private List<String> pendingRefreshTabs;
    /**
     * Set on logout so the next onLastPageReached builds a fresh adapter instead of notifying the
     * old one.
     */
    private boolean needsAdapterReset;
    private GameListDataProvider gameDataProvider;

    /**
     * Delivered on the main thread, which the view and pager work in these branches requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        switch (eventMessage.getAction()) {
            case "loginSuccess":
                // A login refresh is skipped once when skipLoginRefresh was set beforehand.
                if (skipLoginRefresh) {
                    skipLoginRefresh = false;
                    return;
                }
                refreshGameList();
                break;
            case "loginOut":
                // Logout forces onLastPageReached to replace the adapter rather than notify it.
                needsAdapterReset = true;
                refreshGameList();
                break;
            case "oftenGameChange":
                // Passing false means the reload does not select the first game tab.
                reloadGameTabs(false);
                break;
            case "oftenGameAddFinish":
                refreshGameList();
                break;
            case "loginOutDate":
                // Clears any pending skip so the next loginSuccess reloads.
                setSkipLoginRefresh(false);
                break;
            case "updateSearchHotWord":
                if (searchBar != null) {
                    searchBar.setTextList(SearchHotWordManager.getInstance()
                            .getHotWordList());
                }
                break;
            default:
                break;
        }
    }

    private void refreshGameList() {
        // The value becomes selectFirstTab. It is true unless both this fragment and the category
        // page are visible, so a user who is looking at the category page is not moved to the
        // first game tab.
        boolean keepSelection = !getUserVisibleHint()
                || categoryFragment == null
                || !categoryFragment.getUserVisibleHint();
        reloadGameTabs(keepSelection);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        // Kept as a typed reference so loadData and the tab logic can read the game list without
        // casting.
        gameDataProvider = new GameListDataProvider();
        return gameDataProvider;
    }

    @Override
    protected void loadData() {
        gameDataProvider.request("game-topRec.html", 0, null);
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    /**
     * cachePosition becomes selectFirstTab: true makes the next onLastPageReached select the first game
     * tab.
     */
    public void reloadGameTabs(boolean cachePosition) {
        selectFirstTab = cachePosition;
        loadData();
    }

    @Override
    protected void onLastPageReached() {
        List<Game> gameList = gameDataProvider.getGameList();
        // Everything after index 0 is dropped, so the category page and its "分类" name survive each
        // reload. For example, [分类, A, B] with newly loaded games C and D becomes [分类, C, D].
        if (fragments.size() > 1) {
            fragments.subList(1, fragments.size())
                    .clear();
        }
        if (tabNames.size() > 1) {
            tabNames.subList(1, tabNames.size())
                    .clear();
        }
        if (!gameList.isEmpty()) {
            for (int i = 0; i < gameList.size(); i++) {
                Game game = gameList.get(i);
                GameDetailFragment gameDetailFragment =
                        GameDetailFragment.newInstance(game.getId(), game.getGameName(),
                                game.isChecked());
                gameDetailFragment.setTitle(game.getGameName());
                fragments.add(gameDetailFragment);
                tabNames.add(game.getGameName());
            }
        }
        // The lists are updated even when detached, but the button and adapter work needs an
        // attached fragment for getActivity and getChildFragmentManager.
        if (!isAdded()) {
            return;
        }
        resetTabButtons();
        boolean adapterExists = pagerAdapter != null;
        boolean fragmentVisible = getUserVisibleHint();
        boolean loginStateChanged = needsAdapterReset;
        // The existing adapter is reused only when the fragment is on screen and no logout
        // happened. Otherwise a fresh adapter is installed over a cleared child fragment list.
        if (adapterExists && fragmentVisible && !loginStateChanged) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            needsAdapterReset = false;
            // 清空FragmentManager里面上次的Fragment列表
            getChildFragmentManager().getFragments()
                    .clear();
            pagerAdapter = new GameTabPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        // Keeps every page alive; for example, two games make three pages and a limit of 2.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        if (fragments.size() > FIRST_TAB_INDEX) {
            if (fragments.get(FIRST_TAB_INDEX) != null && selectFirstTab) {
                ((GameDetailFragment) fragments.get(FIRST_TAB_INDEX))
                        .onVisible();
                // Checking button 0 fires the RadioGroup listener, which moves the pager to page
                // 1.
                if (tabGroup.getChildAt(0) != null) {
                    ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
                }
            }
        }
    }

    private void resetTabButtons() {
        allTabButton.setVisibility(View.VISIBLE);
        tabGroup.removeAllViews();
        // Starts at 1 because page 0 is reached through allTabButton, not a radio button.
        for (int i = 1; i < tabNames.size(); i++) {
            addTabButton(tabNames.get(i));
        }
    }

    private void addTabButton(String tabNames) {
        // Returns without adding a button when detached, so the button count can fall below
        // tabNames.size() - 1; removeTab checks for that.
        if (getActivity() == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity())
                .inflate(R.layout.m4399_view_game_tab_item, null);
        radioButton.setText(tabNames);
        Drawable mUnCheckDrawable =
                getResources().getDrawable(R.drawable.m4399_xml_selector_live_tab_indicator);
        // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant. Here
        // the indicator is 24 by 3 dp and sits under the text.
        mUnCheckDrawable.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 24.0F),
                DensityUtil.dip2px(getActivity(), 3.0F));
        radioButton.setCompoundDrawables(null, null, null, mUnCheckDrawable);
        radioButton.setHeight(DensityUtil.dip2px(getActivity(), 45.0F));
        tabGroup.addView(radioButton);
    }

    @Override
    protected View getTitleBarView() {
        return searchBar;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.game_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll);

        viewPager = (ViewPager) findViewById(R.id.pager);
        searchBar = (TitleSearchBar) findViewById(R.id.title_search_bar);
        searchBar.setTextList(SearchHotWordManager.getInstance()
                .getHotWordList());
        searchBar.setUmengEvent("gamecategory_search_button_click");

        tabNames = new ArrayList<>();
        // Index 0 holds the category fragment named "分类", and onLastPageReached trims the lists
        // back to this entry.
        tabNames.add("分类");
        fragments = new ArrayList<>();
        categoryFragment = new GameCategoryFragment();
        // Registers this fragment as the category listener, so onCategoryClick can route a tapped
        // game to its tab.
        categoryFragment.setCategoryInterceptor(this);
        fragments.add(categoryFragment);

        // These three views are looked up in the host Activity, not in this fragment's layout, so
        // the Activity's layout must contain them.
        tabScrollView = (HorizontalScrollView) getActivity().findViewById(R.id.horizontal_scroll_view);
        tabGroup = (RadioGroup) getActivity().findViewById(R.id.rg_tab_container);
        allTabButton = (ImageView) getActivity().findViewById(R.id.tab_all);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(final int pos) {
                HashMap<String, String> maps = new HashMap<>();
                // Statistics get the tab name and a 1-based position.
                maps.put("tab名", tabNames.get(pos));
                maps.put("位置", String.valueOf(pos + 1));
                EventStats.onEvent("game_top_tab_click", maps);

                if (pos == 0) {
                    // Page 0 has no radio button, so the strip is unchecked, and any queued
                    // reorder is applied here.
                    tabGroup.clearCheck();
                    // 有待刷新的标签时，重新排序后通知适配器刷新
                    if (applyPendingRefresh()) {
                        pagerAdapter.notifyDataSetChanged();
                        scrollTabIntoView(0);
                    }
                } else {
                    // Pages 1 onward map to button pos - 1.
                    RadioButton button = (RadioButton) tabGroup.getChildAt(pos - 1);
                    tabGroup.check(button.getId());
                    scrollTabIntoView(pos - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // After clearCheck the id is -1, findViewById finds nothing and childIndex is -1.
                // The pager then goes to page 0, and the scroll step returns early.
                int childIndex = group.indexOfChild(group.findViewById(checkedId));
                scrollTabIntoView(childIndex);
                viewPager.setCurrentItem(childIndex + 1);
                // All buttons are reset first, so only the checked one ends up bold.
                resetTabTypeface();
                RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                if (checkedButton != null) {
                    checkedButton.setTypeface(checkedButton.isChecked() ? Typeface.DEFAULT_BOLD
                            : Typeface.DEFAULT);
                }
            }
        });

        allTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabGroup.clearCheck();
                viewPager.setCurrentItem(0);
            }
        });
        pendingRefreshTabs = new ArrayList<>();
    }

    private void resetTabTypeface() {
        for (int j = 0; j < tabGroup.getChildCount(); j++) {
            ((RadioButton) tabGroup.getChildAt(j)).setTypeface(Typeface.DEFAULT);
        }
    }

    private void scrollTabIntoView(final int position) {
        // Deferred by 10 ms through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returns early if the views are gone, the button at this position no longer
                // exists, or the fragment is detached.
                if (tabGroup == null || tabScrollView == null) {
                    return;
                }
                if (tabGroup.getChildAt(position) == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                int screenWidth = DensityUtil.getScreenWidth(getActivity());
                float density = DensityUtil.getDensity(getActivity());
                int buttonLeft = ((RadioButton) tabGroup.getChildAt(position)).getLeft();
                // Visible strip width is the screen width less 60 dp and the all-tabs button. For
                // example, a 1080 px screen at density 3 with a 120 px button gives 1080 - 180 -
                // 120 = 780, half 390.
                int scrollAreaWidth = (int) (screenWidth - 60 * density - allTabButton.getWidth());
                int totalGroupWidth = tabGroup.getWidth();
                int halfAreaWidth = scrollAreaWidth / 2;
                // With the numbers above and a 2000 px group: left 200 scrolls to x 0. Left 900
                // leaves 1100 > 780 and is past 390, so x is 510, centring it. Left 1500 leaves
                // only 500, so x is 1220, showing the end.
                if (buttonLeft < halfAreaWidth && buttonLeft != 0) {
                    tabScrollView.smoothScrollTo(0, 100);
                } else if (totalGroupWidth - buttonLeft > scrollAreaWidth
                        && buttonLeft > halfAreaWidth) {
                    tabScrollView.smoothScrollTo(buttonLeft - halfAreaWidth, 100);
                } else if (totalGroupWidth - buttonLeft > scrollAreaWidth) {
                    tabScrollView.smoothScrollTo(buttonLeft, 100);
                } else {
                    tabScrollView.smoothScrollTo(totalGroupWidth - scrollAreaWidth, 100);
                }
            }
        }, 10);
    }

    @Override
    public void onDestroy() {
        // The search bar's rotation is stopped before the base teardown, and the bus registration
        // made in onCreate is dropped after it.
        if (searchBar != null) {
            searchBar.stopRotation();
        }
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_tabs;
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_container);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When shown with at least one game tab, a queued reorder jumps to the first game tab
            // and returns. Without one, selectFirstTab is cleared so a later reload does not move
            // the user.
            if (fragments.size() > 1 && fragments.get(FIRST_TAB_INDEX) != null) {
                // 有待刷新的标签时，刷新后切到第一个游戏标签
                if (applyPendingRefresh()) {
                    pagerAdapter.notifyDataSetChanged();
                    if (viewPager.getCurrentItem() != FIRST_TAB_INDEX) {
                        viewPager.setCurrentItem(FIRST_TAB_INDEX);
                    }
                    return;
                }
                // 没有待刷新的标签时，取消下次加载时对第一个游戏标签的选中
                if (selectFirstTab) {
                    selectFirstTab = false;
                }
            }
        }
    }

    /**
     * Moves each queued name to index 1 and the game at offset - 1 to the front of the provider's
     * list, relabels the buttons and empties the queue. Example: names [分类, A, B, C], games [a, b,
     * c], queue [C] give offset 3, names [分类, C, A, B] and games [c, a, b]. A later queued name
     * lands before an earlier one. Returns true whenever the queue was non-empty, even if nothing
     * moved.
     */
    private boolean applyPendingRefresh() {
        if (pendingRefreshTabs.size() == 0) {
            return false;
        }
        for (int i = 0; i < pendingRefreshTabs.size(); i++) {
            int offset = tabNames.indexOf(pendingRefreshTabs.get(i));
            // Skips names that are not found (-1) and the category entry (0).
            if (offset > 0) {
                tabNames.add(FIRST_TAB_INDEX, tabNames.remove(offset));
                List<Game> gameList = gameDataProvider.getGameList();
                if (gameList.size() > 0 && offset <= gameList.size()) {
                    gameList.add(0, gameList.remove(offset - 1));
                }
            }
        }
        // The button count is unchanged; only the labels are rewritten, with an empty label for
        // any button past the end of tabNames.
        if (tabGroup != null && tabGroup.getChildCount() > 0) {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                ((RadioButton) tabGroup.getChildAt(i)).setText(
                        i + 1 < tabNames.size() ? tabNames.get(i + 1) : "");
            }
        }
        pendingRefreshTabs.clear();
        return true;
    }

    @Override
    public boolean onCategoryClick(int gameId) {
        List<Game> gameList = gameDataProvider.getGameList();
        for (int i = 0; i < gameList.size(); i++) {
            if (gameId == gameList.get(i)
                    .getId()) {
                viewPager.setCurrentItem(i + FIRST_TAB_INDEX);
                return true;
            }
        }
        return false;
    }

    public void setSkipLoginRefresh(boolean skipLoginRefresh) {
        this.skipLoginRefresh = skipLoginRefresh;
    }

    /**
     * Removes the name, its button and its game entry, then checks a neighbour. Example: names
     * [分类, A, B], removing B (offset 2) drops button 1 and game 1, then checks button 0 (A).
     * Removing the first game tab checks the new first button, if any.
     */
    public void removeTab(String tabName) {
        if (!tabNames.contains(tabName)) {
            return;
        }
        int offset = tabNames.indexOf(tabName);
        // Rejects the category page and names whose button was never added.
        if (offset <= 0 || offset - 1 >= tabGroup.getChildCount()) {
            return;
        }
        tabGroup.removeViewAt(offset - 1);
        List<Game> gameList = gameDataProvider.getGameList();
        if (gameList.size() > 0 && offset <= gameList.size()) {
            gameList.remove(offset - 1);
        }
        tabNames.remove(tabName);
        pagerAdapter.notifyDataSetChanged();
        if (offset == 1) {
            View button = tabGroup.getChildAt(offset - 1);
            if (button != null) {
                tabGroup.check(button.getId());
            }
        } else {
            View button = tabGroup.getChildAt(offset - 2);
            tabGroup.check(button.getId());
        }
    }

    public void scrollToFirstTab() {
        // Keeps setCurrentItem from running before initViews or before an adapter is set.
        if (viewPager == null
                || viewPager.getAdapter() == null
                || viewPager.getAdapter()
                .getCount() <= 0) {
            return;
        }
        viewPager.setCurrentItem(0);
    }

    public void markTabForRefresh(boolean select, String tabName) {
        // Queues a name for the next applyPendingRefresh when select is true and the name is
        // absent; the else branch removes it.
        if (select && !pendingRefreshTabs.contains(tabName)) {
            pendingRefreshTabs.add(tabName);
        } else {
            pendingRefreshTabs.remove(tabName);
        }
    }

    /**
     * Identifies pages by tab name rather than position. getItemKey gives a page's name, and
     * getKeyPosition maps a name back to its current index in tabNames, or -1 once removed, as the
     * keys BaseFragmentPagerAdapter works with.
     */
    public class GameTabPagerAdapter extends BaseFragmentPagerAdapter {

        public GameTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows tabNames, while getItem reads fragments, so both lists must
            // be at least this long whenever the adapter is asked.
            return tabNames.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        protected String getTabName(int position) {
            return tabNames.get(position);
        }

        protected boolean isSameTab(String itemName, String objName) {
            return itemName.equals(objName);
        }

        @Override
        public int getKeyPosition(Object object) {
            return indexOfTab((String) object);
        }

        public int indexOfTab(String s) {
            return tabNames.indexOf(s);
        }

        @Override
        protected boolean isSameKey(Object view, Object object) {
            return isSameTab((String) view, (String) object);
        }

        @Override
        protected Object getItemKey(int pos) {
            return getTabName(pos);
        }
    }
}
