/*
 * Shows a non-cancellable reminder dialog with two actions: the close button just dismisses it,
 * and the action text opens PhoneCertificationActivity through the constructor's context and then
 * dismisses.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.im.R;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;

/**
 * 绑定手机号提醒弹框
 */

public class BindPhoneDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept from the constructor and used to start the certification screen.
     */
    private Context context;

    public BindPhoneDialog(Context context) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.tv_btn) {
            PhoneCertificationActivity.enterActivity(context);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_ypsdk_widget_bind_phone_dialog);
        // The user must pick one of the two buttons; back and outside taps do nothing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ImageView btnClose = findViewById(R.id.btn_close);
        TextView tvBtn = findViewById(R.id.tv_btn);
        btnClose.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
    }
}
