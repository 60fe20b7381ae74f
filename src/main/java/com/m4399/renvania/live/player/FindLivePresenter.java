/*
 * Autoplays live streams in a RecyclerView list, one item at a time. When a scroll settles, the
 * first fully visible item is selected. The previous stream is released, and the shared
 * VideoPlayerManager player is placed into that item's view. currentPosition, itemView and playing
 * track which item owns the player. A mobile network gate decides whether to play or to show a tip
 * or paused state. Each play is reported to the server, which can cause matching items to be
 * marked offline. The manager's loading and error callbacks are mirrored onto the item view.
 */
package com.m4399.renvania.live.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.FindLiveAdapter;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.find.PlaybackStatusProvider;
import com.m4399.renvania.entity.FindLiveItem;
import com.m4399.renvania.live.WatchDurationReporter;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.widget.FindLiveItemView;
import com.renvania.framework.util.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发现页直播列表的视频播放管理
 */

public class FindLivePresenter implements VideoPlayerManager.PlaybackCallback {

    private RecyclerView recyclerView;

    private FindLiveAdapter adapter;

    /**
     * -1 means nothing is selected, and reportSlide skips reporting then. selectPosition sets this
     * even when no bound view was found, so a later playCurrentItem retries the same index.
     */
    private int currentPosition = -1;

    private Context context;

    /**
     * The item view last looked up by loadItem. It becomes null when that index has no bound
     * holder, so every use checks for null.
     */
    private FindLiveItemView itemView;

    /**
     * True from a started play call until releasePlayer. While it is true, loadItem returns at
     * once, so switching items must release first.
     */
    private boolean playing;

    private WatchDurationReporter statsTracker;

    private PositionListener callback;

    /**
     * Set by markHidden and never cleared here. While it is set, a blocked mobile network gives
     * the paused state instead of the tip.
     */
    private boolean hidden;

    public FindLivePresenter(RecyclerView recyclerView, FindLiveAdapter adapter,
                             PositionListener callback) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.context = recyclerView.getContext();
        this.callback = callback;
        statsTracker = new WatchDurationReporter(context);
        addScrollListener();
    }

    /**
     * 是否允许播放
     *
     * @return true 可直接播放，false 则为移动网络且未允许移动网络播放
     */
    private boolean isPlayAllowed() {
        // The application-wide ignoreMobile flag bypasses the check. On a mobile network the
        // stored user preference decides, and any other network is allowed.
        if (RenvaNiaApplication.ignoreMobile) {
            return true;
        }
        if (NetworkUtil.isMobileNetwork(recyclerView.getContext())) {
            return SharedPreferencesUtil.isAllowMobileNetworkPlay();
        }
        return true;
    }

    /**
     * 上报列表滑动方向
     *
     * @param position position
     */
    private void reportSlide(int position) {
        // Direction is measured against the previous selection, because the scroll listener calls
        // this before selectPosition updates it. Going from 2 to 5 logs up, and from 5 to 2 logs
        // down.
        if (currentPosition != -1 && position != currentPosition) {
            Map<String, String> params = new HashMap<>();
            params.put("action", position > currentPosition ? "up" : "down");
            AnalyticsUtil.trackEventWithParams("find_live_list_slide", params);
        }
    }

    /**
     * 添加列表滚动事件监听，滚动状态改变时，需要找到当前的播放位置
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                // 0 为空闲状态
                if (newState == 0) {
                    // Assumes a LinearLayoutManager. When no item is fully visible the result is
                    // -1 (RecyclerView.NO_POSITION), which is filtered out below, so nothing
                    // changes.
                    int firstVisiblePosition = ((LinearLayoutManager) recyclerView
                            .getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (firstVisiblePosition >= 0) {
                        reportSlide(firstVisiblePosition);
                        // The listener is told on every settle, even when the position is
                        // unchanged, and before playback switches.
                        callback.onPositionChanged(firstVisiblePosition);
                        selectPosition(firstVisiblePosition);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 上报播放数据，若直播已下线则标记对应条目
     */
    private void reportPlay() {
        // The item is captured now because itemView may point to another item when the response
        // arrives.
        final FindLiveItem liveItem = itemView.getFindLiveItem();
        final PlaybackStatusProvider provider = new PlaybackStatusProvider();
        // Toasts are off and onError is empty, so a failed report changes nothing on screen.
        provider.setShowErrorToast(false);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Does nothing if the screen is gone, the response has no data, or the provider
                // reports the stream active.
                if (ActivityUtil.isContextDestroyed(context) || !provider.hasData()
                        || provider.isActive()) {
                    return;
                }
                // Every list entry with the same push id is flagged, not only the one played, and
                // each is redrawn once.
                for (int i = 0; i < adapter.getDataSize(); i++) {
                    FindLiveItem item = adapter.getItem(i);
                    if (item.getLive().getPushId() == liveItem.getLive().getPushId() &&
                            !item.isOffline()) {
                        item.setOffline(true);
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onError(Throwable t, String content, ResponseStatus error,
                                JSONObject response) {
            }
        });
        RequestParams params = new RequestParams();
        //通知后台视频已被打开
        params.put("push_id", liveItem.getLive().getPushId());
        params.put("ypsafe", DeviceInfoUtils.getDeviceId());
        provider.request("discovery-play.html", 0, params);
    }

    /**
     * 释放播放器资源
     */
    private void releasePlayer() {
        // The shared player is stopped only if this presenter started it. The stats tracker is
        // stopped in every case.
        if (playing && itemView != null) {
            itemView.refreshState();
            VideoPlayerManager.getInstance().stop();
            playing = false;
        }
        // A leftover mobile network tip is replaced by the paused state.
        if (itemView != null && itemView.getStatus() == FindLiveItemView.STATUS_NETWORK_TIP) {
            itemView.showPausedState();
        }
        statsTracker.stop();
    }

    /**
     * 退出播放
     */
    public void pausePlayback() {
        releasePlayer();
        if (itemView != null) {
            int status = itemView.getStatus();
            // Paused and offline screens are kept. Any other state, such as loading or error,
            // becomes paused.
            if (status != FindLiveItemView.STATUS_PAUSED
                    && status != FindLiveItemView.STATUS_OFFLINE) {
                itemView.showPausedState();
            }
        }
    }

    public void restartCurrent() {
        // Releasing first clears playing; otherwise loadItem would return at once.
        releasePlayer();
        loadItem(currentPosition, false);
    }

    @Override
    public void onHide() {
        if (itemView != null) {
            itemView.hideLoading();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // Has no effect while already playing, because loadItem returns early then.
        playCurrentItem(false);
    }

    public void onShowPage() {
        resumePlayback();
    }

    /**
     * 重置为初始状态
     */
    public void resetState() {
        // Only the index and the playing flag are cleared. The player, itemView and stats tracker
        // are untouched, and after this selectPosition loads again even for the old index.
        this.currentPosition = -1;
        playing = false;
    }

    private FindLiveItemView getItemView(int index) {
        // Returns null when the index has no laid-out holder or the holder is not a
        // RecyclerViewHolder, and loadItem then does nothing.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder instanceof RecyclerViewHolder) {
            return (FindLiveItemView) ((RecyclerViewHolder) holder)
                    .getView(R.id.find_live_view);
        }
        return null;
    }

    /**
     * 根据不同的网络状态，展现播放或暂停的UI，移动网络会提示
     */
    public void onVisible() {
        // There are three outcomes. Play when allowed. On a blocked mobile network, show the tip
        // unless it was hidden or the application flag is off. Otherwise fall back to paused.
        if (isPlayAllowed()) {
            resumePlayback();
        } else if (!hidden && RenvaNiaApplication.needShowFindLiveMobileTip) {
            releasePlayer();
            if (itemView != null) {
                itemView.showNetworkTip();
            }
        } else {
            pausePlayback();
        }
    }

    /**
     * 切换到指定位置播放视频
     *
     * @param index index
     */
    public void selectPosition(int index) {
        // Selecting the current index again is ignored, so repeated idle events at the same item
        // do not restart the stream.
        if (currentPosition != index) {
            releasePlayer();
            loadItem(index, false);
            currentPosition = index;
        }
    }

    @Override
    public void onError() {
        // Called by VideoPlayerManager when the player reports an error. The player is stopped
        // before the error screen is shown.
        releasePlayer();
        if (itemView != null) {
            itemView.showError();
        }
    }

    /**
     * 标记后不再显示移动网络提示
     */
    public void markHidden() {
        this.hidden = true;
    }

    @Override
    public void onShow() {
        if (itemView != null) {
            itemView.showLoading();
        }
    }

    /**
     * 加载并播放指定位置的条目
     *
     * @param index index
     */
    private void loadItem(int index, boolean forcePlay) {
        if (playing) {
            return;
        }
        // Replaced before any checks, so a missing holder leaves itemView null.
        itemView = getItemView(index);
        if (adapter.getDataSize() > index && itemView != null) {
            if (adapter.getItem(index).isOffline()) { //已下线
                // The offline screen is drawn only when the view status is not 0, and an offline
                // item is never played.
                if (itemView.getStatus() != 0) {
                    itemView.showOffline();
                }
                return;
            }

            // When forcePlay is true, the mobile network check is skipped.
            if (forcePlay || isPlayAllowed()) {
                playing = true;
                // Passing this as the callback routes the shared player's loading and error events
                // here until the next play or stop.
                VideoPlayerManager.getInstance()
                        .play(itemView.getPlayerContainer(), adapter.getItem(index)
                                .getLive().getLiveUrl(), this);
                itemView.showLoading();
                // reportPlay reads itemView, which now holds this item. The stats tracker then
                // gets this item's live info before it starts.
                reportPlay();
                statsTracker.setLiveInfo(adapter.getItem(index).getLive());
                statsTracker.start();
            } else {
                if (!hidden && RenvaNiaApplication.needShowFindLiveMobileTip) {
                    itemView.showNetworkTip();
                } else {
                    pausePlayback();
                }
            }
        }
    }

    /**
     * 播放当前位置的视频
     */
    public void playCurrentItem(boolean forcePlay) {
        loadItem(currentPosition, forcePlay);
    }

    /**
     * Receives the settled list position from the scroll listener.
     */
    public interface PositionListener {
        /**
         * 滚动到特定位置
         *
         * @param position position
         */
        void onPositionChanged(int position);
    }
}
