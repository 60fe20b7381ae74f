package com.m4399.renvania.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Gallery and camera picks of the photo upload page (request codes 46 and 45).
 */
public class PhotoPicker {
    /**
     * Where the camera writes the shot.
     */
    public static final String cameraPhotoPath = CameraUtil.cameraImagePath;

    public static void pickFromGallery(Fragment fragment) {
        CameraUtil.openAlbum(fragment);
    }

    public static void takePhoto(Fragment fragment) {
        CameraUtil.openCamera(fragment, new File(cameraPhotoPath));
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return CameraUtil.getRealPathFromUri(context, uri);
    }
}
