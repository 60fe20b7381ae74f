/*
 * Event with a public, mutable type field, whose expected values are RECHARGE_FINISHED (0) and
 * RECHARGE_SUCCESS (1).
 */
package com.renvania.media.live.player.event;

/**
 * 充值结束事件
 */
public class RechargeEvent {

    public static final int RECHARGE_FINISHED = 0;
    public static final int RECHARGE_SUCCESS = 1;

    public int type;

    public RechargeEvent(int type) {
        this.type = type;
    }
}
