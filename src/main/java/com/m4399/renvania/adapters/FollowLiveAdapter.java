/*
 * Binds the follow page's mixed list, where each item's integer type picks both its row layout and
 * its bind method: a login prompt (1), live and not-live section titles (4, 5), a find button (6),
 * live anchors (7), offline anchors (8) and recommended live cards (9). In a GridLayoutManager,
 * type 9 rows take span 1 and every other row takes span 2. Taps open players, profiles or the
 * find page through the stored context and log analytics events. Follow-operation taps from live
 * and offline rows are passed to an optional OperationListener that the owner sets.
 */
package com.m4399.renvania.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.find.FindLiveActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.LivePlaybackActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.FollowLiveItem;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.HashMap;

/**
 * 关注界面列表适配器
 */
public class FollowLiveAdapter extends SimpleRecyclerAdapter<FollowLiveItem> {

    /**
     * Used for every navigation call and dip conversion. The constructor casts it to Activity, so
     * callers must pass an Activity.
     */
    private Context context;
    /**
     * Optional. While it is null, taps on the operation area do nothing.
     */
    private OperationListener operationListener;
    /**
     * Created once from the Activity and used only by the login button in type 1 rows.
     */
    private LoginManager loginManager;

    public FollowLiveAdapter(Context context) {
        this.context = context;
        this.loginManager = new LoginManager((Activity) context);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // The view type is the item's own type, so the same numbers select the layout in
        // getItemLayoutId and the binder in convert.
        return items.get(position).getType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must already have a GridLayoutManager when the adapter is attached. Any
        // other manager fails this cast, and a null manager fails on the next call.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int type = getItemViewType(i);
                // 精彩直播条目占一列，其余占满两列
                if (type == 9) {
                    return 1;
                }
                return 2;
            }
        });
        // The span lookup is installed before the base class runs its own attach handling.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final FollowLiveItem item, int i) {

        // Each case must agree with getItemLayoutId. Types 4 and 5 share the title binder, and
        // type 3 or any unlisted type binds nothing beyond its layout.
        switch (item.getType()) {
            case 1:
                bindItemListeners(holder);
                break;
            case 4:
                bindLiveTitle(holder, item);
                break;
            case 5:
                bindLiveTitle(holder, item);
                break;
            case 7:
                bindLiveItem(holder, item);
                break;
            case 8:
                bindOfflineItem(holder, item);
                break;
            case 6:
                bindFindButton(holder, item);
                break;
            case 9:
                bindWonderfulLive(holder, item);
                break;
            case 3:
                break;
        }
    }

    private void bindWonderfulLive(RecyclerViewHolder holder, FollowLiveItem item) {
        // Type 9 items must carry a LiveInfo, since a null one fails on the first getter. The
        // picture opens the live player with the room id, stream URL and cover, while the avatar
        // and the name both open the streamer's profile.
        final LiveInfo liveInfo = item.getLiveInfo();
        holder.loadImage(R.id.riv_picture, liveInfo.getLogo())
                .loadImage(R.id.civ_user, liveInfo.getUserImg())
                .setText3(R.id.tv_online_count, CountFormatUtil.format(liveInfo.getOnlineCount()))
                .setText3(R.id.tv_user_name, liveInfo.getNickName())
                .setOnClickListener2(R.id.riv_picture, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        AnalyticsUtil.trackEvent("mylive_livelist_wonderful_click");
                        LivePlayerUtil.enterLivePlayerWithInfo(context, liveInfo.getRoomId(),
                                liveInfo.getLiveUrl(),
                                liveInfo.getLogo());
                    }
                })
                .setOnClickListener2(R.id.civ_user, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        PersonalActivity.enterActivity(context, liveInfo.getUid());
                    }
                })
                .setOnClickListener2(R.id.tv_user_name, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        PersonalActivity.enterActivity(context, liveInfo.getUid());
                    }
                });
    }

    private void bindFindButton(RecyclerViewHolder holder, FollowLiveItem item) {
        // Logs the find-button event before opening the find-live page.
        holder.setOnClickListener2(R.id.v_find, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("mylive_livelist_button_find_click");
                FindLiveActivity.enterActivity(context);
            }
        });
    }

    private void bindOfflineItem(final RecyclerViewHolder holder, final FollowLiveItem item) {
        // For special follows the operation icon is shown selected, and the description line is
        // hidden when it is empty. The operation callback receives the icon view, the item and
        // holder.getAdapterPosition() read at click time. That position follows moves made after
        // binding and is RecyclerView.NO_POSITION if the row has been removed.
        holder.loadImage(R.id.civ_user, item.getUserAvatar(), ImageUtil.DefaultImageType.USER)
                .setText3(R.id.tv_nick, item.getUserNick())
                .setText3(R.id.tv_info, item.getDesc())
                .setSelected2(R.id.v_operation, item.isSpecialFollow())
                .setVisible(R.id.tv_info, !TextUtils.isEmpty(item.getDesc()))
                .setOnClickListener2(R.id.v_operation_area, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (operationListener != null) {
                            operationListener.onOperationClick(
                                    holder.getView(R.id.v_operation),
                                    item,
                                    holder.getAdapterPosition());
                        }
                    }
                }).setOnClickListener2(R.id.civ_user, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PersonalActivity.enterActivity(context, item.getUid());
            }
        });

        // Routes the row click by offlineType: 1 opens playback by push id, 2 opens a video by
        // video id, and any other value opens the profile. The same branch picks the analytics
        // type, so offlineType 2 logs type=trends. The listener is replaced on every bind, so a
        // recycled view always acts for its current item.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String type;
                if (item.getOfflineType() == 1) {
                    LivePlaybackActivity.enterActivity(context, item.getPushId(),
                            item.getVideoName(),
                            item.getPlayUrl(),
                            item.getPicUrl(), item.getGameName());
                    type = "playback";
                } else if (item.getOfflineType() == 2) {
                    PlayVideoActivity.enterActivity(context, item.getVideoId(), item.getVideoName(),
                            item.getPlayUrl(), item.getPicUrl(), item.getGameName());
                    type = "trends";
                } else {
                    PersonalActivity.enterActivity(context, item.getUid());
                    type = "announce";
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("type", type);
                AnalyticsUtil.trackEventWithParams("mylive_livelist_no_live_click", map);
            }
        });

        // The entrance label follows the click routing: 1 shows the playback text and 2 the video
        // text. Other values use INVISIBLE rather than GONE, so the label's space stays reserved
        // and the row layout does not shift.
        TextView textView = (TextView) holder.getView(R.id.tv_entrance);
        if (item.getOfflineType() == 1) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("回放");
        } else if (item.getOfflineType() == 2) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("视频");
        } else {
            textView.setVisibility(View.INVISIBLE);
        }

        // Announce time decides whether the time, background and icon show. Content visibility
        // depends on the content alone. Time text is set only when a time exists.
        boolean showAnnounce = !TextUtils.isEmpty(item.getAnnounceTime());

        // An empty time is never written, but its view is hidden below, so stale text from a
        // recycled row cannot show.
        if (showAnnounce) {
            holder.setText3(R.id.tv_announce_time, item.getAnnounceTime());
        }
        // Content is written even when it is empty; whether it shows depends only on its own
        // emptiness, set below.
        holder.setText3(R.id.tv_announce_content, item.getAnnounceContent());

        holder.setVisible(R.id.v_announce_bg, showAnnounce)
                .setVisible(R.id.v_announce_ic, showAnnounce)
                .setVisible(R.id.tv_announce_time, showAnnounce)
                .setVisible(R.id.tv_announce_content, !TextUtils.isEmpty(item.getAnnounceContent()));
    }

    private void bindLiveItem(final RecyclerViewHolder holder, final FollowLiveItem item) {
        // Live anchor row. Like type 9, it needs a non-null LiveInfo, and avatar or name taps open
        // the profile while a tap on the root opens the live player.
        final LiveInfo liveInfo = item.getLiveInfo();
        holder.loadImage(R.id.riv_picture, liveInfo.getLogo())
                .loadImage(R.id.civ_user, liveInfo.getUserImg())
                .setSelected2(R.id.v_operation, item.isSpecialFollow())
                .setText3(R.id.tv_live_name, liveInfo.getLiveTitle())
                .setText3(R.id.tv_online_count, CountFormatUtil.format(liveInfo.getOnlineCount()))
                .setText3(R.id.tv_user_name, liveInfo.getNickName())
                .setText3(R.id.tv_game_name, liveInfo.getGameName())
                .setOnClickListener2(R.id.civ_user, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        PersonalActivity.enterActivity(context, liveInfo.getUid());
                    }
                })
                .setOnClickListener2(R.id.tv_user_name, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        PersonalActivity.enterActivity(context, liveInfo.getUid());
                    }
                })
                .setOnClickListener2(R.id.root, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        AnalyticsUtil.trackEvent("mylive_livelist_click");
                        LivePlayerUtil.enterLivePlayerWithInfo(context, liveInfo.getRoomId(),
                                liveInfo.getLiveUrl(),
                                liveInfo.getLogo());
                    }
                })
                .setOnClickListener2(R.id.v_operation_area, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (operationListener != null) {
                            operationListener.onOperationClick(
                                    holder.getView(R.id.v_operation),
                                    item,
                                    holder.getAdapterPosition());
                        }
                    }
                });

        // These casts fix the layout structure: the game name must sit in a ConstraintLayout and
        // the label icon in a LinearLayout. Their params objects are edited in place below.
        TextView gameNameView = (TextView) holder.getView(R.id.tv_game_name);
        ImageView labelView = (ImageView) holder.getView(R.id.iv_live_label);
        ConstraintLayout.LayoutParams gameNameLp = (ConstraintLayout.LayoutParams) gameNameView.getLayoutParams();
        LinearLayout.LayoutParams labelLp = (LinearLayout.LayoutParams) labelView.getLayoutParams();

        final TextView tvAccompanyTip = (TextView) holder.getView(R.id.tv_accompany_tip);
        // Hidden first, so a recycled row shows the queue tip only when the current item has
        // labelType 5.
        tvAccompanyTip.setVisibility(View.GONE);
        // 陪玩标签显示排队状态
        if (liveInfo.getLabelType() == 5) {
            Drawable hasQueueImg = context.getResources().getDrawable(R.drawable.m4399_ypsdk_png_accompany_square_queue_ic);
            Drawable emptyQueueImg = context.getResources().getDrawable(R.drawable.m4399_ypsdk_png_accompany_square_queue_empty_ic);

            // A queue count of 3 shows the count text with the queue icon; a count of 0 or less
            // shows the idle text with the empty-queue icon.
            if (liveInfo.getAccompanyQueueCount() > 0) {
                tvAccompanyTip.setText(String.format("%d人排队", liveInfo.getAccompanyQueueCount()));
                tvAccompanyTip.setCompoundDrawablesWithIntrinsicBounds(hasQueueImg, null, null, null);
            } else {
                tvAccompanyTip.setText("空闲中");
                tvAccompanyTip.setCompoundDrawablesWithIntrinsicBounds(emptyQueueImg, null, null, null);
            }
            tvAccompanyTip.setVisibility(View.VISIBLE);
        }

        // Label sizing depends on labelType. Type 4 uses a 54x16dp badge with a 6dp right margin
        // and a 4dp top margin, and leaves 12dp to the right of the game name. Any other type uses
        // a 30x18dp icon with zero margins and leaves 42dp so the name does not run under it. Each
        // branch sets every label size and margin so recycled rows drop the previous item's
        // values.
        if (!StringUtil.isNullOrEmpty(liveInfo.getLabelIcon())) {
            if (liveInfo.getLabelType() == 4) {
                labelLp.width = DensityUtil.dip2px(context, 54f);
                labelLp.height = DensityUtil.dip2px(context, 16f);
                labelLp.rightMargin = DensityUtil.dip2px(context, 6f);
                labelLp.topMargin = DensityUtil.dip2px(context, 4f);
                gameNameLp.rightMargin = DensityUtil.dip2px(context, 12f);
            } else {
                labelLp.width = DensityUtil.dip2px(context, 30f);
                labelLp.height = DensityUtil.dip2px(context, 18f);
                labelLp.rightMargin = 0;
                labelLp.topMargin = 0;
                gameNameLp.rightMargin = DensityUtil.dip2px(context, 42f);
            }
            labelView.setVisibility(View.VISIBLE);
            ImageUtil.load(context, liveInfo.getLabelIcon(), labelView);
        } else {
            // With no icon the label is removed from layout and the game name's right margin
            // returns to 0.
            gameNameLp.rightMargin = 0;
            labelView.setVisibility(View.GONE);
        }
    }

    private void bindLiveTitle(final RecyclerViewHolder holder, FollowLiveItem item) {
        // Only types 4 and 5 reach here: 4 gives the live title text and 5 the not-live title
        // text.
        boolean liveStart = item.getType() == 4;
        String desc = liveStart ? "正在直播" : "暂未开播";
        holder.setText3(R.id.tv_title, desc);

        TextView countView = (TextView) holder.getView(R.id.tv_num);
        // The count shows only above 1. For example, 3 shows "3", while 1 or 0 hides the view
        // entirely.
        if (item.getAnchorCount() > 1) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(item.getAnchorCount()));
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Types 4 and 5 share one title layout. Any type not listed falls back to the default
        // layout.
        switch (viewType) {
            case 4:
                return R.layout.m4399_view_follow_live_page_living_title_item;
            case 7:
                return R.layout.m4399_view_follow_live_page_living_item;
            case 3:
                return R.layout.m4399_view_follow_live_page_no_follow_item;
            case 1:
                return R.layout.m4399_view_follow_live_page_no_login_item;
            case 6:
                return R.layout.m4399_view_follow_live_page_wonderful_live_title_item;
            case 8:
                return R.layout.m4399_view_follow_live_page_offline_item;
            case 5:
                return R.layout.m4399_view_follow_live_page_living_title_item;
            case 9:
                return R.layout.m4399_view_follow_live_page_wonderful_live_item;
            default:
                return R.layout.m4399_view_follow_live_page_no_living_item;
        }
    }

    private void bindItemListeners(final RecyclerViewHolder holder) {
        holder.setOnClickListener2(R.id.btn_login, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("mylive_button_login_click");
                // Login goes through the LoginManager created from the constructor's Activity.
                loginManager.login2();
            }
        });
    }

    /**
     * May be set or replaced at any time; click handlers read the field when the tap happens, not
     * when the row is bound.
     */
    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Scans every data item in order and returns on the first match, so the cost is linear in the
     * list size. A null or empty uid returns false without scanning. Items with a null uid never
     * match, because equals with null is false.
     */
    public boolean containsUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        for (int i = 0; i < getDataSize(); i++) {
            if (uid.equals(getItem(i).getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by both live and offline rows from their operation area, letting the owning page
     * change the follow state of that item.
     */
    public interface OperationListener {

        /**
         * 对关注操作的事件监听
         *
         * @param v        操作的view
         * @param item     事件所在的对象
         * @param position 事件所在的position.
         */
        void onOperationClick(View v, FollowLiveItem item, int position);
    }
}
