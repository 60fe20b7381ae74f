package cn.m4399.be.control.ui;

/**
 * Implementations decide per press whether the back key is consumed.
 */
public interface BackPressHandler {
    // Handles a back press; returns true if it was consumed here.
    boolean onBackPressed();
}
