/*
 * A bottom-sheet dialog for the recording audio switch and one of four video quality levels. Each
 * show() reloads the saved values from RecordSettings into the audioEnabled and quality fields and
 * into the widgets. The checkbox and radio listeners edit only those fields and send analytics
 * events. Only Confirm writes back, through saveSettings, which stores just the changed values and
 * shows one success toast. The four radio buttons are kept mutually exclusive by the shared
 * listener, with checkedQualityId tracking which one is selected.
 */
package com.renvania.media.recorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.renvania.framework.util.ToastUtil;
import com.renvania.media.recorder.R;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.recorder.util.RecordSettings;
import com.renvania.media.recorder.util.VideoQualityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 录制设置弹窗
 */
public class VideoSettingDialog extends Dialog {
    /**
     * A working copy of the audio setting. It is loaded on each show and persisted only on
     * confirm.
     */
    private boolean audioEnabled;
    /**
     * A working copy of the quality. It stays null until the first show loads it.
     */
    private VideoQualityUtil.Quality quality;

    private CheckBox audioSwitch;
    private RadioButton ldRadio;
    private RadioButton sdRadio;
    private RadioButton hdRadio;
    private RadioButton fhdRadio;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Holds the id of the selected radio button, and is 0 before the first load. The quality
     * listener uses it to ignore repeated checks and to undo unchecking of the selected button.
     */
    private int checkedQualityId = 0;

    public VideoSettingDialog(@NonNull Context context) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        initViews(context);
    }

    @Override
    public void show() {
        // Reloading before each show throws away unsaved edits from a previously cancelled
        // session.
        loadSettings();

        super.show();
    }

    private void saveSettings() {
        boolean dirty = false;
        boolean oldAudioState = RecordSettings.isAudioEnabled(getContext());
        // The stored string must exactly match a Quality constant name, because Enum.valueOf
        // throws IllegalArgumentException otherwise.
        VideoQualityUtil.Quality old = VideoQualityUtil.Quality.valueOf(RecordSettings.getVideoQuality(getContext()));
        if (oldAudioState != audioEnabled) {
            RecordSettings.setAudioEnabled(getContext(), audioEnabled);
            dirty = true;
        }

        if (old != quality) {
            RecordSettings.setVideoQuality(getContext(), quality.name());
            dirty = true;
        }

        // At most one toast appears, even when both audio and quality changed.
        if (dirty) {
            ToastUtil.showToast(getContext(),
                    getContext().getString(R.string.ypsdk_record_setting_success));
        }
    }

    private void initViews(final Context context) {
        setContentView(LayoutInflater.from(context)
                .inflate(R.layout.m4399_ypsdk_widget_setting_dialog, null));

        // Touching outside does not close the sheet, so edits end through the buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Full width and bottom gravity make the dialog sit as a sheet along the bottom edge.
            getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getAttributes().gravity = Gravity.BOTTOM;
            getWindow().setWindowAnimations(R.style.YPSDK_Recorder_Animation_BottomDialog);
        }

        audioSwitch = (CheckBox) findViewById(R.id.cb_record_audio_switch);
        ldRadio = (RadioButton) findViewById(R.id.rb_record_video_quality_ld);
        sdRadio = (RadioButton) findViewById(R.id.rb_record_video_quality_sd);
        hdRadio = (RadioButton) findViewById(R.id.rb_record_video_quality_hd);
        fhdRadio = (RadioButton) findViewById(R.id.rb_record_video_quality_fhd);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Comparing with the field means a setChecked in loadSettings that matches the
                // loaded value raises no toast or event.
                if (isChecked != audioEnabled) {
                    audioEnabled = isChecked;
                    if (audioEnabled) {
                        ToastUtil.showToast(getContext(),
                                getContext().getString(R.string.ypsdk_record_audio_open));
                    } else {
                        ToastUtil.showToast(getContext(),
                                getContext().getString(R.string.ypsdk_record_audio_close));
                    }

                    Map<String, String> args = new HashMap<>();
                    args.put("state", audioEnabled ? "open" : "close");
                    RecorderManager.getInstance().onEvent("record_button_setting_sound_click", args);
                }
            }
        });


        // This one listener is shared by all four quality buttons and keeps them mutually
        // exclusive.
        CompoundButton.OnCheckedChangeListener qualityStateListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if (isChecked) {
                    // A check of the already-selected id is ignored. Because loadSettings sets
                    // checkedQualityId before checking, loading sends no event.
                    if (checkedQualityId == id) {
                        return;
                    }

                    Map<String, String> args = new HashMap<>();
                    // The id is updated before the other buttons are unchecked. For example, with
                    // SD selected and HD tapped, unchecking SD reaches the else branch with an id
                    // different from HD, so SD stays unchecked.
                    checkedQualityId = id;
                    if (id == R.id.rb_record_video_quality_ld) {
                        quality = VideoQualityUtil.Quality.LD;
                        sdRadio.setChecked(false);
                        hdRadio.setChecked(false);
                        fhdRadio.setChecked(false);

                        args.put("quality", "ld");
                    } else if (id == R.id.rb_record_video_quality_sd) {
                        quality = VideoQualityUtil.Quality.SD;
                        ldRadio.setChecked(false);
                        hdRadio.setChecked(false);
                        fhdRadio.setChecked(false);
                        args.put("quality", "sd");

                    } else if (id == R.id.rb_record_video_quality_hd) {
                        quality = VideoQualityUtil.Quality.HD;
                        ldRadio.setChecked(false);
                        sdRadio.setChecked(false);
                        fhdRadio.setChecked(false);
                        args.put("quality", "hd");

                    } else if (id == R.id.rb_record_video_quality_fhd) {
                        quality = VideoQualityUtil.Quality.FHD;
                        ldRadio.setChecked(false);
                        sdRadio.setChecked(false);
                        hdRadio.setChecked(false);
                        args.put("quality", "fhd");

                    }
                    RecorderManager.getInstance().onEvent("record_button_setting_clarity_click", args);

                } else {
                    // Only the selected button is forced back on, so the group never ends up with
                    // nothing chosen.
                    if (id == checkedQualityId) {
                        buttonView.setChecked(true);
                    }
                }
            }
        };

        ldRadio.setOnCheckedChangeListener(qualityStateListener);

        sdRadio.setOnCheckedChangeListener(qualityStateListener);

        hdRadio.setOnCheckedChangeListener(qualityStateListener);

        fhdRadio.setOnCheckedChangeListener(qualityStateListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> args = new HashMap<>();
                args.put("action", "cancel");
                RecorderManager.getInstance().onEvent("record_button_setting_dialog_dismiss", args);

                // Cancel dismisses without saving, and the next show reloads the stored values.
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> args = new HashMap<>();
                args.put("action", "confirm");
                RecorderManager.getInstance().onEvent("record_button_setting_dialog_dismiss", args);

                // Settings are saved before dismissing, so the success toast is shown while the
                // dialog is still up.
                saveSettings();
                dismiss();
            }
        });
    }

    private void loadSettings() {
        audioEnabled = RecordSettings.isAudioEnabled(getContext());
        String savedQuality = RecordSettings.getVideoQuality(getContext());
        quality = VideoQualityUtil.Quality.valueOf(savedQuality);

        audioSwitch.setChecked(audioEnabled);
        switch (quality) {
            case LD:
                // As in the listener, the id is set before setChecked, so the listener sees this
                // change as already applied and the unchecks of the other buttons are not
                // reverted.
                checkedQualityId = R.id.rb_record_video_quality_ld;
                ldRadio.setChecked(true);
                sdRadio.setChecked(false);
                hdRadio.setChecked(false);
                fhdRadio.setChecked(false);
                break;
            case SD:
                checkedQualityId = R.id.rb_record_video_quality_sd;
                ldRadio.setChecked(false);
                sdRadio.setChecked(true);
                hdRadio.setChecked(false);
                fhdRadio.setChecked(false);
                break;
            case HD:
                checkedQualityId = R.id.rb_record_video_quality_hd;
                ldRadio.setChecked(false);
                sdRadio.setChecked(false);
                hdRadio.setChecked(true);
                fhdRadio.setChecked(false);
                break;
            case FHD:
                checkedQualityId = R.id.rb_record_video_quality_fhd;
                ldRadio.setChecked(false);
                sdRadio.setChecked(false);
                hdRadio.setChecked(false);
                fhdRadio.setChecked(true);
                break;
        }
    }
}
