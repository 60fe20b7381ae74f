/*
 * Pairs one ReceiveMessage with a selected flag so the selection state travels with the message it
 * belongs to. Both values are set when built and can be replaced later through setters, and no
 * check is made on either.
 */
package com.m4399.renvania.event;

import com.m4399.renvania.entity.ReceiveMessage;

/**
 * 消息信息
 */
public class ReceiveMessageItem {

    private ReceiveMessage message;
    private boolean selected;

    public ReceiveMessageItem(ReceiveMessage message, boolean selected) {
        this.message = message;
        this.selected = selected;
    }

    public ReceiveMessage getMessage() {
        return message;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setMessage(ReceiveMessage message) {
        this.message = message;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
