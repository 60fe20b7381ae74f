/*
 * Binds the live list for GameLiveListFragment. Each time replaceAll loads new data, the
 * fragment's label type picks one view type for every row. Label type "-1" uses the video-label
 * layout, which shows logo, title, nickname and watch count; any other label type uses the live
 * card. The live card also shows an optional label icon, sized by label type, and for label type 5
 * a queue tip. Views are recycled, so every optional element is reset on each bind.
 */
package com.m4399.renvania.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.controllers.game.GameLiveListFragment;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.List;

/**
 * 热门直播列表的adapter
 */
public class LiveListAdapter extends CornerRadiusAdapter<LiveInfo> {

    private GameLiveListFragment fragment;
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_VIDEO_LABEL = 1;

    /**
     * One value covers the whole list; it is changed only in replaceAll, so rows never mix the two
     * layouts.
     */
    private int listType;

    public LiveListAdapter(GameLiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Ignores position and returns the list-wide type, which getItemLayoutId turns into a
        // layout.
        return listType;
    }

    @Override
    public void replaceAll(List<LiveInfo> lst) {
        // Set before calling super, so the view type and convert already use the new mode for rows
        // bound after the data is replaced.
        listType = ("-1").equals(fragment.getLabelType()) ? TYPE_VIDEO_LABEL : TYPE_LIVE;
        super.replaceAll(lst);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final LiveInfo entity, int position) {
        if (listType == TYPE_VIDEO_LABEL) {
            holder.loadImage(R.id.pic, entity.getLogo());
            holder.setText(R.id.tv_title, entity.getLiveTitle());
            holder.setText(R.id.tv_nick, entity.getNickName());
            holder.setText(R.id.tv_watch_count, CountFormatUtil.formatCount(entity.getWatchCount()));
            return;
        }
        // The live card shows the online count, not the watch count used by the video-label
        // layout, and always makes the game name invisible.
        holder.loadImage(R.id.riv_picture, entity.getLogo())
                .setText(R.id.tv_live_name, entity.getLiveTitle())
                .setText(R.id.tv_online_count, CountFormatUtil.formatCount(entity.getOnlineCount()))
                .setText(R.id.tv_user_nick, entity.getNickName())
                .setVisibleOrInvisible(R.id.tv_game_name, false);

        final ImageView imageView = (ImageView) holder.getView(R.id.iv_live_label);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        final TextView tvAccompanyTip = (TextView) holder.getView(R.id.tv_accompany_tip);
        // Hidden first on every bind so a recycled view does not keep another row's tip; only
        // label type 5 shows it again.
        tvAccompanyTip.setVisibility(View.GONE);

        if (entity.getLabelType() == 5) {
            Drawable accompanyQueueDrawable = holder.getContext().getResources().getDrawable(R.drawable.m4399_ypsdk_png_accompany_square_queue_ic);
            Drawable accompanyEmptyDrawable = holder.getContext().getResources().getDrawable(R.drawable.m4399_ypsdk_png_accompany_square_queue_empty_ic);
            // A queue count above 0 shows "N人排队" with the queue icon, for example 3 gives "3人排队";
            // 0 or less shows "空闲中" with the empty icon.
            if (entity.getAccompanyQueueCount() > 0) {
                tvAccompanyTip.setText(String.format("%d人排队", entity.getAccompanyQueueCount()));
                tvAccompanyTip.setCompoundDrawablesWithIntrinsicBounds(accompanyQueueDrawable, null, null, null);
            } else {
                tvAccompanyTip.setText("空闲中");
                tvAccompanyTip.setCompoundDrawablesWithIntrinsicBounds(accompanyEmptyDrawable, null, null, null);
            }
            tvAccompanyTip.setVisibility(View.VISIBLE);
        }

        // Both size branches set every field, including the margins, so a recycled view never
        // keeps the previous row's size. Label type 4 gets 54x16 dp with 6 dp right and 4 dp top
        // margins; any other type gets 30x18 dp with no margins.
        if (!StringUtil.isNullOrEmpty(entity.getLabelIcon())) {
            if (entity.getLabelType() == 4) {
                layoutParams.width = DensityUtil.dp2px(holder.getContext(), 54);
                layoutParams.height = DensityUtil.dp2px(holder.getContext(), 16);
                layoutParams.rightMargin = DensityUtil.dp2px(holder.getContext(), 6);
                layoutParams.topMargin = DensityUtil.dp2px(holder.getContext(), 4);
            } else {
                layoutParams.width = DensityUtil.dp2px(holder.getContext(), 30);
                layoutParams.height = DensityUtil.dp2px(holder.getContext(), 18);
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
            }
            imageView.setVisibility(View.VISIBLE);
            ImageUtil.load(holder.getContext(), entity.getLabelIcon(), imageView);
        } else {
            // Without an icon URL the label view is hidden and its size is left unchanged.
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Only TYPE_VIDEO_LABEL gets the video-label layout; any other view type uses the hot-live
        // card.
        if (viewType == TYPE_VIDEO_LABEL) {
            return R.layout.m4399_view_home_video_label_video_item;
        }
        return R.layout.m4399_view_home_hot_live_item;
    }
}
