/*
 * Overlay with an icon and a progress bar, shown while the user changes the music-stream volume or
 * the window brightness in fixed percentage steps. Each show call nudges a remembered percentage,
 * converts it to the platform's scale, clamps it, writes it only if it differs from the current
 * value, and makes the view visible until hide is called. The AudioManager and maximum volume are
 * fetched on attach and the manager is cleared on detach, so volume changes take effect only while
 * attached.
 */
package com.renvania.media.player.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renvania.media.player.R;
import com.renvania.media.library.util.ScreenBrightnessManager;

public class BVProgressView extends FrameLayout {
    protected ImageView icon;
    protected ProgressBar progressBar;

    protected AudioManager audioManager;

    protected int volumeStep = 3;
    protected int brightnessStep = 2;

    private int maxVolume = 0;
    /**
     * -1 means not yet read. The first show call seeds it from the current system value; after
     * that the stored percentage, not the system value, drives each step.
     */
    private int volumePercent = -1;
    private int brightnessPercent = -1;

    private CheckPermissionListener permissionListener;

    public BVProgressView(Context context) {
        this(context, null);
    }

    public BVProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BVProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_ypsdk_widget_bv_progress_view, this);

        icon = (ImageView) findViewById(R.id.iv_icon);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        hide();
    }

    protected int getVolume() {
        if (audioManager == null)
            return 0;
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Stays 0 until the first attach, and showVolume returns early while it is 0.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        audioManager = null;
    }

    public interface CheckPermissionListener {
        void noWriteSettings();
    }

    /**
     * 设置缺少修改系统设置权限时的回调
     * @param listener      权限监听器
     */
    public void setCheckPermissionListener(CheckPermissionListener listener) {
        permissionListener = listener;
    }

    protected void setVolume(int volume) {
        if (audioManager == null)
            return;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 显示屏幕亮度
     * @param up 是否亮度增大
     */
    public void showScreenBrightness(boolean up) {
        // On API 23 and up this returns early when the app may not write system settings; the
        // check notifies the listener if one is set, otherwise it shows a toast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkWriteSettingsPermission())
                return;
        }

        if (getContext() instanceof Activity) {
            if (brightnessPercent == -1) {
                // Platform brightness runs from 0 to 255; for example 128 gives 100 * 128 / 255 =
                // 50 with integer division.
                brightnessPercent = 100 * getActivityBrightness((Activity) getContext()) / 255;
            }

            if (up) {
                brightnessPercent = brightnessPercent + brightnessStep;
            }
            else {
                brightnessPercent = brightnessPercent - brightnessStep;
            }

            // The conversion back truncates: 52% gives 52 * 255 / 100 = 132. Clamping tests the
            // converted value and resets the percentage to the matching bound.
            int curBrightness = brightnessPercent * 255 / 100;
            if (curBrightness > 255) {
                curBrightness = 255;
                brightnessPercent = 100;
            }
            else if (curBrightness < 0) {
                curBrightness = 0;
                brightnessPercent = 0;
            }

            // Writes only on change, so steps that round to the current level do no work.
            if (curBrightness != getActivityBrightness((Activity) getContext())) {
                setActivityBrightness((Activity) getContext(), curBrightness);
            }

            icon.setImageResource(R.drawable.m4399_ypsdk_png_gesture_brightness);
            progressBar.setProgress(brightnessPercent);

            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected boolean checkWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getContext())) {
                if (permissionListener != null) {
                    permissionListener.noWriteSettings();
                }
                else {
                    Toast.makeText(getContext(), R.string.ypsdk_go_setting_to_make_sure_functional, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        return true;
    }

    protected void setActivityBrightness(Activity activity, int brightness) {
        // When ScreenBrightnessManager reports auto brightness, stopAutoBrightness is called
        // first; the value is then both applied and saved.
        if (ScreenBrightnessManager.isAutoBrightness(activity)) {
            ScreenBrightnessManager.stopAutoBrightness(activity);
        }
        ScreenBrightnessManager.setScreenBrightness(activity, brightness);
        ScreenBrightnessManager.saveScreenBrightness(activity, brightness);
    }

    protected int getActivityBrightness(Activity activity) {
        return ScreenBrightnessManager.getScreenBrightness(activity);
    }

    /**
     * 显示音量
     * @param up 音量是否增大
     */
    public void showVolume(boolean up) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkWriteSettingsPermission())
                return;
        }

        // maxVolume keeps the divisions below away from zero; it is 0 before the view is attached.
        if (maxVolume == 0)
            return;

        if (volumePercent == -1) {
            volumePercent = 100 * getVolume() / maxVolume;
        }

        if (up) {
            volumePercent = volumePercent + volumeStep;
        }
        else {
            volumePercent = volumePercent - volumeStep;
        }

        // The integer conversion is coarse. With maxVolume 15 and volume 7 the seed is 46%, one
        // step up is 49%, and 49 * 15 / 100 = 7. The stream stays at 7 until more steps add up,
        // though the bar still moves.
        int curVolume = volumePercent * maxVolume / 100;
        if (volumePercent > 100) {
            curVolume = maxVolume;
            volumePercent = 100;
        }
        else if (volumePercent < 0) {
            curVolume = 0;
            volumePercent = 0;
        }

        if (curVolume != getVolume()) {
            setVolume(curVolume);
        }
        // The mute icon depends on the computed level, not on the level the system reports.
        if (curVolume == 0)
            icon.setImageResource(R.drawable.m4399_ypsdk_png_gesture_volume_mute);
        else
            icon.setImageResource(R.drawable.m4399_ypsdk_png_gesture_volume);
        progressBar.setProgress(volumePercent);

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

}
