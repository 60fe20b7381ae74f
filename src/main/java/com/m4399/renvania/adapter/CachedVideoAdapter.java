/*
 * Lists finished downloads from a download-database cursor, showing each one's thumbnail, title,
 * size, duration and a badge for items not yet opened. Column indexes are resolved once in the
 * constructor and reused for every row. A shared flag switches rows between play mode and delete
 * mode: tapping a row plays the local file if it exists, and the delete button reports the row's
 * _id to the registered listener.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.player.PlayLocalVideoActivity;
import com.m4399.renvania.util.FileUtil;
import com.m4399.renvania.util.ImageUtil;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.TimeUtil;
import com.m4399.renvania.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class CachedVideoAdapter extends CursorAdapter {

	private static final String TAG = "CachedVideoAdapter";
	private Context mContext;
	private Cursor mCursor;
	private final int mIdColumnId;
	private final int mTitleColumnId;
	private final int mIconUrlColumnId;
	private final int mStatusColumnId;
	private final int mReasonColumnId;
	private final int mTotalBytesColumnId;
	private final int mCurrentBytesColumnId;
	private final int mHasVisitedColumnId;
	private final int mMediaTypeColumnId;
	private final int mDateColumnId;
	private final int mDescriptionColumnId;
	private final int mLocalUriColumnId;
	private final int mDurationColumnId;
	private ToastUtil mToast;

	private boolean mIsDeleteBtnShown = false;
	private OnItemDeleteListener mOnItemDeleteListener;

    private MediaMetadataRetriever mmr;

	public CachedVideoAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
        mCursor = c;
        mToast = new ToastUtil(context);
		mmr = new MediaMetadataRetriever();
        // getColumnIndexOrThrow throws if any listed column is missing, so construction fails on a
        // cursor without them. Any later cursor must keep the same column layout.
        mIdColumnId = c.getColumnIndexOrThrow("_id");
        mTitleColumnId = c.getColumnIndexOrThrow("title");
        mIconUrlColumnId = c.getColumnIndexOrThrow("icon_url");
        mStatusColumnId = c.getColumnIndexOrThrow("status");
        mReasonColumnId = c.getColumnIndexOrThrow("reason");
        mTotalBytesColumnId = c.getColumnIndexOrThrow("total_size");
        mCurrentBytesColumnId = c.getColumnIndexOrThrow("bytes_so_far");
        mHasVisitedColumnId = c.getColumnIndexOrThrow("has_visited");
        mMediaTypeColumnId = c.getColumnIndexOrThrow("media_type");
        mDateColumnId = c.getColumnIndexOrThrow("last_modified_timestamp");
        mDescriptionColumnId = c.getColumnIndexOrThrow("description");
        mLocalUriColumnId = c.getColumnIndexOrThrow("local_uri");
		mDurationColumnId = c.getColumnIndexOrThrow("duration");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup arg2) {

		LogUtil.i(TAG, "NewView");
		return LayoutInflater.from(mContext).inflate(
				R.layout.m4399_view_cached_video_item, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LogUtil.i(TAG, "BindView");
        final long downloadId = mCursor.getLong(mIdColumnId);
        final String title = mCursor.getString(mTitleColumnId);
        String videoPicPath = mCursor.getString(mIconUrlColumnId);
		long totalBytes = mCursor.getLong(mTotalBytesColumnId);
		mCursor.getInt(mStatusColumnId);
		final int hasVisited = cursor.getInt(mHasVisitedColumnId);
		final String localUri = mCursor.getString(mLocalUriColumnId);
		final long duration = mCursor.getLong(mDurationColumnId);

		//加载缩略图
		ImageUtil.displayImage(videoPicPath, (ImageView) view.findViewById(R.id.riv_video), false);

		((TextView) view.findViewById(R.id.tv_video_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_video_size)).setText(Formatter
				.formatFileSize(RenvaNiaApplication.getContext(), totalBytes));
		
		((TextView)view.findViewById(R.id.tv_duration)).setText(TimeUtil.format(duration));

		// A has_visited value of 0 shows the "new" badge.
		if (hasVisited == 0) {
			view.findViewById(R.id.iv_new_income).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.iv_new_income).setVisibility(View.GONE);
		}

		// Delete-button visibility is set again on every bind. The listener captures this row's
		// downloadId.
		if (mIsDeleteBtnShown) {
			view.findViewById(R.id.ibtn_delete).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ibtn_delete).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mOnItemDeleteListener != null) {
								mOnItemDeleteListener.onDeleteItem(downloadId);
							}
						}
					});
		} else {
            view.findViewById(R.id.ibtn_delete).setVisibility(View.GONE);
		}

		// In delete mode, a tap only logs the event and the URI. Playback happens only when the
		// delete button is hidden.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "download_finishvideo_click");
				LogUtil.i(TAG, "localUri:" + localUri);
				if (!mIsDeleteBtnShown) {
					if (FileUtil.exist(localUri.substring(7))) {
						PlayLocalVideoActivity.enterActivity(mContext, title, localUri);
						// The row is marked visited only on its first successful open, after
						// playback has been launched.
						if (hasVisited == 0) {
							RenvaNiaApplication.getDownloadManager()
									.setHasVisited(downloadId);
						}
					} else {
						mToast.show("找不到该文件~");
					}
				}
			}
		});
	}

	/**
	 * The flag is read on the next bind, so the list must be rebound for the button to appear.
	 */
	public void showDeleteButton() {
		mIsDeleteBtnShown = true;
	}

	public void hideDeleteButton() {
		mIsDeleteBtnShown = false;
	}
	
	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		mOnItemDeleteListener = onItemDeleteListener;
	}

	/**
	 * Receives the _id of the row whose delete button was tapped.
	 */
	public interface OnItemDeleteListener {
		void onDeleteItem(long downloadId);
	}
}
