/*
 * Shows a dialog with an image loaded from a URL, a confirm button whose picture is also loaded
 * from a URL, and a close button. A loading view stays visible until the main image loads or
 * fails. Every dismissal reports to an optional DialogCallback: the confirm button reports
 * onConfirmBtnClick, and any other way of closing reports onCloseClick. The shouldNotifyClose
 * flag, shared by the confirm handler and the dismiss listener, tells the two cases apart.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.R;

import app.ui.click.SingleClickListener;
import app.image.ImageLoader;

public class CommonImageDialog extends Dialog {

    private DialogCallback callback;

    private ImageView imageView;
    private ImageView closeButton;
    private ImageView confirmButton;
    private View loadingView;

    private String imageUrl;
    private String buttonImageUrl;

    public CommonImageDialog(Context context, String imageUrl, String btnImageUrl) {
        super(context, R.style.YPSDK_Base_Theme_CommonImageDialog);
        this.imageUrl = imageUrl;
        this.buttonImageUrl = btnImageUrl;

        // Views and image loads are set up in the constructor, so both URLs must be given here.
        initViews();
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Cleared by the confirm button just before it dismisses, so the dismiss listener skips
     * onCloseClick. It is reset after every dismissal, so a later close of the same dialog reports
     * again.
     */
    private boolean shouldNotifyClose = true;

    private void initViews() {
        setContentView(R.layout.m4399_ypsdk_widget_common_image_dialog);
        imageView = findViewById(R.id.iv_image);
        closeButton = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn);
        loadingView = findViewById(R.id.loading);

        ImageUtil.load(getContext(), imageUrl, imageView, new ImageLoader.RequestListener() {
            @Override
            public void onBefore() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onResourceReady(Object resource, boolean isGif, boolean isFlag) {
                loadingView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e) {
                loadingView.setVisibility(View.GONE);
                return false;
            }
        });

        // The button's look comes from this URL; no loading view is shown for it.
        ImageUtil.load(getContext(), buttonImageUrl, confirmButton);

        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shouldNotifyClose = false;
                if (callback != null) {
                    callback.onConfirmBtnClick();
                }
                dismiss();
            }
        });

        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        // Runs for every dismissal, including the close button and the back key, which makes
        // onCloseClick the single report for every way of closing except confirm.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shouldNotifyClose) {
                    if (callback != null) {
                        callback.onCloseClick();
                    }
                }
                shouldNotifyClose = true;
            }
        });
    }

    /**
     * Only the confirm action must be handled; onCloseClick does nothing by default.
     */
    public static abstract class DialogCallback {

        public abstract void onConfirmBtnClick();

        public void onCloseClick() {}
    }
}
