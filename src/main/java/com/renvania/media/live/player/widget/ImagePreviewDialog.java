/*
 * Full-screen popup on a black background that shows one image, loaded from a URL through
 * ImageUtil or from a Uri through Glide. It closes when the image is tapped or when the user
 * touches outside it.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.live.res.R2;

public class ImagePreviewDialog extends PopupWindow {

    private ImageView imageView;

    public ImagePreviewDialog(Context context) {
        super(context);
        imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // Tapping the image anywhere closes the preview.
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        setContentView(imageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Being focusable lets the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R2.Styles.YPSDK_Animation_BigImagePopWindow);
    }

    /**
     * Loading starts before the popup appears, so the image may fill in after the popup is already
     * showing.
     */
    public void showUrl(View anchor, String image) {
        ImageUtil.load(anchor.getContext(), image, imageView);
        // The anchor only supplies the window; no gravity and a 0,0 offset, with full-screen size,
        // make the popup cover the window.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void showUri(View anchor, Uri uri) {
        // Loads the Uri as a bitmap with disk caching off, so the content is read again on each
        // call.
        com.bumptech.glide.Glide.with(anchor)
                .asBitmap()
                .load(uri)
                .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .into(imageView);
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }
}
