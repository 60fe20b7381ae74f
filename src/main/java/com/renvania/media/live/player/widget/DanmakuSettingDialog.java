/*
 * Right-side panel for choosing danmaku filtering and position. The constructor takes a filter
 * code from 0 to 7 and a location code from 0 to 2 and turns them into checkbox and radio states.
 * The click handlers turn the boxes back into the same codes, report them to the listener and log
 * an event for each change. onCreate sizes the window to full height and 240 dp wide, anchored to
 * the right. show wraps super.show so the immersive full-screen mode is applied while the window
 * is still not focusable.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.res.R2;

import java.util.HashMap;

public class DanmakuSettingDialog extends Dialog {

    private DanmakuSettingListener listener;

    /**
     * The "all" box is kept equal to whether word, gift and effect are all checked.
     */
    private CheckBox allCheckBox, wordCheckBox, giftCheckBox, effectCheckBox;

    private RadioGroup locationGroup;

    /**
     * The filter value is a code, not a bit set. 0 means nothing filtered and 1 means everything.
     * 2, 3 and 4 mean word, gift or effect alone. 5 is word plus gift, 6 is word plus effect and 7
     * is gift plus effect.
     */
    public interface DanmakuSettingListener {

        void onFilterChanged(int filterMask);

        void onLocationChanged(int location);
    }

    public DanmakuSettingDialog(@NonNull Context context, int filterMask, int location) {
        super(context, R2.style.YPSDK_Theme_Dim_Unable_Dialog);
        // Views are built in the constructor, before any listener can be set, so setting the
        // initial state reports nothing.
        initViews(context, filterMask, location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The panel width is fixed at 240 dp, converted to pixels for the device density.
            params.width = DensityUtil.dpToPx(getContext(), 240.0F);
            win.setAttributes(params);
            // Anchored to the right edge, with the slide animation style for right-side dialogs.
            win.setGravity(Gravity.RIGHT);
            win.setWindowAnimations(R2.style.YPSDK_Base_Animation_RightDialog);
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            // The window is shown non-focusable, so the immersive setting below is in place before
            // it can take focus.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (getWindow() != null) {
            ScreenUtil.fullScreenImmersive(getWindow());
            // Focus is restored after showing so the checkboxes and radio buttons still take
            // touches.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void setListener(DanmakuSettingListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context, int filterMask, int location) {
        setContentView(R2.Layouts.m4399_ypsdk_widget_danmaku_setting_dialog);
        allCheckBox = findViewById(R2.id.cb_danmaku_filter_all);
        wordCheckBox = findViewById(R2.id.cb_danmaku_filter_word);
        giftCheckBox = findViewById(R2.id.cb_danmaku_filter_gift);
        effectCheckBox = findViewById(R2.id.cb_danmaku_filter_effect);
        locationGroup = findViewById(R2.id.rg_danmaku_location_setting);

        // Clearing first means code 0 and any unknown code both show nothing filtered.
        allCheckBox.setChecked(false);
        wordCheckBox.setChecked(false);
        giftCheckBox.setChecked(false);
        effectCheckBox.setChecked(false);

        switch (filterMask) {
            case 1:    //全部
                allCheckBox.setChecked(true);
                wordCheckBox.setChecked(true);
                giftCheckBox.setChecked(true);
                effectCheckBox.setChecked(true);
                break;
            case 2:  //文字
                allCheckBox.setChecked(false);
                wordCheckBox.setChecked(true);
                giftCheckBox.setChecked(false);
                effectCheckBox.setChecked(false);
                break;
            case 3:  //礼物
                allCheckBox.setChecked(false);
                wordCheckBox.setChecked(false);
                giftCheckBox.setChecked(true);
                effectCheckBox.setChecked(false);
                break;
            case 4:  //特效
                allCheckBox.setChecked(false);
                wordCheckBox.setChecked(false);
                giftCheckBox.setChecked(false);
                effectCheckBox.setChecked(true);
                break;
            case 5:  //文字+礼物
                allCheckBox.setChecked(false);
                wordCheckBox.setChecked(true);
                giftCheckBox.setChecked(true);
                effectCheckBox.setChecked(false);
                break;
            case 6:  //文字+特效
                allCheckBox.setChecked(false);
                wordCheckBox.setChecked(true);
                giftCheckBox.setChecked(false);
                effectCheckBox.setChecked(true);
                break;
            case 7:  //礼物+特效
                allCheckBox.setChecked(false);
                wordCheckBox.setChecked(false);
                giftCheckBox.setChecked(true);
                effectCheckBox.setChecked(true);
                break;
            default:
                break;
        }

        // 1 selects bottom and 2 selects full screen, while 0 and any unknown value fall back to
        // top.
        switch (location) {
            case 1:
                locationGroup.check(R2.id.rb_danmaku_bottom);
                break;
            case 2:
                locationGroup.check(R2.id.rb_danmaku_full_screen);
                break;
            case 0:
            default:
                locationGroup.check(R2.id.rb_danmaku_top);
        }

        // setChecked on the other three boxes does not fire their click listeners, so this tap
        // yields exactly one event and one callback.
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> map = new HashMap<>();
                // By the time a CheckBox click listener runs, the box has already toggled, so
                // isChecked is the new state.
                wordCheckBox.setChecked(allCheckBox.isChecked());
                giftCheckBox.setChecked(allCheckBox.isChecked());
                effectCheckBox.setChecked(allCheckBox.isChecked());
                if (allCheckBox.isChecked()) {
                    ToastUtil.showToast(getContext(), "屏蔽全部弹幕和特效");
                    map.put("action","all");
                } else {
                    ToastUtil.showToast(getContext(), "显示全部弹幕和特效");
                    map.put("action","all_c");
                }
                ListenerUtil.onReceive("livepage_button_danmu_setting_filter_click",map);
                if (listener != null) {
                    // Reports only 1 (everything filtered) or 0 (nothing filtered), never a
                    // partial code.
                    listener.onFilterChanged(allCheckBox.isChecked() ? 1 : 0);
                }
            }
        });

        // Shared by the word, gift and effect boxes; v tells which one was tapped.
        View.OnClickListener otherClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> map = new HashMap<>();
                if (v.getId() == R2.id.cb_danmaku_filter_word){
                    if (wordCheckBox.isChecked()) {
                        map.put("action","text");
                    }else{
                        map.put("action","text_c");
                    }
                }else if (v.getId() == R2.id.cb_danmaku_filter_gift){
                    if (giftCheckBox.isChecked()) {
                        map.put("action","gift");
                    }else{
                        map.put("action","gift_c");
                    }
                }else if (v.getId() == R2.id.cb_danmaku_filter_effect){
                    if (effectCheckBox.isChecked()) {
                        map.put("action","gift_effects");
                    }else{
                        map.put("action","gift_effects_c");
                    }
                }
                ListenerUtil.onReceive("livepage_button_danmu_setting_filter_click",map);

                // Example: with word and gift checked, checking effect turns "all" on, and the
                // filter below becomes 1.
                allCheckBox.setChecked(wordCheckBox.isChecked() && giftCheckBox.isChecked() && effectCheckBox.isChecked());

                // The eight on/off combinations map one to one onto codes 0 to 7. The final else
                // is reached only for gift plus effect.
                int filter = 0;
                if (allCheckBox.isChecked()) {
                    filter = 1;
                    // Toasts appear only when the result is everything or nothing filtered;
                    // partial codes are silent.
                    ToastUtil.showToast(getContext(), "屏蔽全部弹幕和特效");
                } else if (!wordCheckBox.isChecked() && !giftCheckBox.isChecked()
                        && !effectCheckBox.isChecked()) {
                    filter = 0;
                    ToastUtil.showToast(getContext(), "显示全部弹幕和特效");
                } else if (wordCheckBox.isChecked() && !giftCheckBox.isChecked()
                        && !effectCheckBox.isChecked()) {
                    filter = 2;
                } else if (!wordCheckBox.isChecked() && giftCheckBox.isChecked()
                        && !effectCheckBox.isChecked()) {
                    filter = 3;
                } else if (!wordCheckBox.isChecked() && !giftCheckBox.isChecked()
                        && effectCheckBox.isChecked()) {
                    filter = 4;
                } else if (wordCheckBox.isChecked() && giftCheckBox.isChecked()
                        && !effectCheckBox.isChecked()) {
                    filter = 5;
                } else if (wordCheckBox.isChecked() && !giftCheckBox.isChecked()
                        && effectCheckBox.isChecked()) {
                    filter = 6;
                } else {
                    filter = 7;
                }

                if (listener != null) {
                    listener.onFilterChanged(filter);
                }
            }
        };
        wordCheckBox.setOnClickListener(otherClickListener);
        giftCheckBox.setOnClickListener(otherClickListener);
        effectCheckBox.setOnClickListener(otherClickListener);

        // Registered after the initial check() above, so the starting selection does not report a
        // change.
        locationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no listener, neither the callback nor the logged event happens.
                if (listener == null) {
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                if (checkedId == R2.id.rb_danmaku_full_screen) {
                    listener.onLocationChanged(2);
                    map.put("location", "full");
                } else if (checkedId == R2.id.rb_danmaku_top) {
                    listener.onLocationChanged(0);
                    map.put("location", "top");
                } else {
                    listener.onLocationChanged(1);
                    map.put("location", "lower");
                }
                ListenerUtil.onReceive("livepage_button_danmu_setting_location_click", map);
            }
        });
    }
}
