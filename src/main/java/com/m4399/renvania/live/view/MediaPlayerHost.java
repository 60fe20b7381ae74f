package com.m4399.renvania.live.view;

import android.os.Bundle;

import java.util.Observer;

/**
 * 宿主主控制台
 */
public interface MediaPlayerHost extends MediaPlayerApi {
	/**
	 * 添加播放器监听者
	 * @param observer 监听者
	 */
	public void addObserver(Observer observer);
	
	/**
	 * 移除播放器监听者
	 * @param observer 监听者
	 */
	public void removeObserver(Observer observer);
	
	/**
	 * 清空监听者列表
	 */
	public void clearObservers();
	
	/**
	 * 通知监听者数据更改
	 * 
	 * @param code 事件码
	 * @param data 对应事件码信息
	 */
	public void notifyStateChange(int code, Bundle data);
	
	/**
	 * Description 设置视频播放状态
	 * @param state 播放状态
	 */
	public void setPlayState(int state);
	
	/**
	 * Description 获取当前播放状态
	 * @return 播放状态
	 */
	public int getPlayState();

	/**
	 * Stopped: neither prepared nor preparing, as after stop(); a new prepare is needed to play.
	 */
	public boolean isStopped();

}
