/*
 * Shows a user's collected videos, with a delete button that appears in edit mode. Each row's
 * labels depend on the video's status code. Deletion is reported to an outside listener, and the
 * listener's owner then removes the row through removeVideoById or notifyIfAtSize.
 */
package com.m4399.renvania.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.renvania.framework.util.ImageUtil;

public class CollectVideoAdapter extends SimpleRecyclerAdapter<Video> {

    private OnItemDeleteListener deleteListener;
    private boolean editMode = false;

    /**
     * Removes the item only when the position is not -1 and lies below getItemCount, so the -1
     * returned by removeVideoById for an unknown id is ignored.
     */
    public void notifyIfAtSize(int position) {
        if (position != -1 && position < getItemCount()) {
            remove(position);
        }
    }

    /**
     * 根据id删除数据
     */
    public int removeVideoById(int videoId) {
        // A linear scan that stops at the first video with a matching id. It removes that video
        // and returns its former index, or returns -1 when no video matches.
        for (int i = 0; i < getDataSize(); i++) {
            Video item = getItem(i);
            if(item.getId() == videoId){
                notifyIfAtSize(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Only stores the flag. Rows show or hide their delete buttons at their next bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_view_collect_video_list_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final Video video, int position) {
        ImageUtil.load(holder.getContext(), video.getPictureURL(),
                (ImageView) holder.getView(R.id.img_video));
        holder.setText3(R.id.tv_videoname, video.getVideoName());
        holder.setText3(R.id.tv_playtimes, CountFormatUtil.format("" + video.getPlayTimes()));
        holder.getView(R.id.img_del).setVisibility(editMode ? View.VISIBLE : View.GONE);
        TextView tvError = (TextView) holder.getView(R.id.tv_error);
        TextView tvErrorMsg = (TextView) holder.getView(R.id.tv_error_msg);
        TextView tvGameName = (TextView) holder.getView(R.id.tv_gamename);
        tvGameName.setText(video.getGame().getGameName());
        // Status 0 is a normal video, showing the game name with no error text. Status 1 hides the
        // game name and shows the unreviewed label with its message. Status 2 shows the deleted
        // label and keeps the game name. Any other value leaves these three views as they were.
        switch (video.getVideoStatus()) {
            case 0:
                tvError.setVisibility(View.GONE);
                tvErrorMsg.setVisibility(View.GONE);
                tvGameName.setVisibility(View.VISIBLE);
                break;
            // 未审核
            case 1:
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(R.string.video_uncheck);
                tvErrorMsg.setVisibility(View.VISIBLE);
                tvGameName.setVisibility(View.GONE);
                break;
            // 已删除
            case 2:
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(R.string.video_delete);
                tvErrorMsg.setVisibility(View.GONE);
                tvGameName.setVisibility(View.VISIBLE);
                break;
        }
        holder.getView(R.id.img_del).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (deleteListener != null) {
                    // Reads the adapter position at click time rather than at bind time, so the
                    // index passed on reflects removals made since the row was bound.
                    deleteListener.onItemDelete(video, holder.getAdapterPosition());
                }
            }
        });
        holder.getItemView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // In edit mode a tap on the row does nothing. Otherwise the event is always
                // tracked, but the player opens only for status 0.
                if (!editMode) {
                    AnalyticsUtil.trackEvent("collect_videos_click");
                    if (video.getVideoStatus() == 0) {
                        PlayVideoActivity.enterActivity(holder.getContext(), video.getId(),
                                video.getVideoName(), video.getVideoPath(),
                                video.getPictureURL(), video.getGame().getGameName());
                    }
                }
            }
        });
    }


    public void setOnDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Implemented by the screen that owns the list. It receives the tapped video and its current
     * adapter position.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(Video video, int position);
    }

}
