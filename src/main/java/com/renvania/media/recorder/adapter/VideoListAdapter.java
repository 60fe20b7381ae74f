/*
 * Binds a list of recorded videos to list rows. Each row shows the video's creation time, file
 * size, duration and a memory-cached thumbnail. Row views are recycled through a ViewHolder stored
 * as the view's tag. Taps on the thumbnail or delete icon reach an OnItemActionListener as the row
 * position. One row is highlighted: the one whose md5 equals the latest-video md5 kept in
 * RecordSettings, which is reread on construction, replaceAll and removeVideo, and blanked and
 * saved back by clearSelection.
 */
package com.renvania.media.recorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.click.SingleClickListener;

import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.media.recorder.RecorderResources;
import com.renvania.media.recorder.db.greendao.VideoInfo;
import com.renvania.media.recorder.util.RecordSettings;

import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoListAdapter extends BaseAdapter {

    private Context context;
    private List<VideoInfo> videos;
    private OnItemActionListener listener;
    private LayoutInflater inflater;
    private static final String DATE_FORMAT = "MM-dd HH:mm:ss";

    /**
     * Cached copy of the latest-video md5 from RecordSettings; getView compares each row's md5
     * against it.
     */
    private String selectedMd5;

    public VideoListAdapter(Context context, List<VideoInfo> videos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is kept, not copied, and replaceAll and removeVideo later change it in place.
        this.videos = videos;
        selectedMd5 = RecordSettings.getVideoLatest(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos == null ? null : videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever replaceAll or removeVideo changes
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a holder, letting later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(RecorderResources.LayoutRes.m4399_ypsdk_view_record_video_item, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(RecorderResources.IdRes.riv_video_thumbnail);
            holder.createTime = (TextView) convertView.findViewById(RecorderResources.IdRes.tv_create_time);
            holder.duration = (TextView) convertView.findViewById(RecorderResources.IdRes.tv_duration);
            holder.size = (TextView) convertView.findViewById(RecorderResources.IdRes.tv_size);
            holder.publish = (TextView) convertView.findViewById(RecorderResources.IdRes.btn_publish);
            holder.delete = (ImageView) convertView.findViewById(RecorderResources.IdRes.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field below is rebound on each call because a recycled row still shows the
        // previous item's values.
        VideoInfo info = (VideoInfo) getItem(position);

        holder.createTime.setText(TimeFormatUtils.formatTime(info.getCreateTime(), DATE_FORMAT));
        holder.size.setText(TimeFormatUtils.formatFileSize((info.getSize())));
        holder.duration.setText(TimeFormatUtils.formatDuration(info.getDuration()));

        //加载缩略图
        ImageUtil.load(context, info.getPath(), holder.thumbnail, ImageUtil.CacheType.CACHE_MEMORY_ONLY,
                RecorderResources.DrawableRes.m4399_ypsdk_png_record_video_thumbnail_default, 0, 0, false, null);

        // Listeners are set again on every bind since each captures this call's position; a
        // recycled row would otherwise report its old position. The listener field is read at
        // click time, so one set after binding still receives clicks.
        holder.thumbnail.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onPlay(position);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });

        // A row whose md5 is null, which happens when hashing failed in addVideo, is never highlighted.
        // 0x14fdb300 is ARGB with alpha 0x14 (20/255), about an 8% amber tint.
        if (info.getMd5() != null && info.getMd5().equals(selectedMd5)) {
            convertView.setBackgroundColor(0x14fdb300);//选中的item突出显示
        } else {
            // Recycled rows must be reset here; 0xffffff has alpha 0, so the row background
            // becomes transparent rather than white.
            convertView.setBackgroundColor(0xffffff);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView thumbnail;    //视频缩略图
        TextView createTime; //视频创建时间
        TextView duration; //视频时长
        TextView size; //视频大小
        TextView publish; //发布按钮
        ImageView delete; //删除按钮
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {

        void onPlay(int position);

        void onDelete(int position);
    }

    /**
     * Refreshes the highlight from RecordSettings, then swaps the contents of the list held since
     * construction; that list must be non-null and modifiable.
     */
    public void replaceAll(List<VideoInfo> videos) {
        this.selectedMd5 = RecordSettings.getVideoLatest(context);
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to videoInfo, rereads the highlighted md5 and redraws.
     */
    public void removeVideo(VideoInfo videoInfo) {
        this.selectedMd5 = RecordSettings.getVideoLatest(context);
        videos.remove(videoInfo);
        notifyDataSetChanged();
    }

    /**
     * 取消已选的视频
     */
    public void clearSelection(String md5) {
        // md5 must be non-null. Only when it matches the highlighted video is the highlight
        // blanked to an empty string, saved to RecordSettings and the list redrawn; any other md5
        // changes nothing.
        if (md5.equals(selectedMd5)) {
            selectedMd5 = "";
            RecordSettings.setVideoLatest(context, selectedMd5);
            notifyDataSetChanged();
        }
    }
}
