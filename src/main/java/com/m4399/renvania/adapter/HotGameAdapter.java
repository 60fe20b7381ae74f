/*
 * Shows hot games as grid cells, each with a rounded picture and the game name. Cells reuse their
 * found views through a ViewHolder kept as the view tag. setGames only swaps the list reference,
 * so the caller must call notifyDataSetChanged afterwards. Until a list is set, getCount reports
 * 0.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.util.ImageUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 
 * 热门游戏的列表的适配器
 */
public class HotGameAdapter extends BaseAdapter {
	
	private List<Game> mGames ;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public HotGameAdapter(Context context){
		this.mContext=context;
		mInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGames == null ? 0 : mGames.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// games from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Game game = mGames.get(position);
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.m4399_view_hot_game_grid_item,parent,false);
			viewHolder = new ViewHolder();
			viewHolder.riv_gamePicture = (RoundedImageView)convertView.findViewById(R.id.riv_gamePicture);
			viewHolder.tv_gameName = (TextView)convertView.findViewById(R.id.tv_gameName);
			viewHolder.riv_gamePicture_press=(RoundedImageView) convertView.findViewById(R.id.riv_gamePicture_press);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ImageUtil.displayImage(game.getPictureURL(), viewHolder.riv_gamePicture);
		viewHolder.tv_gameName.setText(game.getGameName());
		return convertView;
	}

	public void setGames(List<Game> mGames) {
		this.mGames = mGames;
	}

	private class ViewHolder{
		RoundedImageView riv_gamePicture;
		TextView tv_gameName;
		RoundedImageView riv_gamePicture_press;
	}
}
