/*
 * Reproduces View-style pivot, rotation, scale, translation and alpha by attaching a zero-length,
 * fill-after Animation whose transformation is rebuilt from stored fields on each draw.
 * getOrCreate keeps one instance per view in a weak map. Each geometric setter records the current
 * bounds, changes its field, then invalidates the union of old and new bounds in the parent so
 * both vacated and newly covered areas redraw. applyMatrix composes the transform and is shared by
 * drawing and bounds computation.
 */
package app.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A animation on special component {@link android.view.View}, specified for supporting attributes below:
 * <ul>
 * <li>pivot</li>
 * <li>scale</li>
 * <li>rotation</li>
 * <li>translation</li>
 * <li>alpha</li>
 * </ul>
 */
public final class ViewTransformAnimation extends Animation {

    /**
     * True when the running API level is below 11; read from Build.VERSION.SDK once at class load.
     */
    public static final boolean legacyDevice = Integer.valueOf(Build.VERSION.SDK) < 11;
    /**
     * The animation holds its view only weakly, so a map value does not keep its own key alive.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> animators = new WeakHashMap<>();
    private final Camera camera = new Camera();
    /**
     * False until a pivot setter runs, and until then applyMatrix pivots about the centre; setting
     * one coordinate turns it on, so the other then counts from its stored value, 0 unless set.
     */
    private boolean pivotSet;
    private float pivotX;
    private float pivotY;
    private float rotationZ;
    private float rotationX;
    private float rotationY;
    private float translationX;
    private float translationY;
    private float alpha = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private final WeakReference<View> viewRef;
    private final RectF bounds = new RectF();
    private final RectF dirtyRect = new RectF();
    private final Matrix matrix = new Matrix();

    /**
     * Zero duration with fill-after keeps the transformation in force after the animation ends, so
     * the view is drawn with it on every frame.
     */
    private ViewTransformAnimation(View view) {
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    /**
     * Get animation instance from given view
     *
     * @param view target to be animated
     * @return animation instance
     */
    public static ViewTransformAnimation getOrCreate(View view) {
        // A cached instance is reused only while it is still the view's current animation; if
        // something replaced it, a fresh instance with default values is attached, losing earlier
        // settings.
        ViewTransformAnimation animation = animators.get(view);
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animators.put(view, animation);
        }
        return animation;
    }

    /**
     * Must run after the field change: computeBounds yields the new bounds, bounds still holds
     * those captured before, and the rounded-out union is redrawn in parent coordinates.
     */
    private void invalidateParent() {
        View target = viewRef.get();
        if (target != null && target.getParent() != null) {
            final RectF dirty = dirtyRect;
            computeBounds(dirty, target); // new bounds
            dirty.union(bounds); // old bounds
            ((View) target.getParent()).invalidate(
                    (int) Math.floor(dirty.left),
                    (int) Math.floor(dirty.top),
                    (int) Math.ceil(dirty.right),
                    (int) Math.ceil(dirty.bottom));
        }
    }

    private void captureBounds() {
        View target = viewRef.get();
        if (target != null) {
            computeBounds(bounds, target);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Writes alpha and the composed matrix into the frame's Transformation; does nothing once
        // the view is collected.
        View target = viewRef.get();
        if (target instanceof View) {
            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), target);
        }
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getScrollX() {
        View view = viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    public int getScrollY() {
        View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    /**
     * Layout left plus translation: left 40 and translationX 60 give 100; 0 once the view is gone.
     */
    public float getX() {
        View view = viewRef.get();
        return view == null ? 0f : translationX + view.getLeft();
    }

    public float getY() {
        View view = viewRef.get();
        return view == null ? 0f : translationY + view.getTop();
    }

    public void setPivotX(float pivotX) {
        // Runs the first time even with an unchanged value, so pivotSet is turned on.
        if (!pivotSet || this.pivotX != pivotX) {
            captureBounds();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateParent();
        }
    }

    public void setPivotY(float pivotY) {
        if (!pivotSet || this.pivotY != pivotY) {
            captureBounds();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateParent();
        }
    }

    public void setRotationZ(float rotation) {
        if (this.rotationZ != rotation) {
            captureBounds();
            this.rotationZ = rotation;
            invalidateParent();
        }
    }

    public void setRotationX(float r) {
        if (this.rotationX != r) {
            captureBounds();
            this.rotationX = r;
            invalidateParent();
        }
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            captureBounds();
            this.rotationY = rotationY;
            invalidateParent();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            captureBounds();
            this.scaleX = scaleX;
            invalidateParent();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateParent();
        }
    }

    /**
     * Converts an absolute position into a translation: with left 40, setX(100) stores
     * translationX 60.
     */
    public void setX(float d) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationX(d - view.getLeft());
        }
    }

    public void setY(float d) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationY(d - view.getTop());
        }
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBounds();
            this.translationX = translationX;
            invalidateParent();
        }
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureBounds();
            this.translationY = translationY;
            invalidateParent();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        // Alpha does not move the bounds, so no bounds are captured and only the view itself is
        // invalidated.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public void setScrollY(int scrollY) {
        View view = viewRef.get();
        if (view != null) {
            // Scrolling goes straight to the view and is not part of the matrix.
            view.scrollTo(view.getScrollX(), scrollY);
        }
    }

    public void setScrollX(int scrollX) {
        View view = viewRef.get();
        if (view != null) {
            view.scrollTo(scrollX, view.getScrollY());
        }
    }

    /**
     * Maps the view's own rectangle through the matrix, shifts it by the layout position into
     * parent coordinates, and keeps left below right and top below bottom.
     */
    private void computeBounds(RectF rect, View view) {
        rect.set(0f, 0f, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        applyMatrix(matrix, view);
        matrix.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        if (rect.right < rect.left) {
            final float f = rect.right;
            rect.right = rect.left;
            rect.left = f;
        }
        if (rect.bottom < rect.top) {
            final float d = rect.bottom;
            rect.bottom = rect.top;
            rect.top = d;
        }
    }

    private void applyMatrix(Matrix matrix, View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        final boolean pivoted = pivotSet;
        // Pivot defaults to the centre, for example (50, 25) for a 100 by 50 view.
        final float pivotX = pivoted ? this.pivotX : width / 2.0f;
        final float pivotY = pivoted ? this.pivotY : height / 2.0f;

        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotation = this.rotationZ;
        if (rotationX != 0f || rotationY != 0f || rotation != 0f) {
            final Camera c = this.camera;
            c.save();
            c.rotateX(rotationX);
            c.rotateY(rotationY);
            c.rotateZ(-rotation);
            c.getMatrix(matrix);
            c.restore();
            // Camera rotates about the origin, so these translations move the pivot to the origin
            // and back, making the rotation turn about the pivot.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        final float sx = scaleX, sy = scaleY;
        if (sx != 1f || sy != 1f) {
            matrix.postScale(sx, sy);
            // postScale scales about the origin and this shift restores the pivot: with width 100,
            // pivotX 50 and scale 2 the pivot moves to 100, and -(50/100)*(200-100) = -50 puts it
            // back at 50.
            matrix.postTranslate(-(pivotX / width) * (sx * width - width), -(pivotY / height) * (sy * height - height));
        }
        // Applied last, so translation is neither scaled nor rotated.
        matrix.postTranslate(translationX, translationY);
    }
}
