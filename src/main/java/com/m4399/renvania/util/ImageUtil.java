/*
 * Static helpers for showing images with Universal Image Loader and for writing images to files.
 * Four shared DisplayImageOptions differ only in memory and disk caching, and displayImageWithMode
 * picks one by an integer mode. The placeholder and default-image variants first put a transparent
 * or drawable image into the view, then load with mode 0, which caches on disk only. saveThumbnail
 * writes a bitmap as PNG into a "thumbnail" folder under the app's external files dir.
 * compressBitmap lowers JPEG quality until the output fits a byte limit, and saveBytes writes a
 * byte array to a path.
 */
package com.m4399.renvania.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载操作
 * 
 * JPEG compression to a size and byte saving for the share code.
 */
public class ImageUtil {

	/**
	 * All four options decode to RGB_565 (2 bytes per pixel, no alpha) and apply EXIF orientation;
	 * only the cacheInMemory/cacheOnDisk pair differs between them.
	 */
	public static DisplayImageOptions diskOnlyOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public static DisplayImageOptions noCacheOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public static DisplayImageOptions memoryAndDiskOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public static DisplayImageOptions memoryOnlyOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(false)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	/**
	 * 设置默认背景
	 * @param view
	 */
	public static void setDefaultBackground(ImageView view) {
		view.setBackgroundResource(R.drawable.m4399_patch9_background_default_big);
	}

	public static void setDefaultImage(ImageView view) {
		setDefaultBackground(view);
	}

	/**
	 * 根据模式加载
	 * 
	 * @param url
	 * @param view
	 * @param mode
	 *        0 缓存到硬盘  1 不缓存(无内存和硬盘缓存)  2 缓存到内存  3 缓存到内存和硬盘
	 */
	public static void displayImageWithMode(String url, ImageView view, int mode) {
		// A mode other than 0 to 3 matches no case, so nothing is loaded and the view keeps
		// whatever it already showed.
		switch (mode) {
			case 0:
				ImageLoader.getInstance().displayImage(url, view,
						diskOnlyOptions);
				break;
			case 1:
				ImageLoader.getInstance().displayImage(url, view,
						noCacheOptions);
				break;
			case 2:
				ImageLoader.getInstance().displayImage(url, view,
						memoryOnlyOptions);
				break;
			case 3:
				ImageLoader.getInstance().displayImage(url, view,
						memoryAndDiskOptions);
				break;
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param view
	 */
	public static void displayImage(String url, ImageView view) {
		displayImageWithPlaceholder(url, view, true);
	}

	public static void displayImageWithPlaceholder(String url, ImageView view,
			boolean isPlaceholder) {

		// Clearing the view before the asynchronous load keeps an earlier bitmap from staying
		// visible until the new one arrives.
		if (isPlaceholder)
			view.setImageResource(android.R.color.transparent);

		displayImageWithMode(url, view, 0);
	}

    /**
     * 加载默认背景
     *
     * @param url
     * @param view
     */
    public static void displayImageWithDefault(String url, ImageView view, TypeDefault type) {
        // Each of the three enum values maps to its own drawable; a null type matches no branch,
        // so neither an image nor a load is started.
        if (type == TypeDefault.user) {
            displayImageWithResource(url, view, R.drawable.m4399_png_background_default_user);
        } else if (type == TypeDefault.icon) {
            displayImageWithResource(url, view, R.drawable.m4399_png_background_default_icon);
        } else if (type == TypeDefault.circle) {
            displayImageWithResource(url, view, R.drawable.m4399_png_background_default_circle);
        }
    }

	public static void displayImageWithResource(String url, ImageView view,
	        int r) {
		// The resource stays visible until the loader delivers, because the options used here set
		// no loading image of their own.
		view.setImageResource(r);
		displayImageWithMode(url, view, 0);

	}

	public static void saveThumbnail(String key, Bitmap bitmap){

		// Returns without writing if the bitmap is null or getExternalFilesDir returns null, as it
		// does when shared storage is unavailable.
		if(bitmap != null && RenvaNiaApplication.getContext().getExternalFilesDir(null) != null){

			// The key becomes the file name, so key "42" is written to .../thumbnail/42.png and
			// overwrites any earlier file of that name.
			String fileName = key + ".png";
			String savePath = RenvaNiaApplication.getContext().getExternalFilesDir(null) + File.separator + "thumbnail";
			File newPath = new File(savePath);
			if(!newPath.exists()){
				newPath.mkdirs();
			}
			File saveFile = new File(savePath + File.separator + fileName);
			FileOutputStream fileOutputStream = null;
			try {
				saveFile.createNewFile();
				fileOutputStream = new FileOutputStream(saveFile);

				// PNG is lossless, so Android ignores the quality value of 50 here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
				fileOutputStream.flush();
			} catch (IOException e) {
				// IO failures are only printed; the caller gets no result and cannot tell whether
				// the file was written.
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

    public enum TypeDefault {
        user,
        icon,
        circle,
    }

    /**
     * The bitmap as JPEG, at the best quality that fits maxBytes (or quality 10).
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops in steps of 10 and stops at 10, so at most ten encodings run; if even
        // quality 10 is over maxBytes, that larger output is returned. For example, with 100
        // giving 80 KB, 90 giving 50 KB and 80 giving 30 KB, a 32 KB limit stops at 80.
        while (out.size() > maxBytes && quality > 10) {
            // reset discards the previous attempt so that size() measures only the newest encoding
            // instead of the appended total.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }

    /**
     * Writes the bytes to the path; null when that fails.
     */
    public static File saveBytes(String path, byte[] bytes) {
        File file = new File(path);
        File dir = file.getParentFile();
        // getParentFile is null for a bare file name, in which case no folder is made and the path
        // resolves against the working directory.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opening the stream truncates an existing file at the path.
            out = new FileOutputStream(file);
            out.write(bytes);
            // The finally block still closes the stream after this return; a failing close is
            // ignored, so the file is returned anyway.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
