/*
 * Keeps a list of absolute directory paths under external storage and lists the .mp4 files inside
 * them. parseResult replaces the list with the server's "dir" entries, each turned into an
 * absolute path ending in "/". If the list is empty when listVideoFiles runs, five built-in
 * folders are added to it permanently, so hasData is true from then on. listVideoFiles returns
 * full file paths, or null when it finds none.
 */
package com.m4399.renvania.dataprovider.catalog;

import android.os.Environment;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.renvania.media.library.util.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录文件夹
 */

public class RecordPathProvider extends NetworkDataProvider {

    private static final String logTag = "RecordPathProvider";

    /**
     * Built-in fallback folders, each ending in "/" so a file name can be appended directly.
     */
    private static final String youshixiuDir = Environment.getExternalStorageDirectory().getPath() + "/youshixiu/com.youshixiu.rectools/";
    private static final String lupingDashiDir = Environment.getExternalStorageDirectory().getPath() + "/LuPingDashi/";
    private static final String dcimRecorderDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/录屏神器/";
    private static final String paimasterVideoDir = Environment.getExternalStorageDirectory().getPath() + "/paimaster/video/";
    private static final String screenRecorderDir = Environment.getExternalStorageDirectory().getPath() + "/ScreenRecorder/";

    private List<String> directories = new ArrayList<>();
    /**
     * Rebuilt on each listVideoFiles call.
     */
    private List<String> foundFiles;

    /**
     * Replaces any previous directories, including the built-in folders, with the received ones.
     */
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

        // "dir" is required; getJSONArray throws before clear runs, so a failed parse keeps the
        // previous directories.
        JSONArray dirs = jsonObject.getJSONArray("dir");
        directories.clear();
        for (int i = 0; i < dirs.length(); i++) {
            String dir = dirs.getString(i);
            if (dir == null) {
                continue;
            }
            // Normalizes each entry; for example "Movies/rec" becomes "/Movies/rec/" and then the
            // external storage path followed by "/Movies/rec/".
            if (dir.startsWith("/") == false) {
                dir = "/" + dir;
            }
            if (dir.endsWith("/") == false) {
                dir += "/";
            }
            dir = Environment.getExternalStorageDirectory() + dir;
            LogUtil.i(logTag, "Dir:" + dir);
            directories.add(dir);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Can turn true without any parse, because listVideoFiles adds the built-in folders when
        // the list is empty.
        if (directories.size() == 0) {
            return false;
        } else {
            return true;
        }
    }


    public String[] listVideoFiles() {
        foundFiles = new ArrayList<>();
        // The fallback is used only when the list is empty, and it stays in the list until the
        // next successful parse clears it.
        if (directories.size() == 0) {
            directories.add(youshixiuDir);
            directories.add(lupingDashiDir);
            directories.add(dcimRecorderDir);
            directories.add(paimasterVideoDir);
            directories.add(screenRecorderDir);
        }

        for (int i = 0; i < directories.size(); i++) {
            String dir = directories.get(i);
            File dirFile = new File(dir);
            // File.list returns null for a folder that is missing or unreadable. The filter is
            // case-sensitive, so "a.MP4" is excluded.
            String[] videos = dirFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".mp4");
                }
            });

            if (videos != null) {
                for (String video : videos) {
                    // Each directory ends with "/", so plain concatenation yields a full path.
                    foundFiles.add(dir + video);
                }
            }
        }

        // Returns null rather than an empty array when nothing is found, so callers must check for
        // null.
        if (foundFiles.size() == 0) {
            return null;
        } else {
            return foundFiles.toArray(new String[foundFiles.size()]);
        }

    }
}
