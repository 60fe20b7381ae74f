package com.m4399.renvania.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.renvania.media.library.util.MD5Util;

import java.io.File;

/**
 * The cover of a video being uploaded: the frame the user picked (kept with its time and bitmap),
 * its thumbnail, an extracted default frame, and the crop of the cover. Files sit in the video
 * cover folder, named after the video path.
 */
public class VideoCoverUtils {
    private static final int THUMB_WIDTH = 320;
    private static long coverFrameTime;
    private static Bitmap coverBitmap;

    public interface CoverSaveListener {
        void onComplete(String filePath);
    }

    public interface FrameCallback {
        void onSuccess();

        void onFailure();
    }

    private static String path(String videoPath, String suffix) {
        File dir = StorageUtil.getVideoInfoCoverImageDir();
        String name = MD5Util.getMD5String(videoPath == null ? "" : videoPath) + suffix;
        return dir == null ? name : new File(dir, name).getAbsolutePath();
    }

    public static String getCoverPicPath(String videoPath) {
        return path(videoPath, "_cover.jpg");
    }

    /**
     * The crop writes over the cover picture.
     */
    public static String getOutputPath(String videoPath) {
        return getCoverPicPath(videoPath);
    }

    public static String getCoverFramePath(String videoPath) {
        return path(videoPath, "_frame.jpg");
    }

    /**
     * The small copy of the cover; with create set it is made from the cover picture.
     */
    public static String getCoverThumbPath(String videoPath, boolean create) {
        String thumbPath = path(videoPath, "_thumb.jpg");
        if (create) {
            Bitmap cover = BitmapFactory.decodeFile(getCoverPicPath(videoPath));
            if (cover != null) {
                int height = cover.getHeight() * THUMB_WIDTH / Math.max(1, cover.getWidth());
                CameraUtil.saveBitmap(new File(thumbPath), Bitmap.createScaledBitmap(cover, THUMB_WIDTH, Math.max(1, height), true), true, 100);
                cover.recycle();
            }
        }
        return thumbPath;
    }

    public static long getCoverFrameTime() {
        return coverFrameTime;
    }

    public static Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public static void clearCoverCache() {
        coverBitmap = null;
        coverFrameTime = 0;
    }

    /**
     * Keeps the picked frame as the cover: its time, its bitmap and its picture file.
     */
    public static void saveCover(Bitmap thumbnail, String videoPath, long position) {
        saveCover(thumbnail, videoPath, position, null);
    }

    public static void saveCover(Bitmap thumbnail, String videoPath, long position, CoverSaveListener listener) {
        coverFrameTime = position;
        coverBitmap = thumbnail;
        String coverPath = getCoverPicPath(videoPath);
        if (thumbnail != null && CameraUtil.saveBitmap(new File(coverPath), thumbnail, false, 300) && listener != null) {
            listener.onComplete(coverPath);
        }
    }

    /**
     * Crops the cover into outputPath; the result comes back as request code 47.
     */
    public static void cropCover(Fragment fragment, Uri source, String outputPath) {
        android.content.Intent intent = new android.content.Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, CameraUtil.REQUEST_CROP);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the frame at timeUs off the main thread and writes it to the frame path.
     */
    public static void extractCoverFrame(final String videoPath, final long timeUs, final FrameCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap frame = null;
                try {
                    retriever.setDataSource(videoPath);
                    frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                if (frame != null && CameraUtil.saveBitmap(new File(getCoverFramePath(videoPath)), frame, true, 300)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }).start();
    }
}
