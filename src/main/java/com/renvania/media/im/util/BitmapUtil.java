package com.renvania.media.im.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, scaling and saving of bitmaps for uploads, emoji files and screenshots.
 */
public class BitmapUtil {

    /**
     * Decodes the image file at path, sampled down (by powers of two) until it fits maxWidth x
     * maxHeight in either orientation. Null when the file can't be decoded.
     */
    public static Bitmap compress(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int maxLong = Math.max(maxWidth, maxHeight);
        int maxShort = Math.min(maxWidth, maxHeight);
        int sample = 1;
        while (longSide / sample > maxLong || shortSide / sample > maxShort) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Null when the uri can't be opened or decoded.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            return input == null ? null : BitmapFactory.decodeStream(input);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(input);
        }
    }

    /**
     * PNG ignores the quality, so the bitmap is halved in size until its PNG fits maxBytes.
     */
    public static ByteArrayOutputStream compressPngStream(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        Bitmap scaled = bitmap;
        while (output.size() > maxBytes && scaled.getWidth() > 1 && scaled.getHeight() > 1) {
            scaled = scaleBitmap(scaled, 0.5f);
            output.reset();
            scaled.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        return output;
    }

    /**
     * Writes the bitmap as a JPEG beside path ("name_compressed.jpg"), lowering the quality until
     * it fits maxBytes. Null when the bitmap is null or the file can't be written.
     */
    public static File saveImage(String path, Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > maxBytes && quality > 10) {
            quality -= 10;
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.jpg");
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(target);
            output.writeTo(file);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(file);
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            return bitmap.compress(format, 100, output);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(output);
        }
    }

    /**
     * Draws a view that isn't on screen: it is measured and laid out at width x height first.
     */
    public static Bitmap getInvisibleViewBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
