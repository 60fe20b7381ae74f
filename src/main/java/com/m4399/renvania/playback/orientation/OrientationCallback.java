/*
 * Callback telling a listener whether the newly requested screen orientation is landscape.
 */
package com.m4399.renvania.playback.orientation;

/**
 * 描述：屏幕方向变化回调
 */
public interface OrientationCallback {
    void onLandscapeChanged(boolean landscape);
}
