/*
 * Binds one accompany order record into a recycled row and shows it either for the anchor or for
 * the user, chosen by the isAnchor flag fixed at construction. initView looks up the child views
 * once. bind then fills the time, avatar, nickname, game, price and live indicator from the item.
 * The integer orderStatus drives two separate switches: the first picks the tip text and colour,
 * and the second decides which single action or status view, if any, is visible. Click listeners
 * are reattached on every bind and capture the item, so a tap always acts on the record last bound
 * to the row.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.entity.AccompanyRecordItem;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.player.ui.accompany.UserApplyRefundActivity;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class AccompanyRecordViewHolder extends RefreshViewHolder {

    /**
     * Set only by the constructor. It decides the game-name format, whether the live indicator is
     * managed, what an avatar tap opens, and which status views each order status reveals.
     */
    private boolean isAnchor = false;



    /**
     * The five status views below are all hidden at the start of each bind, and the second status
     * switch makes at most one of them visible again.
     */
    private TextView refundDetailView;
    private TextView refundApplyView;
    private TextView queueView;
    private TextView refundDealView;
    private TextView otherStatusView;
    private CircleImageView avatarView;
    private TextView userNickView;
    private TextView gameNameView;
    private TextView orderPriceView;
    private TextView orderTimeView;
    private TextView orderTipView;
    private LottieAnimationView livingView;

    public AccompanyRecordViewHolder(Context context, View itemView, boolean isAnchor) {
        super(context, itemView);
        this.isAnchor = isAnchor;
    }

    /**
     * Looks up every child view once; bind writes to these fields and assumes they are already
     * set.
     */
    @Override
    protected void initView() {
        orderTimeView = findViewById(R2.id.tv_order_time);
        avatarView = findViewById(R2.id.civ_user);
        livingView = findViewById(R2.id.living_view);
        userNickView = findViewById(R2.id.tv_user_nick);
        gameNameView = findViewById(R2.id.tv_game_name);
        orderPriceView = findViewById(R2.id.tv_order_price);
        orderTipView = findViewById(R2.id.tv_order_tip);


        refundDetailView = findViewById(R2.id.tv_order_status_refund_detail);
        refundApplyView = findViewById(R2.id.tv_order_status_refund_apply);
        queueView = findViewById(R2.id.tv_order_status_queue);
        refundDealView = findViewById(R2.id.tv_order_status_refund_deal);
        otherStatusView = findViewById(R2.id.tv_order_status_other);
    }

    public void bind(final AccompanyRecordItem item) {
        // 时间
        orderTimeView.setText(item.getOrderTime());
        // 头像
        ImageUtil.load(context, item.getAvatar(), avatarView, ImageUtil.DefaultImageType.USER);
        // 昵称
        userNickView.setText(item.getUserNick());
        // 游戏名称
        String gameName;
        // Only anchors see the game nick, joined with a dash: name A and nick B give "A-B". For
        // users, or when the nick is empty or null, the plain game name is used.
        if (isAnchor && !TextUtils.isEmpty(item.getGameNick()))
            gameName = String.format("%s-%s", item.getGameName(), item.getGameNick());
        else
            gameName = item.getGameName();
        gameNameView.setText(gameName);
        // 价格
        orderPriceView.setText(String.format("%s盒币", item.getOrderPrice()));
        // 是否在直播
        livingView.setVisibility(View.GONE);
        // The indicator is hidden first, so anchor rows, which skip this block, never keep an
        // indicator from a recycled user row. For users the animation starts only if it is not
        // already running and is cancelled when hidden, so rebinding does not restart it.
        if (!isAnchor) {
            if (item.isLiving()) {
                livingView.setVisibility(View.VISIBLE);
                if (!livingView.isAnimating())
                    livingView.playAnimation();
            } else {
                livingView.setVisibility(View.GONE);
                if (livingView.isAnimating())
                    livingView.cancelAnimation();
            }
        }
        //  订单状态
        switch (item.orderStatus) {
            // Statuses 2 and 3 show the refund-in-progress tip in the warning colour, and 7 shows
            // the refunded tip in a fixed colour. Any other status hides the tip, so a recycled
            // row does not keep an old one.
            case 2:
            case 3:
                orderTipView.setText("退款处理中");
                orderTipView.setTextColor(context.getResources().getColor(R2.Colors.m4399youpai_warning_color));
                orderTipView.setVisibility(View.VISIBLE);
                break;
            case 7:
                orderTipView.setText("已退款");
                orderTipView.setTextColor(Color.parseColor("#cccccc"));
                orderTipView.setVisibility(View.VISIBLE);
                break;
            default:
                orderTipView.setVisibility(View.GONE);
        }


        // Logs the tap first. Anchors, and users whose record owner is not live, go to the
        // personal page by uid; a user viewing a live owner enters that live room by room id
        // instead.
        avatarView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ListenerUtil.onReceive("accompany_record_avatar_btn_click", null);
                if (isAnchor || !item.isLiving()) {
                    ListenerUtil.onToPersonal(context, item.getUid(), null);
                } else {
                    LivePlayerActivity.enterActivity(getContext(), item.getRoomId());
                }
            }
        });
        // The detail, apply and deal views all open the same refund screen with the order id and
        // role. They differ only in the event they report, and only detail sends a source map
        // marking anchor or user.
        refundDetailView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UserApplyRefundActivity.startActivity(view.getContext(), item.orderId, isAnchor);
                HashMap<String, String> map = new HashMap<>();
                map.put("source", isAnchor ? "anchor" : "user");
                ListenerUtil.onReceive("accompany_record_refund_detail_btn_click", map);
            }
        });
        refundApplyView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UserApplyRefundActivity.startActivity(view.getContext(), item.orderId, isAnchor);
                ListenerUtil.onReceive("accompany_record_refund_apply_btn_click", null);
            }
        });
        // The queue view enters the record's live room and then reports its own event.
        queueView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                LivePlayerActivity.enterActivity(getContext(), item.getRoomId());
                ListenerUtil.onReceive("accompany_record_refund_queue_btn_click", null);
            }
        });
        refundDealView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UserApplyRefundActivity.startActivity(view.getContext(), item.orderId, isAnchor);
                ListenerUtil.onReceive("accompany_record_refund_deal_btn_click", null);
            }
        });
        // 默认隐藏所有操作
        refundDetailView.setVisibility(View.GONE);
        refundApplyView.setVisibility(View.GONE);
        queueView.setVisibility(View.GONE);
        refundDealView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.GONE);
        // 订单状态
        switch (item.orderStatus) {
            // Examples: status 1 shows the queue view. Status 2 shows deal to an anchor and detail
            // to a user. Statuses 3, 7 and 8 show detail to both. Status 6 shows anchors a
            // waiting-for-user label but gives users the apply view. Status 5 shows the completed
            // label. A status with no case, such as 4, leaves every view hidden.
            case 1:
                queueView.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (isAnchor)
                    refundDealView.setVisibility(View.VISIBLE);
                else
                    refundDetailView.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 7:
            case 8:
                refundDetailView.setVisibility(View.VISIBLE);
                break;
            case 6:
                if (isAnchor) {
                    otherStatusView.setText("待用户确认");
                    otherStatusView.setVisibility(View.VISIBLE);
                } else {
                    refundApplyView.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                otherStatusView.setText("已完成");
                otherStatusView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
