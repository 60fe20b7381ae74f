/*
 * Shows two switchable user rankings in a grid that scrolls sideways. setRankingLists stores the
 * ranking data and fills the tab titles and the grid. A tab click goes through selectTab, which
 * restyles both tabs, toggles the card's selected state and swaps the adapter contents for the
 * list at the chosen index. The selected tab index is shared state: item clicks, the more button
 * and both update paths read it to pick which entry of rankingLists applies. Entry 0 feeds the
 * first tab and entry 1 the second, and any further entries are not read.
 */
package com.m4399.renvania.controllers.video;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.RankingUserAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.VideoPageInfo;

import java.util.List;

public class RankingListCardView extends FrameLayout {

    /**
     * The tab indices double as positions in rankingLists, so the first tab shows entry 0 and the
     * second tab shows entry 1.
     */
    private static final int TAB_DAREN = 0;
    private static final int TAB_MENGXIN = 1;

    private View cardView;
    private TextView darenTab;
    private TextView mengxinTab;
    private View moreButton;
    private RecyclerView recyclerView;

    private RankingUserAdapter adapter;
    /**
     * Starts on the first tab, and only selectTab changes it, when a different tab is chosen.
     */
    private int selectedTab = 0;

    private List<VideoPageInfo.RankingList.Data> rankingLists;

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click that is not from the first tab's view counts as the second tab, because
            // only the two tabs use this listener.
            int index = v.getId() == R.id.tab_daren ? TAB_DAREN : TAB_MENGXIN;
            selectTab(index);
        }
    };

    public RankingListCardView(@NonNull Context context) {
        this(context, null);
    }

    public RankingListCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListCardView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // inflate attaches the layout to this view, so the findViewById calls below find the
        // children inside it.
        FrameLayout.inflate(getContext(), R.layout.m4399_layout_home_video_ranking_card, this);

        cardView = findViewById(R.id.card);
        darenTab = (TextView) findViewById(R.id.tab_daren);
        mengxinTab = (TextView) findViewById(R.id.tab_mengxin);
        moreButton = findViewById(R.id.tv_more);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Nested scrolling is turned off so the horizontal grid does not take part in a parent's
        // nested scroll.
        recyclerView.setNestedScrollingEnabled(false);

        darenTab.setOnClickListener(tabClickListener);
        mengxinTab.setOnClickListener(tabClickListener);

        adapter = new RankingUserAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the user list of the selected ranking, which is the list
                // the adapter was last filled from.
                final List<VideoPageInfo.RankingList.Data.User> userList =
                        rankingLists.get(selectedTab).getUserList();
                final VideoPageInfo.RankingList.Data.User user = userList.get(position);
                PersonalActivity.enterActivity(getContext(), user.getUid());
            }
        });
        // Lays items out in two rows filled column by column, and the grid scrolls horizontally.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        moreButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // Does nothing until setRankingLists has supplied an entry at the selected tab's index.
                if (null == rankingLists || rankingLists.size() <= selectedTab) {
                    return;
                }
                final VideoPageInfo.RankingList.Data data = rankingLists.get(selectedTab);
                ActiveDetailPageActivity.enterActivity(getContext(), data.getRankUrl(), "视频排行榜");
            }
        });
    }

    private void selectTab(int index) {
        // Choosing the tab that is already selected does nothing, so the list is not rebuilt.
        if (selectedTab == index) {
            return;
        }
        selectedTab = index;

        // The chosen tab gets 19sp bold text and the other tab 15sp normal text. The card's
        // selected state flips so that a state-based background can differ per tab.
        if (selectedTab == TAB_DAREN) {
            darenTab.setTextSize(19);
            darenTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mengxinTab.setTextSize(15);
            mengxinTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            cardView.setSelected(false);

            // The grid is cleared when there is no entry for this tab. For example, a list of size
            // 1 leaves the second tab empty.
            if (null != rankingLists && rankingLists.size() > 0) {
                adapter.replaceAll(rankingLists.get(0).getUserList());
            } else {
                adapter.clear();
            }
        } else {
            darenTab.setTextSize(15);
            darenTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mengxinTab.setTextSize(19);
            mengxinTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            cardView.setSelected(true);

            if (null != rankingLists && rankingLists.size() > 1) {
                adapter.replaceAll(rankingLists.get(1).getUserList());
            } else {
                adapter.clear();
            }
        }
    }

    public void setRankingLists(List<VideoPageInfo.RankingList.Data> rankingLists) {
        // A null argument keeps the previous data and titles unchanged.
        if (null == rankingLists) {
            return;
        }
        this.rankingLists = rankingLists;

        // A title is only overwritten for an entry that exists, so with one entry the second tab
        // keeps its text from the layout.
        if (rankingLists.size() > 0) {
            darenTab.setText(rankingLists.get(0).getTitle());
        }
        if (rankingLists.size() > 1) {
            mengxinTab.setText(rankingLists.get(1).getTitle());
        }
        // Refills the grid for whichever tab is selected now, so new data keeps the user's tab
        // choice. For example, a list of size 1 while the second tab is selected clears the grid.
        if (rankingLists.size() > selectedTab) {
            adapter.replaceAll(rankingLists.get(selectedTab).getUserList());
        } else {
            adapter.clear();
        }
    }
}
