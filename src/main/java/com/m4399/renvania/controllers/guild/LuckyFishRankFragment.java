/*
 * Shows the previous round's reward ranking in a pull-to-refresh list whose header row carries the
 * coin total. loadData and pull-to-refresh both request groupPool-rank.html without parameters,
 * through the provider made in createDataProvider. When the last page arrives, onLastPageReached
 * writes the coin total into the header. It then either fills the list or, when there are no
 * rewards but the response had data, swaps the list for a coin total block and a no-one-gained
 * message. Tapping a reward opens a profile only for entries of type 291.
 */
package com.m4399.renvania.controllers.guild;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.LuckyFishRankAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.account.LuckyFishRewardProvider;
import com.m4399.renvania.entity.LuckyFishReward;
import com.m4399.renvania.util.AnalyticsUtil;

/**
 * 上期排行榜
 */
public class LuckyFishRankFragment extends BasePullToRefreshRecyclerFragment {

    //盒币数
    private TextView hbNumText;
    //暂无人领取盒币
    private TextView noPeopleGainText;
    //无人领取提示
    private ConstraintLayout noGainTipLayout;
    private RecyclerView rankRecyclerView;
    //盒币布局
    private ConstraintLayout hbNumLayout;
    // 榜单头部
    private View headerView;
    private TextView headerHbNumText;

    /**
     * Created in createDataProvider and read directly by the methods below.
     */
    private LuckyFishRewardProvider rankProvider;
    private LuckyFishRankAdapter rankAdapter;

    /**
     * 更新盒币数
     */
    private void updateHbNum() {
        // Writes the header's copy of the coin total; hbNumText is the separate copy shown when
        // the list is empty.
        headerHbNumText.setText(String.valueOf(rankProvider.getHbNum()));
    }

    /**
     * 初始化榜单头部
     */
    private void initHeader() {
        // Inflated against the list without being attached, then given match-parent width and
        // wrap-content height before it becomes the adapter's header.
        headerView = LayoutInflater.from(getContext()).
                inflate(R.layout.m4399_view_dialog_lucky_fish_rank_list_head, rankRecyclerView, false);
        headerView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));
        headerHbNumText = (TextView) headerView.findViewById(R.id.tv_hb_num);
        // Needs rankAdapter to exist already, which is why getAdapter creates the adapter before
        // calling this.
        rankAdapter.setHeaderHolder(new RecyclerViewHolder(getContext(), headerView));
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_lucky_fish_rank;
    }

    @Override
    protected void initViews() {
        super.initViews();
        hbNumText = (TextView) findViewById(R.id.tv_hb_num);
        noPeopleGainText = (TextView) findViewById(R.id.tv_no_people_gain);
        noGainTipLayout = (ConstraintLayout) findViewById(R.id.cl_no_gain_tip);
        rankRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        hbNumLayout = (ConstraintLayout) findViewById(R.id.cl_hb_num_layout);
    }

    @Override
    protected void loadData() {
        rankProvider.request("groupPool-rank.html", 0);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        rankProvider = new LuckyFishRewardProvider();
        return rankProvider;
    }

    @Override
    protected boolean hasLoadedData() {
        return dataProvider.hasData();
    }

    @Override
    protected void onLastPageReached() {
        updateHbNum();
        // One or more rewards: the list replaces the empty-state block, and the no-gain tip
        // appears only after the final page.
        if (rankProvider.getRewards().size() >= 1) {
            rankRecyclerView.setVisibility(View.VISIBLE);
            hbNumLayout.setVisibility(View.GONE);
            noPeopleGainText.setVisibility(View.GONE);
            if (!rankProvider.getHasMore()) {
                noGainTipLayout.setVisibility(View.VISIBLE);
            }
            rankAdapter.replaceAll(rankProvider.getRewards());
        } else {
            // No rewards but the response had data: the list is hidden and the coin total and
            // no-one-gained messages are shown. Without any data, the views are left as they were.
            if (rankProvider.hasData()) {
                rankRecyclerView.setVisibility(View.GONE);
                hbNumText.setText(String.valueOf(rankProvider.getHbNum()));
                hbNumLayout.setVisibility(View.VISIBLE);
                noPeopleGainText.setVisibility(View.VISIBLE);
                noGainTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Built once, so the header is inflated and attached a single time; later calls return the
        // same adapter.
        if (rankAdapter == null) {
            rankAdapter = new LuckyFishRankAdapter();
            initHeader();
        }
        return rankAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes getRewards() directly; rewards of any other type are ignored.
        if (rankProvider.getRewards().get(position) != null) {
            LuckyFishReward reward = rankProvider.getRewards().get(position);
            if (reward.getType() == 291) {
                PersonalActivity.enterActivity(getContext(), reward.getUid());
                AnalyticsUtil.trackEvent("guild_lucky_fish_accumulated_user_click");
            }
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getContext(), R.drawable.m4399_png_lucky_fish_rank_empty, "上期无人抛盒币哟");
    }
}
