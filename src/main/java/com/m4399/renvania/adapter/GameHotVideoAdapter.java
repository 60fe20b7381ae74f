/*
 * Binds a game's hot videos into rows of cover image, title, play count and uploader name, caching
 * each row's views in a ViewHolder kept in the view tag. The list starts empty, and setmVideos
 * swaps in the caller's list; the new rows appear when the list view next asks for them.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Video;
import com.renvania.media.im.util.DigitUtil;
import com.m4399.renvania.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏热门视频的adapter类
 */
public class GameHotVideoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Starts as an empty list so getCount and getView work before setmVideos is called; a null
     * passed in later makes getCount return zero.
     */
    private List<Video> mVideos = new ArrayList<>();

    public GameHotVideoAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mVideos == null ? 0 : mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Video video = mVideos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.m4399_view_game_hot_video_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
            viewHolder.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
            viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tv_playtimes = (TextView) convertView.findViewById(R.id.tv_playtimes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 填充详细内容
        ImageUtil.displayImage(video.getPictureURL(), viewHolder.img_video);
        viewHolder.tv_videoname.setText(video.getVideoName());
        // DigitUtil.format receives the raw play count here, and the result is joined to an empty
        // string to produce the text.
        viewHolder.tv_playtimes.setText(""+DigitUtil.format(video.getPlayTimes()));
        viewHolder.tv_username.setText(video.getUserName());
        return convertView;
    }

    private class ViewHolder {
        ImageView img_video;
        TextView tv_videoname;
        TextView tv_playtimes;
        TextView tv_username;
    }
    /**
     * Keeps the caller's list reference itself, so changes the caller later makes to that list
     * show up on the next redraw.
     */
    public void setmVideos(List<Video> videos) {
        mVideos = videos;
    }
}
