/*
 * Binds the circle page's feed to list rows. Items are held as Object, but bindItemView casts each
 * one to Video, so any other type throws ClassCastException when drawn. A video shows as praised
 * when its own flag is set or when statusMap maps its id to "1". updateItem changes a count in
 * place and redraws. The share and follow buttons hand the video or its author's uid to listeners
 * the page sets, and the follow button shows only while hasFollow is false.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The video feed of the circle page: picture, name, author, paidou and comment counts, a share
 * button, and, while the user follows nobody, a button to follow the author.
 */
public class DynamicFeedAdapter extends SimpleListAdapter<Object> {

    /**
     * Keys are video ids as strings, because bindItemView looks them up with String.valueOf(id).
     * The map starts empty, so lookups work before setStatusMap is called.
     */
    private HashMap<String, String> statusMap = new HashMap<>();
    private boolean hasFollow;
    private FeedLoadListener feedLoadListener;
    private FeedVideoClickListener videoClickListener;

    public DynamicFeedAdapter(Context context) {
    }

    public void setFeeds(List<Object> feeds) {
        setData(feeds);
    }

    /**
     * Whether the user has praised each video, by video id ("1" for praised).
     */
    public void setStatusMap(HashMap<String, String> statusMap) {
        this.statusMap = statusMap;
    }

    public void setHasFollow(boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public void setFeedLoadListener(FeedLoadListener listener) {
        this.feedLoadListener = listener;
    }

    public void setFeedVideoClickListener(FeedVideoClickListener listener) {
        this.videoClickListener = listener;
    }

    /**
     * Sets the paidou count (kind 0) or the comment count (kind 1) of the video with this id.
     */
    public void updateItem(int kind, int count, int videoId) {
        // Every item with this id is updated, not only the first. Non-Video items are skipped, and
        // the list is redrawn even when nothing matched.
        for (Object item : getItems()) {
            if (item instanceof Video && ((Video) item).getId() == videoId) {
                // Any kind other than 0 updates the comment count, so kind 2 also sets the comment
                // count.
                if (kind == 0) {
                    ((Video) item).setPaidouCount(count);
                } else {
                    ((Video) item).setCommentCount(count);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_dynamic_feed_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, Object item, int position) {
        final Video video = (Video) item;
        // Either source makes the video praised. For a video with id 42, isPrised false and
        // statusMap {"42":"1"} give true; any value other than "1" leaves the video's own flag to
        // decide.
        boolean prised = video.isPrised() || "1".equals(statusMap.get(String.valueOf(video.getId())));
        holder.loadImage(R.id.img_video, video.getPictureURL())
                .setText4(R.id.tv_videoname, video.getVideoName())
                .setText4(R.id.tv_user_nick, video.getUserName())
                .setText4(R.id.tv_paidou, CountFormatUtil.formatCount(video.getPaidouCount()))
                .setText4(R.id.tv_comment_count, CountFormatUtil.formatCount(video.getCommentCount()))
                .setSelected3(R.id.tv_paidou, prised)
                .setVisible(R.id.tv_follow, !hasFollow);
        // Both listeners are read when tapped, so ones set after binding still receive the click.
        holder.setOnClickListener3(R.id.iv_share, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onVideoClick(video);
                }
            }
        });
        // The listener gets the author's uid as a string, though the interface calls the parameter
        // ids.
        holder.setOnClickListener3(R.id.tv_follow, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (feedLoadListener != null) {
                    feedLoadListener.onFeedLoad(String.valueOf(video.getUid()));
                }
            }
        });
    }

    public interface FeedLoadListener {
        void onFeedLoad(String ids);
    }

    public interface FeedVideoClickListener {
        void onVideoClick(Video video);
    }
}
