/*
 * Event reporting a change in one user's mute state in one room; type carries TYPE_FORBID (0) when
 * the user is muted or TYPE_FREEDOM (1) when the mute is lifted.
 */
package com.renvania.media.im.event;

public class ForbidEvent {

    /**
     * 被禁言
     */
    public static int TYPE_FORBID = 0;

    /**
     * 已自由
     */
    public static int TYPE_FREEDOM = 1;

    /**
     * Expected to hold TYPE_FORBID or TYPE_FREEDOM, but neither the constructor nor the setter
     * checks the value.
     */
    private int type;

    private String uid;

    private String roomId;

    public ForbidEvent(int type, String uid, String roomId) {
        this.type = type;
        this.uid = uid;
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
