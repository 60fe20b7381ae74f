/*
 * Receives ad lifecycle events through empty methods, so a subclass overrides only the events it
 * needs.
 */
package cn.m4399.be.api;

/**
 * ad callback
 */
public class AdCallback {
    public void onShow() {
    }

    public void onError(String message) {
    }

    public void onClose(boolean isComplete) {
    }

    public void onClick() {
    }

    public void onDismiss() {
    }
}
