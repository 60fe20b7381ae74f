/*
 * Wraps every dialog in a CardView taken from a common base layout and keeps that card as the
 * window's content view. The overridden setContentView adds views into the card instead of
 * replacing the window content, so subclasses build their layout inside it. Before each show, the
 * window width is set to a fraction of the device's shorter screen side and its height to wrap
 * content.
 */
package com.m4399.dialog;

import android.content.Context;
import android.support.annotation.StyleRes;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class CommonBaseDialog extends BaseDialog {

    /**
     * Default share of the shorter screen side used as dialog width.
     */
    protected static final float WIDTH_SCALE = 0.9f;
    /**
     * Holds the views that later setContentView calls add.
     */
    private CardView mDialogParent;

    /**
     * 布局使用 styleContext 加载
     */
    public CommonBaseDialog(Context context, int themeID, Context styleContext) {
        // The styleContext is used only to inflate the card layout; the dialog itself is themed
        // from context and themeID.
        super(context, themeID);
        // Hook that runs before inflation, but only in this constructor; it runs before the
        // subclass's own field initializers.
        beforeInitView();
        initView(styleContext);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent, so R.id.dialog_root must be found inside that
        // tree and must be a CardView or the cast fails.
        mDialogParent = (CardView) getRootView(context).findViewById(R.id.dialog_root);
        setCanceledOnTouchOutside(false);
        // super.setContentView is called directly because this class's override would try to add
        // the card into itself.
        super.setContentView(mDialogParent);
    }

    /**
     * Empty by default; subclasses override it to prepare state before the card is inflated.
     */
    protected void beforeInitView() {

    }

    private void initView() {
        // Same as the styleContext version but inflates with the dialog's own themed context.
        mDialogParent = (CardView) getRootView(getContext()).findViewById(R.id.dialog_root);
        setCanceledOnTouchOutside(false);
        super.setContentView(mDialogParent);

    }

    private View getRootView(Context context) {
        return LayoutInflater.from(context).
                inflate(R.layout.m4399_view_dialog_common_base, null);
    }

    public CommonBaseDialog(Context context) {
        // Uses the library's Theme_Dialog style.
        super(context, R.style.Theme_Dialog);
        initView();
    }

    public CommonBaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected void configDialogSize() {
        // The product is truncated to int: 1080 x 1920 pixels gives min 1080, times 0.9 = 972
        // pixels.
        int width = (int) (getDeviceWidthPixelsAbs(getContext()) * getWindowWidthScale());
        Window dialogWindow = getWindow();
        // getWindow can be null, in which case the size is left unchanged.
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is in pixels; height always wraps the card's content.
            lp.width = width;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 获取dialog的宽度占屏幕宽度的百分比
     */
    protected float getWindowWidthScale() {
        return WIDTH_SCALE;
    }

    /**
     * 竖屏的宽度
     */
    public int getDeviceWidthPixelsAbs(Context context) {
        // Taking the smaller side gives the same width in portrait and landscape, so a rotated
        // device keeps the portrait-sized dialog.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // "绝对宽度"
        int widthPixelsAbs = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return widthPixelsAbs;
    }

    public CardView getDialogParent() {
        return mDialogParent;
    }

    @Override
    public void setContentView(View contentView) {
        // Null is ignored; each non-null view is appended, so repeated calls stack views inside
        // the card rather than replacing them.
        if (contentView != null) {
            mDialogParent.addView(contentView);
        }
    }

    @Override
    public void show() {
        // Sizing runs on every show, so a changed scale or screen takes effect the next time the
        // dialog appears.
        configDialogSize();
        super.show();
    }
}
