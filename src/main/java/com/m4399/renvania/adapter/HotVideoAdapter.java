/*
 * Shows a grid of Video entries. Each cell has a rounded preview image, the video name, the game
 * name and a formatted play count. setVideos hands over the list that getView reads by position.
 * updatePlayTimes rewrites play counts on those same Video objects, so the new counts appear the
 * next time getView binds a cell. The preview height is worked out from the screen width on every
 * bind.
 */
package com.m4399.renvania.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Video;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.util.DigitUtil;
import com.m4399.renvania.util.ImageUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

public class HotVideoAdapter extends BaseAdapter
{
	private String TAG = "HotVideoAdapter";
	private Context mContext;
	private List<Video> mVideos;
	private LayoutInflater mInflater;

	public HotVideoAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// Stays 0 until setVideos is given a non-null list.
		return mVideos == null ? 0 : mVideos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Video video = mVideos.get(position);

		ViewHolder viewHolder = null;
		// A fresh cell is inflated and its views are looked up once into a ViewHolder kept in the
		// tag. A recycled cell reuses that holder, so every field below is reset on each bind.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.m4399_view_hot_video_grid_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.riv_videoPicture = (RoundedImageView) convertView.findViewById(R.id.riv_videoPicture);
			viewHolder.tv_videoName = (TextView) convertView.findViewById(R.id.tv_videoName);
			viewHolder.tv_gameName = (TextView) convertView.findViewById(R.id.tv_gameName);
			viewHolder.tv_playTimes = (TextView) convertView.findViewById(R.id.tv_playTimes);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//计算显示图片宽高
		DisplayMetrics metric = new DisplayMetrics();
		 ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);

        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
        int width = DensityUtil.getScreenWidth(mContext);
        // Example: a 1080px screen at density 3.0 gives (1080 - 96) / 2 = 492px, and the height is
        // 492 * 0.57 = 280.44, truncated to 280px.
        int previewWidth = (int) ((width - 32 * density) / 2);
        int previewHeight = (int) ((width - 32 * density) / 2 * 0.57);

        //按屏幕宽度动态设置图片高度
		ViewGroup.LayoutParams lp = viewHolder.riv_videoPicture.getLayoutParams();
	     // Only the height is changed. The width stays as the layout gives it.
	     lp.height = previewHeight;
	     viewHolder.riv_videoPicture.setLayoutParams(lp);
        ImageUtil.displayImage(video.getPictureURL(), viewHolder.riv_videoPicture);
		viewHolder.tv_videoName.setText(video.getVideoName());
		viewHolder.tv_gameName.setText(video.getGameName());
		viewHolder.tv_playTimes.setText(DigitUtil.format(video.getPlayTimes()));
		return convertView;
	}

	public void setVideos(List<Video> videos)
	{
		this.mVideos = videos;
	}

	/**
	 * Keys are video ids as decimal strings, so id 42 is looked up as "42". Videos whose id is
	 * missing from the map keep their old count.
	 */
	public void updatePlayTimes(Map<String, Integer> videoPlayTimes)
	{
		if (mVideos != null)
		{
			for (Video video : mVideos)
			{
				if (videoPlayTimes.get(video.getId() + "") != null)
				{
					video.setPlayTimes(videoPlayTimes.get(video.getId() + ""));
				}
			}
		}
	}

	/**
	 * Caches the four child views of one grid cell so getView skips findViewById on recycled
	 * cells.
	 */
	private class ViewHolder
	{
		RoundedImageView riv_videoPicture;
		TextView tv_videoName;
		TextView tv_gameName;
		TextView tv_playTimes;
	}
}
