/*
 * Lists watched videos with a thumbnail, video name and game name, plus a delete icon shown only
 * while delete mode is on. setDel switches the mode but does not refresh, so the caller must call
 * notifyDataSetChanged for the icons to change. deleteItem removes the entry from the History
 * table and from the list given to the constructor, then shows a toast and refreshes. That list is
 * held by reference, so the caller's list shrinks too.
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
import com.m4399.renvania.db.HistoryDAOImpl;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.util.ToastUtil;

import java.util.List;

public class HistoryVideoAdapter extends BaseAdapter {
	private List<Video> mVideos ;
	private LayoutInflater mInflater;
	private HistoryDAOImpl historyDbDao;
	private boolean isDel = false;
	private ToastUtil mToast;
	private Context mContext;

	

	public HistoryVideoAdapter(Context context, List<Video> videos) {
		mToast = new ToastUtil(context);
		this.mVideos = videos;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
		return mVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Video video = mVideos.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.m4399_view_history_video_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img_video = (ImageView) convertView
					.findViewById(R.id.img_video);
			viewHolder.tv_videoname = (TextView) convertView
					.findViewById(R.id.tv_videoname);
			viewHolder.tv_gamename = (TextView) convertView
					.findViewById(R.id.tv_gamename);
			viewHolder.img_del = (ImageView) convertView
					.findViewById(R.id.img_del);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageUtil.displayImage(video.getPictureURL(), viewHolder.img_video);
		viewHolder.tv_videoname.setText(video.getVideoName());
		viewHolder.tv_gamename.setText(video.getGameName());

		if (!isDel) {
			viewHolder.img_del.setVisibility(View.GONE);
		} else {
			viewHolder.img_del.setVisibility(View.VISIBLE);
		}
		// The position is captured at each bind; after a delete the refresh rebinds every row, so
		// later rows pick up their new positions.
		viewHolder.img_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteItem(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView img_video;
		TextView tv_videoname;
		TextView tv_gamename;
		ImageView img_del;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public void deleteItem(int videoPosition) {

		// Positions past the end of the list are ignored.
		if(videoPosition<mVideos.size()){
			historyDbDao = new HistoryDAOImpl(mContext);
			// The database row is deleted by the video id before the list entry is removed,
			// because the id is read from that entry.
			historyDbDao.operateDB("delete from History where Hno=?", new String[] { mVideos.get(videoPosition).getId() + "" });
			mVideos.remove(videoPosition);
			mToast.show(mContext.getResources().getString(R.string.delete_success));
			notifyDataSetChanged();
			// A new DAO is opened for each delete and closed here once the work is done.
			historyDbDao.onDestroy();			
		}
	}
}
