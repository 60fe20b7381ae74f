/*
 * Shows a notice dialog with one agree button. It spans the full screen width and three quarters
 * of the screen height, and an optional message replaces the layout's default text. The views are
 * set up in the constructor. The agree button passes the click to an OnAgreeListener and then
 * dismisses the dialog.
 */
package com.renvania.media.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.live.LiveResources;

public class LiveAttentionDialog extends Dialog {

    private OnAgreeListener listener;

    private String message;

    /**
     * A null or empty message keeps whatever text the layout defines.
     */
    public LiveAttentionDialog(Context context, String message) {
        super(context, LiveResources.StyleRes.Framework_Theme_Common_Dialog);
        this.message = message;
        this.initViews(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1920-pixel-high screen gives a 1440-pixel-high window.
            params.height = (int) (DensityUtil.screenHeight(getContext()) * 0.75);
            params.width = DensityUtil.screenWidth(getContext());
            window.setAttributes(params);
        }
    }

    public void setOnAgreeListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        // Touches outside the dialog do not close it. Cancelable is left unchanged, so the back
        // key still follows the Dialog default.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(LiveResources.LayoutRes.m4399_ypsdk_live_attention_dialog);
        findViewById(LiveResources.IdRes.btn_agree).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the agree button does nothing and the dialog stays open.
                // It is dismissed only after onAgree returns.
                if (listener != null) {
                    listener.onAgree(v);
                    dismiss();
                }
            }
        });
        if (!TextUtils.isEmpty(this.message)) {
            TextView tv_live_attention_info = findViewById(LiveResources.IdRes.tv_live_attention_info);
            tv_live_attention_info.setText(this.message);
        }
    }

    /**
     * 同意监听器
     */
    public interface OnAgreeListener {
        void onAgree(View v);
    }

}
