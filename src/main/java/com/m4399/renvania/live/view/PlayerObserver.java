/*
 * Observer of a MediaPlayerHost. It is handed the player through setPlayer and also receives
 * player events as PlayerSettings.
 */
package com.m4399.renvania.live.view;

import com.m4399.renvania.playback.PlayerSettings;

import java.util.Observer;

/**
 * 播放器观察者
 */
public interface PlayerObserver extends Observer {
	/**
	 * Description 设置播放器供观察者使用
	 * @param player 播放器
	 */
	void setPlayer(MediaPlayerHost player);

	void onPlayerEvent(PlayerSettings playerSettings);
}
