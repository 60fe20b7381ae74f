/*
 * Shows a modal recharge prompt with a recharge button, an activity text and a close icon. Each of
 * the three taps reports to the DialogCallback, if one is set, and then dismisses the dialog. The
 * activity text is made visible only when setActivityText gets non-empty text.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.media.live.res.R2;

public class RechargeDialog extends Dialog {

    private Button mRechargeBtn;

    private ImageView mCloseBtn;

    private TextView mActivityTextView;

    private DialogCallback mDialogCallback;

    public RechargeDialog(@NonNull Context context) {
        // The dialog theme is passed to Dialog so that the content set in initView picks up its
        // styling.
        super(context, R2.Style.Framework_Theme_Common_Dialog);

        initView();

    }

    private void initView() {

        setContentView(R2.Layouts.m4399_ypsdk_widget_recharge_dialog);
        mRechargeBtn = (Button) findViewById(R2.id.btn_recharge);
        mCloseBtn = (ImageView) findViewById(R2.id.iv_close);
        mActivityTextView = (TextView) findViewById(R2.id.tv_activity);

        mRechargeBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (null != mDialogCallback) {
                    mDialogCallback.onRechargeBtnClick();
                }

                // The callback runs before dismiss(), and with no callback set the tap simply
                // closes the dialog.
                dismiss();
            }
        });

        mActivityTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (null != mDialogCallback) {
                    mDialogCallback.onActivityTextClick();
                }

                dismiss();
            }
        });

        mCloseBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != mDialogCallback) {
                    // Only the close icon reports onCancel; closing the dialog any other way does
                    // not reach the callback.
                    mDialogCallback.onCancel();
                }
                dismiss();
            }
        });

    }

    public void setActivityText(String activityText) {

        // Null or empty text leaves the view's visibility and text as they were, so an earlier
        // text stays shown.
        if (!TextUtils.isEmpty(activityText)) {
            mActivityTextView.setVisibility(View.VISIBLE);
            mActivityTextView.setText(activityText);
        }
    }

    public void setDialogCallback(DialogCallback callback) {
        this.mDialogCallback = callback;
    }


    public interface DialogCallback {

        void onRechargeBtnClick();

        void onActivityTextClick();

        void onCancel();

    }

}
