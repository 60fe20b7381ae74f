/*
 * Decides which video in the RecyclerView list plays in the shared DynamicPlayer as the user
 * scrolls. A scroll listener records the scroll state and calls autoPlayVisibleVideo when
 * scrolling stops. That method walks the visible positions and hands the first fully visible video
 * with status 0 that is not already playing to playVideoAt. While the list moves, onScrolled stops
 * playback through resetPlayback once the playing item's player area has no visible height left.
 * Visibility checks compare screen coordinates with listTopOffset and with the screen height minus
 * the bottom navigation height.
 */
package com.m4399.renvania.player.dynamic;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.DynamicListAdapter;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.PlaylistVideo;
import com.m4399.renvania.player.base.BasePlayer;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.widget.DynamicItemView;
import com.renvania.media.live.player.window.LiveWindowManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频自动播放管理类
 */

public class DynamicAutoPlayManager {

    private Context context;
    private GenericDataProvider requestHelper;
    private RecyclerView recyclerView;
    private DynamicListAdapter adapter;
    private DynamicItemView currentItemView;
    /**
     * Adapter position of the item whose view hosts the player, or -1 when nothing plays;
     * onScrolled and autoPlayVisibleVideo both test against -1.
     */
    private int playingPosition = -1;

    /**
     * Full screen height in pixels, read once in initScrollListener; the visibility checks
     * subtract the bottom navigation height from it.
     */
    private int screenHeight;

    /**
     * Screen y of the RecyclerView's top edge; it stays 0 until the runnable posted in
     * initScrollListener runs, so checks made before then measure from the top of the screen.
     */
    private int listTopOffset;

    public DynamicAutoPlayManager(Context context, RecyclerView recyclerView, DynamicListAdapter adapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        // Besides the listener, this sets screenHeight and creates requestHelper, which
        // increasePlayNum needs.
        initScrollListener();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void releasePlayingItem() {
        // Rebinds the row that held the player, then forgets the playing item so a later auto-play
        // may pick the same position again.
        adapter.notifyItemChanged(playingPosition);
        playingPosition = -1;
        currentItemView = null;
    }

    public DynamicItemView getPlayingItemView() {
        return currentItemView;
    }


    /**
     * 判断播放区域可见高度
     */
    private int getPlayerVisibleHeight(int position) {
        DynamicItemView playerView = getItemView(position);
        if (null == playerView) {
            return 0;
        }

        int[] viewLocation = new int[2];
        //获得视图在屏幕的位置
        playerView.getPlayerContainer().getLocationOnScreen(viewLocation);

        //视图高度
        int playerVisibleHeight = playerView.getPlayerContainer().getHeight();

        // A container whose top is above the list top loses the hidden part: with listTopOffset
        // 200, top at 150 and height 300, the result is 300 + (150 - 200) = 250, and it drops to 0
        // or below once the container is fully above the list.
        if (viewLocation[1] <= listTopOffset) {
            playerVisibleHeight += (viewLocation[1] - listTopOffset);
        } else {
            // Otherwise the container is clipped at the top of the bottom navigation: with
            // screenHeight 1920 and a 150 bar, bottomOffset is 1770, so a 300-high container at y
            // 1600 counts 1770 - 1600 = 170 visible.
            int bottomOffset = (int) (screenHeight - context.getResources().getDimension(R.dimen.main_bottom_navigation_height));
            if (viewLocation[1] + playerVisibleHeight >= bottomOffset) {
                playerVisibleHeight = bottomOffset - viewLocation[1];
            }
        }

        return playerVisibleHeight;
    }

    /**
     * 播放器是否完全可见
     */
    private boolean isPlayerFullyVisible(int position) {
        // A position with no bound view holder never counts as fully visible.
        DynamicItemView playerView = getItemView(position);
        if (null == playerView) {
            return false;
        }
        int[] viewLocation = new int[2];
        //获得视图在屏幕的位置
        playerView.getPlayerContainer().getLocationOnScreen(viewLocation);
        //视图高度
        int playerVisibleHeight = playerView.getPlayerContainer().getHeight();
        int bottomOffset = (int) (screenHeight - context.getResources().getDimension(R.dimen.main_bottom_navigation_height));
        // Both edges are inclusive: the container's top must be at or below the list top and its
        // bottom at or above the navigation bar top.
        if (viewLocation[1] >= listTopOffset && viewLocation[1] + playerVisibleHeight <= bottomOffset) {
            return true;
        }
        return false;
    }

    /**
     * 列表滚动监听
     */
    private void initScrollListener() {
        //屏幕高度
        screenHeight = DensityUtil.getScreenHeight(context);

        //列表上端坐标
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // This runs later because it was posted to the RecyclerView, so the list's
                // position is read once it has been laid out.
                int[] location = new int[2];
                //获得视图在屏幕的位置
                recyclerView.getLocationOnScreen(location);
                listTopOffset = location[1];
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last state reported to onScrollStateChanged, letting onScrolled tell a dragging or
            // settling list from an idle one.
            int scrollState;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当停止滚动,开始进行视频播放
                    autoPlayVisibleVideo();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only while the list moves and something plays; the visible height is 0 or less
                // once the container has passed the list top or the navigation bar top, or when
                // the row has no bound view.
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE && playingPosition != -1) {
                    //播放控件完全滑出列表,关闭播放
                    if (getPlayerVisibleHeight(playingPosition) <= 0) {
                        resetPlayback();
                    }
                }
            }
        });
        // Used by increasePlayNum to send play-count requests.
        requestHelper = new GenericDataProvider(ApiType.Dynamic);
    }


    /**
     * Stopping is re-enabled on the underlying BasePlayer before stopPlayer, since
     * autoPlayVisibleVideo disables it before switching videos.
     */
    public void resetPlayback() {
        ((BasePlayer) DynamicPlayer.getInstance().getPlayer()).setStopEnabled(true);
        DynamicPlayer.getInstance().stopPlayer();
        releasePlayingItem();
    }

    /**
     * Shows the album layout again on the item that was playing, moves the player into the new
     * item's container and hides the album layout there. If the new row has no bound view, the
     * player and the playing state stay as they were, but the event, the play-count request and
     * the float-window close still run.
     */
    public void playVideoAt(int position) {
        if (currentItemView != null) {
            currentItemView.setAlbumLayoutVisible(true);
        }
        Video video = (Video) adapter.getItem(position);
        DynamicItemView playerView = getItemView(position);
        if (playerView != null) {
            DynamicPlayer.getInstance().showVideo(context, video, playerView.getPlayerContainer(), true);
            currentItemView = playerView;
            playingPosition = position;
        }
        // Posts a PlaylistVideo event for this video and its adapter position to EventBus
        // subscribers.
        EventBus.getDefault().post(new PlaylistVideo(0, video, position, false));
        increasePlayNum(video.getPlayNumKey());
        if (currentItemView != null) {
            currentItemView.setAlbumLayoutVisible(false);
        }
        // Each start of a video here also closes and releases any live float window held by
        // LiveWindowManager.
        LiveWindowManager.getInstance().closeFloatWindowAndRelease();
    }

    /**
     * 获取列表项
     */
    private DynamicItemView getItemView(int position) {
        // Layout position matches what is on screen; null comes back for unbound positions or
        // holders that are not a RecyclerViewHolder.
        Object holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder instanceof RecyclerViewHolder) {
            DynamicItemView view = (DynamicItemView) ((RecyclerViewHolder) holder).getView(R.id.dynamic_item);
            return view;
        }
        return null;
    }


    private void increasePlayNum(String key) {
        // Null or empty keys send nothing; otherwise the key goes to video-increase.html through
        // requestHelper.
        if (!TextUtils.isEmpty(key)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("key", key);
            requestHelper.request("video-increase.html", 0, requestParams);
        }
    }

    /**
     * 自动播放列表中可见的视频
     */
    public void autoPlayVisibleVideo() {
        // Nothing happens unless the auto-play preference allows it, the layout manager is a
        // LinearLayoutManager and it reports visible items (not -1).
        if (SharedPreferencesUtil.allowAutoPlayVideo()) {
            //列表布局管理器
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            //获取首个可视Item下标
            int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            //获取最后一个可视Item下标
            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (firstVisibleItem == -1 || lastVisibleItem == -1) {
                return;
            }
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                //当前列表长度
                int currentSize = adapter.getDataSize();
                //控制下标不超过列表长度
                if (i < currentSize) {
                    // Positions at or beyond getDataSize, items that are not Video and videos
                    // whose status is not 0 are skipped.
                    if (adapter.getItem(i) instanceof Video) {
                        Video video = (Video) adapter.getItem(i);
                        if (video.getVideoStatus() != 0) {
                            continue;
                        }
                        // Scanning goes top to bottom and the first fully visible video wins; an
                        // item already playing is passed over, so a later fully visible video
                        // below it can take over.
                        if (isPlayerFullyVisible(i) && playingPosition != i) {
                            ((BasePlayer) DynamicPlayer.getInstance().getPlayer()).setStopEnabled(false);
                            playVideoAt(i);
                            return;
                        }
                    }
                }
            }
        }
    }

}
