/*
 * Shows the coin throw ranking from the same groupPool-rank.html endpoint as the previous-round
 * ranking, adding type 2. Its provider reports data only when the rewards list is non-empty, and
 * hasLoadedData applies the same test; getEmptyView supplies the empty picture and message. When
 * the last page arrives, onLastPageReached either shows the list, with the no-gain tip after the
 * final page, or hides the list and shows only the tip.
 */
package com.m4399.renvania.controllers.guild;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.LuckyFishRankAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.account.LuckyFishRewardProvider;
import com.m4399.renvania.entity.LuckyFishReward;
import com.m4399.renvania.util.AnalyticsUtil;

/**
 * 抛盒币排行榜
 */
public class LuckyFishThrowRankFragment extends BasePullToRefreshRecyclerFragment {

    //无人领取提示
    private ConstraintLayout noGainTipLayout;
    private RecyclerView rankRecyclerView;

    private LuckyFishRewardProvider rankProvider;
    private LuckyFishRankAdapter rankAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_lucky_fish_throw_rank;
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_content);
    }

    @Override
    protected void initViews() {
        super.initViews();
        noGainTipLayout = (ConstraintLayout) findViewById(R.id.cl_no_gain_tip);
        rankRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getContext(), R.drawable.m4399_png_lucky_fish_rank_empty, "上期无人抛盒币哟");
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // Adds type=2; the previous-round ranking calls the same endpoint without it.
        params.put("type", "2");
        rankProvider.request("groupPool-rank.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // hasData is overridden so a response with an empty rewards list counts as having no data.
        rankProvider = new LuckyFishRewardProvider() {
            @Override
            public boolean hasData() {
                return rankProvider.getRewards().size() >= 1;
            }
        };
        return rankProvider;
    }

    @Override
    protected boolean hasLoadedData() {
        // Same test as the provider's hasData: true only when at least one reward was loaded.
        return rankProvider.getRewards().size() != 0;
    }

    @Override
    protected void onLastPageReached() {
        if (rankProvider.getRewards().size() >= 1) {
            rankRecyclerView.setVisibility(View.VISIBLE);
            // Hidden first, then shown again below only when there are no more pages.
            noGainTipLayout.setVisibility(View.GONE);
            if (!rankProvider.getHasMore()) {
                noGainTipLayout.setVisibility(View.VISIBLE);
            }
            rankAdapter.replaceAll(rankProvider.getRewards());
        } else {
            // No rewards: only the no-gain tip stays visible.
            rankRecyclerView.setVisibility(View.GONE);
            noGainTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Each call builds a new adapter with gain mode off, and rankAdapter points to the newest
        // one, which onLastPageReached fills.
        rankAdapter = new LuckyFishRankAdapter();
        rankAdapter.setGainMode(false);
        return rankAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onItemClick(View v, int position) {
        // As in the previous-round ranking, only type 291 entries open PersonalActivity with the
        // reward's uid.
        if (rankProvider.getRewards().get(position) != null) {
            LuckyFishReward reward = rankProvider.getRewards().get(position);
            if (reward.getType() == 291) {
                PersonalActivity.enterActivity(getContext(), reward.getUid());
                AnalyticsUtil.trackEvent("guild_lucky_fish_accumulated_user_click");
            }
        }
    }
}
