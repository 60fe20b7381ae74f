/*
 * Binds Video entries to list rows with a thumbnail, the video and game names, a formatted play
 * count and an error label. The label's visibility follows the video's error message. The list
 * starts empty, setmVideos replaces it, and getItem returns the Video at a position.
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

public class ListVideoDefaultAdapter extends BaseAdapter
{
	/**
	 * Starts as an empty list, so getCount is 0 before setmVideos is called.
	 */
	private List<Video> mVideos = new ArrayList<Video>();
	private LayoutInflater mInflater;

	public ListVideoDefaultAdapter(Context context)
	{
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return mVideos == null ? 0 : mVideos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Rows have no stable ids; every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Video video = mVideos.get(position);
		ViewHolder viewHolder = null;
		// New rows cache their child views in a ViewHolder tag. Recycled rows reuse it, so every
		// field below is reset on each bind.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.m4399_view_video_list_item_default, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
			viewHolder.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
			viewHolder.tv_gamename = (TextView) convertView.findViewById(R.id.tv_gamename);
			viewHolder.tv_playtimes = (TextView) convertView.findViewById(R.id.tv_playtimes);
			viewHolder.tv_error = (TextView) convertView.findViewById(R.id.tv_error);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// "0" hides the error text and any other message shows it. A null message also hides it.
		if(video.getErrorMessage()!=null){
			// Only visibility is changed here. This adapter never sets the error label's text.
			if(video.getErrorMessage().equals("0")) {
				viewHolder.tv_error.setVisibility(View.GONE);
			}
			else{
				viewHolder.tv_error.setVisibility(View.VISIBLE);
			}
		}
		else{
			viewHolder.tv_error.setVisibility(View.GONE);
		}
		ImageUtil.displayImage(video.getPictureURL(), viewHolder.img_video);
		viewHolder.tv_videoname.setText(video.getVideoName());
		//数字格式化
		viewHolder.tv_playtimes.setText("" + DigitUtil.format(video.getPlayTimes()));
		viewHolder.tv_gamename.setText(video.getGameName());
		return convertView;
	}

	/**
	 * Replaces the list outright. Passing null makes getCount return 0.
	 */
	public void setmVideos(List<Video> videos)
	{
		this.mVideos = videos;
	}

	private class ViewHolder
	{
		ImageView img_video;
		TextView tv_videoname;
		TextView tv_gamename;
		TextView tv_playtimes;
		TextView tv_error;

	}

}
