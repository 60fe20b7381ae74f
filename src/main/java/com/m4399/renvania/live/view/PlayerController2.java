package com.m4399.renvania.live.view;

import android.content.res.Configuration;

import com.m4399.renvania.player.base.BasePlayerSeekBar;

/**
 * Description 播放器控制器接口
 */
public interface PlayerController2 {

	/**
	 * Description 播放器控制器布局文件接口
	 */
	int getLayoutID();

	/**
	 * Receives the new Configuration, such as after rotation, so the controller can adjust to the
	 * changed orientation.
	 */
	void onConfigurationChanged(Configuration newConfig);

	/**
	 * Description 播放器控制器显示接口
	 */
	void show();

	/**
	 * Description 播放器控制器隐藏接口
	 */
	void hide();

	/**
	 * Description 播放器控制器显示状态接口
	 *
	 * @return true：正在显示，false：正在隐藏
	 */
	boolean isShowing();

	/**
	 * Description 播放器控制条接口
	 *
	 * @return 播放器控制条
	 */
	BasePlayerSeekBar getSeekBar();

}
