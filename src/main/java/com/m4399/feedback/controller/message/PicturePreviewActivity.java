/*
 * Shows one image full screen with pinch zoom from the photo view attacher, and closes on a touch
 * of the root layout or a tap on the image. Callers start it through enterActivity, which passes
 * the path as an extra and plays a zoom-in animation. onCreate inflates the layout, reads that
 * extra into imagePath, and then wires the views. Glide drives the loading indicator: it is shown
 * when loading starts and hidden on success or failure.
 */
package com.m4399.feedback.controller.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.m4399.feedback.widget.CircularProgress;

import app.feedback.sdk.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicturePreviewActivity extends AppCompatActivity {
    /**
     * Extra key shared by enterActivity and readIntentExtras; both must use it for the path to
     * arrive.
     */
    public static final String EXTRA_IMAGE_PATH = "imagePath";

    private CircularProgress loadingProgress;
    private PhotoView photoView;
    private String imagePath;

    /**
     * The cast to Activity requires context to be an Activity; any other Context throws
     * ClassCastException after startActivity has already run. The zero exit animation gives the
     * calling screen none.
     */
    public static void enterActivity(Context context, String imagePath) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.m4399_fbsdk_anim_picture_zoom_enter, 0);
    }

    private void readIntentExtras() {
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
    }

    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.iv_picture);
        loadingProgress = (CircularProgress) this.findViewById(R.id.loading_progress);
        // Returning false lets the touch pass on; onBackPressed closes the screen with the
        // zoom-out animation.
        this.findViewById(R.id.rl_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onBackPressed();
                return false;
            }
        });

        final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onBackPressed();
            }
        });
        Glide.with(PicturePreviewActivity.this).load(imagePath).into(new DrawableImageViewTarget(photoView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                // Recomputes the attacher's scaling for the drawable just set, so zoom and fit
                // work on the loaded image and not on the view's earlier state.
                attacher.update();
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the zoom-out replaces the default closing animation; the screen
        // underneath gets no enter animation.
        overridePendingTransition(0, R.anim.m4399_fbsdk_anim_picture_zoom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_fbsdk_activity_picture_preview);
        // Must run before initViews, which starts the Glide load with imagePath.
        readIntentExtras();
        initViews();
    }
}
