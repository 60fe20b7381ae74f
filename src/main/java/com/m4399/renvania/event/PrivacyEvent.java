package com.m4399.renvania.event;

/**
 * The answer to the privacy protocol dialog: 0 for cancel, 1 for confirm.
 */
public class PrivacyEvent {

    private int result;

    public PrivacyEvent(int result) {
        this.result = result;
    }
}
