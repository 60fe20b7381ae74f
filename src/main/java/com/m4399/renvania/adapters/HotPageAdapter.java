/*
 * Renders the hot page as a grid of modules, where each HotModule's type picks both the layout and
 * the binding branch. Types 1 to 7 are whole module views, while types 8 and 9 are live room cards
 * filled by bindLiveItem. The carousel and match views bound last are kept so that onVisible and
 * onInvisible can start and stop their scrolling as the page shows or hides. The adapter must be
 * attached to a RecyclerView whose layout manager is a GridLayoutManager.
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
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.home.module.ActivePictureView;
import com.m4399.renvania.controllers.home.module.CarouselView;
import com.m4399.renvania.controllers.home.module.GameView;
import com.m4399.renvania.controllers.home.module.HotRankView;
import com.m4399.renvania.controllers.home.module.LiveModuleTitleView;
import com.m4399.renvania.controllers.home.module.MatchActiveView;
import com.m4399.renvania.controllers.home.module.VideoSelectedView;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.HashMap;

public class HotPageAdapter extends SimpleRecyclerAdapter<HotModule> {

    /**
     * Handed to the carousel together with its items on every bind.
     */
    private String zoneKey;
    /**
     * These two fields hold the views from the latest bind of types 1 and 3, and stay null until
     * such a module has been bound.
     */
    private CarouselView carouselView;
    private MatchActiveView matchActiveView;

    public HotPageAdapter(String key) {
        zoneKey = key;
    }

    @Override
    protected int getDataItemViewType(int position) {
        // The module type drives both getItemLayoutId and convert, so the two switches must agree
        // on the same numbers.
        return items.get(position).getType();
    }

    /**
     * Starts the carousel and the match view's auto scroll. Each call is skipped until that
     * module has been bound at least once.
     */
    public void onVisible() {
        if (carouselView != null) {
            carouselView.startCarousel();
        }
        if (matchActiveView != null) {
            matchActiveView.startAutoScroll();
        }
    }

    /**
     * Stops the carousel and the match view's auto scroll, with the same null checks as
     * onVisible.
     */
    public void onInvisible() {
        if (carouselView != null) {
            carouselView.stopCarousel();
        }
        if (matchActiveView != null) {
            matchActiveView.stopAutoScroll();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This cast throws ClassCastException for any other layout manager, which is why the
        // adapter needs a grid.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                // live items take one column, everything else spans the full row
                return (type == 8 || type ==
                        9) ? 1 : 2;
            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    protected void convert(RecyclerViewHolder holder, HotModule itemData, int position) {
        // A type outside 1 to 9 binds nothing here, although getItemLayoutId still inflates the
        // activity layout for it.
        switch (getItemViewType(position)) {
            case 1:
                // The field is overwritten on each bind, so with several carousel modules only the
                // last one bound is started or stopped; the match view below works the same way.
                carouselView = (CarouselView) holder.getView(R.id.carouse_view);
                carouselView.setData(itemData.getDisplayItems(), zoneKey);
                break;
            case 2:
                GameView gameView = (GameView) holder.getView(R.id.game_view);
                gameView.setGames(itemData.getGameList());
                break;
            case 3:
                matchActiveView = (MatchActiveView) holder.getView(R.id.ma_view);
                matchActiveView.setData(itemData);
                break;
            case 4:
                ActivePictureView activePictureView = (ActivePictureView) holder.getView(R.id.act_pic_view);
                activePictureView.setHotPage(true);
                activePictureView.bindActivity(itemData.getActivity());
                break;
            case 5:
                VideoSelectedView videoSelectedView = (VideoSelectedView) holder.getView(R.id
                        .video_selected_view);
                videoSelectedView.bindModule(itemData);
                break;
            case 6:
                HotRankView hotRankView = (HotRankView) holder.getView(R.id.rank_view);
                hotRankView.setData(itemData.getRankModuleList());
                break;
            case 7:
                LiveModuleTitleView liveModuleTitleView = (LiveModuleTitleView) holder.getView
                        (R.id.lm_view);
                liveModuleTitleView.setData(itemData);
                break;
            case 8:
            case 9:
                // Both live types share one binding and differ only in the layout that
                // getItemLayoutId picks.
                bindLiveItem(holder, itemData);
                break;
        }
    }

    /**
     * Binds one live room card: picture, title, formatted online count, nick and game name, then
     * the optional accompany tip, the optional label badge and a debounced click that opens the
     * player.
     */
    private void bindLiveItem(final RecyclerViewHolder holder, final HotModule itemData) {
        // Live types need a non-null LiveInfo, since every step below reads from it.
        final LiveInfo liveInfo = itemData.getLiveInfo();
        // The game name is shown when the module is a living module or is not a game live module;
        // for example, a game live module that is not living passes false for tv_game_name.
        holder.loadImage(R.id.riv_picture, liveInfo.getLogo())
                .setText3(R.id.tv_live_name, liveInfo.getLiveTitle())
                .setText3(R.id.tv_online_count, CountFormatUtil.formatCount(liveInfo.getOnlineCount()))
                .setText3(R.id.tv_user_nick, liveInfo.getNickName())
                .setText3(R.id.tv_game_name, liveInfo.getGameName())
                .setVisibleOrInvisible(R.id.tv_game_name, itemData.isLivingModule() || !
                        itemData.isGameLiveModule());
        final TextView tvGameName = (TextView) holder.getView(R.id.tv_game_name);
        ImageView ivLabel = (ImageView) holder.getView(R.id.iv_live_label);
        // The casts require tv_game_name to sit in a ConstraintLayout and iv_live_label in a
        // LinearLayout. Both params objects are then edited in place, with no new LayoutParams
        // set.
        ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams)
                tvGameName.getLayoutParams();
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) ivLabel
                .getLayoutParams();

        TextView tvAccompanyTip = (TextView) holder.getView(R.id.tv_accompany_tip);
        // The tip is reset to GONE first because the holder may be reused from a row that showed
        // it; only label type 5 makes it visible again.
        tvAccompanyTip.setVisibility(View.GONE);
        if (liveInfo.getLabelType() == 5){
            Drawable queue = holder.getContext().getResources().getDrawable(R.drawable
                    .m4399_ypsdk_png_accompany_square_queue_ic);
            Drawable empty = holder.getContext().getResources().getDrawable(R.drawable
                    .m4399_ypsdk_png_accompany_square_queue_empty_ic);
            // A positive queue count shows "N人排队" with the queue icon, e.g. 3 gives "3人排队"; zero
            // or less shows "空闲中" with the empty icon.
            if (liveInfo.getAccompanyQueueCount() > 0){
                tvAccompanyTip.setText(String.format("%d人排队",liveInfo.getAccompanyQueueCount
                        ()));
                tvAccompanyTip.setCompoundDrawablesWithIntrinsicBounds(queue,null,null,null);
            }else {
                tvAccompanyTip.setText("空闲中");
                tvAccompanyTip.setCompoundDrawablesWithIntrinsicBounds(empty,null,null,null);

            }
            tvAccompanyTip.setVisibility(View.VISIBLE);
        }

        // Rows without a label icon hide the badge and drop the game name's right margin to 0.
        if (!StringUtil.isNullOrEmpty(liveInfo.getLabelIcon())) {
            // Each branch sets all four badge values and the name margin, so a reused holder keeps
            // nothing from its previous label type.
            if (liveInfo.getLabelType() == 4) {
                bottomLayoutParams.width = DensityUtil.dip2px(holder.getContext(), 54);
                bottomLayoutParams.height = DensityUtil.dip2px(holder.getContext(), 16);
                bottomLayoutParams.rightMargin = DensityUtil.dip2px(holder.getContext(), 6);
                bottomLayoutParams.topMargin = DensityUtil.dip2px(holder.getContext(), 4);
                topLayoutParams.rightMargin = DensityUtil.dip2px(holder.getContext(), 12);
            } else {
                bottomLayoutParams.width = DensityUtil.dip2px(holder.getContext(), 30);
                bottomLayoutParams.height = DensityUtil.dip2px(holder.getContext(), 18);
                bottomLayoutParams.rightMargin = 0;
                bottomLayoutParams.topMargin = 0;
                topLayoutParams.rightMargin = DensityUtil.dip2px(holder.getContext(), 42);
            }
            ivLabel.setVisibility(View.VISIBLE);
            ImageUtil.load(holder.getContext(), liveInfo.getLabelIcon(), ivLabel);
        } else {
            topLayoutParams.rightMargin = 0;
            ivLabel.setVisibility(View.GONE);
        }

        // The listener captures the liveInfo and itemData of this bind, and each new bind replaces
        // it.
        holder.getItemView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The player is opened first, then exactly one of two analytics events is
                // recorded, depending on the module kind.
                LivePlayerUtil.enterLivePlayerWithInfo(holder.getContext(), liveInfo.getRoomId()
                        , liveInfo.getLiveUrl(), liveInfo.getLogo());
                if (itemData.isLivingModule()) {
                    HashMap<String, String> params = new HashMap<>();
                    // The position is sent 1-based, so the first live item in the module (index 0)
                    // reports "1".
                    params.put("点击位置", "" + (itemData.getLivePositionInModule() + 1));
                    AnalyticsUtil.trackEventWithParams("hot_live_item_click", params);
                } else {
                    // Other live modules report their zone key as module_id instead of a position.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("module_id", itemData.getZoneKey());
                    AnalyticsUtil.trackEventWithParams("hot_live_module_item_click",
                            params);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Type 4 and any unlisted type both fall through to the activity layout.
        switch (viewType) {
            case 1:
                return R.layout.m4399_layout_home_hot_page_carousel;
            case 2:
                return R.layout.m4399_layout_home_hot_page_game;
            case 3:
                return R.layout.m4399_layout_home_hot_page_match_active;
            case 6:
                return R.layout.m4399_layout_home_hot_page_rank;
            case 5:
                return R.layout.m4399_layout_home_hot_page_video_selected;
            case 7:
                return R.layout.m4399_layout_home_hot_page_live_module_title;
            case 8:
                return R.layout.m4399_view_home_hot_live_item;
            case 9:
                return R.layout.m4399_view_home_hot_live_carry_item;
            case 4:
            default:
                return R.layout.m4399_layout_home_page_activity;
        }
    }
}
