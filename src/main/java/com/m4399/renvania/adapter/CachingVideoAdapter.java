/*
 * Lists downloads that are in progress, binding each cursor row into a DownloadItem view. The
 * row's status code chooses its state display. A single click listener, built in the constructor,
 * maps status codes to pause, resume or restart calls on the application's download manager. When
 * the device is online but not on Wi-Fi, resuming or restarting asks for confirmation in a dialog
 * first. A shared flag switches every row to delete mode on the next bind.
 */
package com.m4399.renvania.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.util.NetUtils;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.view.DownloadItem;
import com.umeng.analytics.MobclickAgent;

public class CachingVideoAdapter extends CursorAdapter {

	private Context mContext;
	private Cursor mCursor;
	private final int mIdColumnId;
	private final int mTitleColumnId;
	private final int mStatusColumnId;
	private final int mReasonColumnId;
	private final int mTotalBytesColumnId;
	private final int mCurrentBytesColumnId;
	private final int mCurrentSpeedColumnId;
	private final int mMediaTypeColumnId;
	private final int mDateColumnId;
	private final int mDescriptionColumnId;
    private final int mIconUrlColumnId;
	private ToastUtil mToast;

	private boolean mIsDeleteBtnShown = false;
	private OnItemDeleteListener mOnItemDeleteListener;
	/**
	 * One listener instance is shared by every row and handed to each DownloadItem in bindView.
	 */
	private OnItemClickListener mOnItemClickListener;

	public CachingVideoAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
		mCursor = c;
		mToast = new ToastUtil(mContext);

		mIdColumnId = c.getColumnIndexOrThrow("_id");
		mTitleColumnId = c
				.getColumnIndexOrThrow("title");
		mStatusColumnId = c
				.getColumnIndexOrThrow("status");
		mReasonColumnId = c
				.getColumnIndexOrThrow("reason");
		mTotalBytesColumnId = c
				.getColumnIndexOrThrow("total_size");
		mCurrentBytesColumnId = c
				.getColumnIndexOrThrow("bytes_so_far");
		mCurrentSpeedColumnId = c
				.getColumnIndexOrThrow("current_speed");
		mMediaTypeColumnId = c
				.getColumnIndexOrThrow("media_type");
		mDateColumnId = c
				.getColumnIndexOrThrow("last_modified_timestamp");
		mDescriptionColumnId = c
				.getColumnIndexOrThrow("description");
        mIconUrlColumnId = c.getColumnIndexOrThrow("icon_url");

		// 设置下载时点击item
		mOnItemClickListener = new OnItemClickListener() {

			@Override
			public void onClick(long downloadId, int status) {
				// Status 1 has no break, so it falls into case 2: both events are logged and the
				// download is paused.
				switch (status) {
				case 1:
					MobclickAgent.onEvent(mContext,
							"download_status_wait_click");
				case 2:
					MobclickAgent.onEvent(mContext,
							"download_status_loading_click");
					RenvaNiaApplication.getDownloadManager().pauseDownload(
							downloadId);
					break;
				case 4:
					MobclickAgent.onEvent(mContext,
							"download_status_pause_click");
					// With no connection, only a toast is shown. On Wi-Fi, the download resumes
					// directly. On any other network, the dialog decides.
					if (!NetUtils.isConnected(mContext)) {
						mToast.show("当前网络不可用，请检查网络设置");
					} else if (NetUtils.isWifi(mContext)) {
						RenvaNiaApplication.getDownloadManager().resumeDownload(
								downloadId);
					} else {
						chooseContinuDownloadOrNot(downloadId,
								4);
					}
					break;
				case 16:
					MobclickAgent.onEvent(mContext,
							"download_status_resume_click");
					if (!NetUtils.isConnected(mContext)) {
						mToast.show("当前网络不可用，请检查网络设置");
					} else if (NetUtils.isWifi(mContext)) {
						RenvaNiaApplication.getDownloadManager()
								.restartDownload(downloadId);
					} else {
						chooseContinuDownloadOrNot(downloadId,
								16);
					}
					break;
				}
			}
		};
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The layout's root must be a DownloadItem, or this cast throws.
		DownloadItem downloadItem = (DownloadItem) LayoutInflater.from(
				mContext).inflate(R.layout.m4399_view_video_downloading_item,
				null);
		return downloadItem;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (view instanceof DownloadItem) {
			long downloadId = mCursor.getLong(mIdColumnId);
			String title = mCursor.getString(mTitleColumnId);
            String videoPicPath = mCursor.getString(mIconUrlColumnId);
			long totalBytes = mCursor.getLong(mTotalBytesColumnId);
			long currentBytes = mCursor.getLong(mCurrentBytesColumnId);
			long currentSpeed = mCursor.getLong(mCurrentSpeedColumnId);
			int currentStatus = mCursor.getInt(mStatusColumnId);

			// Progress is computed before totalBytes is clamped. getProgressValue already returns
			// 0 for a total of -1 or 0.
			int progress = getProgressValue(totalBytes, currentBytes);
			if (totalBytes < 0) {
				totalBytes = 0;
			}

			((DownloadItem) view).setDownloadId(downloadId);
			((DownloadItem) view).setStatus(currentStatus);
			((DownloadItem) view).setTitle(title);
            ((DownloadItem) view).setVideoImagePath(videoPicPath);
			((DownloadItem) view).setProgress(progress);
			((DownloadItem) view).setBytesWritten(currentBytes);
			((DownloadItem) view).setTotalSize(totalBytes);

			((DownloadItem) view).setOnItemDeleteListener(mOnItemDeleteListener);
			((DownloadItem) view).setOnItemClickListener(mOnItemClickListener);
			if (mIsDeleteBtnShown) {
				((DownloadItem) view).showDeleteButton();
			} else {
				((DownloadItem) view).hideDeleteButton();
			}

			// 设置状态
			switch (currentStatus) {
			case 1:
				((DownloadItem) view).showWaitingState();
				break;
			case 2:
				((DownloadItem) view).showDownloadingSpeed(currentSpeed);
				break;
			case 4:
				((DownloadItem) view).showPausedState();
				break;
			case 1000:
			case 1001:
			case 1002:
			case 1004:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
				((DownloadItem) view).showRetryState();
				break;
			}
		}

	}

	private int getProgressValue(long totalBytes, long currentBytes) {
		// Progress is in tenths of a percent. For example, 500 of 2000 bytes gives 500 * 1000 /
		// 2000 = 250. The multiplication is done in long, so large byte counts do not overflow
		// before the division.
		return totalBytes == -1 || totalBytes == 0 ? 0 : (int) (currentBytes * 1000 / totalBytes);
	}

	public void showDeleteButton() {
		mIsDeleteBtnShown = true;
	}

	public void hideDelteButton() {
		mIsDeleteBtnShown = false;
	}

	public void setOnItemDeleteListener(
			OnItemDeleteListener onItemDeleteListener) {
		mOnItemDeleteListener = onItemDeleteListener;
	}

	public static interface OnItemDeleteListener {
		void onDelete(long downloadId);
	}

	public static interface OnItemClickListener {
		void onClick(long downloadId, int status);
	}

	/**
	 * 选择是否继续下载dialog
	 * 
	 * @param downloadId
	 */
	private void chooseContinuDownloadOrNot(final long downloadId,
			final int status) {
		// The content view is set after show(), because AlertDialog installs its own layout when
		// it is first shown and would replace a view set earlier.
		final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		mDialog.getWindow().setContentView(
				R.layout.m4399_view_download_dialog_network_info);
		Button cancelBtn = (Button) mDialog.findViewById(R.id.btn_cancel);
		Button continueBtn = (Button) mDialog.findViewById(R.id.btn_continue);
		// The null checks let the dialog still open if the layout lacks either button.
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
					// Changes the download's allowed network types first. Status 4 then resumes
					// and status 16 restarts; any other status only gets the network change.
					RenvaNiaApplication.getDownloadManager()
							.setAllowedNetworkTypes(downloadId, -1);
					switch (status) {
					case 4:
						RenvaNiaApplication.getDownloadManager().resumeDownload(
								downloadId);
						break;
					case 16:
						RenvaNiaApplication.getDownloadManager().restartDownload(
								downloadId);
					default:
						break;
					}
					mDialog.dismiss();
				}
			});
		}
	}
}
