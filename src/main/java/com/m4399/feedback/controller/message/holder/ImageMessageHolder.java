/*
 * Shows an image message as a thumbnail with a send-state overlay. bindContent loads the content
 * path through Glide and then shows the progress or retry icon from the message's send state.
 * Tapping the image opens PicturePreviewActivity with the same path. Tapping the retry icon hands
 * the message to the listener for resending. Loaded bitmaps pass through CroppedBitmapTarget,
 * which cuts very long or very wide images before display.
 */
package com.m4399.feedback.controller.message.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import app.feedback.sdk.R;
import app.feedback.sdk.adapter.MessageAdapter;
import app.ui.click.SingleClickListener;
import app.feedback.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.m4399.feedback.controller.message.PicturePreviewActivity;
import com.m4399.feedback.widget.CircularProgress;

public class ImageMessageHolder extends BaseMessageHolder {
    /**
     * Thumbnail size in dp, used as the decode size only below API 16.
     */
    public static final int IMAGE_WIDTH = 149;
    public static final int IMAGE_HEIGHT = 149;

    private ImageView imageView;
    private ImageView failView;
    private CircularProgress progressView;
    private MessageAdapter.MessageAdapterListener listener;

    public ImageMessageHolder(Context context, View itemView) {
        super(context, itemView);
    }

    // State 1 shows the progress, 3 the retry icon, 0 and 2 neither
    public void updateSendState(int sendState) {
        // Any other value leaves both views as they were, which on a recycled row may be an
        // earlier message's state.
        if (sendState == 1) {
            progressView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
        } else if (sendState == 2 || sendState == 0) {
            progressView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
        } else if (sendState == 3) {
            failView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindContent() {
        loadImage(feedbackMsg.getContent());
        updateSendState(feedbackMsg.getSendState());
    }

    @Override
    protected void initContent() {
        imageView = (ImageView) itemView.findViewById(R.id.iv_photo_send);
        failView = (ImageView)itemView.findViewById(R.id.iv_fail);
        progressView = (CircularProgress) itemView.findViewById(R.id.loading_progress);
        failView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onResendClick(feedbackMsg);
                }
            }
        });
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads feedbackMsg at tap time, so a recycled holder opens the image it is
                // currently bound to.
                PicturePreviewActivity.enterActivity(context,feedbackMsg.getContent());
            }
        });
    }



    public ImageMessageHolder setListener(MessageAdapter.MessageAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    private void loadImage(String imagePath) {
        imageView.setTag(imageView.getId(), imagePath);
        RequestOptions options = new RequestOptions();
        // getMaxWidth and getMaxHeight exist from API 16 on. Older devices use the fixed 149 dp,
        // which is 447 px at density 3. The override sets the size Glide decodes to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            options.override(imageView.getMaxWidth(), imageView.getMaxHeight());
        } else {
            options.override(ScreenUtils.dip2px(context, IMAGE_WIDTH),
                    ScreenUtils.dip2px(context, IMAGE_HEIGHT));
        }
        Glide.with(itemView.getContext())
                .asBitmap()
                .load(imagePath)
                .apply(options)
                .into(new CroppedBitmapTarget(imageView));
    }

    // Crops images longer than the aspect ratio limit before showing them
    private static class CroppedBitmapTarget extends BitmapImageViewTarget {
        /**
         * Largest allowed ratio of the long side to the short side.
         */
        public static final int DEFAULT_ASPECT_RATIO = 3;
        /**
         * Static, so it is shared by every target. The crop length uses it while the check uses
         * the default, so it must not exceed that ratio, or the crop could reach past the bitmap's
         * edge.
         */
        public static int aspectRatio = DEFAULT_ASPECT_RATIO;

        public CroppedBitmapTarget(ImageView view) {
            super(view);
        }

        /**
         * Keeps the top-left part. A 1000x200 bitmap has ratio 5 and becomes 600x200; a 200x500
         * one has ratio 2.5 and is returned as is. Squares take the else branch and are never cut.
         */
        private Bitmap cropToAspectRatio(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > height) {
                if ((float) width / height > DEFAULT_ASPECT_RATIO) {
                    return Bitmap.createBitmap(bitmap, 0, 0, height * aspectRatio, height);
                }
            } else {
                if ((float) height / width > DEFAULT_ASPECT_RATIO) {
                    return Bitmap.createBitmap(bitmap, 0, 0, width, width * aspectRatio);
                }
            }
            return bitmap;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // Cropping happens here, after decoding and before the view receives the bitmap.
            super.onResourceReady(cropToAspectRatio(resource), transition);
        }
    }
}
