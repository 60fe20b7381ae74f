/*
 * Shows one of three identity-photo prompts, lets the user take a camera photo or pick a gallery
 * image, uploads that file, and returns the uploaded URL to the hosting activity. requestType and
 * photoUrl are read from the launching intent and decide what initViews shows. initData builds the
 * uploader; its callback finishes the activity with RESULT_OK, the uploaded URL as data and the
 * local path as the "photo_path" extra. Picker results reach onActivityResult, which records
 * photoPath and calls uploadPhoto. Files larger than 5 MB are decoded and recompressed before
 * sending.
 */
package com.m4399.renvania.controllers.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ApiCallback;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.upload.PhotoUploader;
import com.m4399.renvania.util.Analytics;
import com.m4399.renvania.util.BitmapUtil;
import com.m4399.renvania.util.LoadingDialogUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.PhotoPicker;
import com.renvania.media.library.util.ImageUtil;
import com.renvania.media.library.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实名认证 照片上传
 */
public class PhotoUploadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 手持身份证照片
     */
    public static final int TYPE_HAND_HOLDING_ID = 0;
    /**
     * 身份证正面
     */
    public static final int TYPE_ID_FRONT = 1;
    /**
     * 身份证背面
     */
    public static final int TYPE_ID_BACK = 2;
    /**
     * 图片最大为5M
     */
    private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    /**
     * 请求类型
     */
    private int requestType;

    /**
     * View references looked up from the inflated layout in initViews; getView() is non-null only
     * after onCreateView has returned it.
     */
    private TextView tvNote;
    private ImageView ivExamplePhoto;
    private ImageView ivPhoto;
    private TextView tvNoPhoto;
    private Button btnTakePhoto;
    private Button btnPickPhoto;


    /**
     * 照片地址
     */
    private String photoPath;
    /**
     * 照片链接
     */
    private String photoUrl;
    /**
     * 照片上传器
     */
    private PhotoUploader uploader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_photo_upload, container, false);
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // Without an intent, or without the extras, requestType stays 0 (TYPE_HAND_HOLDING_ID) and
        // photoUrl stays null.
        if (intent != null) {
            requestType = intent.getIntExtra("request_code",
                    TYPE_HAND_HOLDING_ID);
            // A non-empty photoUrl is a photo uploaded earlier; initViews displays it instead of
            // the empty placeholder.
            photoUrl = intent.getStringExtra("photo_url");
        }
    }

    @Override
    protected void initViews() {
        tvNote = (TextView) getView().findViewById(R.id.tv_note);
        ivExamplePhoto = (ImageView) getView().findViewById(R.id.iv_example_photo);
        ivPhoto = (ImageView) getView().findViewById(R.id.iv_photo);
        tvNoPhoto = (TextView) getView().findViewById(R.id.tv_no_photo);
        btnTakePhoto = (Button) getView().findViewById(R.id.btn_take_photo);
        btnPickPhoto = (Button) getView().findViewById(R.id.btn_pick_photo);

        // A requestType outside 0..2 matches no case, so the note and example image keep their
        // layout defaults.
        switch (requestType) {
            case TYPE_HAND_HOLDING_ID:
                tvNote.setText("本人手持身份证照片：\n请按照示例露出完整脸部与身份证信息");
                ivExamplePhoto.setImageResource(R.drawable.m4399_png_auth_hand_idcard);
                break;
            case TYPE_ID_FRONT:
                tvNote.setText("身份证正面照片：\n请确保身份证四角完整，文字清晰可辨");
                ivExamplePhoto.setImageResource(R.drawable.m4399_png_auth_idcard_front);
                break;
            case TYPE_ID_BACK:
                tvNote.setText("身份证背面照片：\n请确保身份证四角完整，文字清晰可辨");
                ivExamplePhoto.setImageResource(R.drawable.m4399_png_auth_idcard_back);
                break;
        }

        // With an existing photo, the remote image is shown, the placeholder hidden, and the
        // take-photo button relabelled as retake.
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageUtil.displayImage(activity, photoUrl, ivPhoto);
            tvNoPhoto.setVisibility(View.GONE);
            btnTakePhoto.setText("重新拍照");
        }


        btnTakePhoto.setOnClickListener(this);
        btnPickPhoto.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        uploader = new PhotoUploader();
        // The uploader's own progress display is turned off; this fragment shows a loading dialog
        // in onStart and a progress dialog in uploadPhoto instead.
        uploader.setShowProgress(false);
        uploader.setCallback(new ApiCallback() {

            @Override
            public void onStart() {
                // The loading dialog is given a timeout argument of 60 * 1000 = 60,000 ms.
                LoadingDialogUtil.show(60 * 1000);
            }

            @Override
            public void onSuccess() {
                // Both dialogs are dismissed, because onStart and uploadPhoto each opened one.
                LoadingDialogUtil.dismiss();
                hideProgressDialog();
                // onSuccess alone does not mean the file arrived: only a progress of 100 counts,
                // otherwise the uploader's error message is shown and the button offers a retake.
                if (uploader.getProgress() == 100) {
                    // If the fragment has lost its activity, no result is set and nothing is
                    // finished.
                    if (activity != null) {
                        ToastUtil.show(RenvaNiaApplication.getContext(), "上传成功");
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(uploader.getUploadedUrl()));
                        intent.putExtra("photo_path", photoPath);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                } else {
                    ToastUtil.show(RenvaNiaApplication.getContext(), uploader.getErrorMessage());
                    btnTakePhoto.setText("重新拍照");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMessage, ApiResponse
                    apiResponse, JSONObject jsonObject) {
                LoadingDialogUtil.dismiss();
                hideProgressDialog();
                // The error details passed in are not shown; the user always sees the same retry
                // message.
                ToastUtil.show(RenvaNiaApplication.getContext(), "上传失败，请重新上传");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Analytics are sent before the click is dispatched, for both buttons.
        trackUploadClick(v.getId());
        switch (v.getId()) {
            case R.id.btn_pick_photo:
                PhotoPicker.pickFromGallery(this);
                break;
            case R.id.btn_take_photo:
                // When the camera permission still has to be requested, this click only asks for
                // it and does not open the camera.
                if (PermissionUtil.shouldRequestPermission(activity, "android.permission.CAMERA")) {
                    PermissionUtil.requestPermissions(activity, new String[]{"android.permission.CAMERA"});
                } else {
                    openCamera();
                }
                break;
        }
    }

    /**
     * Sends at most one event: the button picks the event name (camera or gallery) and requestType
     * picks the "上传页面" value; an unknown id or requestType sends nothing.
     */
    private void trackUploadClick(int id) {
        HashMap<String, String> map = new HashMap<>();
        switch (id) {
            case R.id.btn_take_photo:
                switch (requestType) {
                    case PhotoUploadFragment.TYPE_HAND_HOLDING_ID:
                        map.put("上传页面", "手持身份证");
                        Analytics.onEvent("certification_by_user_button_fromcamera_click", map);
                        break;
                    case PhotoUploadFragment.TYPE_ID_FRONT:
                        map.put("上传页面", "身份证正面");
                        Analytics.onEvent("certification_by_user_button_fromcamera_click", map);
                        break;
                    case PhotoUploadFragment.TYPE_ID_BACK:
                        map.put("上传页面", "身份证反面");
                        Analytics.onEvent("certification_by_user_button_fromcamera_click", map);
                        break;
                }
                break;
            case R.id.btn_pick_photo:
                switch (requestType) {
                    case PhotoUploadFragment.TYPE_HAND_HOLDING_ID:
                        map.put("上传页面", "手持身份证");
                        Analytics.onEvent("certification_by_user_button_frompicture_click", map);
                        break;
                    case PhotoUploadFragment.TYPE_ID_FRONT:
                        map.put("上传页面", "身份证正面");
                        Analytics.onEvent("certification_by_user_button_frompicture_click", map);
                        break;
                    case PhotoUploadFragment.TYPE_ID_BACK:
                        map.put("上传页面", "身份证反面");
                        Analytics.onEvent("certification_by_user_button_frompicture_click", map);
                        break;
                }
                break;
        }

    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // onActivityResult reads the captured photo from PhotoPicker.cameraPhotoPath under request
        // code 45.
        PhotoPicker.takePhoto(this);
    }

    /**
     * 处理图片选择
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, leaving the shown photo and photoPath unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 45:
                    ImageUtil.displayImage(activity, "file://" + PhotoPicker
                            .cameraPhotoPath, ivPhoto, 0);
                    photoPath = PhotoPicker.cameraPhotoPath;
                    uploadPhoto(PhotoPicker.cameraPhotoPath);
                    break;
                case 46:
                    // A gallery result without an intent returns before the placeholder is hidden.
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    if (uri != null) {
                        String filePath;
                        if (uri.toString().startsWith("file://")) {
                            filePath = "file://" + uri
                                    .getPath();
                        } else {
                            filePath = uri.toString();
                        }

                        ImageUtil.displayImage(activity, filePath,
                                ivPhoto);
                        // The upload needs a real filesystem path, resolved separately from the
                        // display string; an empty result shows a toast and uploads nothing.
                        photoPath = PhotoPicker.getPathFromUri(getActivity(), uri);
                        if (!TextUtils.isEmpty(photoPath)) {
                            uploadPhoto(photoPath);
                        } else {
                            ToastUtil.show(RenvaNiaApplication.getContext(), "照片获取失败，请重试");
                        }
                        // Breaking out, rather than returning, lets the code below hide the
                        // placeholder; a null uri returns and leaves it visible.
                        break;
                    }
                    return;
            }
            // Reached after the camera case, after a gallery pick with a non-null uri, and for any
            // other request code, since the switch has no default.
            tvNoPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * 上传照片
     */
    private void uploadPhoto(String path) {
        // A missing file only shows a toast; no dialog is opened and nothing is uploaded.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "找不到文件，请检查~");
        } else {
            try {
                // The progress dialog opens before compression, so the compression failure path
                // below must hide it itself; cancelling it stops an upload that is still running.
                showProgressDialog("图片上传中", false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (uploader != null && uploader.isUploading()) {
                            ToastUtil.show(RenvaNiaApplication.getContext(), "上传取消");
                            uploader.cancel();
                        }
                    }
                });

                // 如果原始文件大于最大限制，压缩图片
                if (file.length() > MAX_FILE_SIZE) {
                    // The size check is strict: a 6 MB file (6,291,456 bytes) exceeds 5,242,880
                    // and is decoded within 2448x3264, then compressed toward MAX_FILE_SIZE, while
                    // a file of exactly 5,242,880 bytes is sent unchanged.
                    Bitmap bitmap = BitmapUtil.decodeFile(path, 2448, 3264);
                    file = BitmapUtil.compressToFile(PhotoPicker.cameraPhotoPath, bitmap, (long) MAX_FILE_SIZE);
                    // A failed compression shows a toast, closes the dialog and skips the upload.
                    if (file == null) {
                        ToastUtil.show(RenvaNiaApplication.getContext(), "找不到文件，请检查~");
                        hideProgressDialog();
                        return;
                    }
                }
                RequestParams requestParams = new RequestParams();
                requestParams.put("file", file);
                // The file goes in the "file" form field; the outcome arrives through the callback
                // installed in initData.
                uploader.upload(
                        "auth-img.html", 1, requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
