/*
 * Fetches video, user or activity details by id, creating a new provider on each call. When a
 * response has data, the result is stored in a field and the matching listener is notified.
 * Callers then read the stored value through the no-argument getVideo, getUser or getActive. The
 * result is stored only while the matching listener is set, so the listener must be registered
 * before the fetch completes. The failure and start callbacks do nothing, so the previous value
 * stays in place.
 */
package com.m4399.renvania.manager;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.application.ActiveDetailProvider;
import com.m4399.renvania.dataprovider.application.UserDetailProvider;
import com.m4399.renvania.dataprovider.application.VideoDetailProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;

import org.json.JSONObject;

/**
 * 获取接口详情
 * 
 */
public class GetDetailByIdManager {
	/* 视频源信息 */
	private Video video = null;
	/* 用户源信息 */
	private User user = null;
	/* 活动源信息 */
	private Active active = null;
	/**
	 * 根据视频id 获取视频详情
	 */
	public void getVideo( int videoId) {
		// Each call uses its own provider, so overlapping calls all deliver and the last one to
		// finish overwrites the field.
		final VideoDetailProvider videoDetailProvider = new VideoDetailProvider();
		videoDetailProvider.setLoadDataEventListener(new ILoadDataEventListener() {
			
			@Override
			public void onSuccess() {
				if (videoDetailProvider.hasData()) {
					
					if(mVideoInfoLoadListener != null){
						// Stored before notifying, so the listener can call getVideo() inside
						// onSuccess and get the new value.
						video = videoDetailProvider.getVideo();
						mVideoInfoLoadListener.onSuccess();
					}
				}				
			}
			
			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {}
			
			@Override
			public void onBefore() {}
		});
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		videoDetailProvider.loadData("video-detail.html", 0, params);
		
	}
	
	/**
	 * 根据用户id 获取用户详情
	 */
	public void getUser( int uid) {
		final UserDetailProvider userDetailProvider = new UserDetailProvider();
		userDetailProvider.setLoadDataEventListener(new ILoadDataEventListener() {
			
			@Override
			public void onSuccess() {
				if (userDetailProvider.hasData()) {
					
					if(mUserInfoLoadListener != null){
						// Same order as for video: store first, then notify, so getUser() is
						// current inside the callback.
						user = userDetailProvider.getUser();
						mUserInfoLoadListener.onSuccess();
					}
				}				
			}
			
			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {}
			
			@Override
			public void onBefore() {}
		});
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		userDetailProvider.loadData("user-info.html", 0, params);
		
	}	

	/**
	 * 根据活动id 获取活动详情
	 */
	public void getActive(final int aid) {
		// The parameter is final only for the anonymous listener's sake; it is read just once
		// below.
		final ActiveDetailProvider activeDetailProvider = new ActiveDetailProvider();
		activeDetailProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onSuccess() {
				if (activeDetailProvider.hasData()) {

					if (mActiveInfoLoadListener != null) {
						// Same store-then-notify order, so getActive() is current inside the
						// callback.
						active = activeDetailProvider.getActive();
						mActiveInfoLoadListener.onSuccess();		
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {
				}

			@Override
			public void onBefore() {
			}
		});
		RequestParams params = new RequestParams();
		// The key here is spelled "aId", unlike the "videoId" and "uid" keys of the other two
		// requests.
		params.put("aId", aid);
		activeDetailProvider.loadData("activity-protocol.html", 0,
				params);

	}

	
	/* 视频内容加载监听器 */
	private OnVideoInfoLoadListener mVideoInfoLoadListener;
	
	/* 用户内容加载监听器 */
	private OnUserInfoLoadListener mUserInfoLoadListener;
	
	/* 活动内容加载监听器 */
	private OnActiveInfoLoadListener mActiveInfoLoadListener;

	/**
	 * 视频内容加载完成回调
	 * 
	 */
	public interface OnVideoInfoLoadListener {
		void onSuccess();
	}
	/**
	 * 用户内容加载完成回调
	 * 
	 */
	public interface OnUserInfoLoadListener {
		void onSuccess();
	}	
	/**
	 * 活动内容加载完成回调
	 * 
	 */
	public interface OnActiveInfoLoadListener {
		void onSuccess();
	}	

	/**
	 * 设置视频内容加载监听器
	 * 
	 * @param infoLoadListener
	 */
	public void setOnVideoInfoLoadListener(OnVideoInfoLoadListener infoLoadListener) {
		this.mVideoInfoLoadListener = infoLoadListener;
	}
	/**
	 * 设置用户内容加载监听器
	 * 
	 * @param infoLoadListener
	 */
	public void setOnUserInfoLoadListener(OnUserInfoLoadListener infoLoadListener) {
		this.mUserInfoLoadListener = infoLoadListener;
	}
	/**
	 * 设置活动内容加载监听器
	 * 
	 * @param infoLoadListener
	 */
	public void setOnActiveInfoLoadListener(OnActiveInfoLoadListener infoLoadListener) {
		this.mActiveInfoLoadListener = infoLoadListener;
	}
	
	
	/**
	 * Returns null until a video fetch succeeds while a video listener is set.
	 */
	public Video getVideo() {
		return video;
	}

	/**
	 * Returns null until a user fetch succeeds while a user listener is set.
	 */
	public  User getUser(){
		return user;
	}

	/**
	 * Returns null until an activity fetch succeeds while an activity listener is set.
	 */
	public Active getActive() {
		return active;
	}
}
