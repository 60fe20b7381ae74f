/*
 * Shows the upload queue as rows backed by a database cursor, one UploadItem view per row, and
 * turns taps on those rows into upload-manager calls. Column indexes are looked up once in the
 * constructor; bindView reads each row's id, title, byte counts, status and speed and pushes them
 * into the UploadItem together with the shared click and delete listeners. Status codes 1, 2, 4
 * and 16 select the waiting, uploading, paused and retry states. Taps that would resume or restart
 * an upload check the network first and ask through a dialog when not on Wi-Fi. A delete-mode
 * flag, toggled by showDeleteButton and hideDelteButton, is applied to every row on its next bind.
 */
package com.m4399.renvania.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CursorAdapter;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.util.NetUtils;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.view.UploadItem;
import com.umeng.analytics.MobclickAgent;

/**
 * 影视上传正在上传的视频列表适配器
 */
public class UploadVideoAdapter extends CursorAdapter {

    private Context mContext;
    private ToastUtil mToast;

    /**
     * Cursor given to the constructor, from which bindView reads the current row's values.
     */
    private Cursor mCursor;
    private final int mIdColumnId;
    private final int mTitleColumnId;
    private final int mDescriptionColumnId;
    private final int mPathColumnId;
    private final int mStatusColumnId;
    private final int mTotalBytesColumnId;
    private final int mCurrentBytesColumnId;
    private final int mUUIDColumnId;
    private final int mChunkUploadBytesColumnId;
    private final int mSpeedColumnId;

    private boolean mIsDeleteBtnShown = false;
    private OnItemDeleteListener mOnItemDeleteListener;

    public UploadVideoAdapter(Context context, Cursor c) {
        super(context, c);
        this.mContext = context;
        this.mCursor = c;
        mToast = new ToastUtil(mContext);

        // Indexes are resolved once; getColumnIndexOrThrow throws IllegalArgumentException if the
        // cursor lacks any of these columns, so the query must select all ten.
        mIdColumnId = c.getColumnIndexOrThrow("_id");
        mUUIDColumnId = c.getColumnIndexOrThrow("uuid");
        mTitleColumnId = c.getColumnIndexOrThrow("videoTitle");
        mDescriptionColumnId = c.getColumnIndexOrThrow("description");
        mPathColumnId = c.getColumnIndexOrThrow("path");
        mStatusColumnId = c.getColumnIndexOrThrow("status");
        mTotalBytesColumnId = c.getColumnIndexOrThrow("totalBytes");
        mCurrentBytesColumnId = c.getColumnIndexOrThrow("uploadBytes");
        mChunkUploadBytesColumnId = c.getColumnIndexOrThrow("chunkUploadBytes");
        mSpeedColumnId = c.getColumnIndexOrThrow("speed");

        mOnImageClickListener = new OnItemClickListener() {
            @Override
            public void onClick(final long uploadId, int status) {
                // Status 1 has no break, so a tap on a waiting row logs both the wait and the
                // uploading events and then pauses the upload, the same as status 2.
                switch (status) {
                    case 1:
                        MobclickAgent.onEvent(mContext, "upload_status_wait_click");
                    case 2:
                        MobclickAgent.onEvent(mContext, "upload_status_uploading_click");
                        RenvaNiaApplication.getUploadManager().pauseUpload(uploadId);
                        break;
                    case 4:
                        MobclickAgent.onEvent(mContext, "upload_status_pause_click");
                        // A paused upload is not resumed while offline; only the toast is shown.
                        if (!NetUtils.isConnected(mContext)) {// 当前网络不可用
                            mToast.show("当前网络不可用，请检查网络设置");
                            return;
                        }

                        if (NetUtils.isWifi(mContext)) {
                            RenvaNiaApplication.getUploadManager().resumeUpload(uploadId);
                        } else {
                            // On a non-Wi-Fi connection the resume waits for the user's choice in
                            // the dialog.
                            chooseContinueUploadOrNot(uploadId, 4);
                        }

                        break;
                    // Status 16 restarts rather than resumes, with the same network checks as the
                    // paused case.
                    case 16:
                        MobclickAgent.onEvent(mContext, "upload_status_resume_click");

                        if (!NetUtils.isConnected(mContext)) {// 当前网络不可用
                            mToast.show("当前网络不可用，请检查网络设置");
                            return;
                        }

                        if (NetUtils.isWifi(mContext)) {
                            RenvaNiaApplication.getUploadManager().restartUpload(uploadId);
                        } else {
                            chooseContinueUploadOrNot(uploadId, 16);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The layout's root must be an UploadItem, otherwise this cast throws ClassCastException.
        UploadItem view = (UploadItem) LayoutInflater.from(context).inflate(R.layout.m4399_view_video_uploading_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (!(view instanceof UploadItem)) {
            return;
        }

        long id = mCursor.getLong(mIdColumnId);
        String title = mCursor.getString(mTitleColumnId);
        String path = mCursor.getString(mPathColumnId);
        long totalSize = mCursor.getLong(mTotalBytesColumnId);
        long chunkBytes = mCursor.getLong(mChunkUploadBytesColumnId);
        // Bytes shown as sent are the stored uploaded count plus the current chunk's bytes; for
        // example uploadBytes 4000 and chunkUploadBytes 1000 give 5000.
        long bytesWritten = mCursor.getLong(mCurrentBytesColumnId) + chunkBytes;
        int progress = getProgressValue(totalSize, bytesWritten);
        int status = mCursor.getInt(mStatusColumnId);
        long speed = mCursor.getLong(mSpeedColumnId);

        ((UploadItem) view).setUploadId(id);
        ((UploadItem) view).setTitle(title);
        ((UploadItem) view).setVideoImage(id);

        ((UploadItem) view).setStatus(status);
        ((UploadItem) view).setProgress(progress);
        ((UploadItem) view).setBytesWritten(bytesWritten);
        ((UploadItem) view).setTotalSize(totalSize);

        ((UploadItem) view).setOnItemDeleteListener(mOnItemDeleteListener);
        ((UploadItem) view).setOnItemClickListener(mOnImageClickListener);

        // The flag is applied on each bind, so recycled rows pick up the current delete mode.
        if (mIsDeleteBtnShown) {
            ((UploadItem) view).showDeleteButton();
        } else {
            ((UploadItem) view).hideDeleteButton();
        }

        // Status values other than these four call none of the show methods.
        switch (status) {
            case 1:
                ((UploadItem) view).showWaiting();
                break;
            case 2:
                 ((UploadItem) view).showUploading(speed);
                break;
            case 4:
                ((UploadItem) view).showPaused();
                break;
            case 16:
                ((UploadItem) view).showRetry();
                break;
            default:
                break;
        }

    }

    /**
     * 获取进度条进度
     *
     * @param totalBytes 总大小
     * @param writeBytes 当前上传的大小
     * @return 进度条进度
     */
    private int getProgressValue(long totalBytes, long writeBytes) {
        // Returns progress in thousandths, not percent: totalBytes 2000 and writeBytes 500 give
        // 250, and an unknown total of -1 gives 0.
        return totalBytes == -1 ? 0 : (int) ((1.0 * writeBytes / totalBytes) * 1000);
    }

    /**
     * 显示删除按钮
     */
    public void showDeleteButton() {
        mIsDeleteBtnShown = true;

        // Rebinding every visible row is what makes the new flag show, since bindView reads it.
        notifyDataSetChanged();
    }

    /**
     * 隐藏删除按钮
     */
    public void hideDelteButton() {
        mIsDeleteBtnShown = false;

        notifyDataSetChanged();
    }

    /**
     * The listener is handed to rows during bindView and this setter does not refresh, so rows
     * already on screen keep the old one until they are rebound.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    /**
     * 列表项删除监听器
     */
    public interface OnItemDeleteListener {
        public void onDelete(long uploadId);
    }

    /**
     * One instance, built in the constructor, is shared by every row.
     */
    private OnItemClickListener mOnImageClickListener;

    /**
     * 列表项点击监听器
     */
    public interface OnItemClickListener {
        public void onClick(long uploadId, int status);
    }

    /**
     * 非WiFi网络下询问是否继续上传
     */
    private void chooseContinueUploadOrNot(final long uploadId, final int status) {
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        // The custom layout is set after show(), because showing an AlertDialog installs its
        // default content, which would replace a view set earlier.
        mDialog.show();

        mDialog.getWindow().setContentView(R.layout.m4399_view_upload_dialog_network_info);
        Button cancelBtn = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button continueBtn = (Button) mDialog.findViewById(R.id.btn_continue);
        // Buttons are null-checked, so a layout without one of them only leaves that button
        // unwired.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }

        if (continueBtn != null) {
            continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only statuses 4 and 16 start work; any other value just dismisses the
                    // dialog.
                    switch (status) {
                        case 4:
                            RenvaNiaApplication.getUploadManager().resumeUpload(uploadId);
                            break;
                        case 16:
                            RenvaNiaApplication.getUploadManager().restartUpload(uploadId);
                            break;
                    }
                    mDialog.dismiss();
                }
            });
        }
    }

}
