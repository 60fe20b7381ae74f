/*
 * Binds a user's own videos. Each row shows an error label, a cover, a name, a formatted play
 * count, a game name, and a paidou mark with its count.
 */
package com.m4399.renvania.adapters;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;

public class PersonalVideoAdapter extends BaseRecyclerAdapter<Video> {

    private Context context;

    public PersonalVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_video_personal_video_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video video, int position) {
        // A null message hides the error label. "0" hides it and any other value shows
        // it.
        if (video.getErrorMessage() != null) {
            // For example, "0" hides the label and "timeout" shows it.
            holder.setVisible(R.id.tv_error, !video.getErrorMessage().equals("0"));
        } else {
            holder.setVisible(R.id.tv_error, false);
        }
        holder.loadImage(R.id.img_video, video.getPictureURL());
        holder.setText3(R.id.tv_videoname, video.getVideoName());
        // The empty-string prefix makes the text a String whatever type format returns.
        holder.setText3(R.id.tv_playtimes, "" + CountFormatUtil.format(video.getPlayTimes()));
        // video.getGame() must not be null here.
        holder.setText3(R.id.tv_gamename, video.getGame().getGameName());
        //如果排豆有值，显示排豆标志和数量，如果没有，显示“收集中”
        holder.setSelected2(R.id.iv_paidou, video.getPaidouCount() != 0);
        // A non-zero count such as 12 selects the mark and shows "12", while zero leaves the mark
        // unselected.
        holder.setText3(R.id.tv_paidou, video.getPaidouCount() == 0 ? "收集中" : "" + video.getPaidouCount());
    }

}
