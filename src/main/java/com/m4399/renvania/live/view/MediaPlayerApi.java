package com.m4399.renvania.live.view;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.MediaInfo;

/**
 * 播放器接口
 */
public interface MediaPlayerApi {

	/**
	 * State values run 100 to 109, apart from the 2xx and 999 codes below.
	 */
	int STATE_100 = 100;
	int STATE_101 = 101;
	int STATE_102 = 102;
	int STATE_103 = 103;
	int STATE_104 = 104;
	int STATE_105 = 105;
	int STATE_106 = 106;
	int STATE_107 = 107;
	int STATE_108 = 108;
	int STATE_109 = 109;
	
	/**
	 * 204 and 205 are not defined, so don't treat the codes as a contiguous range.
	 */
	int CODE_201 = 201;
	int CODE_202 = 202;
	int CODE_203 = 203;
	int CODE_206 = 206;
	int CODE_207 = 207;
	int CODE_208 = 208;
	int CODE_209 = 209;
	int CODE_999 = 999;
	
	/**
	 * Description 设置数据源地址
	 *
	 * @param path 源
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException;

	/**
	 * Description 播放器初始化过程接口
	 *
	 * @throws IllegalStateException
	 */
	void prepareAsync() throws IllegalStateException;

	/**
	 * Description 设置渲染界面
	 *
	 * @param holder
	 */
	void setDisplay(SurfaceHolder holder);
	
	/**
	 * Renders onto a Surface directly, as an alternative to setDisplay(SurfaceHolder).
	 */
	void setSurface(Surface surface);
	
	/**
	 * Takes true to mute and false to unmute.
	 */
	void setMuted(boolean mute);

	/**
	 * Description 开始播放接口
	 */
	void start();

	/**
	 * Description 暂停播放接口
	 */
	void pause();

	/**
	 * Description 停止播放接口
	 */
	void stop();

	/**
	 * Description 当前播放状态接口
	 *
	 * @return 当前播放状态 true:正在播放；false:暂停、停止、未初始化完成
	 */
	boolean isPlaying();

	/**
	 * Description 当前播放进度接口
	 *
	 * @return 播放进度
	 */
	long getCurrentPosition();

	/**
	 * Description 当前视频总时长接口
	 *
	 * @return 视频时长
	 */
	long getDuration();

	/**
	 * Description 缓冲百分比接口
	 *
	 * @return 缓冲百分比
	 */
	int getBufferPercentage();

	/**
	 * Description 播放器重置接口
	 */
	void reset();

	/**
	 * Description 播放器释放接口
	 */
	void release();

	/**
	 * Description 播放器缓冲状态接口
	 *
	 * @return true:缓冲，false:不处于缓冲状态
	 */
	boolean isBuffering();

	/**
	 * Description 播放进度设置接口
	 *
	 * @param msec 播放时间
	 */
	void seekTo(long msec);

	/**
	 * Description 视频高度接口
	 *
	 * @return 视频高度
	 */
	int getVideoHeight();

	/**
	 * Description 视频宽度接口
	 *
	 * @return 视频宽度
	 */
	int getVideoWidth();
	
	/** 是否为直播 */
	boolean isLive();
	/** 获取点播URL */
	String getDataSourceUrl();
	/** 获取已缓存的字节数 */
	long getCachedBytes();
	/** 获取视频基本信息 */
	MediaInfo getMediaInfo();
	/** 获取网络即时下载速度*/
	long getTcpSpeed();
	/** 设置是否循环播放*/
	void setLooping(boolean loop);
	/** 是否播放完成*/
	boolean isCompleted();
	/** 是否初始化完成*/
	boolean isPrepared();
}
