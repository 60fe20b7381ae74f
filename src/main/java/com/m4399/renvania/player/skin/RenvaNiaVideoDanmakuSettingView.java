/*
 * Shows three checkboxes for block all, block word and block gift danmaku. It restores them from
 * the mode saved in DanmuFilterManager and reports each user change as a mode number to a
 * DanmakuSettingListener. Mode 0 shows everything and mode 1 blocks everything. Mode 2 has only
 * the word box checked and mode 3 only the gift box. The all box pushes its state to the other two
 * boxes, and the two single boxes recompute the all box. Tapping the panel background hides the
 * panel.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.manager.DanmuFilterManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;

/**
 * 视频弹幕过滤设置布局显示逻辑
 */
public class RenvaNiaVideoDanmakuSettingView extends RelativeLayout {
    /**
     * Optional; every call site null-checks it, so with no listener the boxes still toggle, toast
     * and log analytics.
     */
    private DanmakuSettingListener settingListener;
    private CheckBox filterAllBox;
    private CheckBox filterWordBox;
    private CheckBox filterGiftBox;

    public interface DanmakuSettingListener {
        /**
         * Called after each checkbox click, once the boxes already show their new states.
         */
        void onFilterSelected(int index);
    }

    public void setOnDanmakuSettingListener(DanmakuSettingListener danmakuSettingListener) {
        this.settingListener = danmakuSettingListener;
    }

    public RenvaNiaVideoDanmakuSettingView(Context context) {
        super(context);
        initView(context);
    }

    public RenvaNiaVideoDanmakuSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RenvaNiaVideoDanmakuSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.m4399_widget_video_danmaku_setting_layout, this);
        filterAllBox = (CheckBox) findViewById(R.id.cb_danmaku_filter_all);
        filterWordBox = (CheckBox) findViewById(R.id.cb_danmaku_filter_word);
        filterGiftBox = (CheckBox) findViewById(R.id.cb_danmaku_filter_gift);
        //恢复到上次样式
        restoreFilterState();
        // setChecked does not fire OnClickListener, so syncing the two sub boxes here does not
        // re-enter the shared listener below; the mode sent is 1 when the all box ends checked,
        // else 0.
        filterAllBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                filterWordBox.setChecked(filterAllBox.isChecked());
                filterGiftBox.setChecked(filterAllBox.isChecked());
                ToastUtil.showToast(getContext(), filterAllBox.isChecked() ? "屏蔽全部弹幕" : "显示全部弹幕");
                HashMap<String, String> map = new HashMap<>();
                map.put("position", "all");
                AnalyticsUtil.trackEventWithParams("player_danmu_setting_options_click", map);
                if (settingListener != null) {
                    settingListener.onFilterSelected(filterAllBox.isChecked() ? 1 : 0);
                }
            }
        });
        // Shared by the word and gift boxes. Example: word checked, gift unchecked gives an
        // unchecked all box, mode 2 and analytics position "letter". Both unchecked gives mode 0
        // with no analytics. Both checked gives mode 1.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                filterAllBox.setChecked(filterWordBox.isChecked() && filterGiftBox.isChecked());
                int type = 1;
                if (filterAllBox.isChecked()) {
                    type = 1;
                    ToastUtil.showToast(getContext(), "屏蔽全部弹幕");
                } else if (!filterWordBox.isChecked() && !filterGiftBox.isChecked()) {
                    type = 0;
                    ToastUtil.showToast(getContext(), "显示全部弹幕");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    if (filterWordBox.isChecked() && !filterGiftBox.isChecked()) {
                        type = 2;
                        map.put("position", "letter");
                    } else {
                        // Reached only when exactly one box is checked and it is not the word box,
                        // so this is gift-only.
                        type = 3;
                        map.put("position", "gift");

                    }
                    AnalyticsUtil.trackEventWithParams("player_danmu_setting_options_click", map);
                }
                if (settingListener != null) {
                    settingListener.onFilterSelected(type);
                }
            }
        };
        filterWordBox.setOnClickListener(clickListener);
        filterGiftBox.setOnClickListener(clickListener);
        // The checkboxes consume their own taps, so this fires for taps elsewhere on the panel; it
        // uses GONE, so the owner must make the panel visible again.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * 恢复弹幕屏蔽设置
     */
    public void restoreFilterState() {
        // Returns without change if any box was not found in the inflated layout.
        if (filterAllBox == null || filterWordBox == null || filterGiftBox == null) {
            return;
        }
        // Any mode other than 1, 2 or 3, including 0, falls to the default branch and clears every
        // box.
        int type = DanmuFilterManager.getInstance().getFilterMode();
        switch (type) {
            case 1:
                filterAllBox.setChecked(true);
                filterWordBox.setChecked(true);
                filterGiftBox.setChecked(true);
                break;
            case 2:
                filterAllBox.setChecked(false);
                filterWordBox.setChecked(true);
                filterGiftBox.setChecked(false);
                break;
            case 3:
                filterAllBox.setChecked(false);
                filterWordBox.setChecked(false);
                filterGiftBox.setChecked(true);
                break;
            default:
                filterAllBox.setChecked(false);
                filterWordBox.setChecked(false);
                filterGiftBox.setChecked(false);
                break;
        }
    }
}
