package com.renvania.media.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow made from a layout, shown next to an anchor view at a place a LayoutGravity names.
 * Subclasses find their views in initView, which runs when the content is inflated.
 */
public abstract class CommonPopupWindow {

    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        initView();
        mInstance = new PopupWindow(contentView, width, height, true);
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mInstance.setOutsideTouchable(true);
    }

    protected abstract void initView();

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    /**
     * Shows the window where layoutGravity puts it beside the anchor, moved by xOffset and yOffset
     * pixels.
     */
    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int xOffset, int yOffset) {
        int[] offset = layoutGravity.getOffset(anchor, mInstance);
        mInstance.showAsDropDown(anchor, offset[0] + xOffset, offset[1] + yOffset);
    }

    /**
     * Where the window goes beside the anchor: one horizontal and one vertical flag, or-ed. ALIGN_*
     * lines an edge of the window up with the same edge of the anchor; TO_* puts the window
     * outside the anchor on that side. For example ALIGN_LEFT | TO_ABOVE (33) is above the anchor,
     * left edges lined up.
     */
    public static class LayoutGravity {
        public static final int ALIGN_LEFT = 0x1;
        public static final int ALIGN_ABOVE = 0x2;
        public static final int ALIGN_RIGHT = 0x4;
        public static final int ALIGN_BOTTOM = 0x8;
        public static final int TO_LEFT = 0x10;
        public static final int TO_ABOVE = 0x20;
        public static final int TO_RIGHT = 0x40;
        public static final int TO_BOTTOM = 0x80;
        public static final int CENTER_HORI = 0x100;
        public static final int CENTER_VERT = 0x200;

        private final int layoutGravity;

        public LayoutGravity(int layoutGravity) {
            this.layoutGravity = layoutGravity;
        }

        public int getLayoutGravity() {
            return layoutGravity;
        }

        /**
         * The offset from the anchor's bottom-left corner, as PopupWindow.showAsDropDown takes it.
         * A window of unknown size (wrap content) is measured first.
         */
        public int[] getOffset(View anchor, PopupWindow window) {
            int anchorWidth = anchor.getWidth();
            int anchorHeight = anchor.getHeight();
            int windowWidth = window.getWidth();
            int windowHeight = window.getHeight();
            View content = window.getContentView();
            if ((windowWidth <= 0 || windowHeight <= 0) && content != null) {
                content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if (windowWidth <= 0) {
                    windowWidth = content.getMeasuredWidth();
                }
                if (windowHeight <= 0) {
                    windowHeight = content.getMeasuredHeight();
                }
            }

            int x = 0;
            if ((layoutGravity & ALIGN_RIGHT) != 0) {
                x = anchorWidth - windowWidth;
            } else if ((layoutGravity & TO_LEFT) != 0) {
                x = -windowWidth;
            } else if ((layoutGravity & TO_RIGHT) != 0) {
                x = anchorWidth;
            } else if ((layoutGravity & CENTER_HORI) != 0) {
                x = (anchorWidth - windowWidth) / 2;
            }

            int y = 0;
            if ((layoutGravity & TO_ABOVE) != 0) {
                y = -anchorHeight - windowHeight;
            } else if ((layoutGravity & ALIGN_ABOVE) != 0) {
                y = -anchorHeight;
            } else if ((layoutGravity & ALIGN_BOTTOM) != 0) {
                y = -windowHeight;
            } else if ((layoutGravity & CENTER_VERT) != 0) {
                y = -(anchorHeight + windowHeight) / 2;
            }
            return new int[]{x, y};
        }
    }
}
