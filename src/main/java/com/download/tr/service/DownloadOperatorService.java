/*
 * Runs as a bound service that exposes download operations to other processes and carries each one
 * out through a native library loaded on first use. The constructor prepares a fetcher for the
 * DownloadStatusChange binder of a status service, and onCreate binds it; log lines, failure
 * reports and request wrappers then go back through that binder. Each IDownloadOperator method
 * hands a callback to invokeNative. invokeNative is synchronized, so native calls run one at a
 * time. It loads the library when needed, runs the callback, logs the result and elapsed time, and
 * on error reports the failure instead of throwing it.
 */
package com.download.tr.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import app.registry.fetch.binder.BinderFetcher;
import com.download.DownloadConfigKey;
import com.download.tr.aidl.DownloadRequestInfo;
import com.download.tr.aidl.DownloadStatusChange;
import com.download.tr.aidl.IDownloadOperator;
import com.download.update.wrapper.DownloadRequestWrapper;
import com.zenveza.DownloadNativeApi;
import com.framework.config.ConfigFacade;
import com.framework.utils.AppContextHolder;
import logging.core.Logger;

import java.io.File;

public class DownloadOperatorService extends Service {

    /**
     * Source of the status-reporting binder: created in the constructor, bound in onCreate, and
     * read with get() by every logging and failure path.
     */
    BinderFetcher<DownloadStatusChange> connector;

    /**
     * 是否已成功加载so文件
     */
    boolean soLoaded = false;

    public DownloadOperatorService() {
        // Takes the context from AppContextHolder and names the target service class by string in
        // an explicit intent; the stub class is passed as the type to fetch.
        Application context = AppContextHolder.getApplication();
        Intent intent = new Intent();
        intent.setClassName(context, "com.m4399.gamecenter.service.DownloadStatusChangeWrapperService");
        connector = new BinderFetcher<DownloadStatusChange>(context, intent, DownloadStatusChange.DownloadStatusChangeStub.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        logMessage("", "DownloadOperatorService onBind " + intent);
        return new DownloadOperatorBinder();
    }

    @Override
    public void onCreate() {
        logMessage("", "DownloadOperatorService onCreate");
        // Starts the binding on creation, so the connector can serve the log and failure calls
        // that later client calls make.
        connector.bindService(this, false);
    }

    @Override
    public void onDestroy() {
        logMessage("", "DownloadOperatorService onDestroy DownloadOperatorService");
    }

    class DownloadOperatorBinder extends IDownloadOperator.Stub {

        @Override
        public int getVersion() throws RemoteException {
            // Returns this process's pid, so the value changes when the service runs in a new
            // process, for example after getStatus kills the current one.
            return Process.myPid();
        }

        @Override
        public int addTask(final DownloadRequestInfo info) throws RemoteException {
            // Runs the native cancelDownload on a wrapper of the request and returns its int
            // result, or 0 if any step throws.
            return invokeRequest(info, "cancelDownload", new Callback2<DownloadRequestWrapper, Integer>() {
                @Override
                Integer call(DownloadRequestWrapper wrapper) {
                    return DownloadNativeApi.cancelDownload(wrapper);
                }
            });
        }

        @Override
        public void pauseTask(String tag) throws RemoteException {

        }

        @Override
        public String getTaskPath(final DownloadRequestInfo info) throws RemoteException {
            Object path = invokeRequest(info, "beginDownload", new Callback2<DownloadRequestWrapper, Object>() {
                @Override
                Object call(DownloadRequestWrapper wrapper) {
                    return DownloadNativeApi.beginDownload(wrapper);
                }
            });
            // On failure invokeNative returns its default Integer 0; that is not a String, so the
            // caller gets null instead of a path.
            return path instanceof String ? (String) path : null;
        }

        @Override
        public int removeTaskById(final String taskId) throws RemoteException {
            // Passes the id straight to the native downloadInit under an empty log key; the
            // callback ignores its argument.
            return invokeNative("", "downloadInit", new Callback2<Object, Integer>() {
                @Override
                Integer call(Object o) {
                    return DownloadNativeApi.downloadInit(taskId);
                }
            });
        }

        @Override
        public int getStatus() throws RemoteException {
            return invokeNative("", "destroyDownload", new Callback2<Object, Integer>() {
                @Override
                Integer call(Object o) {
                    // The native teardown runs first, then the process kills itself, and the
                    // loaded library and the soLoaded flag are lost with it.
                    int result = DownloadNativeApi.destroyDownload();
                    Process.killProcess(Process.myPid());
                    return result;
                }
            });
        }

        @Override
        public int removeTask(final DownloadRequestInfo info) throws RemoteException {
            return invokeRequest(info, "pauseDownload", new Callback2<DownloadRequestWrapper, Integer>() {
                @Override
                Integer call(DownloadRequestWrapper wrapper) {
                    // Runs the native pauseDownload on a wrapper of the request; a failed call
                    // yields 0.
                    return DownloadNativeApi.pauseDownload(wrapper);
                }
            });
        }
    }

    /**
     * Forwards the message to the status service. Any exception, including one raised while
     * getting the binder, is only logged locally, so a logging problem never reaches the caller.
     */
    private void logMessage(String packageName, String message) {
        try {
            connector.get().logMessage(packageName, message);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private <R> R invokeRequest(
            final DownloadRequestInfo info,
            final String apiName,
            final Callback2<DownloadRequestWrapper, R> callback)
            throws RemoteException {
        // The wrapper, which holds the request info and the connector, is built inside the
        // callback, so it is created after the library has loaded and within invokeNative's try;
        // the package name tags every log line for this call.
        return (R) invokeNative(info.getPackageName(), apiName, new Callback2() {
            @Override
            Object call(Object originData) {
                return callback.call(new DownloadRequestWrapper(info, connector));
            }
        });
    }

    /**
     * 执行调用本地方法接口
     * <p>此方法错误不会抛给java层垮掉，如有需要请判断result的值</p>
     *
     * @param packageName 任务标识
     * @param apiName  方法名
     * @param callback 封装实现的接口
     * @return 调用异常时返回0，其他的参考AR提供的返回值
     */
    private synchronized <R> R invokeNative(
            final String packageName,
            final String apiName,
            final Callback2<Object, R> callback)
            throws RemoteException {

        /**
         * 接收返回值
         */
        Object result = 0;
        /**
         * 接口调用耗时
         */
        long time;
        // Loading, calling and logging all sit inside one try, so any Throwable, including a load
        // failure or an Error, turns into a logged failure and a default result.
        try {
            time = System.currentTimeMillis();
            // 加载so库
            loadNativeLibrary();
            // 回调调用接口
            result = callback.call(null);
            // 打印日志
            logMessage(
                    packageName,
                    "DownloadOperatorService 调用AR接口 DownloadNativeApi." + apiName
                            +", ret:" + result
                            + ", 耗时:" + (System.currentTimeMillis() - time) + "ms");
        } catch (Throwable e) {
            logMessage(
                    packageName,
                    "DownloadOperatorService 调用AR接口 DownloadNativeApi." + apiName
                            + " 发生错误 \n " + Log.getStackTraceString(e));

            // Reports the error with an empty package and -1. This call sits outside the try, so a
            // RemoteException thrown here reaches the binder caller.
            connector.get().onFailure("", -1);
        }

        // The unchecked cast returns the Integer 0 default after an error; callers whose R is
        // Integer get 0.
        return (R) result;
    }

    /**
     * 加载so库
     */
    private void loadNativeLibrary() throws Exception {
        // The flag is set only after a successful load and test call, so a failed load is tried
        // again on the next native call.
        if (soLoaded) { // 已加载
            return;
        }
        // The library path comes from configuration. A null value makes the File constructor throw
        // before the try, and invokeNative's catch handles that exception.
        File file = new File((String) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_PATH));
        try {
            logMessage("", "加载so文件 " + file);
            // 加载本地库
            System.load(file.getCanonicalPath());
            // 测试库函数
            DownloadNativeApi.test();
            soLoaded = true;
        } catch (Throwable e) { // 加载异常
            logMessage("", "加载so文件失败: " + Log.getStackTraceString(e));
            // On any load or test failure the file is deleted, the boolean result of the delete is
            // logged, and the error is rethrown to invokeNative.
            logMessage("", "删除so文件: " + file.delete());
            throw e;
        }
    }

    /**
     * Callback holder whose call returns null unless a subclass overrides it; T is the input and R
     * is the native result type.
     */
    abstract class Callback2<T, R> {
        R call(T data) {
            return null;
        }
    }

}
