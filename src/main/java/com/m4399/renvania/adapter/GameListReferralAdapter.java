/*
 * Binds each game referral entity to a card that shows the game's label name, a coloured bar and
 * three referral videos, one large and two small. Tapping a video's press overlay goes through
 * setNextView, which logs an analytics event and opens the player for that video. The "more" text
 * logs an event and opens the game page. setmEntitys replaces the entity list and addmVideos
 * appends to it; neither refreshes the view, so the caller must call notifyDataSetChanged
 * afterwards. Each getView call also resizes the image views from the parent's current width.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.discover.GameActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.GameReferralEntity;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.entity.Video;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.util.ViewHolderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏列表中的推荐的适配器
 * 
 */
public class GameListReferralAdapter extends BaseAdapter {

	/**
	 * Entities in display order; the adapter position is the index into this list, and the click
	 * handlers read it again at click time.
	 */
	private ArrayList<GameReferralEntity> mEntitys = new ArrayList<GameReferralEntity>();
	private Context mContext = null;

	/**
	 * Indexes into an entity's referral contents; each picks which video a tile shows and which
	 * one setNextView opens.
	 */
	private static final int REC_VIDEO_NUMBER = 0;
	private static final int HOT_VIDEO_NUMBER = 1;
	private static final int NEW_VIDEO_NUMBER = 2;

	public GameListReferralAdapter(Context context) {
		mContext = context;
	}

	public void setmEntitys(ArrayList<GameReferralEntity> entities) {
		mEntitys = entities;
	}

	public void addmVideos(ArrayList<GameReferralEntity> videos) {
		mEntitys.addAll(videos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mEntitys.get(position);
	}

	@Override
	public int getCount() {
		// Returns 0 when setmEntitys was given null, so the list shows nothing instead of failing.
		return mEntitys == null ? 0 : mEntitys.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound in full below, including fresh click listeners, so nothing
		// from the row's previous position remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.m4399_view_gamelist_referral_item, parent, false);
		}
		LinearLayout topBarLayout = (LinearLayout) ViewHolderUtil.get(convertView,
				R.id.ll_game_referral_item_bar);
		// Colours cycle through the resource array by position modulo its length; with four
		// colours, position 5 uses index 1.
		topBarLayout.setBackgroundColor(mContext.getResources()
				.getIntArray(R.array.arr_game_referral_item_bar_color)[position
				% mContext.getResources().getIntArray(
						R.array.arr_game_referral_item_bar_color).length]);

		// Each entity must have a label and at least three referral contents, all Video instances:
		// index 0 fills the large tips image, 1 the first small tile and 2 the second; fewer
		// entries throw on the lookups below.
		Label label = mEntitys.get(position).getLabel();
		TextView referralNameView = (TextView) ViewHolderUtil.get(convertView,
				R.id.tv_referral_name);
		referralNameView.setText(label.getName());

		// 推荐的三个视频
		Video recVideo = (Video) mEntitys.get(position).getReferralContents()
				.get(REC_VIDEO_NUMBER);
		Video hotVideo = (Video) mEntitys.get(position).getReferralContents()
				.get(HOT_VIDEO_NUMBER);
		Video newVideo = (Video) mEntitys.get(position).getReferralContents()
				.get(NEW_VIDEO_NUMBER);
		ImageView referralTipsView = (ImageView) ViewHolderUtil.get(
				convertView, R.id.iv_referral_tips);
		final ImageView referralTipsViewPress = (ImageView) ViewHolderUtil.get(
				convertView, R.id.iv_referral_tips_press);
		ImageUtil.displayImage(recVideo.getPictureURL(), referralTipsView);
		// The listener goes on the overlay view over the image. The captured position is set again
		// on every getView, so a reused row opens the video at its current position.
		referralTipsViewPress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNextView(position, REC_VIDEO_NUMBER);
			}
		});
		ImageView firstPlayerView = (ImageView) ViewHolderUtil.get(convertView,
				R.id.iv_referral_frist_video);
		final ImageView firstPlayerViewPress = (ImageView) ViewHolderUtil.get(
				convertView, R.id.iv_referral_frist_video_press);
		ImageUtil.displayImage(hotVideo.getPictureURL(), firstPlayerView);
		firstPlayerViewPress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNextView(position, HOT_VIDEO_NUMBER);
			}
		});
		ImageView secondPlayerView = (ImageView) ViewHolderUtil.get(
				convertView, R.id.iv_referral_second_video);
		final ImageView secondPlayerViewPress = (ImageView) ViewHolderUtil.get(
				convertView, R.id.iv_referral_second_video_press);
		ImageUtil.displayImage(newVideo.getPictureURL(), secondPlayerView);
		secondPlayerViewPress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNextView(position, NEW_VIDEO_NUMBER);
			}
		});

		TextView tipsNameView = (TextView) ViewHolderUtil.get(convertView,
				R.id.tv_game_referral_tips_name);
		tipsNameView.setText(recVideo.getVideoName());
		TextView firstFeferralNameView = (TextView) ViewHolderUtil.get(
				convertView, R.id.tv_game_referral_first_name);
		firstFeferralNameView.setText(hotVideo.getVideoName());
		TextView secondFeferralNameView = (TextView) ViewHolderUtil.get(
				convertView, R.id.tv_game_referral_second_name);
		secondFeferralNameView.setText(newVideo.getVideoName());

		TextView tipsTimeView = (TextView) ViewHolderUtil.get(convertView,
				R.id.tv_tips_time);
		tipsTimeView.setText(recVideo.getVideoDuration());
		TextView firstTimeView = (TextView) ViewHolderUtil.get(convertView,
				R.id.tv_first_time);
		firstTimeView.setText(hotVideo.getVideoDuration());
		TextView secondTimeView = (TextView) ViewHolderUtil.get(convertView,
				R.id.tv_second_time);
		secondTimeView.setText(newVideo.getVideoDuration());

		// 更多视频

		TextView moreVideoView = (TextView) ViewHolderUtil.get(convertView,
				R.id.tv_game_referral_more);
		moreVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs the click with the game name as its attribute, then opens the game page
				// with the label's id and name as extras read at click time.
				HashMap<String, String> map = new HashMap<>();
				map.put("gameName", mEntitys.get(position).getLabel().getName());
				MobclickAgent.onEvent(mContext,
						"gamelist_recommend_button_more_click", map);

				Intent intent = new Intent(mContext, GameActivity.class);
				intent.putExtra("gameId", mEntitys.get(position).getLabel()
						.getId());
				intent.putExtra("gameName", mEntitys.get(position).getLabel()
						.getName());
				mContext.startActivity(intent);
			}
		});

		// 设置位图的宽高比不变
		 float density = DensityUtil.getDensity(mContext);
		 // Keeps the small tiles at a fixed aspect ratio. Two tiles share the parent width less 30
		 // dp, and the height is 0.57 of the tile width. With a 1080 px parent at density 3, width
		 // is (1080 - 90) / 2 = 495 and height 282.
		 int width = (int) ((parent.getWidth() - 30*density) / 2);
		 int height = (int) (width * 0.57);
		 // Only the height changes, and the same params object goes to both small image views, so
		 // they end up with the same height.
		 ViewGroup.LayoutParams params=firstPlayerView.getLayoutParams();
		 params.height=height;
		 firstPlayerView.setLayoutParams(params);
		 secondPlayerView.setLayoutParams(params);
		 // The large tips image gets a height of 0.56 of the parent width, 604 px for a 1080 px
		 // parent.
		 int imgHeight = (int) (parent.getWidth()*0.56);
		 ViewGroup.LayoutParams p=referralTipsView.getLayoutParams();
		 p.height=imgHeight;
		 referralTipsView.setLayoutParams(p);		
		return convertView;
	}
	
	/**
	 * 进行下一个页面的跳转
	 * 
	 * @param position
	 */
	private void setNextView(int position, int number) {
		
		// Logs the click before launching. number selects the video by the same index that filled
		// the tile, so the tile and the played video match.
		MobclickAgent.onEvent(mContext, "gamelist_recommend_videos_click");
		
		Video video = (Video) mEntitys.get(position).getReferralContents().get(number);
		PlayVideoActivity.enterActivity(mContext, video.getId(), video.getVideoName(),
				video.getVideoPath(), video.getPictureURL(), video.getGameName());
	}
}
