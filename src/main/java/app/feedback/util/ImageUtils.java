/*
 * Supports the feedback image flow: launching the gallery or camera for a result, resolving the
 * returned Uri to a path or a Bitmap, and decoding a downsampled Bitmap for display. It also
 * compresses images to a size budget and writes them to files. The calling Activity must match
 * REQUEST_CODE_GALLERY and REQUEST_CODE_CAMERA in onActivityResult. Both compression helpers
 * produce JPEG, and saveBitmap chooses between full-quality bytes and compressBitmapToSize. New
 * file names are a timestamp to the second plus ".jpg".
 */
package app.feedback.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;

import app.feedback.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理图片的工具
 *
 */

public class ImageUtils {

    public final static int REQUEST_CODE_CAMERA = 45;
    public final static int REQUEST_CODE_GALLERY = 46;


    /**
     * 校验文件是否可用
     */
    public static boolean isFileValid(File file) {
        // Only an existing file of at least one byte counts as valid.
        boolean isValid = true;
        if (!file.exists()) { // 文件不存在
            isValid = false;
        } else {
            if (file.length() <= 0) { // 判断空文件
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * 获取新的图片的存储路径
     *
     * @return 新的图片的存储路径
     */
    public static String getNewImageFilePath(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is the 14-digit local time to the second, so two calls within the same second
        // return the same path; the directory comes from IndexEntry.getImageDirPath.
        String imageName = simpleDateFormat.format(new Date()) + ".jpg";
        String imageFileTempPath = IndexEntry.getImageDirPath(context);
        return imageFileTempPath + File.separator + imageName;
    }

    /**
     * 打开系统相册
     */
    public static void openGallery(Activity context) {

        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        getAlbum.setDataAndType(uri, "image/*");
        //相册选取
        try {
            // If no activity can handle the pick intent, the exception is caught and a toast is
            // shown instead.
            context.startActivityForResult(getAlbum, REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, context.getString(R.string.m4399_fbsdk_open_gallery_exception));
        }
    }

    /**
     * 打开系统相机
     */
    public static void openCamera(Activity context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 the file is shared through the app's FileProvider. Its authority must be the
        // package name plus ".fileprovider", as declared in the manifest. Older versions pass a
        // plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上要通过FileProvider将File转化为Uri
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        try {
            context.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, context.getString(R.string.m4399_fbsdk_open_gallery_exception));
        }
    }

    /**
     * 获取图片缓存路径
     */
    public static String getImageCacheFilePath(Context context) {
        // Unlike getNewImageFilePath, this path is in the app's internal files directory under
        // "feedbackImage", which is created on demand. null is returned only when that directory
        // cannot be created.
        File imageFileDir = new File(context.getFilesDir() + "/feedbackImage");
        if (!imageFileDir.exists()) {
            if (!imageFileDir.mkdirs()) { // 创建文件夹
                return null;
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String imageName = simpleDateFormat.format(new Date()) + ".jpg";
        return imageFileDir + File.separator + imageName;
    }

    /**
     * 从uri中获取路径
     *
     * @throws IllegalArgumentException
     */
    public static String getPathFromUri(Activity context, Uri uri) {
        // Only content and file schemes are resolved; any other scheme, or a content query with no
        // rows, yields null. A provider without the DATA column makes getColumnIndexOrThrow throw
        // IllegalArgumentException.
        if (uri == null || context == null) {
            throw new IllegalArgumentException("parameter Uri and Activity must not be null");
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            CursorLoader cursorLoader = new CursorLoader(context);
            cursorLoader.setUri(uri);
            cursorLoader.setProjection(projection);
            // loadInBackground runs the query synchronously on the calling thread.
            Cursor cursor = cursorLoader.loadInBackground();
            try {
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                // The cursor is closed even when reading the column throws.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * 保存图片至指定位置
     *
     * @param targetFile   目标图片位置
     * @param bitmap       需保存的bitmap对象
     * @param needCompress 是否需要压缩
     * @param maxLength    压缩的最大大小
     */
    public static void saveBitmap(File targetFile, Bitmap bitmap, boolean needCompress, int maxLength) {
        FileOutputStream imagefileOPS = null;
        try {
            imagefileOPS = new FileOutputStream(targetFile);
            // With needCompress, the bitmap is re-encoded to roughly maxLength KB; otherwise it is
            // written as quality-100 JPEG. Stream errors are only printed, so the caller gets no
            // signal and may be left with a partial file.
            if (needCompress) {
                byte[] data = compressBitmapToSize(bitmap, maxLength);
                imagefileOPS.write(data);
            } else {
                imagefileOPS.write(bitmapToBytes(bitmap));
            }
            imagefileOPS.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (imagefileOPS != null) {
                try {
                    imagefileOPS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * bitmap对象转为byte数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data
        // after close.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * 将图片压缩至指定大小
     *
     * @param image     需压缩的Bitmap图片
     * @param destKBSiz 目标压缩大小，单位 KB
     */
    public static byte[] compressBitmapToSize(Bitmap image, float destKBSiz) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Size in KB is bytes / 1024, so 51200 bytes is 50.0.
        float dSiz = baos.toByteArray().length / 1024.0f;

        while (dSiz > destKBSiz) {
            // Quality drops by 8 while the output is over destKBSiz: 100, 92, 84 down to 4. The
            // next step reaches -4 and stops, so the quality-4 bytes are returned even if they
            // still exceed the target. A 300 KB first pass with a target of 200, for example, is
            // re-encoded at 92, then 84, until it fits.
            options -= 8;
            if (options <= 0) {
                break;
            }
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            byte[] data = baos.toByteArray();
            dSiz = data.length / 1024.0f;
        }
        return baos.toByteArray();
    }

    /**
     * 根据路径获得图片并压缩返回bitmap用于显示
     *
     * @param reqWidth  指定压缩宽
     * @param reqHeight 指定压缩高
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        FileInputStream fis;
        try {
            // The stream is opened first, so a missing file returns null early; the bounds pass
            // below reads the same path separately with decodeFile.
            fis = new FileInputStream(imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // 获得图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true; // 设置仅读取图片尺寸
        BitmapFactory.decodeFile(imagePath, options);
        // 计算实际的inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false; // 设置完整解释图片
        options.inTempStorage = new byte[100 * 1024];
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of the decoded preview.
        // inPurgeable and inInputShareable are ignored on API 21 and later.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        try {
            // The stream is closed whether or not decoding succeeds; decodeStream returns null for
            // data it cannot decode.
            return BitmapFactory.decodeStream(fis, null, options);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据记录设置计算合适的inSampleSize值
     *
     * @param options   记录了图片尺寸以及指定计算的合适SampleSize
     * @param reqWidth  指定加载到内存中图片的宽
     * @param reqHeight 指定加载到内存中图片的高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片尺寸
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // For a 4000x3000 image and a request of 1080x1920, the ratios are 3000/1920 = 1.5625 and
        // 4000/1080 ≈ 3.70, so inSampleSize is 2. An image within both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final float fheightRatio = height / (float) reqHeight;
            final float fwidthRatio = width / (float) reqWidth;
            // 取宽高比例中较小者并向上取整
            inSampleSize = (int) Math.ceil(fheightRatio < fwidthRatio ? fheightRatio : fwidthRatio);
        }
        return inSampleSize;
    }

    /**
     * 复制文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteread;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        // Copies in 1444-byte chunks. A missing source does nothing, and every
                        // exception is swallowed, so the caller cannot tell whether the copy
                        // happened.
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        // The nested finally blocks close the output before the input, each even
                        // when the copy throws.
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据uri获取图片
     */
    public static Bitmap decodeUriBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            ParcelFileDescriptor mParcelFileDescriptor;
            // Any exception, including a null descriptor, returns null. decodeFileDescriptor
            // decodes at full size with no sampling.
            mParcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(mParcelFileDescriptor.getFileDescriptor());
            mParcelFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
