/*
 * Shows a game's newest videos as rows with a thumbnail, name, creation time and formatted play
 * count. Each row's child views are found once at inflation and kept in a ViewHolder stored as the
 * row's tag, so recycled rows skip the lookups. setmVideos swaps the whole list without
 * refreshing, so the caller must call notifyDataSetChanged afterwards.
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
 * 
 * 游戏最新视频列表的适配器
 */
public class GameNewVideoAdapter extends BaseAdapter {

	private List<Video> mVideos = new ArrayList<Video>();

	private LayoutInflater mInflater;

	public GameNewVideoAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list from setmVideos counts as empty.
		return mVideos == null ? 0 : mVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the rows have no per-row ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Video video = mVideos.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.m4399_view_game_new_video_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img_video = (ImageView) convertView
					.findViewById(R.id.img_video);
			viewHolder.tv_videoname = (TextView) convertView
					.findViewById(R.id.tv_videoname);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_playtimes = (TextView) convertView
					.findViewById(R.id.tv_playtimes);
			convertView.setTag(viewHolder);
		} else {
			// The tag here is always a ViewHolder, because every inflated row gets one before it
			// is returned.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageUtil.displayImage(video.getPictureURL(), viewHolder.img_video);
		viewHolder.tv_videoname.setText(video.getVideoName());
		// The play count goes through DigitUtil.format before display; the creation time is shown
		// as stored.
		viewHolder.tv_playtimes.setText("" + DigitUtil.format(video.getPlayTimes()));
		viewHolder.tv_time.setText(video.getCreateTime());
		return convertView;
	}

	public void setmVideos(List<Video> videos) {
		mVideos = videos;
	}

	private class ViewHolder {
		ImageView img_video;
		TextView tv_videoname;
		TextView tv_time;
		TextView tv_playtimes;
	}
}
