/*
 * Immutable message pairing an operation code with optional accompany data; receivers branch on
 * getOperationType and read getAccompanyInfo where needed.
 */
package com.renvania.media.live.player.event;

import com.renvania.media.live.player.entity.AccompanyInfo;

/**
 * 陪伴操作事件
 */
public class AccompanyOperationEvent {

    /**
     * Operation codes 0 to 7; the constructors accept any int without checking against them.
     */
    public static final int OPERATION_TO_SQUARE = 0;
    public static final int OPERATION_CLOSE_SQUARE = 1;

    public static final int OPERATION_TO_INTRO = 2;
    public static final int OPERATION_CLOSE_INTRO = 3;

    public static final int OPERATION_CLOSE_INFO_MODIFY = 4;
    public static final int OPERATION_REFRESH = 5;
    public static final int OPERATION_RESET_UI = 6;
    public static final int OPERATION_REFRESH_RECORD = 7;

    private int operationType;

    private AccompanyInfo accompanyInfo;

    /**
     * Leaves accompanyInfo null, so getAccompanyInfo returns null for events built this way.
     */
    public AccompanyOperationEvent(int operationType) {
        this.operationType = operationType;
    }

    public AccompanyOperationEvent(int operationType, AccompanyInfo accompanyInfo) {
        this.operationType = operationType;
        this.accompanyInfo = accompanyInfo;
    }

    public int getOperationType() {
        return operationType;
    }

    public AccompanyInfo getAccompanyInfo() {
        return accompanyInfo;
    }
}
