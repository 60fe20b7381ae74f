/*
 * Permission notice with confirm and reject buttons. Back and outside touches do nothing, so a
 * button is the only way out. If the callback is null, either button just closes the dialog;
 * otherwise the matching callback method runs first and dismiss follows.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;

/**
 * 权限提示
 */


public class PermissionTipDialog extends Dialog {

    private PermissionDialogCallback callback;

    public PermissionTipDialog(@NonNull Context context, PermissionDialogCallback callback) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.m4399_view_dialog_permission_tips);

        findViewById(R.id.tv_confirm).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Called before dismiss, so a callback that starts a permission request does so
                // while this dialog is still on screen.
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_reject).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback != null) {
                    callback.onReject();
                }
                dismiss();
            }
        });
    }

    public interface PermissionDialogCallback {
        void onConfirm();

        void onReject();
    }

}
