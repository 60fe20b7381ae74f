/*
 * Reads and copies files from the app's assets and finds root asset names that contain a given
 * key. The root listing is cached in a static array after the first successful list call.
 * findAssetName also records past lookups in the "core" shared preferences so that later calls can
 * skip the scan. readAssetToString and copyAsset both open their files through openAsset.
 */
package com.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

  /**
   * Root asset listing; stays null until a list call succeeds.
   */
  static String[] assetFiles;

  /**
   * Returns the whole asset as text, or null on any failure; the failure is only logged.
   */
  public static String readAssetToString(Context context, String key) {
    try {
      return StreamUtils.readToString(AssetUtils.openAsset(context, key));
    } catch (Throwable e) {
      logging.core.Logger.logMessage(e.toString());
    }
    return null;
  }

  /**
   * A failure on the first open is logged and the open is tried once more. Only an exception from
   * that second try reaches the caller.
   */
  public static InputStream openAsset(Context context, String key)
      throws IOException {
    InputStream decodeStream = null;
    try {
      decodeStream = context.getAssets().open(key);
    } catch (Throwable t) {
      logging.core.Logger.logMessage(t.toString());
    }
    return decodeStream == null ? context.getAssets().open(key) : decodeStream;
  }

  public static String[] listAssets(Context context) {
    if (assetFiles == null) {
      try {
        assetFiles = context.getAssets().list("");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return assetFiles;
  }

  /**
   * Returns the first matching asset name with every occurrence of key removed, or "" when nothing
   * matches. For example, key "lib" and asset "libcore.so" give "core.so".
   */
  public static String findAssetName(Context context, final String key) {
    String assetName = "";
    String result = "";
    SharedPreferences preferences = context.getSharedPreferences("core", Context.MODE_PRIVATE);

    String cache = preferences.getString("pref.assets.files.cache", "");
    boolean isCache = !TextUtils.isEmpty(cache);
    if (isCache) {
      // Cache entries are names joined by "/". A hit on an entry equal to key returns at once; any
      // other hit is used only when the entry is a listed asset. A key cached because no asset
      // matched hits itself and gives "".
      for (String name : cache.split("/")) {
        if (name.indexOf(key) != -1 && (name.equals(key) || isListedAsset(context, name))) {
          result = name.replace(key, "");
          return result;
        }
      }
    }

    String[] assetFiles = AssetUtils.listAssets(context);
    // The first match in listing order wins.
    for (final String name : assetFiles) {
      if (name == null) {
        continue;
      }
      if (name.indexOf(key) != -1) {
        assetName = name;
        break;
      }
    }

    if (!TextUtils.isEmpty(assetName)) {
      result = assetName.replace(key, "");
    }

    // Either the match or, on a miss, the key itself is appended to the cache, so a repeat call is
    // answered from it. The cache gains one entry each time the cached entries give no hit.
    String assetFileCache = "";
    if (!TextUtils.isEmpty(assetName)) {
      assetFileCache = cache + (!isCache ? "" : "/") + assetName;
    } else {
      assetFileCache = cache + (!isCache ? "" : "/") + key;
    }
    preferences.edit().putString("pref.assets.files.cache", assetFileCache).apply();
    return result;
  }

  /**
   * A listing that cannot be read counts as listed, so cached hits are still used.
   */
  private static boolean isListedAsset(Context context, String name) {
    String[] files = AssetUtils.listAssets(context);
    if (files == null) {
      return true;
    }
    for (String file : files) {
      if (name.equals(file)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Overwrites dest, copying in 16 KB chunks, and closes both streams in every case. It returns
   * true or throws.
   */
  public static boolean copyAsset(Context context, String key, String dest)
      throws IOException {
    InputStream is = null;
    java.io.FileOutputStream os = null;
    try {
      File dstFile = new File(dest);
      is = AssetUtils.openAsset(context, key);
      if (is == null) {
        throw new IOException("Assets file read fail: file=" + key + " context="
            + (context == null ? "null" : context.toString()));
      }
      os = new java.io.FileOutputStream(dstFile);
      byte[] buffer = new byte[16384];
      int length = 0;
      while ((length = is.read(buffer)) != -1) {
        os.write(buffer, 0, length);
      }
      os.flush();

    } finally {
      FileUtils.closeQuietly(new Object[]{is, os});
    }
    return true;
  }

}
