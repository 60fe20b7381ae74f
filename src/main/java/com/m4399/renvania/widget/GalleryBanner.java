/*
 * Shows a carousel of live, video and activity items that loops through an infinite wrapper
 * adapter. It can advance itself every three seconds and plays the centred live item inline on
 * Wi-Fi. Item changes release the previous live and attach the shared player to the new holder,
 * while network changes, pausePlayback and resumeLivePlayback start or stop that player. Positions
 * come in two spaces: wrapper adapter positions, and the real data indices that getRealPosition
 * maps them to. Clicks and user slides are reported under the event names of the set channel.
 */
package com.m4399.renvania.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.GalleryBannerAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.GalleryBannerItem;
import com.m4399.renvania.live.LivePlayerManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.manager.network.NetworkStateManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import com.renvania.media.live.player.window.LiveWindowManager;

import java.util.HashMap;
import java.util.List;

public class GalleryBanner extends FrameLayout implements BaseRecyclerAdapter.OnItemClickListener,
        DiscreteScrollView.OnItemChangedListener, NetworkStateListener, LivePlayerManager.LoadingCallback {

    /**
     * Chooses which analytics event names slides and clicks use; with the unknown channel, no
     * slide or click events are sent.
     */
    public static final int CHANNEL_UNKNOWN = -1; // 未知
    public static final int CHANNEL_LIVE = 1; // 直播频道
    public static final int CHANNEL_VIDEO = 2; // 视频频道

    private static final int MSG_AUTO_SCROLL = 0x4399;
    /**
     * Delay between auto-scroll steps, and before resuming after a touch ends.
     */
    private static final int AUTO_SCROLL_DELAY_MILLIS = 3000;

    private DiscreteScrollView scrollView;
    private GalleryBannerAdapter dataAdapter;
    private InfiniteScrollAdapter wrapperAdapter;

    private RecyclerViewHolder currentHolder; // 当前可视的Holder
    private int currentPosition = 0; // 当前的位置（指真实的位置）
    /**
     * Adapter position in the wrapper's space; the auto-scroll step adds one to it to find the
     * next item.
     */
    private int boundPosition = 0; // 当前绑定的位置

    /**
     * False until the first item-change callback, so that first callback is never skipped.
     */
    private boolean isBound = false;
    private boolean scheduleChange = false; // 是否定时翻页
    private boolean livePlaying = false; // 是否正在播放直播
    private boolean playEnabled = true; // 是否允许播放
    /**
     * Set when the banner scrolls itself and cleared only by a touch down or move, so slide
     * tracking stays off until the user next touches.
     */
    private boolean autoScrolling = false;
    private int channel = CHANNEL_UNKNOWN;

    /**
     * Each message moves one item past boundPosition when isPositionVisible allows it, then
     * schedules the next message. Once started, the banner keeps advancing every three seconds
     * until stopAutoScroll removes the pending message.
     */
    private SafeHandler autoScrollHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (scrollView == null) {
                return true;
            }
            int nextPosition = boundPosition + 1;
            if (isPositionVisible(nextPosition)) {
                autoScrolling = true;
                scrollView.smoothScrollToPosition(nextPosition);
            }
            startAutoScroll();
            return true;
        }
    });

    public GalleryBanner(@NonNull Context context) {
        this(context, null);
    }

    public GalleryBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public GalleryBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reports horizontal scroll as possible in both directions at all times, so ancestors that
        // check canScrollHorizontally before taking a horizontal drag leave it to the carousel.
        scrollView = new DiscreteScrollView(getContext()) {
            @Override
            public boolean canScrollHorizontally(int direction) {
                return true;
            }
        };
        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch pauses auto-scroll and clears autoScrolling so user slides are tracked.
                // Lifting or a cancel restarts the 3 second delay. Returning false leaves the touch to the
                // scroll view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        // 自动滚动时的滚动，会触发监听事件，不记录自动滚动的事件
                        autoScrolling = false;
                        if (scheduleChange) {
                            stopAutoScroll();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        // 自动滚动时的滚动，会触发监听事件，不记录自动滚动的事件
                        autoScrolling = false;
                        if (scheduleChange) {
                            stopAutoScroll();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        if (scheduleChange) {
                            startAutoScroll();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        scrollView.setOrientation(DSVOrientation.HORIZONTAL);
        scrollView.setItemTransitionTimeMillis(150);
        // Side items shrink to 0.8 of full size while the centred item stays full size.
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        scrollView.addOnItemChangedListener(this);
        addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dataAdapter = new GalleryBannerAdapter();
        dataAdapter.setOnItemClickListener(this);
        // The wrapper repeats the data so the carousel can keep scrolling with no last item. Any
        // position it gives must go through getRealPosition before it indexes dataAdapter.
        wrapperAdapter = InfiniteScrollAdapter.wrap(dataAdapter);
        scrollView.setAdapter(wrapperAdapter);
        scrollView.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                // Slides started by the auto-scroll step are not counted as user slides.
                if (autoScrolling) {
                    return;
                }

                if (channel == CHANNEL_LIVE) {
                    AnalyticsUtil.trackEvent("live_module_carousel_slide");
                } else if (channel == CHANNEL_VIDEO){
                    AnalyticsUtil.trackEvent("video_module_carousel_slide");
                }
            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentHolder, int adapterPosition) {
            }

            @Override
            public void onScroll(float offset, int adapterPosition, int
                    nextAdapterPosition, @Nullable RecyclerView
                                  .ViewHolder info, @Nullable RecyclerView.ViewHolder onScreen) {

            }
        });
    }

    private GalleryBannerItem getCurrentItem() {
        // Returns null when the stored real position lies past the data, for example after setData
        // replaced the list with a shorter one.
        if (currentPosition < dataAdapter.getDataSize()) {
            return dataAdapter.getItem(currentPosition);
        }
        return null;
    }

    /**
     * False when the layout manager is null. Otherwise nextPosition must be below the wrapper's
     * item count, and its real position must be below the real item count.
     */
    private boolean isPositionVisible(int nextPosition) {
        int nextRealPosition = wrapperAdapter.getRealPosition(nextPosition);
        RecyclerView.LayoutManager layoutManager = scrollView.getLayoutManager();
        return layoutManager != null && nextPosition < wrapperAdapter.getItemCount()
                && nextRealPosition < wrapperAdapter.getRealItemCount();
    }

    /**
     * 释放滚动的直播
     */
    private void releaseLiveOnScroll() {
        // Acts only when a holder is bound and the current item is a live. It marks playback
        // stopped, detaches the shared player and shows the cover image again.
        if (currentHolder == null) {
            return;
        }
        GalleryBannerItem item = getCurrentItem();
        if (!(item instanceof GalleryBannerItem.Live)) {
            return;
        }
        livePlaying = false;
        LivePlayerManager.getInstance().detach();
        currentHolder.setVisible(R.id.iv, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so network callbacks arrive only
        // while the view is attached.
        NetworkStateManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window also drops any live player and the pending auto-scroll message.
        livePlaying = false;
        LivePlayerManager.getInstance().detach();
        NetworkStateManager.removeListener(this);
        stopAutoScroll();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click on a position whose real position differs from the current real position only
        // scrolls there. Opening and tracking need the two to match.
        if (wrapperAdapter.getRealPosition(position) != wrapperAdapter.getRealCurrentPosition()) {
            // For example, with real current index 2, tapping a side item whose real index is 3
            // only brings it to the centre; a second tap then opens it.
            scrollView.smoothScrollToPosition(position);
            return;
        }
        GalleryBannerItem item = dataAdapter.getItem(wrapperAdapter.getRealCurrentPosition());
        // Type 1 opens the live room, 0 the video player and 2 the activity page; other types open
        // nothing but are still tracked.
        switch (item.getType()) {
            case 1: // 直播
                GalleryBannerItem.Live live = (GalleryBannerItem.Live) item;
                LivePlayerUtil.enterLivePlayerWithInfo(getContext(),
                        String.valueOf(live.getId()), live.getUrl(), live.getPicUrl());
                break;
            case 0: // 视频
                GalleryBannerItem.Video video = (GalleryBannerItem.Video) item;
                PlayVideoActivity.enterActivity(getContext(),
                        video.getId(), video.getTitle(), video.getUrl(), video.getPicUrl(), "");
                break;
            case 2: // 活动
                GalleryBannerItem.Activity activity = (GalleryBannerItem.Activity) item;
                ActiveDetailPageActivity.enterActivity(getContext(), activity.getId());
                break;
            default:
                break;
        }

        trackCarouselClick(item.getType(), wrapperAdapter.getRealCurrentPosition());
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setData(List<GalleryBannerItem> data) {
        // 数据量小于3时，隐藏视图
        if (data.size() < 3) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        dataAdapter.replaceAll(data);
        // Auto-scroll starts here only when setScheduleChange(true) ran before setData.
        if (scheduleChange) {
            startAutoScroll();
        }
    }

    /**
     * 是否定时自动滚动
     */
    public void setScheduleChange(boolean scheduleChange) {
        this.scheduleChange = scheduleChange;
    }

    private void stopAutoScroll() {
        autoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
    }

    private void startAutoScroll() {
        stopAutoScroll();
        autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY_MILLIS);
    }


    /**
     * 释放当前的直播占用（当前不可视）
     */
    private void releaseCurrentLive() {
        if (currentHolder == null) {
            return;
        }
        // Uses currentPosition from the previous item change, so it acts on the item being left.
        GalleryBannerItem item = dataAdapter.getItem(currentPosition);
        if (!(item instanceof GalleryBannerItem.Live)) {
            return;
        }
        livePlaying = false;
        LivePlayerManager.getInstance().detach();
        currentHolder.setVisible(R.id.iv, true);
    }

    /**
     * 播放当前的直播（当前可视）
     */
    private void playCurrentLive() {
        if (currentHolder == null) {
            return;
        }
        // Inline playback needs Wi-Fi; on other networks the call returns without attaching.
        if (!NetworkStateManager.isWifi()) {
            return;
        }
        GalleryBannerItem item = getCurrentItem();
        if (!(item instanceof GalleryBannerItem.Live)) {
            return;
        }
        livePlaying = true;
        GalleryBannerItem.Live live = (GalleryBannerItem.Live) item;
        LivePlayerManager.getInstance().attach((ViewGroup) currentHolder.getView(R.id.fl_player_container),
                live.getUrl(), this);
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int position) {
        // Skips a repeated callback while the real index still equals the current real position.
        if (isBound && currentPosition == wrapperAdapter.getRealCurrentPosition()) return;
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) viewHolder;
        // Maps the wrapper position to a real index before reading the data.
        GalleryBannerItem item = dataAdapter.getItem(wrapperAdapter.getRealPosition(position));

        // 释放当前的直播占用
        releaseCurrentLive();

        // Type 1 is a live item. It plays inline only on Wi-Fi and while no floating live window
        // is showing.
        if (item.getType() == 1
                && recyclerViewHolder != null && NetworkStateManager.isWifi()
                && !LiveWindowManager.getInstance().isWindowShow()) {
            livePlaying = true;
            GalleryBannerItem.Live live = (GalleryBannerItem.Live) item;
            LivePlayerManager.getInstance().attach((ViewGroup) recyclerViewHolder.getView(R.id.fl_player_container),
                    live.getUrl(), this);
        }

        // Stored last, after releaseCurrentLive has used the old holder and real position.
        // currentPosition is taken from the scroll view's current real position rather than from
        // the position argument.
        boundPosition = position;
        currentPosition = wrapperAdapter.getRealCurrentPosition();
        currentHolder = recyclerViewHolder;
        isBound = true;
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // While playback is paused or the floating window is showing, network changes are ignored,
        // and resumeLivePlayback decides later.
        if (!playEnabled || LiveWindowManager.getInstance().isWindowShow()) return;
        // Wi-Fi starts the centred live item; any other state stops it.
        if (state == NetworkState.WIFI) {
            playCurrentLive();
        } else {
            releaseLiveOnScroll();
        }
    }

    @Override
    public void onLoadingHidden() {
        // Loading callback from the player attached to the current holder. Once loading ends, the
        // container turns black and the cover image is hidden so the stream shows.
        if (currentHolder == null) {
            return;
        }
        GalleryBannerItem item = dataAdapter.getItem(currentPosition);
        if (!(item instanceof GalleryBannerItem.Live)) {
            return;
        }
        currentHolder.setBackgroundColor2(R.id.fl_player_container, Color.BLACK);
        currentHolder.setVisible(R.id.iv, false);
    }

    /**
     * Blocks network-triggered playback until resumeLivePlayback and stops any live that is
     * playing now.
     */
    public void pausePlayback() {
        playEnabled = false;
        releaseLiveOnScroll();
    }

    public void resumeLivePlayback() {
        playEnabled = true;
        if (LiveWindowManager.getInstance().isWindowShow()) return;
        // Starts only when nothing is playing, and playCurrentLive still requires Wi-Fi and a live
        // item.
        if (!livePlaying) {
            playCurrentLive();
        }
    }

    private void trackCarouselClick(int type, int position) {
        HashMap<String, String> map = new HashMap<>();
        // Reported one-based: real position 0 is sent as "1".
        map.put("position", position + 1 + "");
        // The live channel tags types 1 and 2, and the video channel types 0 and 2. Other types
        // send the event without a type, and the unknown channel sends nothing.
        if (channel == CHANNEL_LIVE) {
            if (type == 1) {
                map.put("type", "live");
            } else if (type == 2) {
                map.put("type", "active");
            }
            AnalyticsUtil.trackEventWithParams("live_module_carousel_click", map);
        } else if (channel == CHANNEL_VIDEO) {
            if (type == 0) {
                map.put("type", "video");
            } else if (type == 2) {
                map.put("type", "active");
            }
            AnalyticsUtil.trackEventWithParams("video_module_carousel_click", map);
        }
    }
}
