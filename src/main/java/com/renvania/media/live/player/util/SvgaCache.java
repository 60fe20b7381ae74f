/*
 * Caches SVGA files under the app's files directory, named by an MD5 hash of their URL. Until the
 * file exists, each call requests a download and returns null.
 */
package com.renvania.media.live.player.util;

import android.content.Context;
import android.text.TextUtils;

import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.retrofit.DownloadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SvgaCache {
    // Returns the cached file if present, otherwise starts a download and returns null
    public static InputStream openSvgaStream(Context context, String url){
       if(TextUtils.isEmpty(url) || context == null){
           return null;
       }
        // The result of mkdir is not checked. If it fails, the download target path points into a
        // folder that does not exist.
        final File svgaCacheDir = new File(context.getFilesDir().getPath() + "/svga/");
        if (!svgaCacheDir.exists()) {
            svgaCacheDir.mkdir();
        }
        // Hashing the URL gives each URL the same file name on every call.
        String svgaName = Md5Utils.md5(url) + ".svga";
        File file = new File(svgaCacheDir, svgaName);
        if(file.exists()){
            try {
                // The caller owns this stream and must close it.
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }else{
            // Returns null right after requesting the download; a later call reads the file once
            // it exists.
            DownloadHelper.download(url, file.getPath());
        }
        return null;
    }

}
