/*
 * Process-wide singleton that wraps the chat client's init, login and logout and relays their
 * asynchronous results to one login listener and one logout listener. init must run before login
 * or logout, and it initializes the client only in the main process, found by matching the current
 * pid against the running app processes. Each setter replaces the previous listener, so only the
 * last registration, or null, receives results. LiveChatRoomManager registers its own listeners
 * here.
 */
package com.renvania.media.hxchat;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renvania.media.im.LiveSDKConfig;
import com.renvania.media.library.util.LogUtil;

import java.util.List;

public final class ChatHelper {
	private static final String LOG_TAG = ChatHelper.class.getName();

	/**
	 * volatile lets the double-checked locking in getInstance hand a fully built instance to other
	 * threads.
	 */
	private static volatile ChatHelper instance = null;
	private OnLoginListener loginListener;
	private OnLogoutListener logoutListener;

	private ChatHelper() {
	}

	public static ChatHelper getInstance() {
		if (instance == null) {
			synchronized (ChatHelper.class) {
				if (instance == null) {
					instance = new ChatHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化环信
	 * 
	 * @param config
	 */
	public void init(LiveSDKConfig config) {
		// In any other process, or when the process name is not found, the client stays
		// uninitialized and init returns quietly.
		if(isMainProcess(config.context)){
			EMClient.getInstance().init(config.context, config.emOptions);
			EMClient.getInstance().setDebugMode(config.writeLogs);
		}
	}

	/**
	 * 获取进程名
	 * 
	 * @param context
	 * @param pid
	 * @return
	 */
	private String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		context.getPackageManager();
		// Returns the name of the first process whose pid matches, or null when none matches.
		for (RunningAppProcessInfo procInfo : runningApps) {
			try {
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 检查进程
	 * 
	 * @param context
	 * @return
	 */
	private boolean isMainProcess(Context context) {
		String processName = getProcessName(context, android.os.Process.myPid());
		// The main process carries the package name, so a secondary process named like
		// "pkg:remote" fails this case-insensitive comparison.
		if (processName != null && processName.equalsIgnoreCase(context.getPackageName())) {
			return true;
		} else {
			LogUtil.e("checkApplication", "enter the service process!");
			return false;
		}
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 */
	public void login(String username, String password) {
		LogUtil.i(LOG_TAG, "登录");
		EMClient.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.i(LOG_TAG, "登录成功");
				// Groups and conversations are loaded before the listener is told of success.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				if (loginListener != null)
					loginListener.onSuccess();
			}

			@Override
			public void onProgress(int progress, String status) {
				LogUtil.i(LOG_TAG, "login: onProgress");
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.i(LOG_TAG, "登录失败: " + message);
				if (loginListener != null)
					loginListener.onFail(message);
			}
		});
	}

	/**
	 * 通知登录失败
	 * 
	 * @param errorMsg
	 */
	public void notifyLoginFailure(String errorMsg) {
		// Sends a failure that did not come from the client's login callback to the same listener;
		// without a listener it does nothing.
		if (loginListener != null)
			loginListener.onFail(errorMsg);
	}

	/**
	 * 注销
	 */
	void logout() {
		LogUtil.i(LOG_TAG, "退出登录");
		// Results go only to logoutListener; with none set, success and failure are only logged.
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.i(LOG_TAG, "退出成功");
				if (logoutListener != null)
					logoutListener.onSuccess();
			}

			@Override
			public void onProgress(int progress, String status) {
				LogUtil.i(LOG_TAG, "logout: onProgress");
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.i(LOG_TAG, "退出失败" + message);
				if (logoutListener != null)
					logoutListener.onFail(message);
			}
		});
	}

	/**
	 * 登录监听
	 */
	void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * 登出监听
	 */
	void setOnLogoutListener(OnLogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	interface OnLoginListener {
		void onSuccess();

		void onFail(String errorMsg);
	}

	interface OnLogoutListener {
		void onSuccess();

		void onFail(String errorMsg);
	}
}
