/*
 * Starts and drives a native recording server that runs as root; the binary name is defined only
 * for API 15 to 19. start() rejects x86 ABIs, then startServer() works on a new thread: it checks
 * for root, looks for a running server, and then copies the API-specific binary from assets into
 * the cache directory, launches it as root, or keeps a running one whose version matches. Results
 * go to the optional ServerCallback on that worker thread. startRecording() later runs the same
 * cached binary with recording arguments, after killing any running copy.
 */
package com.renvania.media.recorder.root;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renvania.media.recorder.util.RootShellUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RootServerManager {

    // root权限不可用
    public final static int ERROR_NO_ROOT = -1;
    // 无法从assets提取录屏服务
    public final static int ERROR_SERVER_START_FAILED = -2;
    // 录屏服务无法执行
    public final static int ERROR_SERVER_INIT_FAILED = -3;
    // 不支持的系统架构
    public final static int ERROR_UNSUPPORTED_DEVICE = -4;

    /**
     * Cache directory path where the extracted binaries live; every binary path here is serverDir
     * + "/" + name.
     */
    private String serverDir;
    private Context context;
    /**
     * Set while a start is in progress, so repeated start() calls only report status.
     */
    private boolean running = false;
    /**
     * Optional, so every use checks for null; calls made from startServer arrive on its worker
     * thread, not the caller's.
     */
    private ServerCallback callback;

    public RootServerManager(Context context) {
        this.context = context;
        serverDir = context.getCacheDir().getAbsolutePath();
    }

    /**
     * 杀死进程
     */
    public static void killServer() {
        // startRecording calls this right before launching, and the API 15/16 path in startServer
        // calls it when a server is already running.
        RootShellUtil.killProcessByName("SRServer");
    }

    /**
     * @return 获取Server在assets中的名字, 例如SRServer15
     */
    public static String getServerName() {
        // Example: SDK_INT 17 gives "SRServer17"; 14 or 21 gives null, which extractServer treats
        // as failure.
        int apiVersion = Build.VERSION.SDK_INT;
        if(apiVersion < 15 || apiVersion >= 20) {
            // android版本小于4.0.3, 和4.4 以上不支持
            return null;
        }
        return "SRServer" + apiVersion;
    }

    /**
     * Server的启动逻辑.
     * 如果server已经启动, 则判断其版本号
     * 如果server未启动则启动安装包最新的.
     */
    private void startServer(){
        // Set before the thread starts, so a second start() made right away sees it.
        running = true;

        // The root check, shell commands and file copy run on this thread rather than the
        // caller's.
        new Thread(){

            @Override
            public void run() {
                super.run();

                if(!RootShellUtil.isRootAvailable()){
                    if(callback != null){
                        callback.onError(ERROR_NO_ROOT, "没有Root权限！");
                    }
                    running = false;
                    return;
                }

                // Server是否正在运行.
                boolean serverNotRunning = true;

                // The server counts as running only if the output contains this app's package
                // name; non-empty output without it still counts as not running.
                RootShellUtil.CommandResult result = RootShellUtil.runCommand("ps --name \"SRServer\" \n", true);
                if (!TextUtils.isEmpty(result.output) && result.output.contains(context.getPackageName())) {
                    // server正在运行
                    serverNotRunning = false;
                }

                int apiVersion = Build.VERSION.SDK_INT;

                // API 15 and 16 only make sure the binary is in the cache and then report success,
                // because startRecording runs it later with arguments; a server that is already
                // running is killed here instead of reused.
                if (apiVersion == 15 || apiVersion == 16) {
                    if(serverNotRunning) {
                        // 没有启动, 提取版本对应的Server
                        // 将server文件从assets拷贝到私有目录
                        String serverName = getServerName();
                        boolean result2 = extractServer(serverName);
                        if(!result2){
                            if(callback != null){
                                callback.onError(ERROR_SERVER_START_FAILED, "录屏服务无法正常启动！");
                            }
                            running = false;
                            return;
                        }
                    } else {
                        // 已经启动, 杀死然后回调
                        RootServerManager.killServer();
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // API 17 and up: a missing server is launched now, and a running one is kept
                    // only if its version matches.
                    if(serverNotRunning) {
                        // 服务器未启动
                        if (apiVersion > 15) {
                            String serverName = getServerName();
                            // Above API 19 getServerName returns null, so launch fails in
                            // extractServer and reports ERROR_SERVER_START_FAILED.
                            launch(serverName);
                        } else {
                            // Reached only below API 15.
                            if (callback != null) {
                                callback.onStatus("当前系统不支持录屏！");

                            }
                        }
                    } else {
                        // Asks the running server for its version over the native bridge and
                        // compares it with SERVER_VERSION_CODE.
                        if(ScreenRecorderJNI.getVersionCode() == ScreenRecorderJNI.SERVER_VERSION_CODE){
                            // 已经启动了,版本一致, 直接回调
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            // 已经启动了,版本不一致, 先停止, 再启动assets中的Server
                            ScreenRecorderJNI.exitServer();
                            // The cached file is deleted first because extractServer reuses any
                            // executable file already there and would skip copying from assets.
                            String serverName = getServerName();
                            // 删除之前的文件
                            deleteServerFile(serverName);
                            // 启动
                            launch(serverName);
                        }
                    }
                }
                // Both exits from run() clear running, so a later start() can start again.
                running = false;

            }

            // On success only onStatus is sent, not onSuccess; running is cleared by run() after
            // this returns.
            private void launch(String serverName){
                // 1. 将server文件从assets拷贝到私有目录
                boolean result2 = extractServer(serverName);
                if(!result2){
                    if(callback != null){
                        callback.onError(ERROR_SERVER_START_FAILED, "录屏服务无法正常启动！");
                    }
                    return;
                }
                // 2. 增加执行权限并执行
                boolean result3 = makeExecutable(serverName);
                if(!result3){
                    if(callback != null){
                        callback.onError(ERROR_SERVER_INIT_FAILED, "录屏服务无法正常启动！");
                    }
                    return;
                }
                if(callback != null){
                    callback.onStatus("正在初始化录屏服务...");
                }
            }

        }.start();
    }

    /**
     * The chmod result is not checked; the return value only reflects whether the root exec of the
     * binary succeeded.
     */
    private boolean makeExecutable(String serverName) {
        String serverPath = serverDir + "/" + serverName;
        String cmd = "chmod 0755 " + serverPath;
        RootShellUtil.runCommand(cmd, true);
        // 执行server

        return RootShellUtil.execRootCommand(serverPath);

    }

    public void setCallback(ServerCallback callback) {
        this.callback = callback;
    }

    /**
     * The ABI is checked before the running flag, so an x86 device (including "x86_64", which also
     * contains "x86") gets ERROR_UNSUPPORTED_DEVICE even while a start is in progress.
     */
    public void start() {
        if(Build.CPU_ABI.contains("x86")){
            if(callback != null){
                callback.onError(ERROR_UNSUPPORTED_DEVICE, "当前设备不支持录屏！");
            }
            // 不支持的CUP架构:x86
            return;
        }
        if(running){
            if(callback != null){
                callback.onStatus("正在初始化录屏服务...");
            }
        } else {
            startServer();
        }
    }

    private void deleteServerFile(String serverName){
        String serverPath = serverDir + "/" + serverName;
        File serverFile = new File(serverPath);
        // Only a regular file is removed; a directory with that name is left alone, and the result
        // of delete is ignored.
        if(serverFile.exists() && serverFile.isFile()){
            serverFile.delete();
        }
    }

    /**
     * Returns true when the named binary is in serverDir, either already executable or freshly
     * copied from assets; e.g. "SRServer17" with a non-executable cached copy is deleted and
     * copied again.
     */
    private boolean extractServer(String serverName) {
        if(TextUtils.isEmpty(serverName) || TextUtils.isEmpty(serverDir)){
            return false;
        }

        String serverPath = serverDir + "/" + serverName;
        File serverFile = new File(serverPath);
        if(serverFile.isFile()){
            if(serverFile.canExecute()){
                return true;
            }
            else {
                // 之前用assets提取出来保存到私有目录的, 并且不可执行的文件
                // 删除防止文件无法执行
                serverFile.delete();
            }
        }

        if(context == null) {
            return false;
        }
        // Copies one byte per read call; try-with-resources closes both streams even if read or
        // write throws, and any IOException yields false.
        try (InputStream is = context.getAssets().open(serverName)) {
            context.getCacheDir().setWritable(true);
            try (FileOutputStream fos = new FileOutputStream(serverFile)) {
                int bt;
                while((bt = is.read()) != -1){
                    fos.write(bt);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Launches the cached binary with recording arguments on the caller's thread and waits for the
     * shell result; returns true only for exit code 0.
     */
    public boolean startRecording(String filePath, int bitRate, int fps, boolean muted,
                                  int width, int height){

        if(TextUtils.isEmpty(serverDir)){
            return false;
        }

        String cmd = "";
        String serverPath = serverDir + "/" + getServerName();

        Log.d("Recorder", String.format("serverPath:%s", serverPath));
        // 1. 给予可执行权限
        String cmdPermission = "chmod 755 " + serverPath;
        RootShellUtil.runCommand(cmdPermission, true);

        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion == 15 || apiVersion == 16) {
            // Example: "<cache>/SRServer16 out.mp4 --bit-rate 4000000 --frame-rate 30 --muted 0
            // --size 1280x720".
            cmd = String.format(
                    "%s %s --bit-rate %s --frame-rate %s --muted %s --size %s",
                    serverPath, filePath, bitRate, fps, (muted ? 1 : 0), width+"x"+height
            );
        }

        // 停止之前的录屏
        killServer();

        // 启动录屏
        RootShellUtil.CommandResult resultObj = RootShellUtil.runCommand(cmd, true);
        Log.d("Recorder", String.format("Run Recorder Server result:%d", resultObj.exitCode));

        if(resultObj.exitCode == 0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * All three methods may be called from the startServer worker thread.
     */
    public interface ServerCallback{

        void onError(int code, String msg);

        void onSuccess();

        void onStatus(String status);
    }

}
