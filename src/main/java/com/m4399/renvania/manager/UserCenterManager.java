/*
 * Handles sign-in: it starts an external OAuth activity when one is installed and falls back to
 * the app's LoginActivity otherwise. The activity's result is passed to handleLoginResult, which
 * treats result code 10 as a finished in-app login. An OK result instead supplies refresh_token
 * and uid, which loadUserInfo signs with MD5 and sends to fetch the profile. The fetched profile
 * is saved, push state is updated and the registered listener is notified. getInstance re-points
 * the shared instance at each caller's Context, which must be an Activity for login to start.
 */
package com.m4399.renvania.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.mine.LoginActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.mine.MineDataProvider;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.library.util.MD5Util;
import com.m4399.renvania.util.PushUtil;
import com.m4399.renvania.util.SystemInfoUtil;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.util.UserInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterManager {

	/**
	 * Appended last to the signed string, so changing it changes every sign value.
	 */
	private static final String KEY = "YOUR_SIGN_KEY";

	private ToastUtil mToast;

	private String TAG = "UserCenterManager";

	private static UserCenterManager mUserCenterManager;

	private Context mContext;

	/**
	 * Public, so instances can also be made outside getInstance; handleLoginResult still forwards
	 * to the static shared instance, not to this one.
	 */
	public UserCenterManager(Context context) {
		mToast = new ToastUtil(context);
		mContext = context;
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static UserCenterManager getInstance(Context context) {
		if (mUserCenterManager == null) {
			mUserCenterManager = new UserCenterManager(context);
		}
		// Runs on every call, so mContext always belongs to the latest caller, while mToast keeps
		// the Context from the first construction.
		mUserCenterManager.setContext(context);
		return mUserCenterManager;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 具体登录相关操作
	 * 
	 */
	public void loginByGameCenter() {
		if (mContext != null) {
			// Each activity that resolves this action counts; when at least one does, the external
			// login is used.
			Intent intent = new Intent("com.m4399.gamecenter.action.OAUTH");

			List<ResolveInfo> result = mContext.getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.GET_INTENT_FILTERS);

			// Request code 0 starts the external login and 10 starts LoginActivity;
			// handleLoginResult receives only the resultCode and data, not the request code.
			if (result.size() != 0) {
				intent.putExtra("client_id", "YOUR_CLIENT_ID");
				((Activity) mContext).startActivityForResult(intent, 0);

			} else {
				Intent i = new Intent(mContext, LoginActivity.class);
				((Activity) mContext).startActivityForResult(i, 10);
			}
		}
	}

	/**
	 * 检查用户是否已登录
	 * 
	 * @return
	 */
	public boolean hasLogined() {
		// Status 2 counts as logged in; any other value does not.
		return RenvaNiaApplication.getLoginStatus() == 2;
	}

	/**
	 * 通过游戏中心登陆，获取用户信息
	 * 
	 * @param refresh_token
	 * @param account_type
	 * @param uid
	 */
	public void loadUserInfo(final String refresh_token,
			final String account_type, final String uid) {
		// The toast appears before the request is sent, whatever the outcome.
		mToast.show(mContext.getResources().getString(R.string.login));

		// APP_ID and INFORMATION_YES feed both the signed string and the matching request params,
		// so the two must stay equal.
		final String APP_ID = "renvania";
		final String INFORMATION_YES = "1";

		// 签名信息
		String device_Identifier = SystemInfoUtil.getDeviceIdentifier();
		StringBuilder signInfo = new StringBuilder();
		// The signature is MD5 of appId, device id, info flag, refresh token, uid and KEY, joined
		// in that order. For example, "renvania" + deviceId + "1" + token + uid + KEY. account_type
		// is not part of it, and changing the order changes the signature.
		signInfo.append(APP_ID).append(device_Identifier)
				.append(INFORMATION_YES).append(refresh_token).append(uid)
				.append(KEY);
		// 参数处理
		RequestParams paramsMine = new RequestParams();
		paramsMine.put("appId", APP_ID);
		paramsMine.put("uid", uid);
		paramsMine.put("refreshToken", refresh_token);
		paramsMine.put("info", INFORMATION_YES);
		paramsMine.put("deviceIdentifier",

		device_Identifier);
		// The server receives the MD5 of the exact string built above; any param changed without
		// the same change there gives a mismatched sign.
		paramsMine.put("sign", MD5Util.getMD5String(signInfo.toString()));

		// Replaces the field on each call, so the callback reads the user from the provider of the
		// latest request.
		mUserInfoProvider = new MineDataProvider();
		mUserInfoProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onSuccess() {
				if (mContext != null) {

					// The user is saved first, so the push update and the listener run after it is
					// stored; nothing happens when mContext is null.
					UserInfoUtil.saveUser(mContext,
							mUserInfoProvider.getUser());
					PushUtil.updateUser(mContext);

					mToast.show(mContext.getResources().getString(
							R.string.login_success));
					if (mUserInfoLoadListener != null) {
						mUserInfoLoadListener.onSuccess();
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

		mUserInfoProvider.loadData("user-appLogin.html", 1, paramsMine);
	}

	/**
	 * 用来获取游戏中心sdk 需要的token值 登录方式返回的token、过期值、uid
	 * 
	 * @param resultCode
	 * @param data
	 */
	public void handleLoginResult(int resultCode, Intent data) {

		// 游戏盒登陆回调
		if (resultCode != Activity.RESULT_CANCELED) {
			// Code 10 is treated as a completed in-app login: push state is updated and the
			// listener notified, with no profile request.
			if (resultCode == 10) {
				PushUtil.updateUser(mContext);
				if (mUserInfoLoadListener != null) {
					mUserInfoLoadListener.onSuccess();
				}
			} else if (resultCode == Activity.RESULT_OK && data != null) {
				// 处理游戏中心返回的数据
				String refresh_token = data.getStringExtra("refresh_token");
				// account_type is read and passed along, but loadUserInfo does not put it in the
				// sign or the params.
				String account_type = data.getStringExtra("account_type");
				String uid = data.getStringExtra("uid");
				LogUtil.i("请求登录++:", "请求登录");

				// 根据获取的refresh_token、uid，去请求获取用户相关信息
				mUserCenterManager.loadUserInfo(refresh_token, account_type, uid);
			}
		}
	}

	/**
	 * 获取用户的授权令牌
	 * 
	 * @return token
	 */
	public Map<String, String> getAuthHeader() {
		// Reads the "user" preferences from the current mContext, so that Context must be set.
		SharedPreferences mySharedPreferences = mContext.getSharedPreferences(
				"user", Activity.MODE_PRIVATE);
		Map<String, String> authHeader = new HashMap<String, String>();
		String token = mySharedPreferences.getString("token", "");
		String authCode = mySharedPreferences.getString("authCode", "");
		// getString falls back to "", so both MAUTH and MAUTHCODE are always present, empty when
		// nothing was stored.
		authHeader.put("MAUTH", token);
		authHeader.put("MAUTHCODE", authCode);
		return authHeader;
	}

	/**
	 * Holds the provider created by the latest loadUserInfo call.
	 */
	private MineDataProvider mUserInfoProvider;

	/* 加载用户信息监听器 */
	private OnUserInfoLoadListener mUserInfoLoadListener;

	/**
	 * 用户信息加载完成的回调
	 * 
	 */
	public interface OnUserInfoLoadListener {
		void onSuccess();
	}

	/**
	 * 设置用户信息加载监听器
	 * 
	 * @param userInfoLoadlistener
	 *            监听器
	 */
	public void setOnUserInfoLoadListener(
			OnUserInfoLoadListener userInfoLoadlistener) {
		// The listener is notified after a profile fetch succeeds, and also directly for result
		// code 10.
		this.mUserInfoLoadListener = userInfoLoadlistener;
	}

}
