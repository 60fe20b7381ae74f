/*
 * Starts the camera, album picker and crop screens from a fragment, and decodes, rotates, checks
 * and saves the images they return. The camera writes the one shared file named by the path
 * constants, and the crop writes a file chosen by the calling fragment's type, so each page reads
 * its result back from a known path. Decoding reads the image size first and picks a power-of-two
 * sample, so a large photo is not loaded at full size. Saving lowers the JPEG quality step by step
 * until the bytes fit the limit.
 */
package com.m4399.renvania.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.guild.GuildCreateFragment;
import com.m4399.renvania.controllers.guild.GuildInfoEditFragment;
import com.m4399.renvania.controllers.personal.PersonalFragment;
import com.renvania.framework.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera, album and crop intents for the photo pages, and the bitmap decoding they need. Results
 * come back to the fragment as request codes 45 (camera), 46 (album) and 47 (crop).
 */
public class CameraUtil {
    public static final int REQUEST_CAMERA = 45;
    public static final int REQUEST_ALBUM = 46;
    public static final int REQUEST_CROP = 47;

    /**
     * The camera writes here; every page reads the shot back from this one file.
     */
    public static final String cameraImagePath = imagePath("camera.jpg");
    /**
     * Aliases of cameraImagePath under other names; all of them name the same file.
     */
    public static final String PHOTO_FILE_PATH = cameraImagePath;
    public static final String PHOTO_PATH = cameraImagePath;
    public static final String photoPath = cameraImagePath;
    public static final String capturePath = cameraImagePath;
    /**
     * The crop output of pages that keep no file of their own (the video cover).
     */
    public static final String TEMP_PHOTO_PATH = imagePath("crop.jpg");

    /**
     * Runs while the class loads, so each path is fixed once for the life of the process.
     */
    private static String imagePath(String name) {
        File dir = null;
        try {
            dir = StorageUtil.getClipImageDir();
        } catch (RuntimeException e) {
            // no context yet: fall back to the external storage root below
        }
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * The picked image's uri comes back in the result intent, not in a file.
     */
    public static void openAlbum(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(fragment, intent, REQUEST_ALBUM);
    }

    public static void pickFromAlbum(Fragment fragment) {
        openAlbum(fragment);
    }

    public static void pickPhoto(Fragment fragment) {
        openAlbum(fragment);
    }

    /**
     * The parent folder is made first so the camera app has a folder to write into.
     */
    public static void openCamera(Fragment fragment, File output) {
        File dir = output.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A FileProvider uri with a write grant lets the camera app write the file; the manifest
        // must declare a provider with the authority package name plus ".fileprovider".
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(fragment, intent, REQUEST_CAMERA);
    }

    public static void takePhoto(Fragment fragment, File output) {
        openCamera(fragment, output);
    }

    public static void startCamera(Fragment fragment, File output) {
        openCamera(fragment, output);
    }

    /**
     * Crops the image into the file the page reads back on REQUEST_CROP.
     */
    public static void cropImage(Fragment fragment, Uri source) {
        // The output file depends on the fragment, so the page must read back the same file
        // getCropFile picks for it.
        File output = getCropFile(fragment);
        File dir = output.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Without return-data the crop screen hands back no bitmap in the intent; the result is
        // only the file named below.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Read permission lets the crop app open a content uri from the album or the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(fragment, intent, REQUEST_CROP);
    }

    /**
     * Guild create and edit pages share the guild logo file, the personal page has its own, and
     * every other fragment gets TEMP_PHOTO_PATH.
     */
    private static File getCropFile(Fragment fragment) {
        if (fragment instanceof GuildCreateFragment || fragment instanceof GuildInfoEditFragment) {
            return new File(StorageUtil.getGuildLogoImageDir(), "guildLogoCache.jpg");
        }
        if (fragment instanceof PersonalFragment) {
            return new File(StorageUtil.getPersonalImageDir(), "personalCache.jpg");
        }
        return new File(TEMP_PHOTO_PATH);
    }

    private static Uri toUri(File file) {
        Context context = RenvaNiaApplication.getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * When no app handles the intent, a toast tells the user and no result reaches the fragment.
     */
    private static void start(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "没有可用的应用");
        }
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeBitmapFromPath(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        return decodeBitmapFromPath(path, reqWidth, reqHeight);
    }

    /**
     * The first pass fills only outWidth and outHeight; the second decodes with the sample size
     * worked out from them.
     */
    public static Bitmap decodeBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The stream is opened twice because the first pass reads it to its end for the bounds.
     */
    public static Bitmap decodeBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        Context context = RenvaNiaApplication.getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            close(in);
            options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            close(in);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps halving while both sides stay at least the requested size. For a 4000x3000 image and
     * 1000x750: 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500 and stops, so 4 is used. A zero
     * or negative request gives 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * A file with no orientation tag counts as normal, and a read failure gives 0, so the image
     * stays unrotated.
     */
    public static int getRotationFromPath(String path) {
        try {
            return toDegrees(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Works only for file uris and media-store rows that hold a path; any other uri gives 0.
     */
    public static int getRotationFromUri(Uri uri) {
        String path = getRealPathFromUri(RenvaNiaApplication.getContext(), uri);
        return path == null ? 0 : getRotationFromPath(path);
    }

    private static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * For 0 degrees or a null bitmap the input comes back as it is; otherwise a new bitmap is made
     * and the input is left to the caller.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as JPEG, lowering the quality until it fits maxKb.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap, boolean recycle, int maxKb) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Sizes are whole kilobytes. With maxKb 200, quality steps down 100, 90, 80 and so on
        // until the JPEG is at most 200 KB; at 10 it stops, and that result is saved even if it is
        // larger.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycling is done here only because the compressed bytes are already held in out.
        if (recycle) {
            bitmap.recycle();
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(fos);
        }
    }

    /**
     * True when the file exists and decodes as an image.
     */
    public static boolean checkImageFile(File file) {
        // Only the header is decoded; a file whose size can't be read, or is zero, fails.
        if (file == null || !file.exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * The file path behind a file or media-store uri, or null when it has none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Takes the first row's DATA column; a missing column, an empty result or a query
            // error gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Close errors are ignored, so cleanup never hides the result already worked out.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
