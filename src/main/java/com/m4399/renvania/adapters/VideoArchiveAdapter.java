/*
 * Binds archived videos in a list adapter, with each row showing an error label, a cover, a name,
 * a formatted play count, a game name and the author's nickname.
 */
package com.m4399.renvania.adapters;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;

public class VideoArchiveAdapter extends SimpleListAdapter<Video> {
    private Context context;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_video_list_item_vrchive;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, Video video, int position) {
        // A null message hides the error label. "0" hides it and any other value shows
        // it.
        if (video.getErrorMessage() != null) {
            // For example, "0" hides the label and any other non-null text shows it.
            holder.setVisible(R.id.tv_error, !video.getErrorMessage().equals("0"));
        } else {
            holder.setVisible(R.id.tv_error, false);
        }
        holder.loadImage(R.id.img_video, video.getPictureURL());
        holder.setText4(R.id.tv_video_name, video.getVideoName());
        // The play count is turned into a string before it is formatted.
        holder.setText4(R.id.tv_playtimes, CountFormatUtil.format("" + video.getPlayTimes()));
        // The game and the author must both be non-null for this row to bind.
        holder.setText4(R.id.tv_game_name, video.getGame().getGameName());
        holder.setText4(R.id.tv_user_nick, video.getUserAuthor().getUserNick());
    }
}
