/*
 * Shows the video download queue from a Cursor. Each row is a DownloadItem whose state, progress
 * and click handling are driven by the row's status code. Taps go to a per-row
 * DownloadItemClickListener, which pauses, resumes or restarts the task through DownloadManager2.
 * Resume and restart first check the network and ask for confirmation when not on Wi-Fi. A paused
 * task whose local file is gone offers a dialog that enqueues a fresh download. Edit mode is an
 * adapter-wide flag read during binding, so a rebind is needed before a change shows.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.download.DownloadManager2;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.FileUtils;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.view.DownloadItem;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.io.File;

/**
 * 视频下载队列的adapter
 */
public class DownloadingAdapter extends CursorAdapter {

    /**
     * Column indexes are looked up once in the constructor and reused for every row, so the cursor
     * passed to bindView must have the same column layout.
     */
    private final int idColumn;
    private final int titleColumn;
    private final int statusColumn;
    private final int reasonColumn;
    private final int totalSizeColumn;
    private final int bytesSoFarColumn;
    private final int currentSpeedColumn;

    private final int mediaTypeColumn;
    private final int lastModifiedColumn;
    private final int descriptionColumn;
    private final int iconUrlColumn;
    private final int localUriColumn;
    private final int uriColumn;
    private final int urlApiColumn;

    private Context context;

    /**
     * Read only in bindView; enableEditMode and disableEditMode do not refresh the list, so the
     * caller must trigger a rebind for the delete buttons to appear or hide.
     */
    private boolean editMode = false;

    private OnItemDeleteListener deleteListener;

    private OnItemClickListener itemClickListener;

    /**
     * Kept separately from the cursor CursorAdapter manages; bindView reads every column through
     * this field.
     */
    private Cursor cursor;

    public DownloadingAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
        this.cursor = c;
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
        // cursor missing any of these names fails here rather than at bind time.
        idColumn = c.getColumnIndexOrThrow("_id");
        titleColumn = c.getColumnIndexOrThrow("title");
        statusColumn = c.getColumnIndexOrThrow("status");
        reasonColumn = c.getColumnIndexOrThrow("reason");
        totalSizeColumn = c.getColumnIndexOrThrow("total_size");
        bytesSoFarColumn = c.getColumnIndexOrThrow("bytes_so_far");
        currentSpeedColumn = c.getColumnIndexOrThrow("current_speed");
        mediaTypeColumn = c.getColumnIndexOrThrow("media_type");
        lastModifiedColumn = c.getColumnIndexOrThrow("last_modified_timestamp");
        descriptionColumn = c.getColumnIndexOrThrow("description");
        iconUrlColumn = c.getColumnIndexOrThrow("icon_url");
        localUriColumn = c.getColumnIndexOrThrow("local_uri");
        uriColumn = c.getColumnIndexOrThrow("uri");
        urlApiColumn = c.getColumnIndexOrThrow("url_api");
    }

    public void enableEditMode() {
        editMode = true;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Rows that are not DownloadItem views are left unbound.
        if (!(view instanceof DownloadItem))
            return;

        long downloadId = this.cursor.getLong(idColumn);
        String title = this.cursor.getString(titleColumn);
        String iconUrl = this.cursor.getString(iconUrlColumn);
        long totalBytes = this.cursor.getLong(totalSizeColumn);
        long bytesSoFar = this.cursor.getLong(bytesSoFarColumn);
        long currentSpeed = this.cursor.getLong(currentSpeedColumn);
        int status = this.cursor.getInt(statusColumn);
        String localUri = this.cursor.getString(localUriColumn);
        String uri = this.cursor.getString(uriColumn);
        String urlApi = this.cursor.getString(urlApiColumn);
        // Progress is worked out before the negative total is clamped, so a total of -1 reaches
        // calculateProgress unchanged and gives 0.
        int progress = calculateProgress(totalBytes, bytesSoFar);
        // Negative totals are shown as a size of 0.
        if (totalBytes < 0)
            totalBytes = 0;

        DownloadItem downloadItem = (DownloadItem) view;
        downloadItem.setDownloadId(downloadId);
        downloadItem.setStatus(status);
        downloadItem.setTitle(title);
        downloadItem.setVideoImagePath(iconUrl);
        downloadItem.setProgress(progress);
        downloadItem.setBytesWritten(bytesSoFar);
        downloadItem.setTotalSize(totalBytes);
        // The same delete listener is shared by every row; it must be set before rows are bound to
        // reach them.
        downloadItem.setOnItemDeleteListener(deleteListener);
        // A new click listener is made on every bind, carrying this row's URIs, title and icon so
        // that recycled views never act on an earlier row's data.
        downloadItem.setOnItemClickListener(new DownloadItemClickListener(localUri, uri, title, iconUrl, urlApi));
        if (editMode)
            downloadItem.showDeleteButton();
        else
            downloadItem.hideDeleteButton();

        // Status 1 shows waiting, 4 paused, 2 the current speed, and the listed 1000-range codes a
        // retry state; any other status, including 1003 and 1005, gets no extra state call.
        switch (status) {
            case 1:
                downloadItem.showWaitingState();
                break;

            case 4:
                downloadItem.showPausedState();
                break;

            case 2:
                downloadItem.showDownloadingSpeed(currentSpeed);
                break;

            case 1000:
            case 1001:
            case 1002:
            case 1004:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
                downloadItem.showRetryState();
                break;

            default:
                break;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with a null parent, so any layout params in the row's root XML are not applied
        // against the list.
        DownloadItem downloadItem = (DownloadItem) inflater.inflate(R.layout.m4399_view_video_downloading_item, null);
        return downloadItem;
    }

    /**
     * Returns progress in thousandths of the total. For example, 500 bytes of 2000 gives 500 *
     * 1000 / 2000 = 250. A total of 0 or -1 returns 0, which also avoids dividing by zero.
     */
    private int calculateProgress(long total, long progress) {
        if (total == -1 || total == 0) {
            return 0;
        }

        // The multiply is done in long before the cast, so large byte counts do not overflow until
        // the result is narrowed to int.
        return (int) (progress * 1000 / total);
    }

    public void disableEditMode() {
        editMode = false;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(long id, int op);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(long id);
    }


    /**
     * item点击事件
     */
    private class DownloadItemClickListener implements OnItemClickListener {

        private String localUri;
        private String uri;
        private String title;
        private String iconUrl;
        private String apiUrl;

        public DownloadItemClickListener(String localUri, String uri, String title, String iconUrl, String apiUrl) {
            this.localUri = localUri;
            this.uri = uri;
            this.title = title;
            this.iconUrl = iconUrl;
            this.apiUrl = apiUrl;
        }

        @Override
        public void onItemClick(final long id, int op) {
            switch (op) {
                // Case 1 has no break, so tapping a waiting task records both the wait and the
                // loading events and then pauses it like a downloading one.
                case 1:
                    //统计点击等待下载视频的事件
                    AnalyticsUtil.trackEvent("download_status_wait_click");
                case 2:
                    AnalyticsUtil.trackEvent("download_status_loading_click");
                    //暂停下载
                    DownloadManager2.getInstance().pauseDownload(new long[]{id});
                    break;
                case 4:
                    //统计点击已暂停视频的事件
                    AnalyticsUtil.trackEvent("download_status_pause_click");
                    //判断本地路径
                    if (!StringUtil.isNullOrEmpty(localUri) && !FileUtils.isFileExists(localUri.substring("file://".length()))) {
                        showRecacheDialog(id, uri, title, iconUrl, apiUrl);
                        return;
                    }
                    resumeDownload(id);
                    break;
                // Unlike the paused case, the restart path checks the network inline and hands op
                // 16 to the no-Wi-Fi dialog so that confirming also restarts.
                case 16:
                    //统计重启下载未完成视频的事件
                    AnalyticsUtil.trackEvent("download_status_resume_click");
                    //开始下载
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                        return;
                    }
                    if (NetworkUtil.isWifiConnected(context)) {
                        try {
                            DownloadManager2.getInstance().restartDownload(id);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(RenvaNiaApplication.getContext(), "无法重启不完整的下载任务");
                        }
                    } else {
                        showNoWifiDialog(id, op);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by the paused-row tap and the re-cache flow. It needs a connection, resumes directly
     * on Wi-Fi, and otherwise asks for confirmation, passing status 4 so that confirming resumes.
     */
    private void resumeDownload(long id) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            return;
        }

        if (NetworkUtil.isWifiConnected(context)) {
            DownloadManager2.getInstance().resumeDownload(id);
        } else {
            showNoWifiDialog(id, 4);
        }
    }

    /**
     * 弹窗提醒重新缓存
     */
    private void showRecacheDialog(final long id, final String url, final String title, final String iconUrl, final String apiUrl) {
        ConfirmDialog dialog = new ConfirmDialog(context, "原缓存已丢失，是否需要重新缓存该视频？");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                // The allowed-network value is set on the id before the task is removed.
                DownloadManager2.getInstance().setAllowedNetwork(id, -1);
                DownloadManager2.getInstance().remove(new long[]{id});
                DownloadManager2.DownloadTask downloadTask = new DownloadManager2.DownloadTask(Uri.parse(url));
                Uri destinationUri = Uri.withAppendedPath(Uri.fromFile(new File(SharedPreferencesUtil.getCacheRootPath())), StorageUtil.getDownloadSubPath(context));

                // The destination directory is created if missing before the task is enqueued.
                File cacheDir = new File(destinationUri.getPath());
                if (!cacheDir.exists())
                    cacheDir.mkdirs();

                downloadTask.setDestinationUri(destinationUri).setTitle(title).setIconUrl(iconUrl).setNotificationVisible(false);
                // The API URL is copied only when non-empty, so an empty value is not set on the
                // new task.
                if (!TextUtils.isEmpty(apiUrl))
                    downloadTask.setUrlApi(apiUrl);
                DownloadManager2.getInstance().enqueue(downloadTask);
                // After enqueueing, the same original id is paused and then passed through
                // resumeDownload, which runs the network and Wi-Fi checks again.
                DownloadManager2.getInstance().pauseDownload(new long[]{id});

                resumeDownload(id);
            }
        });
        dialog.show();
    }

    /**
     * status chooses what confirming does: 4 resumes and 16 restarts. Any other value only calls
     * setAllowedNetwork(id, -1).
     */
    private void showNoWifiDialog(final long id, final int status) {
        ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.content_dialog_download_no_wifi), "取消", "继续");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                DownloadManager2.getInstance().setAllowedNetwork(id, -1);
                switch (status) {
                    case 4:
                        DownloadManager2.getInstance().resumeDownload(id);
                        break;

                    case 16:
                        //重新启动下载
                        try {
                            DownloadManager2.getInstance().restartDownload(id);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(RenvaNiaApplication.getContext(), "无法重启不完整的下载任务");
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

}
