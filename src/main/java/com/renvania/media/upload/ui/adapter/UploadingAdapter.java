/*
 * Lists in-progress uploads as UploadTask rows drawn by UploadingViewHolder. Each bind wires the
 * delete button to a confirmation dialog. On confirm it removes the task from UploadManager,
 * redraws the list, deletes the editor output folder and tells an optional delete listener. Each
 * bind also sets the task's completion listener. On completion the list redraws, an
 * UploadSuccessEvent is posted on the default EventBus, and the editor files are removed unless
 * the task is marked for local saving.
 */
package com.renvania.media.upload.ui.adapter;

import android.view.View;

import app.ui.click.SingleClickListener;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.R;
import com.renvania.media.upload.UmengEventUtil;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.core.UploadTask;
import com.renvania.media.upload.event.UploadSuccessEvent;
import com.renvania.media.upload.listener.OnClickItemDeleteListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传进度列表适配器
 */
public class UploadingAdapter extends BaseRefreshAdapter<UploadTask, UploadingViewHolder> {

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_ypsdk_view_upload_item;
    }

    private OnClickItemDeleteListener mOnClickItemDeleteListener;

    public void setOnClickItemDeleteListener(OnClickItemDeleteListener listener) {
        this.mOnClickItemDeleteListener = listener;
    }

    public UploadingAdapter(List<UploadTask> data) {
        super(data);
    }

    @Override
    protected UploadingViewHolder createItemViewHolder(View itemView, int viewType) {
        return new UploadingViewHolder(itemView.getContext(), itemView);
    }

    @Override
    protected void onBindItemViewHolder(UploadingViewHolder holder, final UploadTask model, final int index) {
        holder.bindModel(model);
        holder.getDeleteBtn().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The statistics listener is optional; the tap is reported only when one is
                // registered, and the report comes before the dialog opens.
                if (UmengEventUtil.getInstance().getOnEventListener() != null){
                    HashMap<String,String> map =new HashMap<>();
                    map.put("way","正在上传");
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_item_delete_click",map);
                }
                ConfirmDialog dialog = new ConfirmDialog(view.getContext(), "该视频还未发布，确定删除？");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (UmengEventUtil.getInstance().getOnEventListener() != null){
                            UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_dialog_delete_click",null);
                        }
                        // Removal uses the index captured at bind time, and then the whole list is
                        // redrawn; rowId is cast down to int for the listener.
                        UploadManager.getInstance().removeUpload(index);
                        notifyDataSetChanged();
                        clearCropFile(model.getInfo().path);
                        if (mOnClickItemDeleteListener != null) {
                            mOnClickItemDeleteListener.onClick((int) model.getInfo().rowId, index);
                        }
                    }
                });
                dialog.show();
            }
        });
        // Each bind replaces the task's completion listener, so only the latest binding reacts
        // when the upload ends.
        model.setCompletionListener(new UploadTask.CompletionListener() {
            @Override
            public void onCompleted() {
                notifyDataSetChanged();
                EventBus.getDefault().post(new UploadSuccessEvent());
                // Files stay on disk when videoSaveLocal is 1; any other value clears the folder.
                if (model.getInfo().videoSaveLocal != 1) {
                    clearCropFile(model.getInfo().path);
                }
            }
        });
    }

    /**
     * 清除裁剪后的文件
     */
    private void clearCropFile(String path) {
        // Only paths under the editor's output folder are touched. E.g.
        // ".../4399RenvaNia/VideoEditor/x/out.mp4" clears the folder ".../4399RenvaNia/VideoEditor/x".
        if (path.contains("/4399YouPai/VideoEditor/")) {
            // The folder is the text before the last '/', so the file's whole directory is
            // emptied, not just the file itself.
            int index = path.lastIndexOf("/");
            String folder = path.substring(0, index);
            File file = new File(folder);
            String[] files = file.list();
            // list() gives null when the folder is missing or is not a directory, and that ends
            // the cleanup.
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                // delete() does not recurse and reports failure only by returning false, so a
                // non-empty subfolder is left in place and the later folder delete then fails
                // quietly.
                new File(file, files[i]).delete();
            }
            file.delete();
        }
    }
}
