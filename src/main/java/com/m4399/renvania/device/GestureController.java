/*
 * Turns touch events on one view into seek, brightness and volume gestures. onTouch feeds each
 * event to a GestureDetector whose listener picks a mode on the first scroll step of a gesture and
 * keeps it until the finger lifts, when finishGesture closes the matching popup and resets the
 * mode. Seek progress reaches observers as Bundles through an Observable, while brightness is
 * written to the activity window and volume to the music stream directly. The constructor installs
 * the controller as the view's touch listener, and release undoes that together with pending popup
 * hides and observers.
 */
package com.m4399.renvania.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.m4399.renvania.player.skin.popupwindow.GestureBrightnessPopWindow;
import com.m4399.renvania.player.skin.popupwindow.GestureSeekToPopWindow;
import com.m4399.renvania.player.skin.popupwindow.GestureVolumePopWindow;

import java.util.Observable;

/**
 * Gestures on a player view. A horizontal drag seeks; in landscape a vertical drag changes the
 * brightness (left half) or the volume (right half). Observers get a Bundle whose "state" is
 * STATE_SEEKING while a seek drag moves, with the offset in thousandths of the seek bar under
 * "gesture_control_seek_gap", STATE_SEEK_END when it ends, and STATE_ADJUSTING when a brightness
 * or volume drag starts. A tap is passed on as a click of the view.
 */
public class GestureController implements View.OnTouchListener {

    public static final int STATE_SEEKING = 5011;
    public static final int STATE_SEEK_END = 5012;
    public static final int STATE_ADJUSTING = 5013;
    public static final String KEY_STATE = "state";
    /**
     * The Bundle always carries this key; it is 0 for every state except seeking.
     */
    public static final String KEY_SEEK_GAP = "gesture_control_seek_gap";

    private static final int MODE_NONE = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_BRIGHTNESS = 2;
    private static final int MODE_VOLUME = 3;
    /**
     * Milliseconds the volume popup from setDisplayMode stays up after the last change.
     */
    private static final long POPUP_HIDE_DELAY = 1000;

    /**
     * Set from the configuration once in the constructor and not updated by this class; vertical
     * drags start an adjustment only while it is true.
     */
    public boolean isLandscape;
    public GestureSeekToPopWindow seekToPopWindow;
    /**
     * Shows the time a seek drag has reached; the view calls it with its seek bar's texts.
     */
    public SeekListener seekListener = new SeekListener() {
        @Override
        public void onSeekProgress(CharSequence progress, CharSequence duration) {
            seekToPopWindow.setTimeText(progress, duration);
        }
    };

    private final Context context;
    private final View view;
    private final GestureDetector gestureDetector;
    private final GestureObservable observable = new GestureObservable();
    private final AudioManager audioManager;
    private final GestureBrightnessPopWindow brightnessPopWindow;
    private final GestureVolumePopWindow volumePopWindow;
    /**
     * Main-looper handler, so the delayed hide runs on the UI thread whatever thread scheduled it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideVolume = new Runnable() {
        @Override
        public void run() {
            volumePopWindow.hide();
        }
    };

    private boolean enabled = true;
    /**
     * Chosen on the first scroll step of a gesture and reset by onDown and finishGesture; it
     * decides both what later scrolls change and which popup finishGesture closes.
     */
    private int mode = MODE_NONE;
    /**
     * Levels captured when a vertical drag starts; the drag offset is added to these rather than
     * to the current level, so repeated scroll events don't compound.
     */
    private int startVolumePercent;
    private int startBrightnessPercent;

    public GestureController(Context context, View view) {
        this.context = context;
        this.view = view;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        seekToPopWindow = new GestureSeekToPopWindow(context);
        brightnessPopWindow = new GestureBrightnessPopWindow(context);
        volumePopWindow = new GestureVolumePopWindow(context);
        isLandscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        gestureDetector = new GestureDetector(context, gestureListener);
        // Replaces any touch listener the view had; release sets it back to null.
        view.setOnTouchListener(this);
    }

    public Observable getObservable() {
        return observable;
    }

    public void setGestureEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        setGestureEnabled(enabled);
    }

    /**
     * Changes the volume by delta percent of the maximum, as the volume keys do, and shows the
     * volume popup for a moment when showPopup is set.
     */
    public void setDisplayMode(boolean showPopup, int delta) {
        // Example: at 40% with delta 10 the stream goes to 50%; clamp keeps the result within 0 to
        // 100, so repeated calls stop at the ends.
        int percent = clamp(getVolumePercent() + delta);
        setVolumePercent(percent);
        if (showPopup) {
            if (!volumePopWindow.isShowing()) {
                volumePopWindow.showAtAnchor(view, true);
            }
            volumePopWindow.setProgress(percent);
            // Removing the pending hide first restarts the timer on each call, so the popup stays
            // up while changes keep coming.
            handler.removeCallbacks(hideVolume);
            handler.postDelayed(hideVolume, POPUP_HIDE_DELAY);
        }
    }

    public void setMode(boolean showPopup, int delta) {
        setDisplayMode(showPopup, delta);
    }

    public void release() {
        // Clears the pending hide so it cannot run after release.
        handler.removeCallbacksAndMessages(null);
        observable.deleteObservers();
        seekToPopWindow.dismiss();
        brightnessPopWindow.dismiss();
        volumePopWindow.hide();
        view.setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            // Returning false while disabled leaves the event to the view's own handling and feeds
            // nothing to the detector.
            return false;
        }
        int action = event.getAction();
        // GestureDetector has no end-of-scroll callback, so the up or cancel event itself closes
        // the gesture before the detector sees it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            finishGesture();
        }
        return gestureDetector.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report scrolls and taps for
            // this gesture; the mode is cleared so each gesture chooses afresh.
            mode = MODE_NONE;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            view.performClick();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 can be null when the detector has no down event for this gesture, and the ratios
            // below divide by the view's size.
            if (e1 == null || e2 == null || view.getWidth() == 0 || view.getHeight() == 0) {
                return false;
            }
            // dx is measured from the gesture's start, so the seek offset is cumulative; dy is
            // flipped so an upward drag is positive.
            float dx = e2.getX() - e1.getX();
            float dy = e1.getY() - e2.getY();
            if (mode == MODE_NONE) {
                // The direction comes from a single scroll step and ties go to seeking; in
                // portrait a mostly vertical step returns false and leaves the mode unset, so a
                // later more horizontal step can still start a seek.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    mode = MODE_SEEK;
                    seekToPopWindow.showAtAnchor(view);
                } else if (isLandscape) {
                    // Which half is decided by where the finger went down, not where it is now.
                    mode = e1.getX() < view.getWidth() / 2f ? MODE_BRIGHTNESS : MODE_VOLUME;
                    startBrightnessPercent = getBrightnessPercent();
                    startVolumePercent = getVolumePercent();
                    if (mode == MODE_BRIGHTNESS) {
                        brightnessPopWindow.showAtAnchor(view);
                    } else {
                        volumePopWindow.showAtAnchor(view, false);
                    }
                    // Posted once when the adjustment starts; the brightness and volume changes
                    // themselves are not sent to observers.
                    notifyState(STATE_ADJUSTING, 0);
                } else {
                    return false;
                }
            }
            switch (mode) {
                case MODE_SEEK:
                    // Thousandths of the view width: on a 1000 px wide view a 250 px drag right
                    // gives 250, and a drag left gives a negative value.
                    notifyState(STATE_SEEKING, (int) (dx * 1000 / view.getWidth()));
                    break;
                case MODE_BRIGHTNESS:
                    // The full view height is 100 percent: on a 600 px tall view starting at 40%,
                    // a 150 px upward drag gives 40 + 25 = 65.
                    int brightness = clamp(startBrightnessPercent + (int) (dy * 100 / view.getHeight()));
                    setBrightnessPercent(brightness);
                    brightnessPopWindow.setProgress(brightness);
                    break;
                case MODE_VOLUME:
                    int volume = clamp(startVolumePercent + (int) (dy * 100 / view.getHeight()));
                    setVolumePercent(volume);
                    volumePopWindow.setProgress(volume);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void finishGesture() {
        // Only a seek posts an end state; brightness and volume just close their popups.
        switch (mode) {
            case MODE_SEEK:
                seekToPopWindow.dismiss();
                notifyState(STATE_SEEK_END, 0);
                break;
            case MODE_BRIGHTNESS:
                brightnessPopWindow.dismiss();
                break;
            case MODE_VOLUME:
                volumePopWindow.hide();
                break;
            default:
                break;
        }
        mode = MODE_NONE;
    }

    private void notifyState(int state, int seekGap) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        bundle.putInt(KEY_SEEK_GAP, seekGap);
        observable.post(bundle);
    }

    private int getVolumePercent() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer math rounds down: 7 of 15 steps gives 46. A maximum of 0 or less reads as 0
        // instead of dividing by zero.
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    private void setVolumePercent(int percent) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounded to the nearest step: 50% of 15 gives 7.5, stored as 8. Flag 0 asks for no system
        // volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max / 100f), 0);
    }

    private int getBrightnessPercent() {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            // A negative window value means the window follows the system setting; then the system
            // value times 100 over 255 is used, e.g. 128 gives 50.
            if (brightness >= 0) {
                return Math.round(brightness * 100);
            }
        }
        return ScreenBrightness.getBrightness(context) * 100 / 255;
    }

    private void setBrightnessPercent(int percent) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // Only the window's brightness changes, as a fraction from 0.01 to 1.0, with 0% kept
            // at 0.01; without an Activity context nothing changes.
            lp.screenBrightness = Math.max(percent, 1) / 100f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    private static int clamp(int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    public interface SeekListener {
        void onSeekProgress(CharSequence progress, CharSequence duration);
    }

    /**
     * Observable only notifies after setChanged, which is protected, so posting needs this
     * subclass.
     */
    private static class GestureObservable extends Observable {

        void post(Bundle bundle) {
            setChanged();
            notifyObservers(bundle);
        }
    }
}
