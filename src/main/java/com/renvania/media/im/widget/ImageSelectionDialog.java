/*
 * Offers two choices, album or camera. Each button passes the stored imageType to the listener and
 * then dismisses. imageType must be set before the user clicks; it defaults to 0. Without a
 * listener, either button only closes the dialog.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.renvania.media.im.R;

public class ImageSelectionDialog extends Dialog {

    private View albumButton;
    private View cameraButton;
    /**
     * Passed back unchanged as `what`, so a caller can tell which request the chosen image is for.
     */
    private int imageType;
    private OnImageSelectionListener selectionListener;

    public ImageSelectionDialog(@NonNull Context context) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        initViews();
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setmOnImageSelectionListener(OnImageSelectionListener mOnImageSelectionListener) {
        this.selectionListener = mOnImageSelectionListener;
    }

    private void initViews() {
        this.setContentView(R.layout.m4399_ypsdk_widget_image_selection_dialog);
        this.albumButton = findViewById(R.id.tv_open_album);
        this.cameraButton = findViewById(R.id.tv_take_photo);

        // dismiss runs after the listener call, whether or not a listener is set.
        this.albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectionListener) {
                    selectionListener.openAlbum(imageType);
                }
                dismiss();
            }
        });

        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectionListener) {
                    selectionListener.takePhoto(imageType);
                }
                dismiss();
            }
        });
    }

    public interface OnImageSelectionListener {
        void openAlbum(int what);

        void takePhoto(int what);
    }
}
