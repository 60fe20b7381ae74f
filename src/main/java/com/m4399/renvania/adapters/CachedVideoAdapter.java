/*
 * Shows cached download records from a database cursor as rows with thumbnail, title, size,
 * duration and a marker for items not yet opened. Column indexes are resolved once in the
 * constructor, so the cursor must contain all thirteen named columns or construction throws. A
 * delete-mode flag, switched by enterDeleteMode and exitDeleteMode, decides at bind time whether
 * the delete button is shown and wired to the OnVideoDeleteListener. Tapping a row outside delete
 * mode opens the local player if the file still exists, and marks a first-time item as visited.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.player.PlayLocalVideoActivity;
import com.m4399.renvania.download.DownloadManager2;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DateUtils;
import com.m4399.renvania.util.FileUtils;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.library.util.LogUtil;

public class CachedVideoAdapter extends CursorAdapter {
    private static final String TAG = "CachedVideoAdapter";
    /**
     * Checked at bind time for the delete button and again inside each row click handler, so a row
     * tap follows the current mode rather than the mode at bind time.
     */
    private boolean isDeleteMode = false;

    /**
     * Indexes resolved once from the constructor's cursor and reused on every bind, so any cursor
     * used later must have the same column layout.
     */
    private final int idColumn;
    private final int titleColumn;
    private final int iconUrlColumn;
    private final int statusColumn;
    private final int reasonColumn;
    private final int totalSizeColumn;
    private final int bytesSoFarColumn;
    private final int hasVisitedColumn;
    private final int mediaTypeColumn;
    private final int lastModifiedColumn;
    private final int descriptionColumn;
    private final int localUriColumn;
    private final int durationColumn;

    private Context context;
    /**
     * Kept from construction; bindView reads most columns through this field rather than through
     * its parameter.
     */
    private Cursor cursor;
    private MediaMetadataRetriever retriever;
    private OnVideoDeleteListener listener;

    public CachedVideoAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.cursor = cursor;
        retriever = new MediaMetadataRetriever();
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        // getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so a cursor
        // from a different query fails here and not later at bind time.
        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        iconUrlColumn = cursor.getColumnIndexOrThrow("icon_url");
        statusColumn = cursor.getColumnIndexOrThrow("status");
        reasonColumn = cursor.getColumnIndexOrThrow("reason");
        totalSizeColumn = cursor.getColumnIndexOrThrow("total_size");
        bytesSoFarColumn = cursor.getColumnIndexOrThrow("bytes_so_far");
        hasVisitedColumn = cursor.getColumnIndexOrThrow("has_visited");
        mediaTypeColumn = cursor.getColumnIndexOrThrow("media_type");
        lastModifiedColumn = cursor.getColumnIndexOrThrow("last_modified_timestamp");
        descriptionColumn = cursor.getColumnIndexOrThrow("description");
        localUriColumn = cursor.getColumnIndexOrThrow("local_uri");
        durationColumn = cursor.getColumnIndexOrThrow("duration");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LogUtil.i("CachedVideoAdapter", "BindView");
        // Values are copied into finals so the click handlers below use this row's data, not
        // whatever row the cursor points at when the tap happens.
        final long id = this.cursor.getLong(idColumn);
        final String title = this.cursor.getString(titleColumn);
        String iconUrl = this.cursor.getString(iconUrlColumn);
        long totalSize = this.cursor.getLong(totalSizeColumn);
        int status = this.cursor.getInt(statusColumn);
        final int hasVisited = cursor.getInt(hasVisitedColumn);
        final String localUri = this.cursor.getString(localUriColumn);
        long duration = this.cursor.getLong(durationColumn);

        ImageUtil.load(this.context, iconUrl, (ImageView) view.findViewById(R.id.riv_video));
        ((TextView) view.findViewById(R.id.tv_video_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_video_size)).setText(TimeFormatUtils.formatFileSize(totalSize));
        ((TextView) view.findViewById(R.id.tv_duration)).setText(DateUtils.formatDurationClock(duration));

        // A has_visited of 0 shows the new marker and any other value hides it; both branches set
        // visibility because views are recycled between rows.
        if (hasVisited == 0) {
            view.findViewById(R.id.iv_new_income).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_new_income).setVisibility(View.GONE);
        }

        // In delete mode the button gets a new listener on each bind, carrying this row's id;
        // outside delete mode it is only hidden.
        if (isDeleteMode) {
            view.findViewById(R.id.ibtn_delete).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ibtn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onVideoDelete(id);
                    }
                }
            });

        } else {
            view.findViewById(R.id.ibtn_delete).setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent on every row tap, including taps in delete mode,
                // because it runs before the mode check.
                AnalyticsUtil.trackEvent("download_finishvideo_click");
                LogUtil.i(TAG, "localUri:" + localUri);
                if (!isDeleteMode) {
                    if (FileUtils.isFileExists(localUri.substring("file://".length()))) {
                        PlayLocalVideoActivity.enterActivity(CachedVideoAdapter.this.context, title, localUri);
                        // Only the first open calls markVisited, using the has_visited value
                        // captured at bind time.
                        if (hasVisited == 0) {
                            DownloadManager2.getInstance().markVisited(id);
                        }
                    } else {
                        // When the file is gone, a toast is shown with the application context and
                        // the player is not opened.
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "视频随SD卡移出已丢失");
                    }
                }
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LogUtil.i("CachedVideoAdapter", "NewView");
        // Inflated with a null root, so the layout params declared on the item layout's root
        // element are not applied against a parent.
        return LayoutInflater.from(this.context).inflate(R.layout.m4399_view_cached_video_item, null);
    }

    /**
     * Neither mode setter refreshes the list, so rows already on screen keep their delete button
     * state until they are rebound.
     */
    public void exitDeleteMode() {
        this.isDeleteMode = false;
    }

    public void enterDeleteMode() {
        this.isDeleteMode = true;
    }

    public void setOnDeleteListener(OnVideoDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnVideoDeleteListener {
        void onVideoDelete(long id);
    }
}
