/*
 * Queries follow relations, follows and unfollows users by uid, and checks whether the signed-in
 * user follows anyone. Each operation goes through a data provider whose callback passes the
 * outcome to that operation's listener. Code 100 marks a successful follow or unfollow. On success
 * a FollowEvent is posted on the default EventBus, with type 0 for follow or 1 for unfollow,
 * carrying the uid remembered by the latest call. The relation, follow and unfollow providers are
 * built once and reused, while checkFollowState builds a new provider on each call. Listeners are
 * read when responses arrive, so they may be set before or after a request.
 */
package com.m4399.renvania.manager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.RelationMapProvider;
import com.m4399.renvania.dataprovider.datacenter.UserListProvider;
import com.m4399.renvania.util.UserUtil;
import com.renvania.media.live.player.event.FollowEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * desc 关注管理
 */
public class FollowManager {
	/**
	 * String codes for relation states; no code in this class compares anything against them.
	 */
	public final static String STATUS_UNKNOWN = "-1";
	public final static String STATUS_NOT_FOLLOWED = "0";
	public final static String STATUS_FOLLOWED = "1";
	public final static String STATUS_FOLLOWED_EACH_OTHER = "2";

	/**
	 * Set by follow and unfollow before sending and read in the success callback for the event. A
	 * second call before the first reply overwrites it, so the event carries the newest uid.
	 */
	private String mFollowedUid;
	private String mUnfollowedUid;
	
	private RelationMapProvider mRelationProvider;
	private GenericDataProvider mFollowProvider;
	private GenericDataProvider mUnfollowProvider;
	private RelationCallback mRelationListener;
	private FollowCallback mFollowListener;
	private UnfollowCallback mUnfollowListener;
	private Context mContext;
	private FollowStateListener mFollowStateListener;

	public FollowManager(Context context) {
		this.mContext = context;
		initProviders();
	}

	private void initProviders() {
		mRelationProvider = new RelationMapProvider();
		mRelationProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				// hasData chooses between delivering the loaded map and onError with the server's
				// code and message. Transport failures go to onFailure instead.
				if (mRelationProvider.hasData()) {
					if (mRelationListener != null) {
						mRelationListener.onRelationLoaded(mRelationProvider.getRelations());
					}
				} else {
					if (mRelationListener != null) {
						mRelationListener.onError(mRelationProvider.getCode(),mRelationProvider.getMessage());
					}
				}

			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
				if (mRelationListener != null) {
					mRelationListener.onFailure();
				}
			}
		});

		mFollowProvider = new GenericDataProvider(ApiType.Dynamic);
		mFollowProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				if (mFollowProvider.getCode() == 100) {
					if (mFollowListener != null) {
						mFollowListener.onSuccess();
					}
					// Posted whether or not a listener is registered, so every EventBus subscriber
					// hears of the change.
					EventBus.getDefault().post(new FollowEvent(0,mFollowedUid));
				} else {
					if (mFollowListener != null) {
						mFollowListener.onError(mFollowProvider.getCode(),mFollowProvider.getMessage());
					}
				}

			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
				if (mFollowListener != null) {
					mFollowListener.onFailure();
				}
			}
		});
		mUnfollowProvider = new GenericDataProvider(ApiType.Dynamic);
		mUnfollowProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				if (mUnfollowProvider.getCode() == 100) {
					if (mUnfollowListener != null) {
						mUnfollowListener.onSuccess();
					}
					EventBus.getDefault().post(new FollowEvent(1,mUnfollowedUid));
				} else {
					if (mUnfollowListener != null) {
						mUnfollowListener.onError(mUnfollowProvider.getCode(), mUnfollowProvider.getMessage());
					}
				}

			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
				if (mUnfollowListener != null) {
					mUnfollowListener.onFailure();
				}
			}
		});
	}
	public void unfollow(String uid) {
		mUnfollowedUid = uid;
		RequestParams params = new RequestParams();
		params.put("follow_uid", uid);
		mUnfollowProvider.request("Follow-unfollow.html", 0, params);
	}

	public void queryRelation(String uid) {
		RequestParams params = new RequestParams();
		// The uid is sent under otherUids exactly as given.
		params.put("otherUids", uid);
		mRelationProvider.request("follow-relation.html", 0, params);
	}

	public void follow(String uid) {
		mFollowedUid = uid;
		RequestParams params = new RequestParams();
		params.put("follow_uid", uid);
		mFollowProvider.request("Follow-followAndRemind.html", 0, params);
	}


	public void setRelationListener(RelationCallback listener) {
		this.mRelationListener = listener;
	}

	public void setFollowListener(FollowCallback listener) {
		this.mFollowListener = listener;
	}

	public void setUnfollowListener(UnfollowCallback listener) {
		this.mUnfollowListener = listener;
	}

	public void setActivity(Context context) {
		this.mContext = context;
	}

	/**
	 * Adapts the simpler FollowListener. Success, a server error with its message, and a network
	 * failure with a null message are each followed by onFinish, so onFinish runs once per reply.
	 * The listener must not be null. This replaces any FollowCallback set earlier, because both
	 * share mFollowListener.
	 */
	public void setFollowListener(final FollowListener listener) {
		setFollowListener(new FollowCallback() {
			@Override
			public void onSuccess() {
				listener.onSuccess();
				listener.onFinish();
			}

			@Override
			public void onError(int code, String message) {
				listener.onFailure(message);
				listener.onFinish();
			}

			@Override
			public void onFailure() {
				listener.onFailure(null);
				listener.onFinish();
			}
		});
	}

	public void setFollowStateListener(FollowStateListener listener) {
		this.mFollowStateListener = listener;
	}

	/**
	 * Whether the signed-in user follows anyone: the first page of the user's follow list.
	 */
	public void checkFollowState() {
		// A new provider on each call lets overlapping checks report independently. The final
		// local lets the callback read this call's own code.
		final UserListProvider provider = new UserListProvider();
		provider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {
				if (mFollowStateListener != null) {
					mFollowStateListener.onStart();
				}
			}

			@Override
			public void onSuccess() {
				if (mFollowStateListener == null) {
					return;
				}
				// Code 100 with data gives true and code 100 without data gives false. Any other
				// code calls onCheckFailed, and with no listener registered the reply is dropped.
				if (provider.getCode() == 100) {
					mFollowStateListener.onChecked(provider.hasData());
				} else {
					mFollowStateListener.onCheckFailed();
				}
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
				if (mFollowStateListener != null) {
					mFollowStateListener.onNetworkError();
				}
			}
		});
		RequestParams params = new RequestParams();
		// The uid of the signed-in user from UserUtil, with type=follow asking for the follow
		// list.
		params.put("uid", UserUtil.getUserId());
		params.put("type", "follow");
		provider.request("follow-list.html", 0, params);
	}

	public static abstract class FollowListener {
		public abstract void onSuccess();

		public void onFailure(String message) {
		}

		public void onFinish() {
		}
	}

	public static abstract class FollowStateListener {
		public void onChecked(boolean isFollowed) {
		}

		public void onCheckFailed() {
		}

		public void onStart() {
		}

		public void onNetworkError() {
		}
	}

	public static abstract class RelationCallback {
		public void onFailure() {
		}
		public void onError(int code,String message){}

		/**
		 * Receives the map returned by RelationMapProvider.getRelations, only when the provider
		 * reports data.
		 */
		public abstract void onRelationLoaded(HashMap<String, String> relations);
	}

	public static abstract class FollowCallback {
		public void onFailure() {
		}
		public void onError(int code,String message){}
		public abstract void onSuccess();
	}
	public static abstract class UnfollowCallback {
		public void onError(int code,String message){}
		public void onFailure() {
		}

		public abstract void onSuccess();
	}
}
