package cn.m4399.be.api;

/**
 * Callback for video playing
 */
public class RewardCallback extends AdCallback {
    /**
     * Adds video-only events; like the AdCallback hooks, each default does nothing.
     */
    public void onReward() {
    }

    public void onExpire() {
    }
}
