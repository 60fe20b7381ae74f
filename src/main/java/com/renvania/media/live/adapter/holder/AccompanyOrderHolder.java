/*
 * Fills one row of a pending order queue with avatar, nick, game character, server and level, plus
 * delay, confirm and cancel actions. bind copies an AccompanyQueueInfo into the views and wires
 * each action to the OrderActionListener set through setListener, passing the order id. While time
 * remains, the delay button is disabled and shows a countdown that countdownHandler advances once
 * per second on the main thread. When the countdown reaches zero, the button is enabled again.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.AccompanyQueueInfo;
import com.renvania.media.im.util.ClipboardUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.R;
import app.ui.click.SingleClickListener;

import java.util.HashMap;

public class AccompanyOrderHolder extends RefreshViewHolder {

    private ImageView avatarView;
    private TextView nickText;
    private TextView characterText;
    private View copyView;
    private TextView serverText;
    private TextView levelText;
    private TextView delayButton;
    private View confirmView;
    private View cancelView;

    // handler countdown
    private long remainingMillis;
    /**
     * Each message is one tick. It subtracts a second from remainingMillis and then either
     * re-posts itself a second later with the new label or, at zero or below, stops posting and
     * enables the button. Only bind starts the chain.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            remainingMillis -= 1000L;
            if (remainingMillis <= 0L) {
                delayButton.setEnabled(true);
                delayButton.setText("延后处理");
            } else {
                delayButton.setEnabled(false);
                delayButton.setText("延后处理 " + TimeFormatUtils.formatDuration(remainingMillis));
                sendEmptyMessageDelayed(1, 1000L);
            }
        }

    };

    public AccompanyOrderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.civ_user_img);
        nickText = (TextView) findViewById(R.id.tv_user_nick);
        characterText = (TextView) findViewById(R.id.tv_game_character);
        copyView = findViewById(R.id.tv_game_character_copy);
        serverText = (TextView) findViewById(R.id.tv_game_server);
        levelText = (TextView) findViewById(R.id.tv_game_level);

        delayButton = (TextView) findViewById(R.id.tv_delay);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.iv_cancel);
    }

    public void setListener(OrderActionListener orderActionListener) {
        listener = orderActionListener;
    }

    /**
     * While this is null, the delay and cancel clicks still send their report events, but no
     * action is forwarded.
     */
    private OrderActionListener listener;

    /**
     * Each callback gets the order id captured by the click listeners created in the latest bind.
     */
    public interface OrderActionListener {

        void onDelay(String orderId);

        void onCancel(String orderId);

        void onConfirm(String orderId);

    }

    public void bind(final AccompanyQueueInfo info) {
        ImageUtil.load(context, info.getUserAvatar(), avatarView, ImageUtil.DefaultImageType.USER);
        nickText.setText(info.getUserNick());
        if (!TextUtils.isEmpty(info.getGameShowNick())) {
            characterText.setText(info.getGameShowNick());
            copyView.setVisibility(View.VISIBLE);
            // The click reports a copy event tagged with source "list". It then puts the real game
            // nick on the clipboard, which can differ from the shown nick, and shows a toast.
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("source", "list");
                    ListenerUtil.onReceive("accompany_anchor_copy_btn_click", param);

                    ClipboardUtil.setClipboardText(v.getContext(), info.getGameRealNick());
                    ToastUtil.showToast(v.getContext(), "复制成功");
                }
            });
        } else {
            // Both branches set every view, so a recycled row never keeps the previous order's
            // character text or copy button.
            characterText.setText("");
            copyView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getGameServer())) {
            serverText.setText(info.getGameServer());
        } else {
            serverText.setText("");
        }

        if (!TextUtils.isEmpty(info.getGameLevel())) {
            levelText.setText(info.getGameLevel());
        } else {
            levelText.setText("");
        }

        // Drops any pending tick from an earlier bind. Without this, a recycled holder would run
        // two countdowns that both rewrite the button.
        countdownHandler.removeCallbacksAndMessages(null);
        if (info.getCurrentTime() >= info.getExpireTime()) {
            // 处理时间已过期
            delayButton.setEnabled(true);
            delayButton.setText("延后处理");
        } else {
            // The remaining seconds are multiplied by 1000, then the milliseconds elapsed since
            // getArrivalTime are subtracted. Example: expire 1000 and current 940 give 60000 ms,
            // and an arrival 5000 ms ago leaves 55000 ms. The first tick then shows 54000 ms.
            remainingMillis = (info.getExpireTime() - info.getCurrentTime())
                    * 1000L - (System.currentTimeMillis() - info.getArrivalTime());
            if (remainingMillis <= 0L) {
                delayButton.setEnabled(true);
                delayButton.setText("延后处理");
            } else {
                delayButton.setEnabled(false);
                delayButton.setText("延后处理 " + TimeFormatUtils.formatDuration(remainingMillis));
                countdownHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        }

        delayButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("accompany_anchor_delay_btn_click", null);
                if (listener != null) listener.onDelay(info.getOrderId());
            }
        });
        confirmView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) listener.onConfirm(info.getOrderId());
            }
        });
        cancelView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("accompany_anchor_cancel_btn_click", null);
                if (listener != null) listener.onCancel(info.getOrderId());
            }
        });
    }

}
