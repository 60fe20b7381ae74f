/*
 * Binds the hot featured video cards. Each card shows a cover, the author's avatar and name, the
 * play count, duration and game label. Tapping the cover opens the player, and tapping either the
 * avatar or the name opens the author's profile page.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;

import java.util.HashMap;

public class HotVideoAdapter extends SimpleRecyclerAdapter<Video> {

    private Context context;

    public HotVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_view_home_hot_video_selected_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final Video video, final int position) {
        // Setters are chained on the holder, so each call returns the same holder for the next
        // one.
        holder.loadImage(R.id.riv_picture, video.getPictureURL())
                .loadImage(R.id.civ_user, video.getUserAuthor().getUserPhoto())
                .setText3(R.id.tv_video_name, video.getVideoName())
                .setText3(R.id.tv_watch_num, CountFormatUtil.format(video.getPlayTimes()) + " 观看")
                .setText3(R.id.tv_time, video.getVideoDuration())
                .setText3(R.id.tv_user_name, video.getUserAuthor().getUserNick())
                .setText3(R.id.tv_label, "#" + video.getGame().getGameName() + "#")
                .setOnClickListener2(R.id.riv_picture, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        // The position was captured at bind time and is reported 1-based, so the
                        // first card is tracked as "1".
                        param.put("视频位置", (position + 1) + "");
                        AnalyticsUtil.trackEventWithParams("hot_featured_videos_click", param);

                        PlayVideoActivity.enterActivity(context, video.getId(),
                                video.getVideoName(), video.getVideoPath(),
                                video.getPictureURL(), video.getGame().getGameName());
                    }
                }).setOnClickListener2(R.id.civ_user, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The avatar and the nickname both open the same author profile, using the
                // author's id.
                PersonalActivity.enterActivity(context, video.getUserAuthor().getId());
            }
        }).setOnClickListener2(R.id.tv_user_name, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PersonalActivity.enterActivity(context, video.getUserAuthor().getId());
            }
        });
    }
}
