/*
 * Base class for popups: a subclass supplies initView, and the constructor inflates the layout,
 * wraps it in a focusable PopupWindow and applies a transparent background and outside-touch
 * settings. In the constructor contentView exists before initView runs, while popupWindow is still
 * null there and only becomes available in onInit. The nested AnchorGravity packs one horizontal
 * and one vertical placement into a bit-flag int and turns them into showAsDropDown offsets from
 * the anchor and popup sizes. The no-argument constructor leaves every field null, so a subclass
 * using it must set them itself before showing.
 */
package com.m4399.renvania.util.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗的Base类
 * 如果是在弹窗布局和业务逻辑抽到 BasePopup子类，然后在任何需要的地方new一个出来显示就好
 *
 */
public abstract class BasePopup {
    protected Context context;

    protected PopupWindow popupWindow;

    protected View contentView;

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 设置透明背景，允许点击外部和触摸
     */
    protected void initPopupWindow() {
        // ARGB 0x00000000 has zero alpha, so the background is fully transparent.
        ColorDrawable background = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public BasePopup() {
    }

    /**
     * @param context   上下文
     * @param layoutRes 弹窗布局的layout资源文件
     * @param width     弹窗的宽，可用 LayoutParams.WRAP_CONTENT/MATCH_PARENT
     * @param height    弹窗的高，可用 LayoutParams.WRAP_CONTENT/MATCH_PARENT
     */
    public BasePopup(Context context, int layoutRes, int width, int height) {
        this.context = context;
        // Inflated with a null root, so the layout's root element has no parent to resolve its
        // layout attributes against.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);

        // Runs before popupWindow is created, so overrides can use contentView but must not touch
        // popupWindow.
        initView();//子类初始化VIew，如获取其中的Button，添加监听器等

        // The final true makes the window focusable so its views can take input focus.
        popupWindow = new PopupWindow(contentView, width, height, true);//可以获取输入焦点

        initPopupWindow();

        // Last hook, called after the window and its settings are in place.
        onInit();
    }

    /**
     * 子类重写这个方法，用于初始化contentView中的各种组件，如TextView，ImageView
     */
    protected abstract void initView();

    /**
     * 子类重写
     */
    protected void onInit() {

    }

    /**
     * 用来显示弹窗，只需要指定View和显示位置。
     * @param anchor 目标View，用来定位弹窗
     * @param gravity 弹窗相对于目标View的位置，偏左，偏右，居中
     * @param offsetX X 方向的偏移
     * @param offsetY Y 方向的偏移
     */
    public void showAnchored(View anchor, AnchorGravity gravity,int offsetX,int offsetY){
        // showAsDropDown measures from the anchor's bottom-left corner, so the gravity offset is
        // relative to that point and the caller's offsets are added on top.
        int[] offset = gravity.computeOffset(anchor,popupWindow);
        popupWindow.showAsDropDown(anchor, offset[0]+offsetX, offset[1]+offsetY);
    }

    public void showAsDropDownAt(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * @see PopupWindow#showAtLocation(View, int, int, int)
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 相对位置
     */
    public static class AnchorGravity {
        /**
         * Horizontal flags are 1, 4, 16, 64 and 256 (even bit positions) and vertical flags 2, 8,
         * 32, 128 and 512 (odd positions), so one of each can share a single int.
         */
        public static final int HORIZONTAL_START = 1;
        public static final int VERTICAL_ABOVE = 2;
        public static final int HORIZONTAL_END = 4;
        public static final int VERTICAL_BELOW = 8;

        public static final int HORIZONTAL_OUTSIDE_START = 16;
        public static final int VERTICAL_ABOVE_ALIGN = 32;
        public static final int HORIZONTAL_OUTSIDE_END = 64;
        public static final int VERTICAL_BELOW_ALIGN = 128;

        public static final int HORIZONTAL_CENTER = 256;
        public static final int VERTICAL_CENTER = 512;

        private int gravityFlags;

        public AnchorGravity(int gravityFlags) {
            this.gravityFlags = gravityFlags;
        }

        public boolean hasFlag(int flag) {
            // True if any bit of flag is set in the stored flags; for single-bit flags this is a
            // membership test.
            return (flag & gravityFlags) > 0;
        }

        public int getFlags() {
            return gravityFlags;
        }

        public void setFlags(int gravityFlags) {
            this.gravityFlags = gravityFlags;
        }

        public void setHorizontal(int horizontal) {
            //0x2AA =(b) 1010101010
            gravityFlags = gravityFlags & 0x2AA;
            // The mask keeps only the odd-position vertical bits, so the old horizontal choice is
            // cleared before the new one is OR-ed in.
            gravityFlags = gravityFlags | horizontal;
        }

        public int getHorizontal() {
            // Shifting two bits steps through 1, 4, 16, 64 and 256 and returns the lowest one set;
            // with none set the result is HORIZONTAL_START.
            for (int i = HORIZONTAL_START; i <= HORIZONTAL_CENTER; i = i << 2) {
                if (hasFlag(i)) {
                    return i;
                }
            }
            return HORIZONTAL_START;
        }

        public void setVertical(int vertical) {
            //0x155 =(b)101010101
            gravityFlags = gravityFlags & 0x155;
            gravityFlags = gravityFlags | vertical;
        }

        public int getVertical() {
            // Steps through 2, 8, 32, 128 and 512; with no vertical bit set the default is
            // VERTICAL_BELOW_ALIGN, which gives a y of 0.
            for (int i = VERTICAL_ABOVE; i <= VERTICAL_CENTER; i = i << 2) {
                if (hasFlag(i)) {
                    return i;
                }
            }
            return VERTICAL_BELOW_ALIGN;
        }

        public int[] computeOffset(View anchor,PopupWindow pop){
            int x = 0;
            int y = 0;
            int anchorWidth = anchor.getWidth();
            int anchorHeight = anchor.getHeight();
            int popWidth = pop.getWidth();
            int popHeight = pop.getHeight();
            View popContentView = pop.getContentView();
            // WRAP_CONTENT (-2) and MATCH_PARENT (-1) are not positive, so the content view's
            // laid-out size is used instead; that is 0 if it has not been laid out yet.
            if (popWidth <= 0) {
                popWidth = popContentView.getWidth();
            }
            if (popHeight <= 0) {
                popHeight = popContentView.getHeight();
            }
            // x is measured from the anchor's left edge.
            switch (this.getHorizontal()) {
                case AnchorGravity.HORIZONTAL_START:
                    x = 0;
                    break;
                case AnchorGravity.HORIZONTAL_CENTER:
                    // For example, with an anchor 200 wide and a popup 100 wide, x = 50 and the
                    // popup is centred on the anchor.
                    x = (anchorWidth - popWidth) / 2;
                    break;
                case AnchorGravity.HORIZONTAL_END:
                    x = anchorWidth - popWidth;
                    break;
                case AnchorGravity.HORIZONTAL_OUTSIDE_START:
                    x = -popWidth;
                    break;
                case AnchorGravity.HORIZONTAL_OUTSIDE_END:
                    x = anchorWidth;
                    break;
            }
            // y is measured from the anchor's bottom edge: BELOW lines up the popup's bottom with
            // the anchor's bottom, ABOVE lines up their tops, ABOVE_ALIGN puts the popup wholly
            // above, and BELOW_ALIGN wholly below.
            switch (this.getVertical()) {
                case AnchorGravity.VERTICAL_BELOW:
                    y = -popHeight;
                    break;
                case AnchorGravity.VERTICAL_ABOVE:
                    y = -anchorHeight;
                    break;
                case AnchorGravity.VERTICAL_ABOVE_ALIGN:
                    y = -anchorHeight - popHeight;
                    break;
                case AnchorGravity.VERTICAL_BELOW_ALIGN:
                    y = 0;
                    break;
                case AnchorGravity.VERTICAL_CENTER:
                    // With an anchor 40 high and a popup 100 high, y = -70, so the popup's centre
                    // sits 20 above the anchor's bottom, at the anchor's centre.
                    y = (-popHeight - anchorHeight) / 2;
                    break;
            }
            return new int[]{x,y};
        }
    }
}
