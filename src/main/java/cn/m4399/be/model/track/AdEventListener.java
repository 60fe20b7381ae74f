package cn.m4399.be.model.track;

import android.os.Bundle;

/**
 * Hears the events of an ad: 1 shown, 2 clicked, 3 download started, 4 downloaded, 5 download
 * failed, 20 video started, 21 video completed.
 */
public interface AdEventListener {
    void onAdEvent(int eventType, Bundle data);
}
