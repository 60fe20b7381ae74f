/*
 * Shows the assemble ranking for one live room, loaded from the API service with the room's push
 * id. setUserVisible is the single entry point for requests. It skips the call while a request is
 * in flight, after isParentVisibleToUser has stopped the fragment, before initData has built
 * rankCallback, or when no LiveInfo was passed. rankCallback then drives the UI: onStart shows a
 * loading state on the first load, onFailure shows the adapter's failure state, and onSuccess
 * hands the list and count to showRank. manualRefresh records whether the request came from the
 * refresh button, and only then do toasts appear.
 */
package com.renvania.media.live.player.ui.rank;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.AssembleRankAdapter;
import com.renvania.media.live.player.entity.AssembleRankItem;
import com.renvania.media.live.player.ui.LivePlayerTabsFragment;
import com.renvania.media.live.player.widget.AssembleDetailDialog;
import com.renvania.media.live.res.net.AssembleRankObserver;
import app.ui.click.SingleClickListener;

import java.util.ArrayList;

/**
 * 集结排行榜
 */
public class AssembleRankFragment extends BaseFragment {
    /**
     * True from the callback's onStart until onSuccess or onFailure; setUserVisible ignores
     * requests while it is set.
     */
    private boolean loading = false;
    /**
     * Set by isParentVisibleToUser; once true, both setUserVisible and showRank return early, and
     * nothing in this class sets it back to false.
     */
    private boolean stopped;
    private AssembleRankObserver rankCallback;

    /**
     * Whether the current request came from the refresh button; only then do the callbacks show
     * toasts, and both callbacks reset it afterwards.
     */
    private boolean manualRefresh = false;
    /**
     * Cleared only in onSuccess, so after a failed first load the next onStart again hides the
     * empty view and shows the loading state.
     */
    private boolean firstLoad = true;

    private LiveInfo liveInfo;
    private RecyclerView recyclerView;
    private AssembleRankAdapter assembleAdapter;

    private ColourTextView assembleCountView; // 集结数量提示
    private ImageView refreshView;
    private View emptyView;
    private AssembleDetailDialog userDetailDialog;

    /**
     * Stores liveInfo under "LiveInfo", the same key handleArguments reads back.
     */
    public static AssembleRankFragment newInstance(LiveInfo liveInfo){

        AssembleRankFragment fragment = new AssembleRankFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("LiveInfo", liveInfo);
        fragment.setArguments(bd);

        return fragment;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 如果横竖屏转换 并且弹窗还没有消失，那么将弹窗强制消失
        if(userDetailDialog != null && userDetailDialog.isShowing()){
            userDetailDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.m4399_ypsdk_fragment_assemble_rank;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the base class's getUserVisible() reports true, starts a non-manual load.
        if (getUserVisible()) {
            setUserVisible(false);
        }
    }

    /**
     * 惰性加载
     */
    public void tryLazyLoad() {
        if (!getUserVisible()) {
            return;
        }

        // Non-manual, so neither callback shows a toast for this load.
        setUserVisible(false);
    }

    /**
     * 停止加载并清空榜单
     */
    public void isParentVisibleToUser() {
        if(refreshView != null){
            refreshView.setVisibility(View.GONE);
        }
        // Called before stopped is set, because showRank returns early once stopped is true; this
        // call clears the list, shows the empty view and hides the count.
        showRank(null, 0);
        stopped = true;
    }

    private void setUserVisible(boolean isByClick) {
        // Drops the call while a request is running, after stopping, or before initCallback has
        // run in initData.
        if (loading || stopped || rankCallback == null) {
            return;
        }

        if (liveInfo == null) {
            return;
        }

        // Recorded before loadData so the callbacks of this request see the right value.
        manualRefresh = isByClick;

        loadData(LiveManager.getInstance().getApiService().getAssembleRankList(liveInfo.getPushId()), rankCallback);
    }

    private void initCallback() {
        rankCallback = new AssembleRankObserver() {

            @Override
            protected void onFailure(int code, String message) {
                // Cleared before the activity check, so a failure that arrives after the activity
                // is gone still leaves later requests unblocked.
                loading = false;

                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                emptyView.setVisibility(View.GONE);
                // Hides the empty view so only the adapter's failure state shows, passing the
                // current network availability to it.
                assembleAdapter.setRefreshFailure(NetworkUtils.isNetworkAvailable(getActivity()));

                // 手动刷新才需要Toast
                if (manualRefresh) {
                    // A positive code with a message shows the server's text; otherwise, for
                    // example with code -1 or an empty message, the generic no-network text is
                    // shown.
                    if (code > 0 && !TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(getActivity(), message);
                    } else {
                        ToastUtil.showToast(getActivity(), "当前网络不可用，请检查网络");
                    }
                }

                manualRefresh = false;
            }

            @Override
            protected void onStart() {
                super.onStart();

                loading = true;

                // 如果是第一次加载，那么需要将emptyView隐藏 并且显示正在刷新图标
                if(firstLoad){
                    emptyView.setVisibility(View.GONE);
                    assembleAdapter.setRefreshLoading();
                }
            }

            @Override
            protected void onSuccess() {
                firstLoad = false;
                loading = false;

                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                // 如果手动加载 并且Toast不为空 那么进行提示
                if (manualRefresh) {
                    // The server message is shown only when the response carries a non-empty one.
                    if(getResponse() != null && !TextUtils.isEmpty(getResponse().getMessage())){
                        ToastUtil.showToast(getActivity(), getResponse().getMessage());
                    }
                }

                manualRefresh = false;

                // A null or empty list makes showRank fall through to the empty view.
                showRank(getRankList(), getCount());
            }

        };
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        liveInfo = (LiveInfo) arguments.getSerializable("LiveInfo");
    }

    private void rotateView(View refreshBt){

        // Turns the button from 0 to 180 degrees in 200 ms; each click restarts the turn at 0.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(refreshBt, "rotation", 0f, 180f).setDuration(200);
        rotateAnim.setInterpolator(new BounceInterpolator());

        rotateAnim.start();
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        assembleCountView = (ColourTextView) findViewById(R2.id.tv_assemble_count);
        recyclerView = (RecyclerView) findViewById(R2.id.recycler_view);
        emptyView = findViewById(R2.id.ll_empty);
        refreshView = (ImageView) findViewById(R2.id.iv_refresh);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        EmptyHolder holder = EmptyHolder.create(recyclerView);
        // The retry action starts a non-manual load, so no toast follows it.
        holder.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserVisible(false);
            }
        });

        assembleAdapter = new AssembleRankAdapter();
        assembleAdapter.setEmptyViewHolder(holder);
        recyclerView.setAdapter(assembleAdapter);
        // 将列表条目动画的时长设为0
        recyclerView.getItemAnimator().setChangeDuration(0L);

        refreshView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Animates first, then requests a manual load, which enables the toasts.
                rotateView(refreshView);
                setUserVisible(true);
            }
        });

        assembleAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ListenerUtil.onReceive("livepage_assemble_rank_item_click", null);

                //进行判断 防止异常退出
                if(getParentFragment() == null || getParentFragment().getParentFragment() == null || !(getParentFragment().getParentFragment() instanceof LivePlayerTabsFragment)){
                    return;
                }

                AssembleRankItem item = assembleAdapter.getItem(position);

                if(item != null){
                    userDetailDialog.updateRankItem(item);
                    userDetailDialog.show();
                }
            }
        });

        // One dialog is reused for every item click; updateRankItem swaps in the clicked item
        // before show.
        userDetailDialog = new AssembleDetailDialog(getActivity(), null);
        userDetailDialog.setMemberClickListener(new AssembleDetailDialog.OnMemberClickListener() {
            @Override
            public void onMemberClick(AssembleRankItem.User user) {
                ListenerUtil.onReceive("livepage_assemble_rank_detail_item_click", null);

                //进行判断 防止异常退出
                if(getParentFragment() == null || getParentFragment().getParentFragment() == null || !(getParentFragment().getParentFragment() instanceof LivePlayerTabsFragment)){
                    return;
                }

                // 用户卡片
                ((LivePlayerTabsFragment) getParentFragment().getParentFragment()).showUserCard(user.getUid(), user.getUserNick(), null, false);
            }
        });

        // The callback must exist before tryLazyLoad, or setUserVisible returns without loading.
        initCallback();
        tryLazyLoad();

    }

    /**
     * Does nothing once the activity is destroyed, before initData has built the adapter, or after
     * stopping.
     */
    private void showRank(ArrayList<AssembleRankItem> rankList, int assembleNum) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (assembleAdapter == null || stopped) {
            return;
        }

        // Puts the adapter into its success state before either the list or the empty view is
        // shown.
        assembleAdapter.setRefreshSuccess();

        // 如果列表为空，那么空白页提示
        if (rankList == null || rankList.size() == 0) {
            assembleAdapter.clear();

            emptyView.setVisibility(View.VISIBLE);
            assembleCountView.setVisibility(View.GONE);
        } else {
            // replaceAll swaps in the whole list rather than appending to the old one.
            assembleAdapter.replaceAll(rankList);

            emptyView.setVisibility(View.GONE);
            assembleCountView.setVisibility(View.VISIBLE);
        }

        // 渲染文本
        String baseText = getString(R2.string.ypsdk_assemble_rank_tip, assembleNum);
        assembleCountView.setColourText(baseText, R2.color.renvania_framework_primary_color, new String[]{String.valueOf(assembleNum)});

    }

}
