/*
 * Bound service that forwards download commands to a native downloader and hands each request the
 * app's status binder. Begin, pause and cancel each need an IDownloadStatus binder from a second
 * service. The service binds to it on creation and, while that binder is absent, queues each such
 * command as a PendingCall to replay once the connection arrives. A death recipient and the
 * disconnect callback clear the binder and rebind. The log file path comes from the start intent.
 */
package com.m4399.download.tr.service;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.m4399.download.aria.DownloadLoader;
import com.m4399.download.aria.request.AriaRequest;
import com.m4399.download.okhttp.OkHttpDownloader;
import com.m4399.download.tr.aidl.DownloadRequestInfo;
import com.m4399.download.tr.aidl.IDownloadOperator;
import com.m4399.download.tr.aidl.IDownloadStatus;
import com.m4399.zenveza.DownloadNativeApi;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.dex.DexInjector;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import handler.error.ErrorHandler;

public class DownloadOperatorService extends Service {
    /**
     * Status callback, volatile because it is set in the connection callback and read on binder
     * threads; null means not yet connected.
     */
    private volatile IDownloadStatus binder;
    private ServiceConnection serviceConnection;

    private IBinder operatorBinder;

    private File logFile;

    /**
     * Commands waiting for the status binder; replaced wholesale when the connection arrives, and
     * only swapped under the service lock.
     */
    private List<PendingCall> pendingTasks = new CopyOnWriteArrayList<>();

    private IBinder.DeathRecipient deathRecipient;

    @Override
    public IBinder onBind(Intent intent) {
        OkHttpDownloader.log(logFile, "DownloadOperatorService onBind " + intent);
        return operatorBinder;
    }

    public DownloadOperatorService() {
        operatorBinder = new OperatorBinder();
    }

    @Override
    public void onCreate() {
        OkHttpDownloader.log(logFile, "DownloadOperatorService onCreate");
        DownloadLoader.init(DownloadOperatorService.class.getClassLoader());
        // On death, detaches itself and drops the connection so the guard in bindStatusService
        // lets a fresh bind through, then rebinds.
        deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                OkHttpDownloader.log(logFile, "DownloadOperatorService binderDied ");
                if (binder != null) {
                    try {
                        binder.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (Throwable e) {
                        OkHttpDownloader.log(logFile, "DownloadOperatorService unlinkToDeath 失败 ," + e.getMessage());
                    }
                    binder = null;
                    releaseStatusConnection();
                }
                bindStatusService();
            }
        };
        bindStatusService();
    }

    @Override
    public void onDestroy() {
        OkHttpDownloader.log(logFile, "DownloadOperatorService onDestroy DownloadOperatorService");
        if (serviceConnection != null) {
            BaseApplication.getApplication().unbindService(serviceConnection);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Only a start intent with a non-empty log_file sets the log target; until then logFile
        // stays null.
        String logFile = intent.getStringExtra("log_file");
        if (!TextUtils.isEmpty(logFile)) {
            this.logFile = new File(logFile);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Clearing serviceConnection after unbinding is what lets bindStatusService start a new bind.
     */
    private synchronized void releaseStatusConnection() {
        if (serviceConnection != null) {
            BaseApplication.getApplication().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Checks binder under the same lock that swaps the queue in onServiceConnected. A call
     * therefore either lands in the list that will be replayed or runs directly, and is not
     * dropped in between. Execution happens outside the lock.
     */
    private void addPendingCall(PendingCall call) throws RemoteException {
        synchronized (this) {
            if (binder == null) {
                pendingTasks.add(call);
                return;
            }
        }
        call.execute();
    }

    private synchronized void bindStatusService() {
        // Returns early while connected or while a bind is pending, so repeated commands start
        // only one bind.
        if (binder != null || serviceConnection != null) return;
        Application application = BaseApplication.getApplication();
        Intent intent = new Intent();
        intent.setClassName(application, "com.m4399.gamecenter.service.DownloadStatusChangeWrapperService");
        OkHttpDownloader.log(logFile, "DownloadOperatorService  开始绑定下载状态接收服务 {}", intent);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                OkHttpDownloader.log(logFile, "DownloadOperatorService  绑定服务 {} 成功 ", name);
                binder = IDownloadStatus.Stub.asInterface(service);
                try {
                    binder.asBinder().linkToDeath(deathRecipient, 0);
                } catch (Throwable e) {
                    OkHttpDownloader.log(logFile, "DownloadOperatorService unlinkToDeath 失败 ," + e.getMessage());
                }
                // Swaps in a fresh list under the lock and replays the old one outside it.
                // Replayed calls see binder set and run directly instead of re-queueing. A failing
                // call goes to ErrorHandler and the rest still run.
                List<PendingCall> tempList;
                synchronized (DownloadOperatorService.this) {
                    tempList = pendingTasks;
                    //重置列表
                    pendingTasks = new CopyOnWriteArrayList<>();
                }
                for (PendingCall task : tempList) {
                    try {
                        task.execute();
                    } catch (RemoteException e) {
                        ErrorHandler.handle(e);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                OkHttpDownloader.log(logFile, "DownloadOperatorService onServiceDisconnected  ");
                // Reuses the death handling to unlink, drop the connection and rebind; the
                // following bindStatusService call then returns early if that rebind has started.
                deathRecipient.binderDied();
                bindStatusService();
            }
        };
        // A failed bind leaves serviceConnection null so a later command can try again.
        if (!application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
        }
    }

    class OperatorBinder extends IDownloadOperator.Stub {
        @Override
        public int getPid() throws RemoteException {
            return Process.myPid();
        }


        @Override
        public void loadLibrary(String libraryPath) throws RemoteException {
            // Injects the given file into this service's class loader, then loads the native
            // library by its fixed name. Reflection failures reach the caller as
            // IllegalStateException.
            File libraryFile = new File(libraryPath);
            try {
                DexInjector.inject(DownloadOperatorService.this.getClassLoader(), libraryFile);
                System.loadLibrary("Aria123");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int downloadInit(String bulletPath) throws RemoteException {
            return DownloadNativeApi.downloadInit(bulletPath);
        }

        @Override
        public int destroyDownload() throws RemoteException {
            // Native teardown runs first, then this process is killed, ending the service and any
            // queued commands.
            int returnCode = DownloadNativeApi.destroyDownload();
            Process.killProcess(Process.myPid());
            return returnCode;
        }

        @Override
        public String beginDownload(final DownloadRequestInfo info) throws RemoteException {
            // Without a status binder the command is queued and a bind started, and the caller
            // gets an empty string. The id the replayed call produces is only written into this
            // process's copy of info.
            if (binder == null) {
                bindStatusService();
                addPendingCall(new PendingCall() {
                    @Override
                    public void execute() throws RemoteException {
                        beginDownload(info);
                    }
                });
                return "";
            }
            AriaRequest request = new AriaRequest(info);
            request.setBinder(binder);
            OkHttpDownloader.log(logFile, "DownloadOperatorService 调用AR接口 DownloadNativeApi.beginDownload " + info + ", operationFlag:" + info.getExtraInfo());
            String gid = DownloadNativeApi.beginDownload(request);
            OkHttpDownloader.log(logFile, "DownloadOperatorService gid:" + info.getExtraInfo());
            // Records the native task id on the request object before returning it to the caller.
            info.setGid(gid);
            return gid;
        }

        @Override
        public void pauseDownload(final DownloadRequestInfo info) throws RemoteException {
            // Same queue-and-bind path as beginDownload; the replay reruns this method once the
            // binder is set.
            if (binder == null) {
                bindStatusService();
                addPendingCall(new PendingCall() {
                    @Override
                    public void execute() throws RemoteException {
                        pauseDownload(info);
                    }
                });
                return;
            }
            AriaRequest request = new AriaRequest(info);
            OkHttpDownloader.log(logFile, "DownloadOperatorService 调用AR接口 DownloadNativeApi.pauseDownload " + info + ", operationFlag:" + info.getExtraInfo());
            request.setBinder(binder);

            DownloadNativeApi.pauseDownload(request);
        }

        @Override
        public void cancelDownload(final DownloadRequestInfo info) throws RemoteException {
            // Queued the same way as begin and pause when no status binder exists yet.
            if (binder == null) {
                bindStatusService();
                addPendingCall(new PendingCall() {
                    @Override
                    public void execute() throws RemoteException {
                        cancelDownload(info);
                    }
                });
                return;
            }
            AriaRequest request = new AriaRequest(info);
            OkHttpDownloader.log(logFile, "DownloadOperatorService 调用AR接口 DownloadNativeApi.cancelDownload " + info + ", operationFlag:" + info.getExtraInfo());
            request.setBinder(binder);
            DownloadNativeApi.cancelDownload(request);
        }
    }

    interface PendingCall {
        void execute() throws RemoteException;
    }
}
