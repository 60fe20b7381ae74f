/*
 * Models one air-drop red packet sent by the server, with its id, lifecycle, check message and
 * countdown, plus local countdown state. Its identity is the id alone: equals and hashCode both
 * use only id, so sets and maps treat two packets with the same id as one, whatever their state.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class AirDropGift  {

    /**
     * Values for state; a new object has state 0, which is neither of them.
     */
    public static final int COUNT_DOWN_STATE = 1; //倒计时状态
    public static final int COMPLETE_STATE = 2;//完成状态 可抽奖状态

    @SerializedName("id")
    private int id;
    @SerializedName("lifecycle")
    private int lifecycle;
    @SerializedName("verify")
    private String airDropCheckMsg;

    @SerializedName("countdown")
    private int countTime;

    private int lastCountTime;//剩余时间
    private long startTime;//开始倒计时的时间
    private int state;//红包的状态


    @Override
    public boolean equals(Object o) {
        if (o instanceof AirDropGift) {
            AirDropGift gift = (AirDropGift) o;
            // Compares only id, so a copy with a different countdown or state still counts as
            // equal.
            return id == gift.getId();
        }
        return super.equals(o);
    }

    public String getAirDropCheckMsg() {
        return airDropCheckMsg;
    }

    public int getCountTime() {
        return countTime;
    }

    public int getId() {
        return id;
    }

    public int getLastCountTime() {
        return lastCountTime;
    }

    public int getLifecycle() {
        return lifecycle;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }


    @Override
    public int hashCode() {
        int hash = 17;
        // Gives 17*31+id; for example, id 5 yields 532. Equal ids therefore give equal hashes, as
        // equals requires.
        hash = 31 * hash + getId();
        return hash;
    }


    public void setAirDropCheckMsg(String airDropCheckMsg) {
        this.airDropCheckMsg = airDropCheckMsg;
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastCountTime(int lastCountTime) {
        this.lastCountTime = lastCountTime;
    }

    public void setLifecycle(int lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }
}
