/*
 * Keeps level icons and entry-effect assets on disk and their descriptions in two databases. The
 * constructor fixes every path under the app's cache and files directories, creates the activity
 * directory, opens the level and come database managers and records whether a level 1 row exists.
 * getResourceAndUnzip asks the API for a zip URL and update time; downloadResourceZip then fetches
 * the zip into the cache, unzips it into resourceDir, loads the description JSON into both
 * databases through parseDescription, writes a marker file named after the update time and deletes
 * the zip. addComeInfo adds a single effect by downloading its image and optional sound. release
 * drops the context and managers, after which database writes are skipped.
 */
package com.renvania.media.im.resource;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.renvania.framework.http.download.FileDownloadObserver;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.db.greendao.come.ComeInfo;
import com.renvania.media.im.db.greendao.come.ComeInfoDBManager;
import com.renvania.media.im.db.greendao.level.LevelInfo;
import com.renvania.media.im.db.greendao.level.LevelInfoDBManager;
import com.renvania.media.im.retrofit.DownloadHelper;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.ZipFileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 等级动画效果和等级图标资源提供类
public class ResourceProvider {

    private static final String TAG = ResourceProvider.class.getName();
    private Context context;
    // 等级图标数据库
    private LevelInfoDBManager levelDbManager;
    // 动画效果数据库
    private ComeInfoDBManager comeDbManager;
    // 数据库中是否已有等级信息
    private boolean levelInfoLoaded;
    // 资源包在本地的存放路径
    private String resourceZipPath;
    // 资源目录在本地的存放路径
    private String resourceDir;
    // 数据库信息描述json的存放路径
    private String descriptionPath;
    // 数据库信息的更新时间戳
    private long updateTime;
    // 动画效果目录
    private String activityDir;

    // 初始化等级管理器
    public ResourceProvider(Context context) {
        // Only the application context is kept, so the provider does not hold on to the particular
        // Context the caller passed.
        this.context = context.getApplicationContext();
        resourceZipPath = context.getCacheDir().getPath() + "/resource.zip";
        resourceDir = context.getFilesDir().getPath() + "/resource/";
        descriptionPath = resourceDir + "description";
        updateTime = 0L;
        activityDir = resourceDir + "activity/";
        File file = new File(activityDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        levelDbManager = new LevelInfoDBManager(this.context);
        comeDbManager = new ComeInfoDBManager(this.context);
        // Evaluated once here; rows inserted later by parseDescription do not change it for this
        // instance.
        levelInfoLoaded = levelDbManager.query(1L) != null;
    }

    // 动态添加用户进场信息 存入数据库
    public void addComeInfo(final String comId, final String effect, final String sound, final String color, final boolean hasAnim) {
        if (context == null) {
            return;
        }

        // comId becomes part of a file name, e.g. "12" gives activityDir + "12.png" and "12.mp3";
        // the check below rejects ids whose resolved path leaves activityDir, such as one
        // containing "../".
        String effectPath = activityDir + comId + ".png";
        String soundPath = activityDir + comId + ".mp3";
        if (!isInsideDir(activityDir, effectPath) || !isInsideDir(activityDir, soundPath)) {
            LogUtil.e(TAG, "invalid come id: " + comId);
            return;
        }

        final ComeInfo comeInfo = new ComeInfo();
        comeInfo.setId(comId);
        comeInfo.setColor(color);
        comeInfo.setHasAnimation(hasAnim);
        comeInfo.setEffect(effectPath);
        // Without a sound URL the row keeps no sound path and only the image is downloaded.
        if (!TextUtils.isEmpty(sound)) {
            comeInfo.setSound(soundPath);
        }

        // The row is inserted only inside success callbacks: after the image when there is no
        // sound, otherwise after the sound as well, so a failed download leaves no row.
        // comeDbManager is read at callback time and may be null if release ran meanwhile.
        DownloadHelper.download(effect, null, new FileDownloadObserver(comeInfo.getEffect()) {
            @Override
            protected void onDownloadSuccess(String s) {
                if (TextUtils.isEmpty(sound)) {
                    if (comeDbManager != null) {
                        comeDbManager.insert(comeInfo);
                    }
                } else {
                    DownloadHelper.download(sound, null, new FileDownloadObserver(comeInfo.getSound()) {
                        @Override
                        protected void onDownloadSuccess(String s) {
                            if (comeDbManager != null) {
                                comeDbManager.insert(comeInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    // 判断文件路径是否位于指定目录内
    private static boolean isInsideDir(String dir, String path) {
        try {
            // The trailing separator stops a sibling directory sharing the prefix, such as
            // activityX, from counting as inside; canonical paths resolve ".." and symlinks before
            // comparing, and an IOException counts as outside.
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // 获取配置表动画效果
    public ComeInfoDBManager getComeInfoDBManager() {
        return comeDbManager;
    }

    // 获取context
    public Context getContext() {
        return context;
    }

    // 获取配置表等级图标
    public LevelInfoDBManager getLevelInfoDBManager() {
        return levelDbManager;
    }

    // 获取资源并解压到Dir资源文件目录下，然后解析描述文件
    public void getResourceAndUnzip() {
        // Subscription and callbacks both run on RxJava's io scheduler, so the download below
        // starts off the main thread.
        LiveManager.getInstance().getApiService()
                .getResourceZip("1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SDKBaseObserver() {
                    // Set only by parseResponseData; while it is null or empty onSuccess does
                    // nothing.
                    String downloadUrl;

                    @Override
                    protected void onSuccess() {
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            // Skips the download only when the marker for this update time exists
                            // and the level table had rows at construction. Example: update_time
                            // 42 checks for resourceDir + "42"; a later response with 43 names a
                            // new marker and downloads again.
                            if (new File(resourceDir + updateTime).exists() && levelInfoLoaded) {
                                LogUtil.i(TAG, "level image already download!");
                            } else {
                                downloadResourceZip(downloadUrl);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, String msg) {

                    }

                    @Override
                    protected void parseResponseData(JsonObject jsonResult) throws JsonParseException {
                        downloadUrl = jsonResult.get("down_url").getAsString();
                        // Stored on the provider, not the observer, because downloadResourceZip's
                        // callback later names the marker file from it.
                        updateTime = jsonResult.get("update_time").getAsLong();
                    }
                });
    }

    // 释放内存和数据库资源
    public void release() {
        // Files on disk stay in place; the getters return null from now on, and the null checks in
        // addComeInfo and parseDescription skip database access.
        levelDbManager = null;
        comeDbManager = null;
        context = null;
    }

    // 解析描述文件 插入数据库
    private boolean parseDescription() {
        File description = new File(descriptionPath);
        if (!description.exists()) {
            LogUtil.e(TAG, "parse description error!");
            return false;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(description));
            StringBuilder stringBuilder = new StringBuilder();
            // readLine drops line breaks, so the lines are joined directly; JSON needs no newlines
            // between tokens.
            String data = "";
            while ((data = bufferedReader.readLine()) != null) {
                stringBuilder.append(data);
            }
            bufferedReader.close();
            // Expected shape: an object whose "data" holds a "level" array of {level, icon,
            // comeId} and a "come" array of {id, effect, sound, color, hasAnimation}; a missing
            // key or wrong type throws JSONException and returns false.
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            // data
            jsonObject = jsonObject.getJSONObject("data");
            // level info
            JSONArray jsonArray = jsonObject.getJSONArray("level");
            List<LevelInfo> levelInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonLevel = jsonArray.getJSONObject(i);
                LevelInfo levelInfo = new LevelInfo();
                levelInfo.setLevel(jsonLevel.getLong("level"));
                // Icon, effect and sound names are relative to the unzipped resource directory and
                // are stored as full paths.
                levelInfo.setIcon(resourceDir + jsonLevel.getString("icon"));
                levelInfo.setComeId(jsonLevel.getString("comeId"));
                levelInfoList.add(levelInfo);
            }
            // come info
            jsonArray = jsonObject.getJSONArray("come");
            List<ComeInfo> comeInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonCome = jsonArray.getJSONObject(i);
                ComeInfo comeInfo = new ComeInfo();
                comeInfo.setId(jsonCome.getString("id"));
                comeInfo.setEffect(resourceDir + jsonCome.getString("effect"));
                comeInfo.setSound(resourceDir + jsonCome.getString("sound"));
                comeInfo.setColor(jsonCome.getString("color"));
                comeInfo.setHasAnimation(jsonCome.getBoolean("hasAnimation"));
                comeInfoList.add(comeInfo);
            }
            // Both lists are built before any insert, so a parse error leaves both databases
            // untouched.
            if (levelDbManager != null && comeDbManager != null) {
                levelDbManager.inserts(levelInfoList);
                comeDbManager.inserts(comeInfoList);
                LogUtil.i(TAG, "all resource info inserted!");
            } else {
                LogUtil.e(TAG, "parse description error!");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "parse description error!");
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "parse description error!");
            return false;
        } finally {
            // Covers exceptions thrown before the close above; closing an already closed
            // BufferedReader again has no effect.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    // 下载资源包Zip，解压并解析后删除
    private void downloadResourceZip(String url) {
        DownloadHelper.download(url, null, new FileDownloadObserver(resourceZipPath) {
            @Override
            protected void onDownloadSuccess(String s) {
                try {
                    File zipFile = new File(s);
                    ZipFileUtil.unzipFile(zipFile, resourceDir);
                    // The marker is written only after a successful parse, so a failed parse makes
                    // the next getResourceAndUnzip download again.
                    if (parseDescription()) {
                        File createNewFile = new File(resourceDir + updateTime);
                        createNewFile.createNewFile();
                    }
                    // The zip is deleted whether or not parsing succeeded; an exception from
                    // unzipping or creating the marker skips the deletion and is only printed.
                    zipFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onDownloadFailure(String s) {
                LogUtil.i(TAG, s);
            }
        });
    }
}
