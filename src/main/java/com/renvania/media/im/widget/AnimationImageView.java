/*
 * Plays a frame-by-frame animation from a list of image files, loading one file every
 * frameInterval milliseconds into this view with Glide. An RxJava interval drives the loop, and
 * the Disposable it returns marks whether playback is running. Window visibility starts and stops
 * the loop, and setData supplies the frames and starts playback when the window is not gone. The
 * view ignores null drawables and skips drawing recycled bitmaps, so a stale frame never breaks a
 * draw.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.renvania.framework.util.ActivityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AnimationImageView extends AppCompatImageView {

    private File[] files;
    private int frameIndex;
    private int frameInterval;
    private Disposable animDisposable;
    /**
     * The default of 0 equals VISIBLE, so setData called before any visibility change starts
     * playback at once.
     */
    private int windowVisibility;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A frame whose bitmap has already been recycled is not drawn, because drawing it would
        // throw.
        if (getDrawable() != null && getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        // Any other drawing exception is swallowed, leaving this frame blank rather than crashing
        // the view.
        try {
            super.onDraw(canvas);
        } catch (Exception ignored) {}

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        windowVisibility = visibility;
        // INVISIBLE matches neither branch, so playback keeps running while the window is only
        // invisible.
        if (visibility == GONE) {
            stopPlayAnimation();
        } else if (visibility == VISIBLE) {
            startPlayAnimation();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void setData(File[] files, int frameInterval) {
        this.files = files;
        this.frameInterval = frameInterval;
        // If the loop is already running, startPlayAnimation does nothing. The running loop reads
        // files on each tick, so the new frames take over from the next tick.
        if (windowVisibility == GONE) {
            return;
        }
        startPlayAnimation();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Null is ignored, so the last frame stays on screen.
        if (drawable != null) {
            super.setImageDrawable(drawable);
        }
    }

    public void stopPlayAnimation() {
        if (animDisposable != null && !animDisposable.isDisposed()) {
            animDisposable.dispose();
            // The field is cleared so that startPlayAnimation, which requires a null disposable,
            // can start a new loop.
            animDisposable = null;
        }
    }

    private void startPlayAnimation() {
        // A null or empty array, or an active loop, means nothing new starts; each fresh start
        // begins at frame 0.
        if (files != null && files.length > 0 && animDisposable == null) {
            frameIndex = 0;
            // The first tick comes after one interval and then once per interval; for example, 100
            // ms with 5 files shows each file for 100 ms and repeats every 500 ms.
            animDisposable = Observable.interval(frameInterval, frameInterval, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (files == null || files.length == 0) return;
                            // Wraps to the first frame and also covers the case where setData
                            // swapped in a shorter array mid-loop.
                            if (frameIndex >= files.length) {
                                frameIndex = 0;
                            }
                            File file = files[frameIndex];
                            // A missing file leaves the previous frame showing, but the index
                            // still advances, so the timing of later frames is unchanged.
                            if (file != null && file.exists()) {
                                if (ActivityUtil.isContextDestroyed(getContext())) {
                                    return;
                                }
                                Glide.with(getContext())
                                        .load(file)
                                        .into(AnimationImageView.this);
                            }
                            frameIndex++;
                        }
                    });
        }
    }
}
