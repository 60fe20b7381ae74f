package com.m4399.renvania.device;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.m4399.renvania.player.skin.popupwindow.GestureBrightnessPopWindow;
import com.m4399.renvania.player.skin.popupwindow.GestureSeekToPopWindow;
import com.m4399.renvania.player.skin.popupwindow.GestureVolumePopWindow;

import java.util.Observable;

/**
 * Gestures on a player view. A horizontal swipe seeks: its observers get state 5011 with
 * "gesture_control_seek_gap" (the swipe in thousandths of the view's width, negative to the left)
 * while it moves and 5012 when it ends. In landscape a vertical swipe sets the brightness on the
 * left half and the volume on the right half (state 5013). Taps go on to the view's own click.
 */
public class GestureController implements View.OnTouchListener {

    /**
     * Told the time the seek swipe has reached and the duration.
     */
    public interface SeekListener {
        void onSeekProgress(CharSequence progress, CharSequence duration);
    }

    private static final int NONE = 0;
    private static final int SEEK = 1;
    private static final int BRIGHTNESS = 2;
    private static final int VOLUME = 3;

    public SeekListener seekListener;
    public GestureSeekToPopWindow seekToPopWindow;
    public boolean isLandscape;

    private final Context context;
    private final View view;
    private final GestureDetector detector;
    private final AudioManager audioManager;
    private final StateObservable observable = new StateObservable();
    private GestureBrightnessPopWindow brightnessPopWindow;
    private GestureVolumePopWindow volumePopWindow;
    private boolean enabled = true;
    private boolean seekEnabled = true;
    private int mode = NONE;
    private int startVolume;
    private int startBrightness;

    public GestureController(Context context, View view) {
        this.context = context;
        this.view = view;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        seekToPopWindow = new GestureSeekToPopWindow(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return e1 != null && onSwipe(e1, e2);
            }
        });
        view.setOnTouchListener(this);
    }

    public Observable getObservable() {
        return observable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Whether a horizontal swipe seeks in the player's current display mode.
     */
    public void setDisplayMode(boolean seekEnabled, int mode) {
        this.seekEnabled = seekEnabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        detector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mode = NONE;
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            startBrightness = ScreenBrightness.getBrightness(context);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean swiped = mode != NONE;
            if (mode == SEEK) {
                seekToPopWindow.dismiss();
                observable.notifyState(5012, null);
            }
            dismissPopups();
            mode = NONE;
            return swiped;
        }
        return mode != NONE;
    }

    private boolean onSwipe(MotionEvent down, MotionEvent now) {
        float dx = now.getX() - down.getX();
        float dy = now.getY() - down.getY();
        if (mode == NONE) {
            if (Math.abs(dx) > Math.abs(dy)) {
                mode = seekEnabled ? SEEK : NONE;
            } else if (isLandscape) {
                mode = down.getX() < view.getWidth() / 2f ? BRIGHTNESS : VOLUME;
                observable.notifyState(5013, null);
            }
        }
        if (mode == SEEK && view.getWidth() > 0) {
            if (!seekToPopWindow.isShowing()) {
                seekToPopWindow.showAtAnchor(view);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("gesture_control_seek_gap", (int) (dx * 1000 / view.getWidth()));
            observable.notifyState(5011, bundle);
        } else if (mode != NONE && view.getHeight() > 0) {
            int percent = (int) (-dy * 100 / view.getHeight());
            if (mode == BRIGHTNESS) {
                setBrightness(startBrightness * 100 / 255 + percent);
            } else {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                setVolume(startVolume * 100 / Math.max(max, 1) + percent, true);
            }
        }
        return mode != NONE;
    }

    /**
     * Changes the volume by step percent of its range, showing the volume popup if asked.
     */
    public void adjustVolume(boolean show, int step) {
        int max = Math.max(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 1);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolume(current * 100 / max + step, show);
    }

    private void setVolume(int percent, boolean show) {
        percent = Math.max(0, Math.min(100, percent));
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent * max / 100, 0);
        if (show) {
            if (volumePopWindow == null) {
                volumePopWindow = new GestureVolumePopWindow(context);
            }
            if (!volumePopWindow.isShowing()) {
                volumePopWindow.showAtAnchor(view, false);
            }
            volumePopWindow.setProgress(percent);
        }
    }

    private void setBrightness(int percent) {
        percent = Math.max(0, Math.min(100, percent));
        if (context instanceof Activity) {
            ScreenBrightness.setWindowBrightness((Activity) context, percent * 255 / 100);
        }
        if (brightnessPopWindow == null) {
            brightnessPopWindow = new GestureBrightnessPopWindow(context);
        }
        if (!brightnessPopWindow.isShowing()) {
            brightnessPopWindow.showAtAnchor(view);
        }
        brightnessPopWindow.setProgress(percent);
    }

    private void dismissPopups() {
        if (brightnessPopWindow != null) {
            brightnessPopWindow.dismiss();
        }
        if (volumePopWindow != null) {
            volumePopWindow.dismiss(false);
        }
    }

    public void release() {
        seekToPopWindow.dismiss();
        dismissPopups();
        observable.deleteObservers();
        view.setOnTouchListener(null);
    }

    private static class StateObservable extends Observable {
        void notifyState(int state, Bundle extras) {
            Bundle bundle = extras == null ? new Bundle() : extras;
            bundle.putInt("state", state);
            setChanged();
            notifyObservers(bundle);
        }
    }
}
