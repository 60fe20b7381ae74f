/*
 * Shows the airdrop entry: a state label with either a mm:ss countdown or "领取", and a badge
 * counting the gifts, all driven by AirDropCountdown callbacks. A click by a logged-in user, once
 * the countdown is over, requests the current gift from the API and moves on to the next gift.
 * Rewards that come back queue in mRewards and are handed to the listener one at a time. One
 * Handler runs three message loops: MSG_TICK counts the claimable lifetime of the current gift,
 * MSG_RESET stops that count, and MSG_REWARD times how long each reward is shown. Detaching from
 * the window clears messages, countdowns and rewards, and cancels the request.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.AirDropGift;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.entity.AirDropReward;
import com.renvania.media.live.res.R;
import com.renvania.media.live.effect.AirDropCountdown;
import com.renvania.media.live.res.net.AirDropRewardObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 在线直播间 - 空投入口
 */
public class AirDropEntryView extends FrameLayout implements AirDropCountdown.AirDropCallback {

    /**
     * 倒计时消息
     */
    private static final int MSG_TICK = 291;
    /**
     * 重置倒计时消息
     */
    private static final int MSG_RESET = 292;
    /**
     * 礼物展示消息
     */
    private static final int MSG_REWARD = 293;
    /**
     * 延迟
     */
    private static final int DELAY_MS = 1000;

    /**
     * 循环次数（每个礼物展示的次数）
     */
    private final int mCycleCount = 3;

    /**
     * mStateText holds the countdown or "领取"; mCountText shows the gift count only when there is
     * more than one gift.
     */
    private TextView mStateText;
    private TextView mCountText;

    /**
     * 空投礼物数据集合
     */
    private List<AirDropReward> mRewards;
    /**
     * 空投礼物数据
     */
    private AirDropGift mGift;
    /**
     * 获取空投礼物返回数据的观察者
     */
    private SDKBaseObserver mObserver;
    /**
     * 空投presenter
     */
    private AirDropCountdown mPresenter;

    /**
     * 是否是倒计时状态
     */
    private boolean mCountingDown;

    /**
     * 空投展示数据监听
     */
    private AirDropGiftShowHideListener mListener;

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        // Both counters live in the callback and persist between messages; MSG_RESET zeroes only
        // tickCount.
        private int tickCount;
        private int rewardCount;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    tickCount++;
                    // Each tick is DELAY_MS, so a lifecycle of 30 ends about 30 seconds after
                    // onGiftUpdated starts the loop. mGift is set before the first tick because
                    // only onGiftUpdated starts this loop.
                    if (tickCount >= mGift.getLifecycle()) {
                        // 已经结束
                        tickCount = 0;
                        mHandler.removeMessages(MSG_TICK);
                        // Moves on to the next gift and refreshes the badge, or hides the entry
                        // when there is no next gift.
                        if (mPresenter.showNextGift()) {
                            refreshCount();
                        } else {
                            setVisibility(View.GONE);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_TICK, DELAY_MS);
                    }
                    break;
                case MSG_RESET:
                    tickCount = 0;
                    mHandler.removeMessages(MSG_TICK);
                    break;
                case MSG_REWARD:
                    rewardCount++;
                    // A reward is shown at onSuccess and hidden on the third tick, so with
                    // mCycleCount 3 and DELAY_MS 1000 it stays for about three seconds.
                    if (rewardCount == mCycleCount) {
                        // 已经结束
                        rewardCount = 0;
                        mHandler.removeMessages(MSG_REWARD);
                        // The queue advances only while a listener is set; without one the loop
                        // stops and the head reward stays.
                        if (mListener != null) {
                            mListener.onHideGift();
                            if (getCurrentAirDropReward() != null) {
                                // Drops the finished head and shows the new head. An empty queue
                                // ends the loop until the next onSuccess starts it again.
                                mRewards.remove(getCurrentAirDropReward());
                                if (getCurrentAirDropReward() != null) {
                                    mListener.onShowGift(getCurrentAirDropReward().getGiftImageUrl(), getCurrentAirDropReward().getGiftName());
                                    mHandler.sendEmptyMessageDelayed(MSG_REWARD, DELAY_MS);

                                }
                            }
                        }

                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_REWARD, DELAY_MS);
                    }
                    break;
            }

            return false;
        }
    });


    /**
     * Returns the head of the queue, or null when the queue is empty or its first entry is null.
     */
    private AirDropReward getCurrentAirDropReward() {
        if (mRewards.size() > 0 && mRewards.get(0) != null) {
            return mRewards.get(0);
        } else {
            return null;
        }
    }

    public AirDropEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 清空回调与消息
        mHandler.removeCallbacksAndMessages(null);
        // 清空空投放倒计时
        mPresenter.clearAll();
        mRewards.clear();
        if (mObserver != null) {
            mObserver.cancel();
        }
    }

    public void setOnAirDropGiftShowHideListener(AirDropGiftShowHideListener listener) {
        mListener = listener;
    }

    /**
     * 请求显示空投
     */
    private void requestGift() {
        // Nothing is requested until onGiftUpdated has set mGift. The request runs on the io
        // scheduler and delivers to mObserver on the main thread, so its callbacks can change
        // views.
        if (mGift != null) {
            LiveManager.getInstance().getApiService().getLiveAirDropGift(mGift.getAirDropCheckMsg())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mObserver);
        }
    }

    /**
     * 设置空投信息
     *
     * @param models 空投实体数据
     */
    public void setRewards(List<AirDropGift> models) {
        // Clears every pending tick and reset message before the gift list is replaced.
        mHandler.removeMessages(MSG_TICK);
        mHandler.removeMessages(MSG_RESET);
        // Hands the new list to the presenter, then updates the badge to the new count.
        mPresenter.setGifts(models);
        refreshCount();
    }

    /**
     * 添加空投数据
     *
     * @param model 空投实体数据
     */
    public void addReward(AirDropGift model) {
        // Makes the entry visible again, even if it was hidden because it ran out of gifts.
        setVisibility(View.VISIBLE);
        mPresenter.addGift(model);
        refreshCount();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // 初始化presenter
        mPresenter = new AirDropCountdown(this);
        mRewards = new ArrayList<>();

        View view = LayoutInflater.from(getContext()).inflate(R.Layouts.m4399_ypsdk_view_airdrop_entry, this);
        mStateText = (TextView) view.findViewById(R.id.tv_state);
        mCountText = (TextView) view.findViewById(R.id.tv_num);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors are sent to login instead of claiming a gift.
                if (LiveManager.getInstance().isVisitor()) {
                    ListenerUtil.onLogin(getContext());
                } else {
                    HashMap<String, String> values = new HashMap<>();
                    // While a countdown runs the click only shows a hint and logs the "waiting"
                    // state.
                    if (mCountingDown) {
                        ToastUtil.showToast(getContext(), "倒计时结束即可领取~");
                        values.put("state", "waiting");
                        ListenerUtil.onReceive("livepage_paradrop_entry_click", values);
                    } else {
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            // The gift is requested, and the view resets the tick loop and moves
                            // to the next gift right away, without waiting for the response.
                            requestGift();
                            values.put("state", "ready");
                            ListenerUtil.onReceive("livepage_paradrop_entry_click", values);

                            mHandler.sendEmptyMessage(MSG_RESET);
                            if (!mPresenter.showNextGift()) {
                                setVisibility(View.GONE);
                            } else {
                                refreshCount();
                            }
                        } else {
                            ToastUtil.showToast(getContext(), "网络异常");
                        }
                    }
                }
            }
        });

        mObserver = new AirDropRewardObserver() {

            @Override
            protected void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                // Shows the server message after the base observer has handled the failure.
                ToastUtil.showToast(getContext(), message);
            }

            @Override
            protected void onSuccess() {
                // Appends the reward, and starts the show loop only when no MSG_REWARD is pending,
                // so rewards that arrive during a show wait in the queue.
                mRewards.add(getReward());
                if (mListener != null && !mHandler.hasMessages(MSG_REWARD) && getCurrentAirDropReward() != null) {
                    mListener.onShowGift(getCurrentAirDropReward().getGiftImageUrl(), getCurrentAirDropReward().getGiftName());
                    mHandler.sendEmptyMessageDelayed(MSG_REWARD, DELAY_MS);
                }
            }

        };
    }


    /**
     * 刷新计数
     */
    private void refreshCount() {
        // With one gift the badge is hidden; with three it shows "3".
        if (mPresenter.getGiftCount() > 1) {
            mCountText.setVisibility(View.VISIBLE);
            mCountText.setText(String.valueOf(mPresenter.getGiftCount()));
        } else {
            mCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGiftUpdated(AirDropGift model) {
        // Called when a gift becomes claimable: shows "领取", stores the gift, clears the countdown
        // flag and starts the lifetime tick loop.
        mStateText.setText("领取");

        mGift = model;
        mCountingDown = false;
        mHandler.sendEmptyMessageDelayed(MSG_TICK, DELAY_MS);
    }

    @Override
    public void onCountdownTick(int leftSeconds) {
        // For example, 125 gives minute 2 and second 5, shown as "02:05". Minutes wrap at 60, so
        // 3725 also shows "02:05". Zero or a negative value leaves the text and the flag
        // unchanged.
        if (leftSeconds > 0) {
            int second = leftSeconds % 60; //秒
            int minute = (leftSeconds / 60) % 60; //分钟
            String timeText = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
            mStateText.setText(timeText);

            mCountingDown = true;
        }
    }

    // 当前条空投礼物数据展示监听
    public interface AirDropGiftShowHideListener {
        /**
         * 展示数据
         *
         * @param resourceUrl 礼物路径
         * @param giftName    礼物名字
         */
        void onShowGift(String resourceUrl, String giftName);

        /**
         * 展示完毕隐藏
         *
         */
        void onHideGift();
    }
}
