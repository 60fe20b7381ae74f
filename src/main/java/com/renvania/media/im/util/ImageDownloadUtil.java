/*
 * Serves images from a cache under the app's files directory, where each file is named by the MD5
 * of its URL. A cached file that decodes is returned through LiveManager. Otherwise a download
 * into that same path is started and null is returned, so a later call can find the file.
 */
package com.renvania.media.im.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.DownloadHelper;
import com.renvania.media.im.style.CustomImageSpan;

import java.io.File;

public class ImageDownloadUtil {


  public static Bitmap getBitmap(Context context, String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    File file = new File(context.getFilesDir().getPath() + "/img/");
    if (!file.exists()) {
      file.mkdir();
    }
    File imgFile = new File(file, Md5Utils.md5(url) + ".png");

    if (imgFile.exists()) {
      //本地已有缓存图片
      Bitmap bitmap = LiveManager.getInstance().getBitmap(imgFile.getPath());
      if (bitmap != null) {
        return bitmap;
      } else {
        // A cached file that fails to decode is removed before it is fetched again.
        imgFile.delete();
        DownloadHelper.download(url, imgFile.getPath());
      }
    } else {
      DownloadHelper.download(url, imgFile.getPath());
    }
    return null;
  }


  public static CustomImageSpan getImageSpan(Context context, String url) {
    // A width and height of 0 mean the drawable keeps its intrinsic size.
    return getImageSpan(context, url, 0, 0);
  }

  public static CustomImageSpan getImageSpan(Context context, String url, int width, int height) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    File file = new File(context.getFilesDir().getPath() + "/img/");
    if (!file.exists()) {
      file.mkdir();
    }
    File imgFile = new File(file, Md5Utils.md5(url) + ".png");

    if (imgFile.exists()) {
      //本地已有缓存图片
      Bitmap bitmap = LiveManager.getInstance().getBitmap(imgFile.getPath());
      if (bitmap != null) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        // Only both values being 0 selects the intrinsic size; one 0 with the other set gives a
        // zero-length side.
        if (width == 0 && height == 0) {
          bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(),
              bitmapDrawable.getIntrinsicHeight());
        } else {
          bitmapDrawable.setBounds(0, 0, width, height);
        }
        return new CustomImageSpan(bitmapDrawable, 2);
      } else {
        imgFile.delete();
        DownloadHelper.download(url, imgFile.getPath());
      }
    } else {
      DownloadHelper.download(url, imgFile.getPath());
    }
    return null;
  }

}
