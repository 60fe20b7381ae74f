/*
 * Shows a live camera preview on a TextureView while keeping the screen on. onCreate checks for a
 * camera and registers the activity as the surface listener. When the surface becomes available,
 * openCamera opens camera 0 and binds it to the surface. It then picks a preview size no wider
 * than the screen width value, sets autofocus, sizes the view and starts the preview. The camera
 * field is shared with the tap-to-focus handler and released when the surface is destroyed, and
 * leaving the screen in onStop finishes the activity.
 */
package com.renvania.media.live.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.live.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * description 实时摄像头
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CameraActivity extends Activity implements TextureView.SurfaceTextureListener {

    /**
     * Non-null only between a successful Camera.open and releaseCamera; the tap handler and
     * adjustPreviewLayout check it for null.
     */
    private Camera camera;
    private TextureView previewView;
    private Camera.Size previewSize;
    /**
     * First value of DensityUtil.getScreenSize, used as the upper width bound in
     * choosePreviewSize.
     */
    private int targetWidth;
    private ImageButton backButton;

    /**
     * Set to 0 in onCreate; openCamera has a separate short path for 1.
     */
    private int cameraId;
    /**
     * The preview is stopped before release, and the field is nulled so a repeated call does
     * nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 防锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.m4399_ypsdk_activity_camera);
        targetWidth = DensityUtil.getScreenSize(this).first;

        // 本地设备不支持摄像头
        if (!hasCameraFeature()) {
            ToastUtil.showToast(this, R.string.ypsdk_no_camera);
            finish();
            // The screen closes; returning here leaves the surface listener unset, so the camera
            // is never opened.
            return;
        }
        // 默认使用后摄像头
        cameraId = 0;

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        previewView = (TextureView) findViewById(R.id.tv_camera_preview);
        // The camera is opened only from onSurfaceTextureAvailable, so nothing happens until the
        // TextureView has a surface.
        previewView.setSurfaceTextureListener(this);

        // 手动对焦
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera != null) {
                    // No callback is passed, so the focus result is ignored; taps before opening
                    // or after release do nothing.
                    camera.autoFocus(null);
                }
            }
        });

        ToastUtil.showToast(this, "开启摄像模式！");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtil.showToast(this, "关闭摄像模式！");
        // Finishing here means the screen never comes back from the background; camera release is
        // left to onSurfaceTextureDestroyed.
        CameraActivity.this.finish();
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
        releaseCamera();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Camera 1 returns after starting the preview with orientation 0 and default parameters, while
     * camera 0 goes on to size and focus setup. If Camera.open itself throws, camera is still
     * null, so the catch blocks only show the toast and the activity stays open.
     */
    private void openCamera(SurfaceTexture surface) {
        try {
            camera = Camera.open(cameraId);

            camera.setPreviewTexture(surface);
            if(cameraId==1){
                camera.setDisplayOrientation(0);
                camera.startPreview();
                return;
            }
        } catch (SecurityException e) {
            ToastUtil.showToast(this, R.string.ypsdk_no_camera_permission);
            if (camera != null) {
                camera.release();
                camera = null;
                finish();
            }
            return;
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.ypsdk_front_camera_can_not_open);
            if (camera != null) {
                camera.release();
                camera = null;
                finish();
            }
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        // 选择宽度不超过 targetWidth 的最大分辨率
        previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes(), targetWidth);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // 自动对焦
        if (parameters.getSupportedFocusModes().contains("auto")) {
            parameters.setFocusMode("auto");
        }
        camera.setParameters(parameters);

        // 校正预览画面
        int rotation = 0;
        adjustPreviewLayout(rotation);
        camera.startPreview();
    }

    /**
     * 是否有摄像头
     *
     * @return true 有可用摄像头
     */
    private boolean hasCameraFeature() {
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按面积从大到小排序, 返回宽度不超过目标宽度的最大分辨率
     *
     * @param choices 候选列表
     * @param target  目标分辨率宽度
     * @return 选中的分辨率, 都不满足时返回最小的分辨率
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> choices, int target) {
        // Sorts the caller's list in place, largest area first; comparing right with left gives
        // the descending order.
        Collections.sort(choices, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size left, Camera.Size right) {
                return Integer.compare(right.width * right.height, left.width * left.height);
            }
        });
        for (Camera.Size size : choices) {
            if (size.width <= target) {
                return size;
            }
        }
        // Reached only when every width exceeds target, so this returns the smallest-area size; an
        // empty list makes get(-1) throw.
        return choices.get(choices.size() - 1);
    }

    /**
     * 校正预览尺寸
     *
     * @param rotation 显示方向, 0 度或者 180 度表示正常(横向), 90 度 或者 270 度表示翻转(纵向)
     */
    private void adjustPreviewLayout(int rotation) {
        if (camera != null) {
            // 横向显示, 无需调整相机角度
            if (rotation == 0 || rotation == 180) {
                ViewGroup.LayoutParams surfaceLayout = previewView.getLayoutParams();
                surfaceLayout.width = previewSize.width;
                surfaceLayout.height = previewSize.height;
                previewView.setLayoutParams(surfaceLayout);

                camera.setDisplayOrientation(0);

            } else {
                // 纵向显示时互换长宽
                ViewGroup.LayoutParams surfaceLayout = previewView.getLayoutParams();
                // Example: a 1280x720 preview gives a view 720 wide and 1280 tall, with
                // orientation 90.
                surfaceLayout.width = previewSize.height;
                surfaceLayout.height = previewSize.width;
                previewView.setLayoutParams(surfaceLayout);
                camera.setDisplayOrientation(90);
            }
        }
    }
}
