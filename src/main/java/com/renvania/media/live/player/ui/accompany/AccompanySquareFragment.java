/*
 * Shows a pull-to-refresh list of accompany square items with a row of game tabs above it, loaded
 * from the accompany square API filtered by the current gameId. A refresh and a load-more send the
 * same request through the one shared squareLoader, and the load-more also sends the loader's
 * startKey. The loader's callbacks call finishSuccess or finishFailure. handleSuccess then either
 * appends or replaces the adapter's items, and it rebuilds the tabs only on a non-load-more result
 * while gameId is "0". Tapping a different tab switches gameId, clears the loader and the adapter,
 * and refreshes. initData relies on gameTabIndicator and squareLoader, which initView sets up.
 */
package com.renvania.media.live.player.ui.accompany;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GameTag;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.AccompanySquareAdapter;
import com.renvania.media.live.adapter2.GameTagAdapter;
import com.renvania.media.live.res.net.AccompanySquareObserver;
import com.renvania.media.live.player.entity.AccompanySquareItem;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.click.SingleClickListener;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import org.greenrobot.eventbus.EventBus;

public class AccompanySquareFragment extends RecyclerRefreshFragment {

    private MagicIndicator gameTabIndicator;
    private GameTagAdapter gameTabAdapter;
    /**
     * The list handed to the tab adapter; refreshGameTabs refills this same list in place from the
     * loader's tags.
     */
    private List<GameTag> gameTags = new ArrayList<>();
    /**
     * The filter sent as game_id on every request. It starts as "0", and only while it is "0" does
     * a refreshed result rebuild the tabs.
     */
    private String gameId = "0";
    /**
     * Shared by refresh and load-more. It holds the tags, items, startKey and hasMore flag of the
     * latest response that handleSuccess and the other methods read.
     */
    private AccompanySquareObserver squareLoader;
    private AccompanySquareAdapter squareAdapter;

    /**
     * Must run before handleRefresh, tryLazyLoad or isParentVisibleToUser, all of which
     * dereference squareLoader. initView calls it.
     */
    private void initLoader() {
        squareLoader = new AccompanySquareObserver() {
            @Override
            protected void onFailure(int errorCode, String message) {
                // The refresh state is finished first. A toast follows only when the server sent a
                // non-empty message.
                finishFailure();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(getActivity(), message);
                }
            }

            @Override
            protected void onSuccess() {
                finishSuccess();
            }
        };
    }

    private void refreshGameTabs() {
        // With no tags in the response, the indicator is hidden, but gameTags and the tab adapter
        // keep their previous contents.
        if (squareLoader.getTags().size() > 0) {
            gameTags.clear();
            gameTags.addAll(squareLoader.getTags());
            gameTabAdapter.setTags(gameTags);
            gameTabIndicator.setVisibility(View.VISIBLE);
        } else {
            gameTabIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        // The cast assumes the base class builds an EmptyHolder. Any other holder type would throw
        // a ClassCastException here.
        EmptyHolder emptyHolder = (EmptyHolder) super.createEmptyViewHolder();
        emptyHolder.setEmptyImage(R2.drawable.m4399_ypsdk_png_empty);
        emptyHolder.setEmptyNote(getString(R2.ResourceStrings.ypsdk_accompany_square_empty_tips));
        emptyHolder.setEmptyNoteColor(getResources().getColor(R2.Colors.renvania_framework_text_secondary_color));
        return emptyHolder;
    }

    @Override
    protected RecyclerView.ItemDecoration createCustomItemDecoration() {
        return createItemDecoration();
    }

    /**
     * 重置标签，刷新列表
     */
    public void resetAndRefresh() {
        // Going back to "0" means the next successful refresh also rebuilds the game tabs.
        gameId = "0";
        handleRefresh();
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        // The reference is kept because handleSuccess and onItemClick work on this adapter
        // directly.
        squareAdapter = new AccompanySquareAdapter();
        return squareAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_accompany_square;
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.BOTH;
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        // A tab switch can call this while a request is still pending on the same observer, so
        // that request is cancelled before the new one is sent.
        squareLoader.cancel();
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        loadData(LiveManager.getInstance().getApiService().getAccompanySquare(params), squareLoader);
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        // Example: gameId "0" on a refresh rebuilds the tabs, then replaces the items. gameId "12"
        // on a load-more leaves the tabs alone and appends.
        if (gameId.equals("0") && !isLoadingMore()) {
            refreshGameTabs();
        }
        if (isLoadingMore()) {
            squareAdapter.addAll(squareLoader.getSquareItems());
        } else {
            squareAdapter.replaceAll(squareLoader.getSquareItems());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        AccompanySquareItem item = squareAdapter.getItem(position);
        // A click whose position has no item in the adapter does nothing.
        if (item != null) {
            //  统计埋点
            HashMap<String, String> params = new HashMap<>();
            // The analytics event carries the item's queue count as a string.
            params.put("count", String.valueOf(item.getQueueCount()));
            ListenerUtil.onReceive("accompany_square_item_click", params);
            LivePlayerActivity.enterActivity(getActivity(), item.getRoomId());
        }
    }

    @Override
    protected void lazyLoad() {
        // The first lazy load is handled as an ordinary refresh.
        onRefresh();
    }

    /**
     * 用户触发加载更多时调用本方法
     */
    @Override
    protected void tryLazyLoad() {
        super.tryLazyLoad();
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        // The startKey from the previous response tells the server where the next page begins.
        // Unlike handleRefresh, nothing is cancelled first.
        params.put("startKey", squareLoader.getStartKey());
        loadData(LiveManager.getInstance().getApiService().getAccompanySquare(params), squareLoader);
    }

    @Override
    protected boolean isParentVisibleToUser() {
        // Reports the loader's hasMore flag from the latest response.
        return squareLoader.isHasMore();
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        findViewById(R2.id.iv_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The back button only posts operation type 1 on the EventBus and leaves
                // navigation to its subscribers.
                EventBus.getDefault().post(new AccompanyOperationEvent(1));
            }
        });
        gameTabIndicator = (MagicIndicator) findViewById(R2.id.tab_square);
        // The loader is created here so it already exists when initData and the first load run.
        initLoader();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        gameTabAdapter = new GameTagAdapter();
        gameTabAdapter.setOnTagClickListener(new GameTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int index, GameTag tag) {
                ListenerUtil.onReceive("accompany_square_tab_click", null);
                // Tapping the tag that is already selected changes nothing beyond the analytics
                // event.
                if (gameTabIndicator != null && !gameId.equals(tag.getId())) {
                    // No ViewPager drives the indicator, so selection and a zero scroll offset are
                    // pushed to it by hand to move it to the tapped tab.
                    gameTabIndicator.onPageSelected(index);
                    gameTabIndicator.onPageScrolled(index, 0.0F, 0);
                    gameId = tag.getId();
                    // The old game's items are dropped from both the loader and the list before
                    // the new request, so they are not shown while it loads.
                    squareLoader.clearItems();
                    squareAdapter.clear();
                    handleRefresh();
                }
            }
        });
        CommonNavigator navigator = new CommonNavigator(getActivity());
        // A 10dp left padding, converted to pixels for this screen's density.
        navigator.setLeftPadding(DensityUtil.dpToPx(getActivity(), 10f));
        navigator.setAdapter(gameTabAdapter);
        gameTabIndicator.setNavigator(navigator);
    }

}
