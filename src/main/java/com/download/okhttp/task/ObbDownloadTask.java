/*
 * Downloads a game package together with its OBB files as one job. Every file is split into range
 * pieces, and the piece layout is stored in the task extras so that a restart reuses it. OBB files
 * are preallocated in the package's OBB directory; if one directory is refused for permission
 * reasons, the next candidate is tried. When the sizes add up, each OBB with a known MD5 is
 * checked. A mismatch deletes that file, sends the task to a mirror and blocks completion. Only
 * after success are other files in the OBB directory removed.
 */
package com.download.okhttp.task;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.download.PPKModel;
import com.download.exception.ObbNotMountedException;
import com.download.log.DownloadLogger;
import com.download.okhttp.DownloadFileHelper;
import com.download.okhttp.DownloadPieces;
import com.download.okhttp.DownloadThreadPolicy;
import com.download.okhttp.kidnaps.KidnapHelper;
import com.download.util.DownloadFileUtils;
import com.framework.helpers.ShellUtils;
import com.framework.utils.FileUtils;
import com.framework.utils.JsonUtils;

import app.core.ServiceRegistry;
import app.core.api.StatEvent;
import app.task.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

import org.json.JSONArray;

/**
 * 下载obb文件
 */
public class ObbDownloadTask extends HeadDownloadTask {

    public ObbDownloadTask(DownloadTask task) {
        super(task);
    }

    /**
     * 删除obb目录中不属于当前任务的旧obb文件
     */
    private void cleanStaleObbFiles() {
        if(subTasks == null) return;
        File parentDir = null;
        Set<String> filePaths = new HashSet<>();
        // Pieces of type 1 are the OBB pieces, as created in `startSubTasks`. The main-file pieces
        // use type 0 and are ignored here.
        for (RangeDownloadTask task : getDependencies()) {
            if(1 != task.getTaskType()){
                continue;
            }

            String filePath = task.getFilePath();

            // The directory to clean comes from the first OBB piece, so all OBB files are assumed
            // to share one parent.
            if(parentDir == null){
                parentDir = new File(filePath).getParentFile();
            }

            filePaths.add(filePath);
        }

        if(parentDir == null) return;

        File[] exists = parentDir.listFiles();

        if(exists == null) return;

        // Removes every entry in that directory whose absolute path is not one of the current OBB
        // piece paths.
        for (File file : exists) {
            DownloadLogger.logCurrent("已存在obb文件 {}", file);
            if(filePaths.contains(file.getAbsolutePath())){
                continue;
            }
            DownloadLogger.logCurrent("删除旧版obb文件 {}, ", file, file.delete());
        }
    }


    /**
     * 创建Obb文件
     */
    public String createObbFile(String fileName, long totalSize) throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new ObbNotMountedException();
        }

        StatEvent reporter = ServiceRegistry.getInstance().getStatEvent();

        //使用mkdirs()创建目录
        ArrayList<File> obbDirs = new ArrayList<>();
        // The package directory under external storage is tried first; the context-provided OBB
        // directories follow in the order returned.
        File mainObbDir = createObbDir();

        if(reporter != null && mainObbDir !=null ){
            reporter.trackEventWithValues("dev_error_common_count", "app_obb_dir", "exists:" + mainObbDir.exists() + ", read:"+mainObbDir.canRead() + ", write:"+ mainObbDir.canWrite() + " " + mainObbDir.getPath());
        }

        obbDirs.add(mainObbDir);

        //尝试通过context获取目录
        File[] externalObbDirs = DownloadFileUtils.getObbFiles(requestInfo.getPackageName());

        if (externalObbDirs != null){
            for (File file : externalObbDirs) {
                if(file != null){
                    DownloadLogger.logWithCurrent("createObb.", "通过context创建OBB文件夹 {} {}", file, file.exists());
                }
            }

            if(reporter != null){
                for (File file : externalObbDirs) {
                    if(file != null){
                        reporter.trackEventWithValues("dev_error_common_count", "context_obb_dir", "exists:" + file.exists() + ", read:"+file.canRead() + ", write:"+ file.canWrite() + " " + file.getPath());
                    }
                }
            }

            obbDirs.addAll(Arrays.asList(externalObbDirs));
        }

        IOException exception = null;
        // Null entries are skipped; each remaining directory gets a file preallocated to
        // `totalSize`, and the first success returns its path.
        for (File targetPath : obbDirs) {
            if(targetPath == null) continue;
            File file = new File(targetPath, fileName);

            try {
                DownloadLogger.logWithCurrent("createObb.", "游戏obb目录信息 exists: {}, read: {}, write:{}, path:{}", targetPath.exists(), targetPath.canRead(), targetPath.canWrite(), targetPath);
                DownloadLogger.logWithCurrent("createObb.", "尝试创建OBB文件 {}", file);
                DownloadFileHelper.createFile(totalSize, file);
                DownloadLogger.logWithCurrent("createObb.", "创建OBB文件成功 ");
                return file.getAbsolutePath();
            } catch (IOException e) {
                exception = e;
                //权限不足时尝试下一个目录
                String msg = exception.getMessage();

                DownloadLogger.logWithCurrent("createObb.", "创建OBB文件失败 {}", msg);

                // Only errors whose message mentions permission move on to the next directory; any
                // other IOException stops at once.
                if (msg.toLowerCase().contains("permission")) {
                    continue;
                }

                throw exception;
            }
        }

        // Reached only when every non-null directory failed with a permission error; the last of
        // those errors is rethrown.
        throw exception;
    }

    @Override
    protected int startSubTasks() throws IOException {

        // Starts from the byte count already stored for the task, so resumed pieces add to it.
        currentSize = requestInfo.getTotalBytes();

        tasksJson = (JSONArray) requestInfo.getExtra("download.tasks.key");

        // Piece layout is built only on the first run. The main file becomes a single piece of
        // type 0, and each OBB is split into the recommended number of type 1 pieces appended
        // after it.
        if (tasksJson == null  || tasksJson.length() == 0) {
            //主文件分段信息
            tasksJson = DownloadPieces.splitToPieces(requestInfo.getUrl(), 1, headResponse.getTotalLength(), requestInfo.getSavePath(),
                    0, requestInfo.getMd5());
            //obb分段 都追加在主文件分段后面
            for (PPKModel.ObbModel obb : requestInfo.getPpkModel().getObbs()) {
                // Each OBB file is created and preallocated before its pieces are described, so
                // every piece points at an existing path.
                int split = DownloadThreadPolicy.recommendThreadCount(obb.getDownloadSize());
                String obbFileName = createObbFile(fileNameFromUrl(obb.getDownloadUrl()), obb.getDownloadSize());

                obb.setFilePath(obbFileName);

                JSONArray json = DownloadPieces.splitToPieces(obb.getDownloadUrl(), split, obb.getDownloadSize(), obbFileName,
                        1, obb.getDownloadMd5());

                for (int i = 0; i < json.length(); i++) {
                    tasksJson.put(JsonUtils.getJsonObjectAt(i, json));
                }
            }

            //保存分段信息
            requestInfo.putExtra("download.tasks.key", tasksJson, true);
        }

        //根据分段信息构建任务
        subTasks = DownloadPieces.wrapRangeTasks(this, tasksJson);

        checkSizeConsistency();

        int threads = subTasks.size();

        // OkHttp's per-host limit is set to twice the piece count, and the executor gets one
        // thread per piece.
        httpClient.dispatcher().setMaxRequestsPerHost(threads * 2);
        //构建线程池
        executor = new TaskExecutor(threads, threads, 60000L, 1000) {
        };

        int count = 0;
        //放入线程池进行下载
        for (RangeDownloadTask task : getDependencies()) {
            // Finished pieces are not resubmitted. For example, start 1000, position 1500 and
            // total 500 mean the piece is complete. The returned count covers only the submitted
            // pieces.
            if (task.getPosition() - task.getStartOffset() == task.getTotal()) {
                continue;
            }

            executor.submit(task);

            DownloadLogger.logCurrent("submit task {} ", task);
            count++;
        }

        return count;
    }

    @Override
    protected boolean isReadyToFinish() {
        boolean success = super.isReadyToFinish();

        if(!success) return false;

        //执行OBB文件md5校验
        List<PPKModel.ObbModel> obbs = requestInfo.getPpkModel().getObbs();

        // OBBs without an MD5 are accepted unchecked; the first mismatch stops the loop, so any
        // later OBBs are not checked.
        for (PPKModel.ObbModel obb : obbs) {
            String md5 = obb.getDownloadMd5();
            if (TextUtils.isEmpty(md5)) {
                continue;
            }

            File file = new File(obb.getFilePath());

            long start = System.currentTimeMillis();

            success = md5.equalsIgnoreCase(DownloadFileUtils.md5File(file));

            DownloadLogger.logCurrent("obb file {} md5 check result {},time: {}ms", obb.getFilePath(), success, System.currentTimeMillis() - start);

            if (!success) {
                // A failed check marks the task with status 8, deletes the OBB so it is downloaded
                // again, and redirects the request to a mirror.
                updateStatus(8, true);


                FileUtils.deletePath(obb.getFilePath());

                KidnapHelper.redirectToMirror(requestInfo);
                break;
            }
        }

        return success;
    }

    /**
     * 获取或创建游戏的obb目录, mkdirs()失败时逐级创建
     */
    public File createObbDir() {
        File targetPath = new File(Environment.getExternalStorageDirectory(), "/Android/obb/" + requestInfo.getPackageName());

        // The returned directory may still be missing if every creation attempt fails; callers
        // find out when file creation fails.
        if (targetPath.exists()) {
            //已存在 直接返回
            DownloadLogger.logWithCurrent("createObb.", "目录已存在无需创建 {},", targetPath);
            return targetPath;
        }

        if (targetPath.mkdirs()) {
            DownloadLogger.logWithCurrent("createObb.", "目录创建成功 {}, exists:{}", targetPath, targetPath.exists());
            return targetPath;
        }

        ArrayList<File> todo = new ArrayList<>();
        File parentFile = targetPath.getParentFile();
        // Walks up to 10 ancestors, inserting each at the front, so the list runs outermost first.
        // Each one's `ls -l` output is logged for diagnosis.
        while (parentFile != null && todo.size() < 10) {
            todo.add(0, parentFile);

            ShellUtils.CommandResult ret = ShellUtils.execCommand(new String[]{"ls -l " + parentFile.getAbsolutePath()}, false, true);
            DownloadLogger.logWithCurrent("createObb.", "目录{}, 是否存在:{}, ls 权限信息:{}", parentFile, parentFile.exists(), ret.output + "," + ret.error);

            parentFile = parentFile.getParentFile();
        }

        DownloadLogger.logWithCurrent("createObb.", "执行mkdirs() 创建文件夹失败, 逐级创建目录");

        todo.add(targetPath);
        // Creates each missing level with `mkdir` from the outermost ancestor down to the target,
        // so each parent exists before its child.
        for (File file : todo) {
            if(!file.exists()){
                DownloadLogger.logWithCurrent("createObb.", "执行mkdir() 创建文件夹:{} {}", file, file.mkdir());
            }
        }

        return targetPath;
    }

    private String fileNameFromUrl(String url) {
        // No Content-Disposition or MIME type is passed, so the name is guessed from the URL
        // alone.
        return URLUtil.guessFileName(url, null, null);
    }

    @Override
    protected void onResponse(Response response) {
        //下载大小校验
        checkSizeConsistency();

        DownloadLogger.logCurrent("下载任务完成，已下载:{}，总大小：{}", currentSize, requestInfo.getFileSize());

        // On a size mismatch, the error of the first piece that retried is passed on; it is null
        // when no piece retried.
        if (currentSize != requestInfo.getFileSize()) {
            Throwable exception = null;
            for (RangeDownloadTask task : getDependencies()) {
                if (task.getRetryCount() > 0) {
                    exception = task.getError();
                    break;
                }
            }

            onFailure(call, response, exception);
        } else if (isReadyToFinish()) {
            //下载完成
            onSuccess(response);

            //清理旧版OBB文件
            cleanStaleObbFiles();
        }

        // Task state is saved on every path, failure included.
        DownloadTaskDbUtil.updateTask(requestInfo);
    }
}
