/*
 * Drives auto-play for a RecyclerView video feed through the singleton SharedPlayer, with
 * currentPosition holding the adapter position now playing (-1 for none). When a scroll settles,
 * it finds the first fully visible playable Video and asks the adapter to play it. While the list
 * is moving, it stops the current video once that item has no visible height. When playback
 * completes in portrait with auto-play allowed, it scrolls to the next playable item, using a
 * pending-scroll flag that is re-applied from onScrolled when the target lies below the visible
 * range. playVideoAt binds a video to its item view, posts a VideoSelection event, reports a play
 * count and records play history.
 */
package com.m4399.renvania.player.shared;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.HomeVideoAdapter;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.VideoSelection;
import com.m4399.renvania.manager.HistoryManager;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.widget.VideoItemView;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoAutoPlayer implements SharedPlayer.OnPlaybackCompleteListener {
    private Context context;
    private RecyclerView recyclerView;
    private HomeVideoAdapter adapter;
    private int currentPosition = -1;
    private boolean pendingScroll = false;
    private int scrollTargetPosition;
    private GenericDataProvider dataProvider;
    private HistoryManager playHistoryManager;
    private LinearLayoutManager layoutManager;

    /**
     * The list's layout manager is cast to LinearLayoutManager here, so the list must use one.
     */
    public VideoAutoPlayer(Context appContext, RecyclerView targetList, HomeVideoAdapter videoAdapter) {
        context = appContext;
        recyclerView = targetList;
        adapter = videoAdapter;
        playHistoryManager = new HistoryManager(context);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        setupScrollListeners();
    }

    /**
     * recyclerview 顶部的Y值
     */
    private int listTop;
    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * 监听RecyclerView 的滑动事件
     */
    private void setupScrollListeners() {
        // listTop and screenHeight are the bounds that getVisibleItemHeight clips item views
        // against.
        screenHeight = DensityUtil.getScreenHeight(context);
        // Reads the list's screen Y once after layout; below API 16 the listener is not removed
        // and listTop is updated on every layout.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int location[] = new int[2];
                recyclerView.getLocationOnScreen(location);
                listTop = location[1];
                if (Build.VERSION.SDK_INT >= 16) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastScrollOffset = 0;
            int lastState = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastState = newState;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The offset change since the drag started gives the direction: a positive
                        // delta is logged as "上滑", anything else as "下滑".
                        reportScrollDirection(VideoAutoPlayer.this.recyclerView.computeVerticalScrollOffset() - lastScrollOffset);
                        // Auto-play is retried when nothing is playing or when the playing item is
                        // no longer the first fully visible playable one.
                        if (!SharedPlayer.getInstance().isPlaying() || currentPosition != findAutoPlayPosition()) {
                            autoPlayIfAllowed();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 获取拖动列表时的高度， 在拖动中判断当前播放的item是否看见了，如果看不见了，则停止播放
                        lastScrollOffset = recyclerView.computeVerticalScrollOffset();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visibility check runs only while dragging or settling, and the current item
                // is stopped once its visible height drops to 0 or below.
                if (lastState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (currentPosition != -1 && getVisibleItemHeight(currentPosition) <= 0) {
                        stopCurrentVideo();
                    }
                }
                // Runs on every scroll callback so a queued target is scrolled to again after the
                // first smooth scroll has laid out more rows.
                processPendingScroll();
            }
        });

        dataProvider = new GenericDataProvider(ApiType.Dynamic);
    }

    private void notifyCurrentItemChanged() {
        if (currentPosition >= 0) {
            adapter.notifyItemChanged(currentPosition);
        }
    }

    /**
     * 播放下一个Item视频
     */
    private void playNextVideo() {
        // playNextVideo only scrolls; once the scroll settles, the idle handler calls
        // autoPlayIfAllowed to start the next video.
        int nextVideoPosition = findNextPlayablePosition();
        if (nextVideoPosition > 0) {
            scrollToPosition(nextVideoPosition);
        }
    }

    /**
     * 停止当前播放的视频
     */
    private void stopCurrentVideo() {
        // The old item is refreshed before currentPosition is reset so that the adapter redraws
        // that row.
        SharedPlayer.getInstance().stopPlayer();
        adapter.notifyItemChanged(currentPosition);
        currentPosition = -1;
    }

    /**
     * 上当滑动时，会获取current position的信息，根据这些信息，来判断是上滑还是下滑
     *
     * @param delta 滑动的距离
     */
    private void reportScrollDirection(int delta) {
        Map<String, String> params = new HashMap<>();
        params.put("类型", delta > 0 ? "上滑" : "下滑");
        AnalyticsUtil.trackEventWithParams("video_list_scroll_direction", params);
    }

    /**
     * 获取指定的item view
     *
     * @param position 索引
     */
    private VideoItemView getItemView(int position) {
        VideoItemView itemView = null;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder instanceof RecyclerViewHolder) {
            itemView = (VideoItemView) ((RecyclerViewHolder) holder).getView(R.id.video_item);
        }
        return itemView;
    }

    /**
     * 查找 video 当前Item Y坐标位置的高度
     *
     * @param position
     */
    private int getVisibleItemHeight(int position) {
        // An item with no laid-out holder counts as 0 visible pixels.
        VideoItemView videoItemView = getItemView(position);
        if (videoItemView == null) {
            return 0;
        }

        int location[] = new int[2];
        videoItemView.getLayoutBox().getLocationOnScreen(location);
        int itemHeight = videoItemView.getLayoutBox().getHeight();

        // Example: with listTop 200, an item whose top is at 100 and height is 400 shows 400 +
        // (100 - 200) = 300 px. With screenHeight 1920, a top at 1700 shows 1920 - 1700 = 220 px.
        // An item scrolled fully above the list yields 0 or less.
        if (location[1] <= listTop) {
            // 当前view的topY坐标是否在recycleview top坐标之下
            itemHeight += (location[1] - listTop);
        } else if (location[1] + itemHeight >= screenHeight) {
            // item view的底部坐标是否为屏幕底部之上
            itemHeight = (screenHeight - location[1]);
        }
        return itemHeight;
    }

    public void playVideoAt(int position) {
        // The item at this position is cast to Video, so it must be a Video or null; null returns
        // with no other effect.
        Video video = (Video) adapter.getItem(position);
        if (video == null) {
            return;
        }
        VideoItemView videoItemView = getItemView(position);
        // If the row is not laid out, nothing is attached and currentPosition keeps its old value,
        // but the event, play count and history steps below still run.
        if (videoItemView != null) {
            SharedPlayer.getInstance().attachAndPlay(context, video, videoItemView.getPlayerContainer());
            SharedPlayer.getInstance().setOnPlaybackCompleteListener(this);
            currentPosition = position;
        }
        EventBus.getDefault().post(new VideoSelection(video, position, false));
        reportPlayCount(video.getPlayNumKey());
        saveToPlayHistory(video);
    }

    public void setCurrentPosition(int position) {
        // The previously current row is refreshed before the new position is stored.
        notifyCurrentItemChanged();
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    //切换播放当前active view
    private void notifyItemVisible(int position) {
        VideoItemView videoItemView = getItemView(position);
        // The item view may be null when the row is not laid out; the adapter receives it as is.
        adapter.playItem(position, videoItemView);
    }

    /**
     * RecyclerView 状态稳定之后，再进行滚动到某个item
     */
    private void processPendingScroll() {
        if (pendingScroll) {
            // The flag is cleared before scrolling, so scrollToPosition can queue the target again
            // if it is still below the visible range.
            pendingScroll = false;
            if (scrollTargetPosition != -1) {
                scrollToPosition(scrollTargetPosition);
            } else {
                scrollToPosition(scrollTargetPosition + 1);
            }
        }
    }

    /**
     * 查找可以进行自动播放的Item 的下标
     *
     * @return Item的下标
     */
    private int findAutoPlayPosition() {
        int autoPlayPosition = -1;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Scans from the first completely visible row to the last partly visible row and returns
        // the first Video with status 0, or -1. Example: first completely visible 3 and last 5,
        // with row 3 not a Video and row 4 a status-0 Video, gives 4.
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (firstVisibleItem != -1 && lastVisibleItem != -1)
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                // Positions at or past getDataSize are skipped, so rows beyond the data, and items
                // that are not Videos, are never chosen.
                if (i < adapter.getDataSize() && adapter.getItem(i) instanceof Video) {
                    Video video = (Video) adapter.getItem(i);
                    if (video.getVideoStatus() == 0) {
                        autoPlayPosition = i;
                        break;
                    }
                }
            }
        return autoPlayPosition;
    }

    /**
     * 滚动列表到指定的item
     *
     * @param position 滚动列表到指定的item下标
     */
    private void scrollToPosition(int position) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // A position outside the visible range is moved to with smoothScrollToPosition(position). A
        // position below the range is also queued for processPendingScroll.
        if (position < first) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= last) {
            // The row's child index is its distance from the first visible position; scrolling by
            // that child's top brings it to the list top. Example: first 10, position 12, child 2
            // with top 540 scrolls by 540 px.
            int top = position - first;
            if (top >= 0 && top < recyclerView.getChildCount()) {
                int offset = recyclerView.getChildAt(top).getTop();
                recyclerView.smoothScrollBy(0, offset);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            scrollTargetPosition = position;
            pendingScroll = true;
        }
    }


    /**
     * 判断以下，是否可以自动播放
     */
    public void autoPlayIfAllowed() {
        if (!SharedPreferencesUtil.allowAutoPlayVideo()) {
            return;
        }
        int position = findAutoPlayPosition();
        if (position >= 0) {
            notifyItemVisible(position);
        }
    }

    /**
     * 查找下一个可以播放的索引
     */
    private int findNextPlayablePosition() {
        // The search starts just after currentPosition, so with -1 it begins at 0; it returns -1
        // when no later status-0 Video exists.
        int position = currentPosition;
        while (++position < adapter.getDataSize()) {
            Object object = adapter.getItem(position);
            if (!(object instanceof Video)) {
                continue;
            }
            Video next = (Video) object;
            if (next.getVideoStatus() == 0) {
                return position;
            }
        }
        return -1;
    }

    private void reportPlayCount(String playNumKey) {
        // No request is sent for an empty or null key.
        if (!TextUtils.isEmpty(playNumKey)) {
            RequestParams params = new RequestParams();
            params.put("key", playNumKey);
            dataProvider.request("video-increase.html", 0, params);
        }
    }

    private void saveToPlayHistory(Video video) {
        try {
            // Only SQLiteFullException is caught here; it is turned into a storage-space toast so
            // playback goes on.
            playHistoryManager.addHistory(video.getId(), video.getVideoName(), video.getGame().getGameName(), video.getVideoPath(), video.getPictureURL());
        } catch (SQLiteFullException e) {
            e.printStackTrace();
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "播放历史保存失败，请检查手机存储空间");
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // The next video is chosen only in portrait and when the auto-play preference allows it.
        if (!DisplayUtils.isLandscape(context)) {
            if (SharedPreferencesUtil.allowAutoPlayVideo()) {
                playNextVideo();
            }
        }
    }

}
