/*
 * Puts a draggable, non-focusable overlay window holding a TextureView on screen and shows the
 * front camera preview in it. The constructor inflates the layout, builds the window parameters
 * and adds the view to the WindowManager. The camera opens when the texture's surface becomes
 * available and is released when that surface is destroyed. The preview size is chosen once on
 * open; the texture view's dimensions and the camera display orientation follow the display
 * rotation and are recomputed on configuration changes. Touch moves shift the window's x/y
 * offsets, and removeFromWindow detaches the overlay, guarded by the removed flag.
 */
package com.renvania.media.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvania.framework.util.ToastUtil;
import com.renvania.media.live.LiveResources;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 悬浮窗中显示前置摄像头预览，可拖动
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LiveFloatCamera extends FrameLayout implements TextureView.SurfaceTextureListener {

    private TextureView textureView;
    private Camera camera;
    /**
     * Picked when the camera opens. It is read by applyDisplayOrientation, which runs only while
     * camera is non-null, and by then it has been set.
     */
    private Camera.Size previewSize;
    private WindowManager windowManager;
    /**
     * Raw screen position of the previous touch event. It is reset to the newest point after each
     * move, so offsets are applied step by step.
     */
    private float downRawX, downRawY;
    private float rawX, rawY;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set once the view is removed. It stops a second removeView call and skips layout updates in
     * onConfigurationChanged.
     */
    private boolean removed;

    public LiveFloatCamera(Context context) {
        super(context);
        inflate(context, LiveResources.LayoutRes.m4399_ypsdk_widget_live_float_camera, this);
        // initLayoutParams must run first, because attachToWindow uses windowManager and
        // layoutParams.
        initLayoutParams();
        attachToWindow();
    }

    private void openCamera(SurfaceTexture surfaceTexture) {
        // Without a camera feature, a toast is shown and no camera opens. The window stays
        // attached with an empty texture.
        if (!hasCameraFeature(getContext())) {
            ToastUtil.showToast(getContext(), getContext().getString(LiveResources.StringRes.ypsdk_no_camera));
            return;
        }

        try {
            // findFrontCameraId throws a RuntimeException when no front camera exists. That
            // exception lands in the general handler below, which shows the cannot-open message.
            camera = Camera.open(findFrontCameraId());
            camera.setPreviewTexture(surfaceTexture);
        } catch (SecurityException e) {
            ToastUtil.showToast(getContext(), getContext().getString(LiveResources.StringRes.ypsdk_no_camera_permission));
            if (camera != null) {
                camera.release();
                camera = null;
                removeFromWindow();
            }
            return;
        } catch (Exception e) {
            ToastUtil.showToast(getContext(), getContext().getString(LiveResources.StringRes.ypsdk_front_camera_can_not_open));
            if (camera != null) {
                camera.release();
                camera = null;
                removeFromWindow();
            }
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        // 设置适当尺寸的预览尺寸
        previewSize = chooseSize(parameters.getSupportedPreviewSizes(), 320);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        camera.setParameters(parameters);
        // Orientation and texture view size are applied before startPreview.
        updateDisplayRotation();
        camera.startPreview();
    }

    private void updateDisplayRotation() {
        // Maps display rotation to camera display orientation: 0 gives 90, 90 gives 0, 180 gives
        // 270, and 270 gives 180. For orientations 0 and 180 the texture view takes the preview's
        // width by height; for 90 and 270 the two are swapped. So in portrait a 320x240 preview
        // gets a 240x320 view.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                applyDisplayOrientation(90);
                break;
            case Surface.ROTATION_90:
                applyDisplayOrientation(0);
                break;
            case Surface.ROTATION_180:
                applyDisplayOrientation(270);
                break;
            case Surface.ROTATION_270:
                applyDisplayOrientation(180);
                break;
        }
    }

    private void attachToWindow() {
        textureView = findViewById(LiveResources.IdRes.float_camera_texture_view);
        textureView.setSurfaceTextureListener(this);
        // Once the view is attached to a window, the TextureView's surface becomes available and
        // onSurfaceTextureAvailable opens the camera.
        windowManager.addView(this, layoutParams);
        removed = false;
    }

    private void initLayoutParams() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the windows underneath. From Lollipop the
        // window may also draw system bar backgrounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }
        // LEFT|TOP makes x and y offsets from the top-left corner, which the drag and clamp code
        // rely on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void updateWindowLayout() {
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDisplayRotation();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        int x = layoutParams.x;
        int y = layoutParams.y;
        // After a rotation the offsets are capped at the new screen width and height. For example,
        // x=1800 on a 1080-wide portrait screen becomes 1080. The window is re-laid out only while
        // it is still attached.
        layoutParams.x = x < screenWidth ? x : screenWidth;
        layoutParams.y = y < screenHeight ? y : screenHeight;
        if (removed) {
            return;
        }
        updateWindowLayout();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Pairs with the open in onSurfaceTextureAvailable. Returning true tells the TextureView
        // to release the SurfaceTexture itself.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move are handled. Each move adds the distance since the previous event to
        // the window offsets; a finger moving from raw x 200 to 215 shifts x by 15.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                layoutParams.x += (int) (rawX - downRawX);
                layoutParams.y += (int) (rawY - downRawY);
                updateWindowLayout();
                downRawX = rawX;
                downRawY = rawY;
                break;
        }
        return false;
    }

    private boolean hasCameraFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns the index of the first camera that reports front facing.
     */
    private int findFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        throw new RuntimeException("No front camera");
    }

    private Camera.Size chooseSize(List<Camera.Size> sizes, int width) {
        // Sorts the given list in place by ascending pixel area. It then returns the first size at
        // least the requested width, or the largest size when none qualifies. For 176x144, 320x240
        // and 640x480 with width 320, it returns 320x240.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                if (o1.width * o1.height > o2.width * o2.height) {
                    return 1;
                }
                if (o1.width * o1.height == o2.width * o2.height) {
                    return 0;
                }
                return -1;
            }
        });
        for (Camera.Size size : sizes) {
            if (size.width >= width) {
                return size;
            }
        }
        return sizes.get(sizes.size() - 1);
    }

    private void applyDisplayOrientation(int displayOrientation) {
        if (camera != null) {
            if (displayOrientation == 0 || displayOrientation == 180) {
                ViewGroup.LayoutParams rvParams = textureView.getLayoutParams();
                rvParams.width = previewSize.width;
                rvParams.height = previewSize.height;
                textureView.setLayoutParams(rvParams);
            } else {
                ViewGroup.LayoutParams rvParams = textureView.getLayoutParams();
                rvParams.width = previewSize.height;
                rvParams.height = previewSize.width;
                textureView.setLayoutParams(rvParams);
            }
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    /**
     * Any call after the first does nothing. This is also called when the camera fails to open.
     */
    public void removeFromWindow() {
        if (!removed) {
            removed = true;
            windowManager.removeView(this);
        }
    }
}
