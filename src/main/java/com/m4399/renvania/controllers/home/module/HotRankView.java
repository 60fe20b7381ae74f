/*
 * Shows up to two ranking lists under two title tabs, each list a horizontally scrolling two-row
 * grid, with only the selected tab's grid visible. setData copies the first two RankModules into
 * the left and right fields and calls switchTab, which swaps the background, grid visibility, tab
 * styling and adapter contents. Detaching records the current tab in savedTab and each grid's
 * scroll state; attaching restores the scroll states, and the next setData reopens savedTab. The
 * more button opens the rank URL of whichever tab is current.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.HotRankAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 热门排行榜
 *
 */

public class HotRankView extends FrameLayout {

    /**
     * Tab ids kept in currentTab and savedTab; TAB_LEFT equals 0, which is also currentTab's value
     * before any switch.
     */
    public static final int TAB_LEFT = 0;
    public static final int TAB_RIGHT = 1;

    // 控件
    private View rootView;
    private TextView leftTabView;
    private TextView rightTabView;
    private View moreView;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private GridLayoutManager leftLayoutManager;
    private GridLayoutManager rightLayoutManager;
    private HotRankAdapter leftAdapter;
    private HotRankAdapter rightAdapter;

    // 数据
    private String leftMoreUrl;
    private String rightMoreUrl;
    private List<HotPageInfo.Rank> leftRanks;
    private List<HotPageInfo.Rank> rightRanks;
    /**
     * Scroll states captured by each layout manager on detach and reapplied on attach; null until
     * the first detach.
     */
    private Parcelable leftScrollState;
    private Parcelable rightScrollState;
    // 纪录状态
    private int currentTab;
    /**
     * Tab to reopen on the next setData, copied from currentTab on detach; starts at TAB_LEFT.
     */
    private int savedTab = TAB_LEFT;

    public HotRankView(@NonNull Context context) {
        this(context, null);
    }

    public HotRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotRankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_rank, this);
        rootView = view.findViewById(R.id.cl_root);
        leftTabView = view.findViewById(R.id.tab_left);
        rightTabView = view.findViewById(R.id.tab_right);
        moreView = view.findViewById(R.id.v_more);
        leftRecycler = view.findViewById(R.id.rv_rank_left);
        rightRecycler = view.findViewById(R.id.rv_rank_right);
        leftRecycler.setNestedScrollingEnabled(false);
        rightRecycler.setNestedScrollingEnabled(false);

        leftTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected tab does nothing, so no analytics event and no
                // adapter refill; the event numbers tabs from 1, left as 1 and right as 2.
                if (currentTab != TAB_LEFT) {
                    trackTabClick(1);
                    switchTab(TAB_LEFT);
                }
            }
        });
        rightTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != TAB_RIGHT) {
                    trackTabClick(2);
                    switchTab(TAB_RIGHT);
                }
            }
        });
        moreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("hot_rank_more_click");
                // The URL comes from the module at index 0 or 1 of the last setData, whichever
                // matches currentTab.
                ActiveDetailPageActivity.enterActivity(getContext(), currentTab == TAB_LEFT ? leftMoreUrl : rightMoreUrl);
            }
        });
        // Each RecyclerView needs its own layout manager because one LayoutManager instance cannot
        // be attached to two RecyclerViews; separate managers also keep separate scroll states.
        leftLayoutManager = createLayoutManager();
        rightLayoutManager = createLayoutManager();
        leftAdapter = new HotRankAdapter(getContext());
        rightAdapter = new HotRankAdapter(getContext());
        // setHasFixedSize tells RecyclerView that adapter changes do not change the list's own
        // size, so it can skip re-measuring on updates.
        leftRecycler.setHasFixedSize(true);
        leftRecycler.setLayoutManager(leftLayoutManager);
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setHasFixedSize(true);
        rightRecycler.setLayoutManager(rightLayoutManager);
        rightRecycler.setAdapter(rightAdapter);
    }

    private GridLayoutManager createLayoutManager() {
        // In horizontal orientation the span count means rows, so items fill two rows and scroll
        // sideways; e.g. six ranks form three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    public void setData(List<HotPageInfo.RankModule> rankModules) {
        if (rankModules == null) return;
        // Both tabs are hidden first and re-shown only for indexes that exist: an empty list shows
        // no tab, one module shows just the left tab, and modules past index 1 are ignored.
        leftTabView.setVisibility(GONE);
        rightTabView.setVisibility(GONE);
        for (int i = 0; i < rankModules.size(); i++) {
            HotPageInfo.RankModule rankModule = rankModules.get(i);
            if (i == 0) {
                leftMoreUrl = rankModule.getRankUrl();
                leftRanks = rankModule.getRankList();
                leftTabView.setText(rankModule.getTitle());
                leftTabView.setVisibility(VISIBLE);
            } else if (i == 1) {
                rightMoreUrl = rankModule.getRankUrl();
                rightRanks = rankModule.getRankList();
                rightTabView.setText(rankModule.getTitle());
                rightTabView.setVisibility(VISIBLE);
            }
        }
        // With fewer than two modules the right tab is not shown, so a right selection saved
        // earlier is dropped in favor of the left.
        if (rankModules.size() < 2) {
            savedTab = TAB_LEFT;
        }
        switchTab(savedTab);
    }

    private void switchTab(int tabIndex) {
        // The chosen adapter is refilled from the stored list on every switch, so it follows the
        // latest setData; a null list leaves the adapter's previous contents.
        currentTab = tabIndex;
        if (tabIndex == TAB_LEFT) {
            rootView.setBackgroundResource(R.drawable.m4399_xml_shape_gradient_home_hot_rank_left_bg);
            leftRecycler.setVisibility(VISIBLE);
            rightRecycler.setVisibility(GONE);
            // 更改标题栏样式
            updateTabStyle(leftTabView, rightTabView);
            // 数据
            if (leftRanks != null) {
                leftAdapter.replaceAll(leftRanks);
            }
        } else {
            rootView.setBackgroundResource(R.drawable.m4399_xml_shape_gradient_home_hot_rank_right_bg);
            leftRecycler.setVisibility(GONE);
            rightRecycler.setVisibility(VISIBLE);
            // 更改标题栏样式
            updateTabStyle(rightTabView, leftTabView);
            // 数据
            if (rightRanks != null) {
                rightAdapter.replaceAll(rightRanks);
            }
        }
    }

    private void updateTabStyle(TextView showTab, TextView hideTab) {
        // The selected tab becomes bold, 19dip and white; the other is unbolded and set to 15dip
        // with a fixed ARGB color.
        showTab.getPaint().setFakeBoldText(true);
        showTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        showTab.setTextColor(getContext().getResources().getColor(R.color.m4399youpai_white_color));

        hideTab.getPaint().setFakeBoldText(false);
        hideTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        hideTab.setTextColor(Color.parseColor("#E6FFFFFF"));
    }

    private void saveScrollState() {
        // Each layout manager's saved state holds its scroll anchor, so re-attaching does not
        // reset the grids to their start.
        leftScrollState = leftLayoutManager.onSaveInstanceState();
        rightScrollState = rightLayoutManager.onSaveInstanceState();
    }

    private void restoreScrollState() {
        if (leftScrollState != null) {
            leftLayoutManager.onRestoreInstanceState(leftScrollState);
        }
        if (rightScrollState != null) {
            rightLayoutManager.onRestoreInstanceState(rightScrollState);
        }
    }

    /**
     * Tab点击统计
     */
    private void trackTabClick(int exchanged) {
        // The argument is sent as the "tab" parameter, 1 for left or 2 for right.
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", exchanged + "");
        AnalyticsUtil.trackEventWithParams("hot_rank_tab_click", map);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restoreScrollState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Scroll state and tab are captured together, so a later setData with two modules reopens
        // the same tab whose grid restoreScrollState scrolls back.
        saveScrollState();
        savedTab = currentTab;
    }
}
