/*
 * Lists the stream's play qualities as radio buttons and pre-checks the one whose URL equals the
 * current URL. A newly checked quality is reported, handed to OnQualitySelectedListener and the
 * dialog closes. The content is built in the constructor, so the buttons exist before show. show
 * applies immersive mode to the window in every orientation.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.PlayQuality;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.List;

/**
 * 播放清晰度设置弹窗
 */
public class PlayQualityDialog extends Dialog {

    private RadioGroup qualityGroup;
    /**
     * Each entry becomes one button and needs a non-null URL, since that URL is compared with
     * currentUrl.
     */
    private List<PlayQuality> qualities;
    private OnQualitySelectedListener listener;

    public interface OnQualitySelectedListener {

        void onSelected(PlayQuality quality);
    }

    public PlayQualityDialog(@NonNull Context context,
                             List<PlayQuality> qualities,
                             String currentUrl) {
        super(context, R2.style.Framework_Theme_Common_Dialog);
        this.qualities = qualities;
        buildOptions(currentUrl);
    }

    @Override
    public void show() {
        // Runs in any orientation: the window is added while not focusable, immersive mode is
        // applied, and then the flag is cleared.
        if (getWindow() != null) {
            // 禁止window获取焦点
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (getWindow() != null) {
            //解决横屏显示dialog后场景全屏模式（沉浸式）失效的问题
            ScreenUtil.fullScreenImmersive(getWindow());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void setOnQualitySelectedListener(OnQualitySelectedListener li) {
        listener = li;
    }

    private void buildOptions(String currentUrl) {
        setContentView(R2.Layouts.m4399_ypsdk_widget_live_play_quality_switch_dialog);
        qualityGroup = (RadioGroup) findViewById(R2.id.rg_play_quality);
        // All buttons share this one LayoutParams object: 95 by 40 dp with 15 dp above and below.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                DensityUtil.dpToPx(getContext(), 95),
                DensityUtil.dpToPx(getContext(), 40));
        lp.setMargins(0, DensityUtil.dpToPx(getContext(), 15), 0, DensityUtil.dpToPx(getContext(), 15));
        for (PlayQuality q : qualities) {
            RadioButton rb = new RadioButton(getContext());
            rb.setLayoutParams(lp);
            rb.setBackgroundResource(R2.drawable.m4399_ypsdk_xml_selector_live_play_quality_btn_bg);
            rb.setGravity(Gravity.CENTER);
            // Size 18 in the default scaled-pixel unit.
            rb.setTextSize(18);
            rb.setTextColor(getContext().getResources().getColor(R2.Colors.m4399youpai_white_color));
            rb.setText(q.getName());
            rb.setTag(q);
            // No radio circle is drawn, so the background selector alone shows the checked state.
            rb.setButtonDrawable(null);
            qualityGroup.addView(rb);
            // The check is set before the change listener is attached, so the preselected quality
            // does not fire a selection.
            if (q.getUrl().equals(currentUrl)) {
                rb.setChecked(true);
            }
        }
        qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag holds the PlayQuality set when the button was built.
                PlayQuality quality = (PlayQuality) group.findViewById(checkedId).getTag();

                // Without a listener nothing is reported, but any new check still closes the
                // dialog.
                if (quality != null && listener != null) {
                    HashMap<String, String> vs = new HashMap<>();
                    // Reported under the key "名称" with the quality's name as the value.
                    vs.put("名称", quality.getName());
                    ListenerUtil.onReceive("livepage_clarity_choose", vs);
                    listener.onSelected(quality);
                }
                dismiss();
            }
        });
    }
}
