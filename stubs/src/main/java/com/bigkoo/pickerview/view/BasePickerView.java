// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves; written from
// the app's callers, with only the members they use.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A picker panel: shown at the bottom of the activity over a dimmed backdrop (a tap on the
 * backdrop dismisses it when cancelable), or in a dialog.
 */
public class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final LinearLayout contentContainer;
    private final FrameLayout rootView;
    private Dialog mDialog;

    public BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        Context context = options.context;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerOptions.cancelable) {
                    dismiss();
                }
            }
        });
    }

    /**
     * In this stub the panel appears and disappears at once, unlike the library, which slides it
     * in from the bottom and removes it only after a slide-out animation.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        if (mPickerOptions.isDialog) {
            if (mDialog == null) {
                mDialog = new Dialog(mPickerOptions.context);
                mDialog.setCancelable(mPickerOptions.cancelable);
                mDialog.setContentView(contentContainer);
            }
            mDialog.show();
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) mPickerOptions.context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        if (contentContainer.getParent() == null) {
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        if (mPickerOptions.isDialog) {
            return mDialog != null && mDialog.isShowing();
        }
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (mPickerOptions.isDialog) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
