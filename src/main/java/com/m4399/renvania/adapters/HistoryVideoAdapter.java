/*
 * Shows watched videos as a list with an optional delete icon on each row. The showDelete flag is
 * read while binding: it sets the icon's visibility and decides whether a row tap opens the
 * player, so setShowDelete takes effect on rows as they are bound again. deleteItem removes an
 * entry from both the HistoryManager store and the adapter list, then confirms with a toast.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.HistoryManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.List;

public class HistoryVideoAdapter extends SimpleListAdapter<Video> {

    private Context context;

    /**
     * History store built from the constructor's context; deleteItem removes entries from it by
     * video id.
     */
    private HistoryManager searchManager;
    private boolean showDelete = false;

    public HistoryVideoAdapter(Context context) {
        this.context = context;
        searchManager = new HistoryManager(context);
    }

    /**
     * Positions at or past getCount are ignored. The stored history is removed before the list
     * entry, so getItem still returns the video whose id is needed.
     */
    public void deleteItem(int position) {
        if (position < getCount()) {
            searchManager.removeHistory(getItem(position).getId());
            removeAt(position);
            ToastUtil.showToast(RenvaNiaApplication.getContext(), context.getResources().getString(R.string.delete_success));
        }
    }

    public void setVideos(List<Video> videos) {
        setData(videos);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_history_video_list_item;
    }

    @Override
    protected void bindItemView(final ListViewHolder holder, final Video video, int position) {
        ImageUtil.load(context, video.getPictureURL(), (ImageView) holder.getView(R.id.img_video));
        // Dereferences video.getGame(), so every video needs a game set; the delete icon follows
        // showDelete as of this bind.
        holder.setText4(R.id.tv_videoname, video.getVideoName())
                .setText4(R.id.tv_gamename, video.getGame().getGameName())
                .setVisible(R.id.img_del, showDelete);
        holder.setOnClickListener3(R.id.img_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the holder's position at click time rather than by the position
                // parameter of this bind.
                deleteItem(holder.getPosition());
            }
        });
        holder.getItemView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // While delete mode is on, row taps do nothing, so only the delete icon acts.
                if (!showDelete) {
                    AnalyticsUtil.trackEvent("history_videos_click");
                    PlayVideoActivity.enterActivity(context, video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName());
                }
            }
        });
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
