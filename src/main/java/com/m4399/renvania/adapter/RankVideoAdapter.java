/*
 * Binds ranked Video items through QuickAdapter, showing name, game, formatted play count and play
 * increase. It styles the rank badge from the row position: the first three rows each get their
 * own background and all later rows share one. Tapping a row logs its 1-based rank as an analytics
 * parameter and opens the player for that video.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Video;
import com.renvania.media.im.util.DigitUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 排行榜视频数据适配器
 */
public class RankVideoAdapter extends QuickAdapter<Video> {

    /**
     * Set by every constructor and used by the click listener for analytics and for starting the
     * player.
     */
    private Context mContext;
    /**
     * Uses the rank list item layout by default. The two-argument constructor has already stored
     * the context, so assigning it again here stores the same value.
     */
    public RankVideoAdapter(Context context) {
        this(context, R.layout.m4399_view_rank_video_list_item);
        mContext = context;
    }

    public RankVideoAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        mContext = context;
    }

    /**
     * Also accepts initial data, which QuickAdapter takes in its own constructor.
     */
    public RankVideoAdapter(Context context, int layoutResId, List<Video> data) {
        super(context, layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final Video video) {
        helper.setText(R.id.tv_videoname, video.getVideoName());
        helper.setText(R.id.tv_gamename, video.getGameName());
        // DigitUtil.format turns the play count into its display form, and the empty-string prefix
        // makes the result a String for setText.
        helper.setText(R.id.tv_playtimes, "" + DigitUtil.format(video.getPlayTimes()));
        // The increase is shown with a leading plus and a fixed suffix, so an increase of 35 shows
        // "+35次".
        helper.setText(R.id.tv_playtimes_increase, "+" + video.getPlayTimeIncrease() + "次");
        helper.setImageUrl(R.id.img_video, video.getPictureURL());
        // Every case shows position + 1 as the rank, so position 0 reads "1". Only the badge
        // background differs between cases.
        switch (helper.getPosition()){
            case 0:
                helper.setText(R.id.tv_rankLevel,(helper.getPosition()+1)+"");
                helper.setBackgroundRes(R.id.tv_rankLevel,R.drawable.m4399_png_video_rank_1);
                break;
            case 1:
                helper.setText(R.id.tv_rankLevel,(helper.getPosition()+1)+"");
                helper.setBackgroundRes(R.id.tv_rankLevel, R.drawable.m4399_png_video_rank_2);
                break;
            case 2:
                helper.setText(R.id.tv_rankLevel, (helper.getPosition()+1) + "");
                helper.setBackgroundRes(R.id.tv_rankLevel, R.drawable.m4399_png_video_rank_3);
                break;
            default:
                helper.setText(R.id.tv_rankLevel,(helper.getPosition()+1)+"");
                helper.setBackgroundRes(R.id.tv_rankLevel,R.drawable.m4399_png_video_rank_other);
                break;

        }
        // A new listener is set on every bind, and it captures this bind's final helper and video.
        helper.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The int addition runs before the string concatenation, so the third row
                // (position 2) sends "3".
                map.put("rankNumber", helper.getPosition() + 1 + "");
                MobclickAgent.onEvent(mContext, "rank_videos_click", map);
                PlayVideoActivity.enterActivity(mContext, video.getId(),
                        video.getVideoName(), video.getVideoPath(),
                        video.getPictureURL(), video.getGameName());
            }
        });
    }
}
