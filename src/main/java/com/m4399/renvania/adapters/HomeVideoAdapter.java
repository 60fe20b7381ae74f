/*
 * Backs the home feed, a mixed list of videos, recommended users, activity banners, topic cards
 * and ranking cards. Each item's class picks a view type, and each view type picks a layout and a
 * bind method. Video rows play inline through a VideoAutoPlayer built with the RecyclerView. The
 * adapter remembers the single VideoItemView that is currently playing, so later calls for
 * full-screen exit, likes, follows and refreshes are applied to that view.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.video.RankingListCardView;
import com.m4399.renvania.controllers.video.UpAuthorCardView;
import com.m4399.renvania.controllers.video.VideoTopicCardView;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.entity.VideoPageInfo;
import com.m4399.renvania.player.shared.SharedPlayer;
import com.m4399.renvania.player.shared.VideoAutoPlayer;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.VideoItemView;
import com.renvania.media.live.player.window.LiveWindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页Adapter
 */

public class HomeVideoAdapter extends SimpleRecyclerAdapter {

    /**
     * View type codes returned by getDataItemViewType and mapped to layouts in getItemLayoutId.
     */
    public static final int TYPE_VIDEO = 11;
    public static final int TYPE_HOT_USER = 13;
    public static final int TYPE_ACTIVITY = 14;
    public static final int TYPE_VIDEO_TOPIC = 15;
    public static final int TYPE_RANKING_LIST = 16;

    private VideoAutoPlayer videoPlayer;
    /**
     * The row currently playing, or null before the first play. Only this view has its album cover
     * hidden.
     */
    private VideoItemView playingItemView;
    private Context context;


    public HomeVideoAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        videoPlayer = new VideoAutoPlayer(context, recyclerView, this);
    }


    private void handleFirstPlay(int i, VideoItemView videoItemView) {
        // Rejects negative positions and a null view before any tracking or playback happens.
        if (i < 0 || i > items.size() || null == videoItemView) {
            return;
        }
        // 打点, 统计从列表起播的分布
        Map<String, String> param = new HashMap<>();
        // The tracked position is 1-based, so index 0 is reported as "1".
        param.put("位置", (i + 1) + "");
        AnalyticsUtil.trackEventWithParams("videopage_list_item_firsr_play", param);
        // 关闭并释放悬浮窗
        LiveWindowManager.getInstance().closeFloatWindowAndRelease();
        switchPlayingItem(i, videoItemView);
    }

    private void switchPlayingItem(int i, VideoItemView videoItemView) {
        if (null != playingItemView) {
            // Shows the previous row's cover again before the new row takes over, so only one row
            // at a time has its cover hidden.
            playingItemView.setAlbumLayoutVisible(true);
        }
        videoPlayer.playVideoAt(i);
        playingItemView = videoItemView;
        videoItemView.setAlbumLayoutVisible(false);
    }

    @Override
    public int getDataItemViewType(int position) {
        Object o = items.get(position);
        if (o instanceof Video) {
            return TYPE_VIDEO;
        } else if (o instanceof VideoPageInfo.HotUser) {
            return TYPE_HOT_USER;
        } else if (o instanceof VideoPageInfo.Activity) {
            return TYPE_ACTIVITY;
        } else if (o instanceof VideoPageInfo.VideoTopic) {
            return TYPE_VIDEO_TOPIC;
        } else if (o instanceof VideoPageInfo.RankingList) {
            return TYPE_RANKING_LIST;
        } else {
            // An unrecognised item class gets type 0. That type falls to the default video layout,
            // and convert binds nothing for it.
            return 0;
        }
    }

    public void onExitFullScreen() {
        if (playingItemView != null) {
            // Moves the shared player back into the playing row's container after full screen.
            SharedPlayer.getInstance().attachToContainer(playingItemView.getPlayerContainer());
        }
    }

    /**
     * Marks the playing row as liked and shows the given count on it. Rows that are not playing
     * are left alone.
     */
    public void notifyIfAtSize(int paidouNum) {
        if (playingItemView != null) {
            playingItemView.setPrised(true);
            playingItemView.setPaidouNum(paidouNum);
        }
    }

    public void refreshPlayingItem() {
        if (null != playingItemView) {
            // Uses the position stored on the view, so it refreshes whichever row that view was
            // last bound to.
            notifyItemChanged(playingItemView.getPosition());
        }
    }

    /**
     * 关注后，更新关注按钮样式
     */
    public void markFollowed() {
        if (null != playingItemView) {
            playingItemView.setFollowed(true);
        }
    }

    @Override
    protected int getItemLayoutId(int i) {
        switch (i) {
            case TYPE_VIDEO_TOPIC:
                return R.layout.m4399_layout_home_video_topic;
            case TYPE_HOT_USER:
                return R.layout.m4399_layout_home_video_user_rec;
            case TYPE_ACTIVITY:
                return R.layout.m4399_layout_home_video_activity;
            case TYPE_RANKING_LIST:
                return R.layout.m4399_layout_home_video_ranking_list;
            default:
                return R.layout.m4399_layout_video_item;
        }
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, Object o, int position) {
        // The switch is driven by the holder's view type, so each cast below matches the class
        // checked in getDataItemViewType.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_VIDEO:
                final Video video = (Video) o;
                final VideoItemView videoItemView = (VideoItemView) holder.getView(R.id.video_item);
                videoItemView.bind(video, holder.getAdapterPosition());
                videoItemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The position is read when the row is tapped, so rows shifted by inserts
                        // or removals since binding still play the right item.
                        handleFirstPlay(holder.getAdapterPosition(), videoItemView);
                    }
                });
                break;
            case TYPE_HOT_USER:
                bindHotUser(holder, (VideoPageInfo.HotUser) o);
                break;
            case TYPE_ACTIVITY:
                bindActivity(holder, (VideoPageInfo.Activity) o);
                break;
            case TYPE_VIDEO_TOPIC:
                bindVideoTopic(holder, (VideoPageInfo.VideoTopic) o);
                break;
            case TYPE_RANKING_LIST:
                bindRankingList(holder, (VideoPageInfo.RankingList) o);
                break;
            default:
                break;
        }
    }

    public void startAutoPlay() {
        if (null != videoPlayer) {
            // The VideoAutoPlayer decides whether auto-play is allowed to start.
            videoPlayer.autoPlayIfAllowed();
        }
    }

    /**
     * @param holder
     * @param hotUser 推荐用户模块
     */
    private void bindHotUser(RecyclerViewHolder holder, VideoPageInfo.HotUser hotUser) {
        UpAuthorCardView upAuthorCardView = (UpAuthorCardView) holder.getView(R.id.up_author_card);
        upAuthorCardView.setUsers(hotUser.getData());
    }

    /**
     * @param holder   父容器
     * @param activity 活动专区
     */
    private void bindActivity(RecyclerViewHolder holder, final VideoPageInfo.Activity activity) {
        holder.loadImage(R.id.iv_active, activity.getData().getPic_url())
                .setOnClickListener2(R.id.iv_active, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // add 打点
                        Map<String, String> param = new HashMap<>();
                        // Tracks the banner's inline position from its data rather than its
                        // adapter position.
                        param.put("位置", activity.getInline_site() + "");
                        AnalyticsUtil.trackEventWithParams("videopage_active_click", param);

                        VideoPageInfo.Activity.Data data = activity.getData();
                        ActiveDetailPageActivity.enterActivity(context, data.getAct_id());
                    }
                });
    }

    /**
     * @param holder
     * @param videoTopic 话题专区
     */
    private void bindVideoTopic(RecyclerViewHolder holder, VideoPageInfo.VideoTopic videoTopic) {
        VideoTopicCardView videoTopicCardView = (VideoTopicCardView) holder.getView(R.id.video_topic);
        videoTopicCardView.setTopics(videoTopic.getData());
    }

    /**
     * @param holder
     * @param rankingList 排行榜
     */
    private void bindRankingList(RecyclerViewHolder holder, VideoPageInfo.RankingList rankingList) {
        RankingListCardView rankingListCardView = (RankingListCardView) holder.getView(R.id.ranking_list_card);
        rankingListCardView.setRankingLists(rankingList.getData());
    }

    /**
     * Public entry for starting playback from outside the adapter. It goes through the same
     * tracking, window-closing and row-switching path as a tap.
     */
    public void playItem(int position, VideoItemView videoItemView) {
        handleFirstPlay(position, videoItemView);
    }
}
