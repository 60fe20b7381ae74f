/*
 * Handles taps on the empty area of the text container. Each tap deselects any selected text and
 * hides the setting panel. It then schedules a delayed top bar toggle, or, when it follows the
 * previous tap within 300 ms, it cancels that pending toggle and opens the input dialog for a new
 * text, subject to the fragment's count limit. skipToggle is shared with ToggleTopBarTask so that
 * a tap which only deselected text does not also flip the bar.
 */
package com.renvania.media.live.ui;

import android.view.View;

import com.renvania.framework.util.ToastUtil;
import com.renvania.media.live.widget.DraggableText;

class ContainerClickListener implements View.OnClickListener {

    /**
     * 上一次点击时间
     */
    long lastClickTime;

    /**
     * 是否跳过隐藏显示工具栏
     */
    boolean skipToggle;

    final TextFilterSettingFragment fragment;

    Runnable toggleTopBarTask;

    ContainerClickListener(TextFilterSettingFragment fragment) {
        this.fragment = fragment;
        lastClickTime = 0;
        skipToggle = false;
        toggleTopBarTask = new ToggleTopBarTask(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < fragment.textContainer.getChildCount(); i++) {
            if ((fragment.textContainer.getChildAt(i) instanceof DraggableText)
                    && ((DraggableText) fragment.textContainer.getChildAt(i)).isTextSelected()) {
                skipToggle = true;
                ((DraggableText) fragment.textContainer.getChildAt(i)).deselect();
            }
        }
        fragment.settingPanel.setVisibility(View.GONE);
        // 取消隐藏、显示操作
        v.removeCallbacks(toggleTopBarTask);
        // Example: taps at 1000 ms and 1200 ms give 200 < 300. The toggle posted by the first tap,
        // due at 1320 ms, was removed just above, so the pair acts only as a double tap.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            // 双击
            if (fragment.textContainer.getChildCount() >= fragment.maxTextCount) {
                ToastUtil.showToast(fragment.getContext(), "最多只能创建" + fragment.maxTextCount + "个文字提示");
            } else {
                fragment.showInputDialog(null);
            }
        } else {
            // The 320 ms delay is longer than the 300 ms double-tap window, so a second tap always
            // arrives in time to cancel it.
            v.postDelayed(toggleTopBarTask, 320);
        }
        lastClickTime = System.currentTimeMillis();
    }
}
