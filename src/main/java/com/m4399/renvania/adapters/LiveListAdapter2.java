/*
 * Builds a mixed home feed from LiveWithInsetItem records, where getType picks both the layout and
 * the binding. Type 51 is a single live card taking one grid span, and types 2, 3, 4 and 5 are
 * two-span modules for followed anchors, game recommendations, an activity picture and an inserted
 * live list. Top padding for the activity and live-insert modules comes from computeItemPadding,
 * which depends on the row before, the compact flag and the header padding. Live cards also get an
 * accompany queue tip and a sized label icon chosen by the live's label type.
 */
package com.m4399.renvania.adapters;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.home.module.ActivePictureView;
import com.m4399.renvania.controllers.home.module.FollowAnchorView;
import com.m4399.renvania.controllers.home.module.GameRecView;
import com.m4399.renvania.controllers.home.module.LiveInsertView;
import com.m4399.renvania.entity.LiveWithInsetItem;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveInfo;

public class LiveListAdapter2 extends SimpleRecyclerAdapter<LiveWithInsetItem> {
    /**
     * Top padding in pixels for position 0 when compact padding is off; it starts at 0 and changes
     * only through notifyIfAtSize.
     */
    private int headerPadding = 0;
    private String zoneKey;
    /**
     * Created lazily on the first type-5 bind and handed to every LiveInsertView, so the inserted
     * lists share recycled views.
     */
    private RecyclerView.RecycledViewPool sharedViewPool; //直播插入view共用
    /**
     * Passed unchanged to FollowAnchorView together with the anchor list on each type-2 bind.
     */
    private boolean followAnchorFlag;
    private boolean useCompactPadding;
    private boolean liveFlag;

    public LiveListAdapter2(boolean liveFlag, String zoneKey){
        this.liveFlag = liveFlag;
        this.zoneKey = zoneKey;
    }

    /**
     * If the row before is type 2, the result is 14dp regardless of the other flags. With compact
     * padding, position 0 gets 16dp and any later position gets 18dp. Otherwise position 0 gets
     * headerPadding as stored and later positions get 18dp. For example, position 3 after a type-2
     * row gets 14dp, and position 0 without compact padding gets headerPadding. The dp values are
     * converted to pixels with dip2px.
     */
    private int computeItemPadding(int position){
        if (position > 0 && getDataItemViewType(position - 1) == 2){
            return DensityUtil.dip2px(RenvaNiaApplication.getContext(), 14);
        } else {
            if(useCompactPadding){
                if (position == 0){
                    return DensityUtil.dip2px(RenvaNiaApplication.getContext(), 16);
                } else {
                    return DensityUtil.dip2px(RenvaNiaApplication.getContext(), 18);
                }
            }
            return position == 0 ? headerPadding : DensityUtil.dip2px(RenvaNiaApplication.getContext(), 18);
        }
    }

    public void setUseCompactPadding(boolean useCompactPadding) {
        this.useCompactPadding = useCompactPadding;
    }

    public void setFollowAnchorFlag(boolean followAnchorFlag) {
        this.followAnchorFlag = followAnchorFlag;
    }

    @Override
    protected int getDataItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Only stores the value; rows already bound keep their padding until they are bound again.
     */
    public void notifyIfAtSize(int headerPadding ) {
        this.headerPadding = headerPadding;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must already have a GridLayoutManager set when the adapter is attached,
        // or this cast fails.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = getItemViewType(position);
                // A live card (type 51) takes one span and every module type takes two.
                return itemViewType == 51 ? 1 : 2;
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, LiveWithInsetItem item, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 51:
                bindLiveItem(holder, item.getLive());
                break;
            case 5:
                LiveInsertView liveInsertView = (LiveInsertView) holder.getView(R.id.live_insert_view);
                if(sharedViewPool==null){
                    sharedViewPool = new RecyclerView.RecycledViewPool();
                }
                // Side padding is a fixed 16dp; only the top padding varies with position.
                int insertViewPadding = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 16);
                liveInsertView.setPadding(insertViewPadding, computeItemPadding(position), insertViewPadding, 0);
                liveInsertView.setZoneKey(zoneKey);
                liveInsertView.setData(sharedViewPool, item.getLiveList(), liveFlag);
                break;
            case 4:
                ActivePictureView activePictureView = (ActivePictureView) holder.getView(R.id.act_pic_view);
                activePictureView.setPadding(0, computeItemPadding(position), 0, 0);
                activePictureView.bindActivity(item.getActive());
                break;
            case 3:
                GameRecView gameRecView = (GameRecView) holder.getView(R.id.game_view);
                gameRecView.setGames(item.getGameList());
                break;
            case 2:
                FollowAnchorView followAnchorView = (FollowAnchorView) holder.getView(R.id.fa_view);
                followAnchorView.setAnchors(followAnchorFlag, item.getAnchorList());
                break;
        }
    }

    private void bindLiveItem(RecyclerViewHolder holder, LiveInfo live) {
        // The game name is shown only when liveFlag is set.
        holder.loadImage(R.id.riv_picture, live.getLogo())
                .setText(R.id.tv_live_name, live.getLiveTitle())
                .setText(R.id.tv_online_count, CountFormatUtil.formatCount(live.getOnlineCount()))
                .setText(R.id.tv_user_nick, live.getNickName())
                .setText(R.id.tv_game_name, live.getGameName())
                .setVisible(R.id.tv_game_name,liveFlag);
        TextView gameName = (TextView) holder.getView(R.id.tv_game_name);
        ImageView label = (ImageView) holder.getView(R.id.iv_live_label);
        ConstraintLayout.LayoutParams gameNameLP = (ConstraintLayout.LayoutParams) gameName.getLayoutParams();
        LinearLayout.LayoutParams labelLP = (LinearLayout.LayoutParams) label.getLayoutParams();

        TextView tv_accompany_tip=(TextView) holder.getView(R.id.tv_accompany_tip);
        // Hidden first on every bind, so a recycled card that showed a tip drops it when the new
        // live is not label type 5.
        tv_accompany_tip.setVisibility(View.GONE);

        if ( live.getLabelType()==5){
            Drawable queueDrawable = holder.getContext().getResources().getDrawable(R.drawable.m4399_ypsdk_png_accompany_square_queue_ic);
            Drawable queueEmptyDrawable = holder.getContext().getResources().getDrawable(R.drawable.m4399_ypsdk_png_accompany_square_queue_empty_ic);

            // For example, a queue count of 3 shows "3人排队" with the queue icon, while a count of
            // zero or below shows the idle text with the empty-queue icon.
            if (live.getAccompanyQueueCount()>0){
                tv_accompany_tip.setText(String.format("%d人排队",live.getAccompanyQueueCount()));
                tv_accompany_tip.setCompoundDrawablesWithIntrinsicBounds(queueDrawable,null,null,null);
            }else {
                tv_accompany_tip.setText("空闲中");
                tv_accompany_tip.setCompoundDrawablesWithIntrinsicBounds(queueEmptyDrawable,null,null,null);
            }
            tv_accompany_tip.setVisibility(View.VISIBLE);
        }

        if (!StringUtil.isNullOrEmpty(live.getLabelIcon())) {
            // The layout params are edited in place, and each branch sets every field it touches,
            // so values left by a recycled card are overwritten. Label type 4 gets a 54x16dp icon
            // with a 6dp right and 4dp top margin, and the game name keeps a 12dp right margin.
            // Any other type gets a 30x18dp icon with no margins, and the game name reserves 42dp.
            if (live.getLabelType() == 4) {
                labelLP.width = DensityUtil.dip2px(holder.getContext(), 54);
                labelLP.height = DensityUtil.dip2px(holder.getContext(), 16);
                labelLP.rightMargin = DensityUtil.dip2px(holder.getContext(), 6);
                labelLP.topMargin = DensityUtil.dip2px(holder.getContext(), 4);
                gameNameLP.rightMargin = DensityUtil.dip2px(holder.getContext(), 12);
            } else {
                labelLP.width = DensityUtil.dip2px(holder.getContext(), 30);
                labelLP.height = DensityUtil.dip2px(holder.getContext(), 18);
                labelLP.rightMargin = 0;
                labelLP.topMargin = 0;
                gameNameLP.rightMargin = DensityUtil.dip2px(holder.getContext(), 42);
            }
            label.setVisibility(View.VISIBLE);
            ImageUtil.load(holder.getContext(), live.getLabelIcon(), label);
        } else {
            // With no icon, the label is hidden and the game name loses its right margin.
            gameNameLP.rightMargin = 0;
            label.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 4:
                return R.layout.m4399_layout_home_page_activity;
            case 2:
                return R.layout.m4399_layout_home_live_page_follow_anchor;
            case 3:
                return R.layout.m4399_layout_home_live_page_game_rec;
            case 5:
                return R.layout.m4399_layout_home_live_page_live_insert;
        }
        // Every other type, including 51, uses the live card layout.
        return R.layout.m4399_view_home_hot_live_item;
    }
}
