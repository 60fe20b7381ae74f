/*
 * Finds .mp4 files in a set of directories on external storage. The directory list comes from the
 * "dir" array of a dynamic-API response. When no list has been loaded, getPaths falls back to five
 * fixed directories and then scans each one. The result holds full file paths, and getPaths
 * returns null instead of an empty array when nothing is found.
 */
package com.m4399.renvania.dataprovider.upload;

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

public class RecordPathProvider extends NetworkDataProvider {


    private static final String TAG = "RecordPathProvider";

    /**
     * Root directories to scan, each ending in "/" so that a file name can be appended to it
     * directly.
     */
    private List<String> mRootPathList = new ArrayList<>();
    /**
     * These five paths are built once, when the class loads, from the external storage root at
     * that moment.
     */
    private static final String LPZJ_PATH;
    private static final String LPDS_PATH;
    private static final String LPSQ_PATH;
    private static final String PDS_PATH;
    private static final String SCR_PATH;

    static {
        LPZJ_PATH = Environment.getExternalStorageDirectory().getPath() + "/youshixiu/com.youshixiu.rectools/";
        LPDS_PATH = Environment.getExternalStorageDirectory().getPath() + "/LuPingDashi/";
        LPSQ_PATH = Environment.getExternalStorageDirectory().getPath() + "/DCIM/录屏神器/";
        PDS_PATH = Environment.getExternalStorageDirectory().getPath() + "/paimaster/video/";
        SCR_PATH = Environment.getExternalStorageDirectory().getPath() + "/ScreenRecorder/";
    }

    private List<String> mVideoPathList;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Each entry is made to start and end with "/" and then prefixed with the storage root,
        // e.g. "video" becomes "<root>/video/". Each response replaces the directories held
        // before.
        JSONArray dirArray = content.getJSONArray("dir");
        mRootPathList.clear();
        for (int i = 0; i < dirArray.length(); i++) {
            String dir = dirArray.getString(i);
            if (dir != null) {
                if (!dir.startsWith("/")) {
                    dir = "/" + dir;
                }

                if (!dir.endsWith("/")) {
                    dir += "/";
                }
                dir = Environment.getExternalStorageDirectory() + dir;
                LogUtil.i(TAG, "Dir:" + dir);
                mRootPathList.add(dir);
            }
        }
    }

    public String[] getPaths() {
        // A new list is made on every call, so paths from earlier scans never carry over.
        mVideoPathList = new ArrayList<>();
        // The defaults are added to mRootPathList itself, so after this call hasData turns true
        // even though no response was parsed, and later calls reuse them until a response replaces
        // the list.
        if (mRootPathList.size() == 0) {
            mRootPathList.add(LPZJ_PATH);
            mRootPathList.add(LPDS_PATH);
            mRootPathList.add(LPSQ_PATH);
            mRootPathList.add(PDS_PATH);
            mRootPathList.add(SCR_PATH);
        }

        for (int i = 0; i < mRootPathList.size(); i++) {
            final String rootPath = mRootPathList.get(i);
            File file = new File(rootPath);
            // File.list returns null when a directory is missing or unreadable, and the check
            // below then skips that root.
            String[] fileNames = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // The match is case-sensitive, so files ending in ".MP4" are not listed.
                    return filename.endsWith(".mp4");
                }
            });
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    mVideoPathList.add(rootPath + fileName);
                }

            }
        }
        // Callers get null rather than an empty array when no directory held an .mp4 file.
        return mVideoPathList.size() == 0 ? null : mVideoPathList.toArray(new String[mVideoPathList.size()]);
    }


    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True once a response has set directories or getPaths has filled in the defaults; a
        // response with an empty "dir" array leaves it false.
        return mRootPathList.size() != 0;
    }

}
