/*
 * Lets the user crop a chosen or captured photo to a round frame and writes the crop back to the
 * file named by the "imagePath" extra. onCreate decodes the source, from the "uri" extra when
 * present or else from imagePath, corrects its rotation and shows it. onClick then returns
 * RESULT_OK on submit, or on cancel a result whose intent action tells EditInfoFragment which
 * source to reopen. The decoded bitmap is recycled in onDestroy.
 */
package com.m4399.renvania.controllers.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.m4399.renvania.R;
import com.m4399.renvania.util.CameraUtil;
import com.m4399.renvania.view.ClipBorderView;
import com.m4399.renvania.view.ClipImageView;

import java.io.File;

public class ClipActivity extends Activity implements View.OnClickListener {
    private ClipImageView clipImageView;
    private ClipBorderView clipBorderView;
    private Bitmap bitmap;
    private String imagePath;
    /**
     * Retry action for the cancel result: pick for a URI source, camera for a path source.
     */
    private String resultAction;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                Bitmap clippedBitmap = clipImageView.getClippedBitmap();
                // Overwrites the file at imagePath with the crop, so the caller reads the result
                // from the path it passed in and this result carries no intent.
                CameraUtil.saveBitmap(new File(imagePath), clippedBitmap, true, 300);
                setResult(RESULT_OK);
                break;
            case R.id.tv_cancel:
                // -1 is the value of RESULT_OK, so the caller sees a cancel as success and reads
                // the retry action from this intent instead of uploading.
                setResult(-1,new Intent(resultAction));
                break;
        }
        // Both buttons close the screen once their result is set.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_clip_avatar);

        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        clipImageView = (ClipImageView) findViewById(R.id.civ_clip);
        clipBorderView = (ClipBorderView) findViewById(R.id.cbv_border);
        clipBorderView.setRound(true);
        // The border's width and height are zero until the first layout pass, so the mask is built
        // once they are known.
        clipBorderView.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 进行修正
                        clipBorderView.createMask(clipBorderView.getWidth(),
                                clipBorderView.getHeight());
                        // Removed after the first call so later layouts do not rebuild the mask.
                        clipBorderView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        imagePath = getIntent().getStringExtra("imagePath");
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // A "uri" extra marks a gallery pick; without it the image is the file at imagePath.
        if (getIntent().getParcelableExtra("uri") != null) {
            resultAction = EditInfoFragment.ACTION_RETRY_PICK;
            // Screen width and height are passed as the target size for decoding.
            bitmap = CameraUtil.decodeBitmapFromUri(
                    (Uri) getIntent().getParcelableExtra("uri"), screenWidth, screenHeight);
            int rotation = CameraUtil.getRotationFromUri((Uri) getIntent().getParcelableExtra("uri"));
            // Rotation is applied only when the source reports a nonzero angle, e.g. 90 for a
            // photo stored sideways.
            if (rotation != 0) {
                bitmap = CameraUtil.rotateBitmap(rotation, bitmap);
            }
        } else {
            resultAction = EditInfoFragment.ACTION_RETRY_CAMERA;
            bitmap = CameraUtil.decodeBitmapFromPath(imagePath, screenWidth, screenHeight);
            // 判断旋转角度
            if (CameraUtil.getRotationFromPath(imagePath) != 0) {
                bitmap = CameraUtil.rotateBitmap(
                        CameraUtil.getRotationFromPath(imagePath), bitmap);
            }
        }
        clipImageView.setImageBitmap(bitmap);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bitmap != null) {
            // Recycling frees the decoded pixels at once instead of waiting for garbage
            // collection.
            bitmap.recycle();
            bitmap = null;
        }
    }

}
