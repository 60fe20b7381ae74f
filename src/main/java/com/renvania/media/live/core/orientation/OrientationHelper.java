package com.renvania.media.live.core.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * Turns the live room with the device between portrait and the two landscapes while the system's
 * auto-rotate is on. After a switch by hand (setMode 1: to portrait, 2: to landscape) the sensor is
 * ignored until the device itself is held that way.
 */
public class OrientationHelper extends OrientationEventListener {
    private Activity activity;
    private int mode;

    public OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (activity == null || orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int target;
        if (orientation <= 30 || orientation >= 330) {
            target = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation >= 240 && orientation <= 300) {
            target = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation >= 60 && orientation <= 120) {
            target = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        boolean portrait = target == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (mode != 0) {
            // The hand-picked orientation holds until the device matches it.
            if (portrait == (mode == 1)) {
                mode = 0;
            }
            return;
        }
        if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1
                && activity.getRequestedOrientation() != target) {
            activity.setRequestedOrientation(target);
        }
    }

    public void release() {
        disable();
        activity = null;
    }
}
