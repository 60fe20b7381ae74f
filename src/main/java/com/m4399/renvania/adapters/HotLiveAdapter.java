/*
 * Binds the home page's hot live rooms, choosing the carry layout for rooms whose live tag is 1
 * and the normal layout otherwise. Besides the text fields, a row can show a queue badge for label
 * type 5. A row with a label icon shows it in a size that depends on label type 4. The game name's
 * right margin is set to match the label that is shown, or to zero when there is none.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveInfo;

/**
 * 首页热门直播间
 */
public class HotLiveAdapter extends SimpleRecyclerAdapter<LiveInfo> {

    /**
     * View type values returned by getDataItemViewType and mapped to layouts in getItemLayoutId.
     */
    public static final int TYPE_LIVE = 11;//正常直播间
    public static final int TYPE_LIVE_CARRY = 12;
    private Context context;
    /**
     * Read during each bind, so a change affects only rows bound afterwards.
     */
    private boolean showGameName = true;

    public HotLiveAdapter(Context context) {
        this.context = context;
    }

    public void setShowGameName(boolean show) {
        this.showGameName = show;
    }

    @Override
    protected int getDataItemViewType(int position) {
        return items.get(position).getLiveTag() == 1 ? TYPE_LIVE_CARRY : TYPE_LIVE;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, LiveInfo item, int position) {
        holder.loadImage(R.id.riv_picture, item.getLogo())
                .setText3(R.id.tv_live_name, item.getLiveTitle())
                .setText3(R.id.tv_online_count, CountFormatUtil.formatCount(item.getOnlineCount()))
                .setText3(R.id.tv_user_nick, item.getNickName())
                .setText3(R.id.tv_game_name, item.getGameName())
                .setVisibleOrInvisible(R.id.tv_game_name, showGameName);

        TextView gameNameTv = (TextView) holder.getView(R.id.tv_game_name);
        ImageView liveLabel = (ImageView) holder.getView(R.id.iv_live_label);
        ConstraintLayout.LayoutParams gameNameLayoutParams = (ConstraintLayout.LayoutParams) gameNameTv.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) liveLabel.getLayoutParams();
        TextView tvAccompanyTag = (TextView) holder.getView(R.id.tv_accompany_tip);
        // Hidden first because holders are reused; otherwise a row that once showed a queue badge
        // would keep it.
        tvAccompanyTag.setVisibility(View.GONE);
        if (item.getLabelType() == 5) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.m4399_ypsdk_png_accompany_square_queue_ic);
            Drawable emptyDrawable = context.getResources().getDrawable(R.drawable.m4399_ypsdk_png_accompany_square_queue_empty_ic);
            // A positive count shows, for example, 3人排队 with the queue icon, while zero or less
            // shows 空闲中 with the empty icon.
            if (item.getAccompanyQueueCount() > 0) {
                tvAccompanyTag.setText(String.format("%d人排队", item.getAccompanyQueueCount()));
                tvAccompanyTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                tvAccompanyTag.setText("空闲中");
                tvAccompanyTag.setCompoundDrawablesWithIntrinsicBounds(emptyDrawable, null, null, null);
            }
            tvAccompanyTag.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isNullOrEmpty(item.getLabelIcon())) {
            // Type 4 uses a 54 by 16 dp label with margins and a 12 dp right margin on the game
            // name; other types use a 30 by 18 dp label and a 42 dp margin.
            if (item.getLabelType() == 4) {
                layoutParams.width = DensityUtil.dpToPx(context, 54);
                layoutParams.height = DensityUtil.dpToPx(context, 16);
                layoutParams.rightMargin = DensityUtil.dpToPx(context, 6);
                layoutParams.topMargin = DensityUtil.dpToPx(context, 4);
                gameNameLayoutParams.rightMargin = DensityUtil.dpToPx(context, 12);
            } else {
                layoutParams.width = DensityUtil.dpToPx(context, 30);
                layoutParams.height = DensityUtil.dpToPx(context, 18);
                // The margins are reset to zero explicitly because the params object may still
                // hold the type 4 values from an earlier item.
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                gameNameLayoutParams.rightMargin = DensityUtil.dpToPx(context, 42);
            }
            liveLabel.setVisibility(View.VISIBLE);
            ImageUtil.load(context, item.getLabelIcon(), liveLabel);
        } else {
            // With no label icon, the game name's right margin drops to zero.
            gameNameLayoutParams.rightMargin = 0;
            liveLabel.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return viewType == TYPE_LIVE ? R.layout.m4399_view_home_hot_live_item : R.layout.m4399_view_home_hot_live_carry_item;
    }
}
