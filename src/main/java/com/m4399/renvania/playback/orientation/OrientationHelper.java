/*
 * Watches device tilt angles and switches the activity's requested orientation between portrait,
 * landscape and reverse landscape. Each sensor callback is first throttled to one per 500 ms
 * through lastChangeTime. The angle is then sorted into a bucket, and setOrientation runs only
 * when the current requested orientation is one of the other two handled values. setOrientation
 * checks the player settings and the system auto-rotate flag, applies the change and tells the
 * OrientationCallback whether the result is a landscape variant. The context passed in must be an
 * Activity, and sensor events arrive only between startListening and stopListening.
 */
package com.m4399.renvania.playback.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.m4399.renvania.playback.PlayerSettings;

/**
 * 描述：全屏时转向
 */
public class OrientationHelper extends OrientationEventListener {
    private static final String LOG_TAG = "OrientationListener";
    /**
     * Callbacks arriving within this many milliseconds of the last handled one are dropped without
     * moving the window.
     */
    private static final int TOGGLE_INTERVAL_MS = 500;

    private Activity activity;
    /**
     * Starts at 0, so the first callback always passes the throttle.
     */
    private long lastChangeTime;
    private PlayerSettings player;
    private OrientationCallback orientationListener;

    public OrientationHelper(Context context) {
        super(context);
        // Throws ClassCastException when the context is not an Activity.
        activity = (Activity) context;
    }

    public OrientationHelper(Context context, int rate) {
        super(context, rate);
        activity = (Activity) context;
    }


    public void setPlayer(PlayerSettings player) {
        this.player = player;
    }

    private boolean isDebouncing() {
        return (System.currentTimeMillis() - lastChangeTime) < TOGGLE_INTERVAL_MS;
    }


    /**
     * Reads the system accelerometer-rotation setting, where 1 means auto-rotate is on; a missing
     * setting counts as off.
     */
    private boolean isAutoRotateEnabled() {
        boolean autoRotate = false;
        try {
            autoRotate = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1;
            return autoRotate;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With no player set, rotation is never locked, even when auto-rotate is off; with a player,
     * full screen or auto-rotate off locks it.
     */
    private boolean isRotationLocked() {
        return null != player && (player.isFullScreen() || !isAutoRotateEnabled());
    }


    public void stopListening() {
        disable();
    }

    public void startListening() {
        enable();
    }


    @Override
    public void onOrientationChanged(int orientation) {
        if (isDebouncing()) {
            return;
        }
        // Stamped before bucketing, so angles in the dead zones also restart the 500 ms window.
        lastChangeTime = System.currentTimeMillis();
        int requestedOrientation = activity.getRequestedOrientation();

        // 0–20, 340–359 and 160–200 all count as portrait, 250–290 as landscape and 70–110 as
        // reverse landscape; angles between the buckets, such as 45 or 135, and -1 change nothing.
        // For example, 270 with portrait requested leads to a landscape request.
        if (orientation >= 0 && orientation <= 20 || orientation >= 340
                || (orientation >= 160 && orientation <= 200)) {
            // Portrait
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        } else if (orientation >= 250 && orientation <= 290) {
            // Landscape
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        } else if (orientation >= 70 && orientation <= 110) {
            // Reverse Landscape
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        }

    }

    private void setOrientation(int orientation) {
        // The callback fires only when the change was applied, and reports true for both landscape
        // and reverse landscape.
        if (null != activity && !isRotationLocked()) {
            activity.setRequestedOrientation(orientation);
            if (orientationListener != null) {
                orientationListener.onLandscapeChanged(orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public void setOrientationListener(OrientationCallback orientationListener) {
        this.orientationListener = orientationListener;
    }
}
