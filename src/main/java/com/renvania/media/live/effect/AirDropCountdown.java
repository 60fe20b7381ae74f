/*
 * Runs one countdown per air-drop gift but reports only the gift at the head of the list, which is
 * the current gift, to the callback. setGifts and addGift start a Handler for each gift; every
 * second it recomputes elapsed time from the gift's start time, sets the gift's state to 1 while
 * running and 2 once expired, and reports the remaining seconds or the expiry. showNextGift
 * removes the current gift and reports the new head at once from its stored state and start time.
 * clearAll stops every handler. The handlers post to the looper of the thread that created them.
 */
package com.renvania.media.live.effect;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.renvania.media.im.entity.AirDropGift;

import java.util.ArrayList;
import java.util.List;

/**
 * 空投礼物倒计时：每个礼物对应一个 Handler，每秒向回调报告队首礼物的剩余时间。
 */
public class AirDropCountdown {
    /**
     * The message code is shared by all handlers; each handler only ever removes its own queued
     * messages.
     */
    private static final int MSG_COUNTDOWN = 0x123;
    private static final int COUNTDOWN_INTERVAL_MS = 1000;
    /**
     * Queue order matters: index 0 is the gift shown to the user, and the rest keep counting in
     * the background.
     */
    private List<AirDropGift> gifts = new ArrayList<>();
    private AirDropGift currentGift;
    /**
     * One entry per started countdown, kept so clearAll can cancel every pending tick.
     */
    private List<CountdownHandler> handlers = new ArrayList<>();
    private AirDropCallback callback;

    public AirDropCountdown(AirDropCallback callback) {
        this.callback = callback;
    }

    /**
     * A gift that is already current is reported at once instead of after the first one-second
     * delay: a count of 0 goes straight to onGiftUpdated, otherwise its full count is sent as the
     * first tick. The start time is then reset, so the elapsed time is measured from this call.
     */
    private void startCountdown(AirDropGift airDropGift) {
        if (airDropGift == currentGift) {
            if (currentGift.getCountTime() == 0) {
                callback.onGiftUpdated(currentGift);
            } else {
                callback.onCountdownTick(currentGift.getCountTime());
            }
        }

        airDropGift.setStartTime(SystemClock.elapsedRealtime());
        CountdownHandler countdownHandler = new CountdownHandler();
        countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(MSG_COUNTDOWN, airDropGift), COUNTDOWN_INTERVAL_MS);
        handlers.add(countdownHandler);
    }

    @SuppressLint("HandlerLeak")
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AirDropGift gift = (AirDropGift) msg.obj;

            if (msg.what == MSG_COUNTDOWN) {
                // Example: count time 10, elapsed 3500 ms, gives seconds = 3, which is below 10,
                // so the tick reports 7.
                long diff = SystemClock.elapsedRealtime() - gift.getStartTime();
                long seconds = diff / 1000;
                if (seconds >= gift.getCountTime()) {
                    gift.setState(2);
                    // Expiry stops this gift's handler, but only the current gift is reported; a
                    // background gift only gets state 2, which showNextGift reads later.
                    removeMessages(MSG_COUNTDOWN);
                    if (gift == currentGift) {
                        callback.onGiftUpdated(gift);
                        removeCallbacksAndMessages(null);
                    }
                } else {
                    gift.setState(1);
                    if (gift == currentGift) {
                        callback.onCountdownTick((int) (currentGift.getCountTime() - seconds));
                        // Stored as the last reported count. It is only written
                        // while this gift is the current one.
                        gift.setLastCountTime((int) (currentGift.getCountTime() - seconds));
                    }
                    // A copy is posted because the original message is handed back to the pool
                    // once handleMessage returns.
                    sendMessageDelayed(Message.obtain(msg), COUNTDOWN_INTERVAL_MS);
                }
            }
        }
    }

    /**
     * The head is made current before the first startCountdown, so that gift gets its immediate
     * report and the others start silently.
     */
    public void setGifts(List<AirDropGift> gifts) {
        clearAll();
        this.gifts.addAll(gifts);
        for (int i = 0; i < this.gifts.size(); i++) {
            if (i == 0) {
                currentGift = getHeadGift();
            }
            startCountdown(this.gifts.get(i));
        }
    }

    public int getGiftCount() {
        return gifts.size();
    }

    /**
     * contains uses equals, so a gift equal to one already queued starts no second countdown. The
     * head is recomputed, so a gift added to an empty list becomes current and is reported at
     * once.
     */
    public void addGift(AirDropGift gift) {
        if (this.gifts.contains(gift)) return;
        this.gifts.add(gift);
        currentGift = getHeadGift();
        startCountdown(gift);
    }

    /**
     * Returns null for an empty list; callers treat null as having no gift to show.
     */
    private AirDropGift getHeadGift() {
        if (gifts.size() > 0) {
            return gifts.get(0) != null ? gifts.get(0) : null;
        }
        return null;
    }

    private void removeGift(AirDropGift airDropGift) {
        gifts.remove(airDropGift);
    }

    /**
     * Drops the current gift and promotes the next one. Returns false when no gift is left. An
     * expired gift is shown through onGiftUpdated; otherwise its remaining time is shown.
     */
    public boolean showNextGift() {
        // Remaining time is computed without waiting for the next tick. Example: count time 30
        // with a start 12.4 s ago gives 30 - 12 = 18. A gift that already expired in the
        // background goes to onGiftUpdated instead.
        removeGift(currentGift);
        currentGift = getHeadGift();
        if (currentGift == null) {
            return false;
        }
        if (currentGift.getState() == 2) {
            callback.onGiftUpdated(currentGift);
        } else {
            callback.onCountdownTick((int) (currentGift.getCountTime()
                    - (SystemClock.elapsedRealtime() - currentGift.getStartTime()) / 1000));
        }
        return true;
    }

    /**
     * Cancels the pending ticks of every handler before dropping them, so no callback arrives for
     * the discarded gifts.
     */
    public void clearAll() {
        gifts.clear();
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).removeCallbacksAndMessages(null);
        }
        handlers.clear();
    }

    /**
     * onCountdownTick gets the remaining whole seconds of the current gift; onGiftUpdated fires
     * when the current gift's time is up.
     */
    public interface AirDropCallback {
        void onCountdownTick(int last);

        void onGiftUpdated(AirDropGift gift);
    }
}
