/*
 * Event for one room whose status is switched by calling setForbid or setFreedom after
 * construction; getters read whichever state was set last.
 */
package com.renvania.media.live.player.event;

/**
 * 直播间禁言状态通知
 */

public class LiveCommentStatusEvent {

    public static int TYPE_FORBID = 0;
    public static int TYPE_FREEDOM = 1;

    /**
     * type starts at 0, the current value of TYPE_FORBID, so with neither setter called the event
     * reads as forbidden with both details 0.
     */
    private int type;
    private int forbidType;
    private long freedomTime;

    private String roomId;

    public LiveCommentStatusEvent(String roomId) {
        this.roomId = roomId;
    }

    public void setForbid(int forbidType, long freedomTime) {
        type = TYPE_FORBID;
        this.forbidType = forbidType;
        this.freedomTime = freedomTime;
    }

    /**
     * Keeps any forbidType and freedomTime from an earlier setForbid call.
     */
    public void setFreedom() {
        type = TYPE_FREEDOM;
    }

    public int getType() {
        return type;
    }

    public int getForbidType() {
        return forbidType;
    }

    public long getFreedomTime() {
        return freedomTime;
    }

    public String getRoomId() {
        return roomId;
    }
}
