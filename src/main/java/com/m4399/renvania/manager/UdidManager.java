/*
 * Finds a device identifier (UDID) in memory, shared preferences or a file on external storage.
 * When none of these has one, it fetches a value with a signed request to app-getUdid.html. A new
 * value adopted from the file or the server is pushed into the HTTP request headers and announced
 * with a UdidChangedEvent. It is also stored in preferences and passed to the live module, then
 * UpdateHelper.fetchDynamic is called. getUdid returns at once, so a value fetched from the server
 * shows up only on a later call.
 */
package com.m4399.renvania.manager;

import android.Manifest;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.login.UdidProvider;
import com.m4399.renvania.event.UdidChangedEvent;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.FileUtils;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.Md5Util;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UpdateHelper;
import com.renvania.media.im.LiveManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * UDID 的获取与保存; UDID 变更后会同步更新请求头、本地存储与直播模块。
 */
public class UdidManager {

    /**
     * Created under the class lock in getInstance, and every call takes that lock.
     */
    private static UdidManager mInstance;

    private String mUdid;
    private UdidProvider mUdidProvider;
    private boolean isRequestFail = false;
    /**
     * Null when external storage was unavailable at construction. checkStorageUdid tries
     * getSaveDir again, but getUdid does not.
     */
    private File mUdidSavedFile;

    private UdidManager() {
        mUdidProvider = new UdidProvider();
        mUdidSavedFile = getSaveDir();
    }
    public static UdidManager getInstance() {
        synchronized (UdidManager.class) {
            if (mInstance == null) {
                mInstance = new UdidManager();
            }
        }
        return mInstance;
    }

    /**
     * 获取公共目录下的UDID保存位置
     *
     * @return 保存位置, 外部存储不可用或无法创建时为 null
     */
    private File getSaveDir() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File saveDir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/.systemudid");
            boolean makeOk = true;
            // Only the parent directory is ensured. The path itself names the file that is later
            // read and written, not a folder.
            if (!saveDir.exists()) {
                makeOk = saveDir.getParentFile().isDirectory() || saveDir.getParentFile().mkdirs();
            }
            if (makeOk) {
                return saveDir;
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * 检测文件保存位置的Udid内容
     *
     * 如果与内存中的值不同, 以文件中的值为准并通知UDID变更
     */
    public void checkStorageUdid() {
        // Runs only when a UDID is already in memory and write-storage permission is granted;
        // otherwise nothing is read.
        if(!TextUtils.isEmpty(mUdid) &&
                !PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The location is looked up again here, since storage may have become available after
            // construction.
            if(null == mUdidSavedFile)  {
                mUdidSavedFile = getSaveDir();
            }

            if(null != mUdidSavedFile) {
                String savedUdid = FileUtils.readFileText(mUdidSavedFile.getAbsolutePath());
                if(!TextUtils.isEmpty(savedUdid)) {
                    // An empty or matching file value changes nothing. A different one replaces
                    // the in-memory value and runs the same header, event, preferences,
                    // live-module and dynamic-fetch updates as a server result, without writing
                    // the file back.
                    if(!savedUdid.equals(mUdid)) {
                        mUdid = savedUdid;
                        HttpUtil.addHeaders(AppConfig.getRequestHeadersWithUdid(mUdid));
                        EventBus.getDefault().post(new UdidChangedEvent());
                        SharedPreferencesUtil.setUdid(mUdid);
                        LiveManager.getInstance().setUdid(mUdid);

                        UpdateHelper.fetchDynamic();
                    }
                }
            }
        }


    }

    public String getUdid() {
        // Only an empty in-memory value starts a lookup; once set, mUdid is returned without
        // touching storage.
        if(TextUtils.isEmpty(mUdid)) {
            // Without the permission, only shared preferences are consulted.
            if(PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Reached when hasPermission reports the write permission. Preferences are the
                // only source here, and an empty value starts requestUdid, whose result is not yet
                // in mUdid when this call returns.
                String sharedUpid = SharedPreferencesUtil.getUdid();
                if (TextUtils.isEmpty(sharedUpid)) {
                    requestUdid();
                } else {
                    mUdid = sharedUpid;
                }
            }else {
                // With the permission, the file copy wins over preferences and is written back
                // into them; a value found only in preferences is copied to the file.
                String sharedUpid = SharedPreferencesUtil.getUdid();
                // Reached when hasPermission reports no write permission. With no file location
                // the empty default stands, so preferences or the server decide.
                String savedUdid = "";
                if(null != mUdidSavedFile) {
                    savedUdid = FileUtils.readFileText(mUdidSavedFile.getAbsolutePath());
                }

                if(TextUtils.isEmpty(savedUdid)) {
                    if(TextUtils.isEmpty(sharedUpid)) {
                        requestUdid();
                    }else {
                        mUdid = sharedUpid;
                        try {
                            // Copies the preferences value into the file so later reads find it
                            // there.
                            FileUtils.writeFile(mUdidSavedFile, sharedUpid);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    SharedPreferencesUtil.setUdid(savedUdid);
                    mUdid = savedUdid;
                }
            }

        }
        // Callers get an empty string rather than null while a server request is pending or after
        // one failed.
        return mUdid == null ? "" : mUdid;
    }

    public void requestUdid() {
        // loopj's response handlers need a looper: a call from another thread (the headers of a
        // request built there) is sent from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself to the main looper and returns, so setCallback and request always
            // run on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestUdid();
                }
            });
            return;
        }
        mUdidProvider.setShowErrorToast(false);
        // The callback is replaced on every call, so the shared provider holds only the newest
        // one.
        mUdidProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                String oldUdid = mUdid;

                String resultUdid = mUdidProvider.getUdid();
                // An empty server value is recorded as a failure and leaves mUdid untouched.
                if (TextUtils.isEmpty(resultUdid)) {
                    isRequestFail = true;
                    return;
                }

                // An identical value skips all updates, so repeated requests neither re-post the
                // event nor fetch again.
                if (!resultUdid.equals(oldUdid)) {
                    isRequestFail = false;
                    mUdid = resultUdid;
                    HttpUtil.addHeaders(AppConfig.getRequestHeadersWithUdid(mUdid));

                    EventBus.getDefault().post(new UdidChangedEvent());
                    // A failed file write is only logged; preferences, the live module and the
                    // dynamic fetch are updated either way.
                    try {
                        FileUtils.writeFile(mUdidSavedFile, mUdid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SharedPreferencesUtil.setUdid(mUdid);
                    LiveManager.getInstance().setUdid(mUdid);
                    UpdateHelper.fetchDynamic();

                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
                isRequestFail = true;
            }
        });


        RequestParams params = new RequestParams();
        params.put("channel", AppConfig.getChannel());
        // The time is in milliseconds. The signature hashes the channel, this same time and a
        // fixed salt, so the sent channel and time must match what was signed.
        long time = System.currentTimeMillis();
        params.put("time", time);
        // sign 为 MD5 签名
        String sign = AppConfig.getChannel() + time + "YOUR_UDID_SIGN_SALT";
        sign = Md5Util.md5(sign);
        params.put("sign", sign);
        mUdidProvider.request("app-getUdid.html", 1, params);
    }

}
