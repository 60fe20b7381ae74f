package com.m4399.renvania.live.view;

import android.view.View;

import com.renvania.media.player.widget.VideoTextureView;

/**
 * 播放器控制面板接口
 */
public interface PlayerViewBase{
	
	/**
	 * PlayerController2 declares the same signature, so one class implementing both needs a single
	 * method.
	 */
	int getLayoutID();
	
	/**
	 * Description 视频渲染接口
	 * @return 视频容器
	 */
	View getVideoView();
	/**
	 * Description 获取播放器
	 * @return 播放器
	 */
	MediaPlayerHost getPlayer();
	/**
	 * Description 设置视频名称
	 * @param title 名称
	 */
	void setVideoName(String title);
	/**
	 * Description 播放器UI呈现方式
	 * @param mode 布局方式
	 */
	void setDisplayMode(int mode);
	/**
	 * Description 获取视频呈现所在容器TextureView
	 * @return 渲染容器
	 */
	VideoTextureView getTextureView();

}
