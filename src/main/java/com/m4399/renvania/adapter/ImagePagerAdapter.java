/*
 * Builds a looping banner pager from DisplayItem entries. The constructor inflates every page View
 * once and gives each one a click action chosen by the item's type. Pager positions map onto that
 * fixed array by modulo. getCount reports Integer.MAX_VALUE so the pager can keep scrolling, or 1
 * when there is a single item. destroyItem does nothing, so instantiateItem detaches a View and
 * reattaches it when its slot comes round again. POSITION_NONE makes the pager rebuild all pages
 * when the data set changes.
 */
package com.m4399.renvania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.discover.GameActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.DisplayItem;
import com.m4399.renvania.util.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	/** 控制图片显示循环滚动 */
	private int mCount = Integer.MAX_VALUE;
	private Context mContext;
	// 存储多个图片的View
	private View[] views;
	private static final String TAG = "ImagePagerAdapter";

	@SuppressLint({ "InflateParams", "NewApi" })
	public ImagePagerAdapter(final Context context, final List<DisplayItem> mDisplayItems) {
		this.mContext = context;
		// A single item gets a count of 1, so it shows as one fixed page with no looping.
		if (mDisplayItems.size() == 1) {
			mCount = mDisplayItems.size();
		}
		/**
		 * 如果集合只有两个元素 则添加第三个 和第四个
		 */
		if (mDisplayItems.size() == 2) {

			// With two items the array holds four Views, filled as items 0, 1, 0, 1. The current
			// page and its neighbours on both sides then map to different View objects.
			views = new View[mDisplayItems.size() + 2];

		} else {
			views = new View[mDisplayItems.size()];
		}

		for (int i = 0; i < views.length; i++) {
			View view = LayoutInflater.from(
					RenvaNiaApplication.getContext()).inflate(
					R.layout.m4399_view_hot_display_item, null);
			// i % size repeats items when the array is longer than the list. For example, with two
			// items i = 3 picks item 1.
			final DisplayItem item = mDisplayItems.get(i % mDisplayItems.size());
			ImageView iv_videoPicture = (ImageView)view.findViewById(R.id.iv_picture);
	        ImageUtil.setDefaultImage(iv_videoPicture);
	        ImageUtil.displayImage(item.getPictureURL(),iv_videoPicture);

	        // 类型：1 视频，2 游戏，4 活动
	        if(item.getType()==1)
			{
	        	// Type 1 opens the video player, type 2 opens the game page and type 4 opens the
	        	// activity detail page. Any other type leaves the view with no click listener.
	        	view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Types 1 and 2 log the same analytics event. Type 4 logs none.
						MobclickAgent.onEvent(mContext, "hot_hotdisplayer_click");
						PlayVideoActivity.enterActivity(
								mContext,
								item.getVideoId(),
								item.getVideoName(),
								item.getVideoPath(),
								item.getPictureURL(),
								item.getGameName());
					}
				});
			}
			else if(item.getType()==2)
			{
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mContext, "hot_hotdisplayer_click");
						Intent intent = new Intent(mContext,GameActivity.class);
						intent.putExtra("gameId", item.getGameId());
						intent.putExtra("gameName", item.getGameName());
						mContext.startActivity(intent);
					}
				});
			}

	        else if(item.getType()==4){

				view.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						// Uses the constructor's context parameter, which is the same object
						// stored in mContext.
						ActiveDetailPageActivity.enterActivity(
								context,
								item.getActiveId(),
								item.getActiveClientURL(),
								item.getActiveName());
					}
				});
			}

			views[i] = view;

		}

	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int postion) {

		// The same View may still be attached from an earlier position, because destroyItem never
		// removes it. Removing it first avoids adding a child that already has this parent.
		// Example: with four Views, position 5 uses views[1].
		container.removeView(views[postion % views.length]);
		container.addView(views[postion % views.length]);

		return views[postion % views.length];
	}

	/**
	 * Left empty on purpose: pages stay in the container and are moved by instantiateItem.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the View itself as the key, so identity comparison is enough.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
