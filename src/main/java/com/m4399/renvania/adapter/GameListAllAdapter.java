/*
 * Shows games in a two-column grid, each cell holding a picture, a name and a video count. getView
 * recycles cells through ViewHolderUtil lookups rather than a holder class. It then sets the
 * picture's height from the parent's width, so every picture keeps the same aspect ratio.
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
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.util.ViewHolderUtil;

import java.util.ArrayList;

public class GameListAllAdapter extends BaseAdapter{
	private ArrayList<Game> mGameEntity = new ArrayList<Game>();
	private Context mContext = null;

	public GameListAllAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置适配器的数据集合
	 * @param gameEntity  传入的数据集合
	 */
	public void setmGameEntity(ArrayList<Game> gameEntity) {
		// The caller's list is kept as is; passing null gives zero rows.
		this.mGameEntity = gameEntity;

	}

	@Override
	public int getCount() {
		return mGameEntity==null?0:mGameEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.m4399_view_gamelist_all_item, parent, false);
		}

		//设置图片
		ImageView gameImg = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_game_all_image);
		String url = mGameEntity.get(position).getPictureURL();
		ImageUtil.displayImage(url, gameImg);

		//设置游戏名称
		TextView gameName = (TextView) ViewHolderUtil.get(convertView, R.id.iv_game_all_game_name);
		gameName.setText(mGameEntity.get(position).getGameName());

		//设置游戏视频个数
		TextView gameNumber = (TextView) ViewHolderUtil.get(convertView, R.id.iv_game_all_video_number);
		gameNumber.setText(mGameEntity.get(position).getVideoCount()+"个");

		//设置图片宽高比例（实现两列显示）
		float density = DensityUtil.getDensity(mContext);
		// The cell width is half of the parent width less 30dp, and the height is 0.569 of that
		// width. For example, a 1080px parent at density 3 leaves 990px, which gives a width of
		// 495 and a height of 281 after truncation.
		float viewWidth = parent.getWidth() - 30 * density;
		int width = (int) (viewWidth / 2.0f);
		int height = (int) (width * 0.569);

		// Only the height is changed; the image's width is left to the layout.
		ViewGroup.LayoutParams params = gameImg.getLayoutParams();
		params.height = height;
		gameImg.setLayoutParams(params);
		return convertView;
	}
}
