/*
 * Event carrying a single success flag, set in the constructor and read-only afterwards.
 */
package com.renvania.media.im.event;

public class LoginEvent {
    private boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
