/*
 * Wraps each subclass's content in a CardView taken from a base layout. On every show it sets the
 * window width to a fraction of the screen's shorter side and lets the height wrap. Subclasses add
 * content through setContentView, which appends into the card, can change the fraction through
 * getWidthRatio, and can run setup in onPreInit.
 */
package com.dialog;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class CardDialog extends PriorityDialog {
    protected static final float WIDTH_RATIO = 0.9f;

    private CardView rootView;

    private View inflateBase(Context c) {
        return LayoutInflater.from(c).inflate(R.layout.dialog_view_dialog_common_base, null);
    }

    public CardDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        setupRoot();
    }

    /**
     * Uses super.setContentView because the overridden one appends to rootView, which is only set
     * here. A touch outside does not cancel.
     */
    private void setupRoot() {
        View v = inflateBase(getContext());
        rootView = (CardView) v.findViewById(R.id.dialog_root);
        setCanceledOnTouchOutside(false);
        super.setContentView(rootView);
    }

    public CardDialog(Context context, int themeId) {
        super(context, themeId);
        setupRoot();
    }

    /**
     * onPreInit runs inside this constructor, before subclass field initializers and constructor
     * bodies have run.
     */
    public CardDialog(Context context, int themeId, Context rootContext) {
        super(context, themeId);
        onPreInit();
        initRoot(rootContext);
    }

    private void initRoot(Context rootContext) {
        View v = inflateBase(rootContext);
        rootView = (CardView) v.findViewById(R.id.dialog_root);
        setCanceledOnTouchOutside(false);
        super.setContentView(rootView);
    }

    protected void onPreInit() {
    }


    protected float getWidthRatio() {
        return WIDTH_RATIO;
    }

    /**
     * Returns the smaller of the display's pixel width and height.
     */
    public int getScreenMinSize(Context c) {
        DisplayMetrics metric = c.getResources().getDisplayMetrics();
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;
        return width >= height ? height : width;
    }

    protected void adjustWindowWidth() {
        int size = getScreenMinSize(getContext());
        // For example, a 1080 by 1920 screen gives 1080, and 0.9 times that is 972 pixels wide.
        size = (int) (size * (getWidthRatio()));
        Window wnd = getWindow();
        if (wnd != null) {
            WindowManager.LayoutParams params = wnd.getAttributes();
            params.width = size;
            // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the content.
            params.height = -2;
            wnd.setAttributes(params);
        }
    }

    public CardView getRootView() {
        return rootView;
    }

    @Override
    public void setContentView(View v) {
        // Null views are ignored, and each call adds another child to the card.
        if (v != null) {
            rootView.addView(v);
        }
    }

    @Override
    public void show() {
        // The width is recomputed before each show, so a rotation between shows is picked up.
        adjustWindowWidth();
        super.show();
    }
}
