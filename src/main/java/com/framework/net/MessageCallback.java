/*
 * Receives text pushed through BaseHttpRequest.sendMessage when one is set.
 */
package com.framework.net;

public interface MessageCallback {

    void onMessage(String message);
}
