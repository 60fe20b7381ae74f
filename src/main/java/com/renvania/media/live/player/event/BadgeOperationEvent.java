/*
 * Immutable pair of an operation code and a uid string, both fixed at construction.
 */
package com.renvania.media.live.player.event;

/**
 * 勋章操作 使用和弃用事件,目的:操作当前直播室勋章
 */
public class BadgeOperationEvent {
    public static final int USE_OPERATION = 0;
    public static final int DISUSE_OPERATION = 1;
    private int operationType;
    private String anChorUid;
    /**
     * operationType is stored unchecked, so values other than USE_OPERATION (0) and
     * DISUSE_OPERATION (1) pass through.
     */
    public BadgeOperationEvent(int operationType,String anChorUid) {
        this.operationType = operationType;
        this.anChorUid = anChorUid;
    }

    public String getAnChorUid() {
        return anChorUid;
    }

    public int getOperationType() {
        return operationType;
    }
}
