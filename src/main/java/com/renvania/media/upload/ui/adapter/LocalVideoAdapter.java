/*
 * Cursor adapter that shows each local video row as a VideoItem view. Column indexes are resolved
 * once from the cursor given to the constructor. bindView copies each row's values into a recycled
 * view, along with one shared publish listener that opens VideoInfoEditActivity only if the file
 * is still on disk.
 */
package com.renvania.media.upload.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import com.renvania.framework.util.ToastUtil;
import com.renvania.media.upload.R;
import com.renvania.media.upload.ui.VideoInfoEditActivity;

import java.io.File;

public class LocalVideoAdapter extends CursorAdapter {

    private static final String TAG = "VideoAdapter";
    private final int mIdColumnId;
    private final int mVideoNameColumnId;
    private final int mCreateTimeColumnId;
    private final int mVideoSizeColumnId;
    private final int mVideoDurationColumnId;
    private final int mVideoPathColumnId;
    private VideoItem.OnPublishClickListener mListener;
    private Context mContext;
    private boolean mShowPublishBtn = true;

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the six columns is missing.
     * Since the indexes are stored once, any cursor later swapped in must keep the same column
     * layout.
     */
    public LocalVideoAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
        //获取列的Index
        mIdColumnId = cursor.getColumnIndexOrThrow("_id");
        mVideoNameColumnId = cursor.getColumnIndexOrThrow("name");
        mVideoPathColumnId = cursor.getColumnIndexOrThrow("path");
        mCreateTimeColumnId = cursor.getColumnIndexOrThrow("createTime");
        mVideoSizeColumnId = cursor.getColumnIndexOrThrow("size");
        mVideoDurationColumnId = cursor.getColumnIndexOrThrow("duration");

        // One listener instance is shared by every row; it reads the path from the clicked item,
        // so it holds no per-row state.
        mListener = new VideoItem.OnPublishClickListener() {
            @Override
            public void onPublishClick(VideoItem videoItem) {
                // Rows whose file was moved or deleted after being recorded get a toast instead of
                // the edit page.
                File file = new File(videoItem.getVideoPath());
                if (!file.exists()) {
                    ToastUtil.showToast(context, "找不到文件，文件可能被移动或者删除！");
                } else {
                    VideoInfoEditActivity
                            .startActivity(context, videoItem.getVideoName(), videoItem.getVideoPath(),
                                    videoItem.getDuration(), videoItem.getSize());
                }

            }
        };
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout's root must be a VideoItem or this cast fails; because it is inflated without
        // a parent, the layout params are set by hand next.
        VideoItem videoItem = (VideoItem) LayoutInflater.from(context)
                .inflate(R.layout.m4399_ypsdk_view_recorder_video_item, null);
        videoItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return videoItem;
    }

    /**
     * Views are recycled, so every field is set on each bind, including publish button visibility,
     * which is always true here since mShowPublishBtn is never changed in this class.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //获取Cursor里的各个属性值
        long videoId = cursor.getLong(mIdColumnId);
        String videoName = cursor.getString(mVideoNameColumnId);
        long createTime = cursor.getLong(mCreateTimeColumnId);
        long size = cursor.getLong(mVideoSizeColumnId);
        long duration = cursor.getLong(mVideoDurationColumnId);
        String filePath = cursor.getString(mVideoPathColumnId);

        //绑定数据
        ((VideoItem) view).setVideoId(videoId);
        ((VideoItem) view).setVideoName(videoName);
        ((VideoItem) view).setCreateTime(createTime);
        ((VideoItem) view).setSize(size);
        ((VideoItem) view).setDuration(duration);

        ((VideoItem) view).setThumbnail(filePath);
        ((VideoItem) view).setVideoPath(filePath);
        ((VideoItem) view).setOnPublishClickListener(mListener);
        ((VideoItem) view).setPublishButtonVisible(mShowPublishBtn);
    }
}
