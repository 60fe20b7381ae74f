/*
 * Loads a video, a user, an activity or a live room's info by id or uid. Each result is kept in a
 * field that the matching getter returns once the listener's onSuccess has fired. Each load
 * creates a new provider, and only the user provider is kept, so cancelLoad can stop the newest
 * user request. Video and activity loads store data only when a listener is set and report nothing
 * on failure. User and live loads report onFailure for empty data and for transport errors. A live
 * load can also drive a page's progress dialog and toasts.
 */
package com.m4399.renvania.manager;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.datacenter.LiveInfoProvider;
import com.m4399.renvania.dataprovider.login.ActiveProvider;
import com.m4399.renvania.dataprovider.login.UserDetailProvider;
import com.m4399.renvania.dataprovider.login.VideoDetailProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AppConfig;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.LiveInfo;

import org.json.JSONObject;

/**
 * desc 用户、视频、活动以及直播信息的加载与缓存
 */
public class UserInfoManager {
	private UserDetailProvider mUserProvider;
	/**
	 * Null until the first successful load of their kind; a later failed load keeps the previous
	 * result.
	 */
	private Video mVideo = null;
	private User mUser = null;
	private Active mActive = null;
	private LiveInfo mLiveInfo = null;

	private UserListener mUserListener;
	private ActiveListener mActiveListener;
	private VideoListener mVideoListener;
	private LiveInfoListener mLiveListener;

	public void loadVideoDetail(int id) {
		final VideoDetailProvider provider = new VideoDetailProvider();
		provider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess() {
				// Needs both data and a listener. Without a listener the video is not stored, so
				// getVideo keeps its old value.
				if (provider.hasData() && mVideoListener != null) {
					mVideo = provider.getVideo();
					mVideoListener.onSuccess();
				}
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {

			}
		});
		RequestParams params = new RequestParams();
		params.put("videoId", id);
		provider.request("video-detail.html", 0, params);
	}

	public LiveInfo getLiveInfo() {
		return mLiveInfo;
	}

	public User getUser() {
		return mUser;
	}

	public Video getVideo() {
		return mVideo;
	}

	public void loadUserInfo(String uid, boolean safe) {
		// Replaces the kept provider, so a later cancelLoad affects only this request. The final
		// local lets the callback read its own provider even after a newer load replaces the
		// field.
		mUserProvider = new UserDetailProvider();
		final UserDetailProvider provider = mUserProvider;
		// Errors are reported only through the listener, not as toasts.
		mUserProvider.setShowErrorToast(false);
		mUserProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				if (provider.hasData()) {
					mUser = provider.getUser();
					if (mUserListener != null) {
						mUserListener.onSuccess();
					}
				} else {
					if (mUserListener != null) {
						mUserListener.onFailure();
					}
				}
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
				if (mUserListener != null) {
					mUserListener.onFailure();
				}
			}
		});
		RequestParams params = new RequestParams();
		// self_show is always 1. ypsafe with the device id is added only when safe is true, as
		// loadSafeUserInfo passes.
		params.put("self_show", 1);
		params.put("uid", uid);
		if (safe) {
			params.put("ypsafe", AppConfig.getDeviceId());
		}
		mUserProvider.request("user-info.html", 0, params);
	}

	public void loadSafeUserInfo(String uid) {
		loadUserInfo(uid, true);
	}

	public Active getActive() {
		return mActive;
	}

	/**
	 * Video, activity and live requests cannot be cancelled here, since their providers are not
	 * kept.
	 */
	public void cancelLoad() {
		if (mUserProvider != null) {
			mUserProvider.cancel();
		}
	}

	public void loadActivity(int aId) {
		final ActiveProvider provider = new ActiveProvider();
		provider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess() {
				if (provider.hasData() && mActiveListener != null) {
					mActive = provider.getActive();
					mActiveListener.onSuccess();
				}
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {

			}
		});
		RequestParams params = new RequestParams();
		params.put("aId", aId);
		provider.request("activity-protocol.html", 0, params);
	}

	public void loadLiveInfo(String uid) {
		loadLiveInfo(uid, null);
	}

	public void loadLiveInfo(String uid, final BaseFragment page) {
		final LiveInfoProvider provider = new LiveInfoProvider();
		provider.setCallback(new ProviderCallback() {

			@Override
			public void onSuccess() {
				if (page!=null) {
					page.hideProgressDialog();
				}
				if (provider.hasData()){
					// The live info is stored only when a listener is set, as with video and
					// activity loads.
					if (mLiveListener != null) {
						mLiveInfo = provider.getLiveInfo();
						mLiveListener.onSuccess();
					}
				}else{
					if (mLiveListener != null) {
						mLiveListener.onFailure();
					}
					if (page != null) {
						// Toasts appear only when a page was passed, so the one-argument overload
						// stays silent and relies on the listener alone.
						ToastUtil.showToast(RenvaNiaApplication.getContext(),R.string.read_fail);
					}
				}

			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
				if (page != null) {
					ToastUtil.showToast(RenvaNiaApplication.getContext(),R.string.network_anomaly);
					page.hideProgressDialog();
				}
				if (mLiveListener != null) {
					mLiveListener.onFailure();
				}
			}

			@Override
			public void onBefore() {
				// isAdded is checked before page.getString and before showing the dialog, so a
				// detached page shows nothing.
				if(page != null && page.isAdded()){
					page.showProgressDialog(page.getString(R.string.live_open_room),false);
				}
			}
		});
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// from is always userInfo for requests made through this class.
		params.put("from", "userInfo");
		provider.request("tvPlay.html", 0, params);
	}

	public void setActiveListener(ActiveListener mActiveListener) {
		this.mActiveListener = mActiveListener;
	}

	public void setUserListener(UserListener mUserListener) {
		this.mUserListener = mUserListener;
	}

	public void setVideoListener(VideoListener mVideoListener) {
		this.mVideoListener = mVideoListener;
	}

	public void setLiveListener(LiveInfoListener mLiveListener) {
		this.mLiveListener = mLiveListener;
	}

	public interface VideoListener {
		void onSuccess();
	}

	public interface LiveInfoListener {
		void onSuccess();

		void onFailure();
	}

	public interface UserListener {
		void onSuccess();

		void onFailure();
	}

	public interface ActiveListener {
		void onSuccess();
	}
}
