/*
 * Shows the tasks held by UploadManager as UploadViewHolder rows and keeps the list in step with
 * the manager. refreshTasks replaces the adapter's data with the manager's current list; it runs
 * when a bound task reports completion and after a delete is confirmed. Completion also posts an
 * UploadSuccessEvent and may remove the video's editor cache directory. Delete goes through a
 * confirm dialog: the task is removed from the manager by its current index, the list refreshed,
 * the files removed and the listener told the task's row id and bound position.
 */
package com.renvania.media.upload.ui.adapter;

import android.view.View;

import app.ui.click.SingleClickListener;
import com.renvania.media.upload.R;
import media.upload.sdk.UploadCallbackHolder;
import media.upload.callback.ProgressListener;
import com.renvania.media.upload.event.UploadSuccessEvent;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.core.UploadTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UploadAdapter extends BaseRefreshAdapter<UploadTask, UploadViewHolder> {
    /**
     * Receives confirmed deletes as onProgress(rowId, position); null until setProgressListener is
     * called.
     */
    ProgressListener itemClickListener;

    public UploadAdapter(List<UploadTask> datas) {
        super(datas);
    }

    /**
     * 通知更新适配器
     */
    final void refreshTasks() {
        replaceAll(UploadManager.getInstance().getTasks());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_upload_item;
    }

    @Override
    protected UploadViewHolder createItemViewHolder(View view, int viewType) {
        return new UploadViewHolder(view.getContext(), view);
    }

    @Override
    protected void onBindItemViewHolder(UploadViewHolder holder, final UploadTask task, final int position) {
        holder.bindTask(task);
        holder.getDeleteView().setOnClickListener(new UploadItemDeleteListener(position, task));
        // Each bind installs a completion listener on the task, which is how finished uploads
        // leave the list and free their files.
        task.setCompletionListener(new UploadTask.CompletionListener() {
            @Override
            public void onCompleted() {
                refreshTasks();
                EventBus.getDefault().post(new UploadSuccessEvent());
                // Files are kept only when videoSaveLocal is exactly 1; any other value deletes
                // them.
                if (task.getInfo().videoSaveLocal != 1) {
                    deleteVideoFiles(task.getInfo().path);
                }
            }
        });
    }

    // 删除视频编辑器缓存目录下该视频所在的整个目录
    private void deleteVideoFiles(String filePath) {
        // Only paths inside the video editor cache are touched. The file name is cut at the last
        // slash, so for .../VideoEditor/clip1/v.mp4 the directory clip1 is emptied entry by entry
        // and then deleted; list() returns null when the path is not a directory or cannot be
        // read, and nothing is deleted then.
        if (filePath.contains("/4399YouPai/VideoEditor/")) {
            int index = filePath.lastIndexOf("/");
            String s = filePath.substring(0, index);

            File file0 = new File(s);
            String[] contents = file0.list();
            if (contents == null) {
                return;
            }
            for (int i = 0; i < contents.length; i++) {
                File file1 = new File(file0, contents[i]);
                file1.delete();
            }
            file0.delete();
        }
    }


    public void setProgressListener(ProgressListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class UploadItemDeleteListener extends SingleClickListener {
        final int position;
        final UploadTask task;

        UploadItemDeleteListener(int position, UploadTask task) {
            this.position = position;
            this.task = task;
        }

        @Override
        public void onSingleClick(View v) {
            if (UploadCallbackHolder.getInstance().getListener() != null) {

                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("way", "正在上传");
                UploadCallbackHolder.getInstance().getListener().onReceive("upload_item_delete_click", dataMap);
            }
            ConfirmDialog dialog = new ConfirmDialog(v.getContext(), "该视频还未发布，确定删除？");
            dialog.setOnConfirmListener(new UploadDeleteConfirmListener());
            dialog.show();
        }

        class UploadDeleteConfirmListener extends ConfirmDialog.OnConfirmListener {

            @Override
            public void onConfirm() {
                if (UploadCallbackHolder.getInstance().getListener() != null) {
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_dialog_delete_click", null);
                }
                // The task is removed from the manager before refreshTasks, so the refreshed list
                // no longer holds it. The task's index is looked up again when the user confirms.
                int currentIndex = UploadManager.getInstance().getTasks().indexOf(task);
                if (currentIndex >= 0) {
                    UploadManager.getInstance().removeUpload(currentIndex);
                }
                refreshTasks();
                // Files are removed whatever state the task was in, after the task is out of the
                // manager.
                deleteVideoFiles(task.getInfo().path);
                if (itemClickListener != null) {
                    itemClickListener.onProgress((int) task.getInfo().rowId, position);
                }
            }
        }
    }
}
