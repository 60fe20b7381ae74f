/*
 * Sends favorite check, add and remove requests for a video id and reports each result to one
 * shared FavoriteListener. Each request type has its own GenericDataProvider, built once in the
 * constructor. A response code of 100 counts as success and any other code reports false; add and
 * remove also show a toast on success. Only the add provider turns a network error into a false
 * result, while check and remove errors reach no listener. FavoriteListener forwards each result
 * to a second method name, so a page may override either one.
 */
package com.m4399.renvania.manager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.renvania.framework.util.ToastUtil;

import org.json.JSONObject;

/**
 * desc 收藏管理
 */
public class FavoriteManager {
	private GenericDataProvider mAddProvider;
	private GenericDataProvider mCheckProvider;
	private GenericDataProvider mRemoveProvider;

	/**
	 * Replaceable through setContext. Only the add callback reads it, as a non-null gate before
	 * its toast and listener call.
	 */
	private Context mContext;
	private FavoriteListener mListener;

	public FavoriteManager(Context context) {
		this.mContext = context;
		initProviders();
	}

	private void initCheckProvider() {
		mCheckProvider = new GenericDataProvider(ApiType.Dynamic);
		mCheckProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				if (mListener != null) {
					// Only code 100 maps to true; every other code maps to false.
					if (mCheckProvider.getCode() == 100) {
						mListener.onCheckResult(true);
					} else {
						mListener.onCheckResult(false);
					}
				}
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {

			}
		});
	}

	/**
	 * Each callback reads its own provider's getCode, which is why the three providers are kept
	 * apart. Building all of them here means any public request method can be called right after
	 * construction.
	 */
	private void initProviders() {
		initCheckProvider();
		initAddProvider();
		initRemoveProvider();
	}

	private void initRemoveProvider() {
		mRemoveProvider = new GenericDataProvider(ApiType.Dynamic);
		mRemoveProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				if (mRemoveProvider.getCode() == 100) {
					ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.collect_removed);
					if (mListener != null) {
						mListener.onRemoveResult(true);
					}
				} else {
					if (mListener != null) {
						mListener.onRemoveResult(false);
					}
				}

			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {

			}
		});
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	private void initAddProvider() {
		mAddProvider = new GenericDataProvider(ApiType.Dynamic);
		mAddProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				if (mAddProvider.getCode() == 100) {
					// With a null context, a successful add produces neither a toast nor a
					// listener call.
					if (mContext != null) {
						ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.collect_added);
						if (mListener != null) {
							mListener.onAddResult(true);
						}
					}
				} else {
					if (mListener != null) {
						mListener.onAddResult(false);
					}
				}
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
				if (mListener != null) {
					mListener.onAddResult(false);
				}
			}
		});

	}

	/**
	 * The answer arrives later through mListener.onCheckResult. The callback reads the field when
	 * the response comes in, so a listener set after this call is still used.
	 */
	public void checkFavorite(int videoId) {
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		mCheckProvider.request("favorite-check.html", 0, params);
	}

	public void addFavorite(int videoId) {
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		mAddProvider.request("favorite-add.html", 0, params);
	}

	public void removeFavorite(int videoId) {
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		// Only removal sends operate=single alongside the video id.
		params.put("operate", "single");
		mRemoveProvider.request("favorite-remove.html", 0, params);
	}

	public void setListener(FavoriteListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Alias for setListener; both replace the single listener shared by all three requests.
	 */
	public void setFavoriteListener(FavoriteListener mListener) {
		setListener(mListener);
	}

	/**
	 * Pages override the results they show, under either name: check or collect state, remove or
	 * cancel collect, add or collect.
	 */
	public static abstract class FavoriteListener {
		public void onFailure() {
		}

		/**
		 * By default each result method forwards to its alias, so overriding the method itself
		 * bypasses the alias.
		 */
		public void onCheckResult(boolean success) {
			onCollectStateResult(success);
		}

		public void onRemoveResult(boolean success) {
			onCancelCollectResult(success);
		}

		public void onAddResult(boolean success) {
			onCollectResult(success);
		}

		public void onCollectStateResult(boolean success) {
		}

		public void onCancelCollectResult(boolean success) {
		}

		public void onCollectResult(boolean success) {
		}

		public void onFollowFailure(int code, String error) {
		}
	}
}
