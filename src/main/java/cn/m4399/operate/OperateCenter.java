/*
 * Public entry point that sets up the shared LoginSdk state, starts the first login-config fetch,
 * and launches the login or registration screens. init stores the OperateConfig, initializes
 * LoginSdk and ResUtil, then requests the config. login and register check their arguments,
 * install the caller's listener on LoginSdk, and start a LoginTask or a RegisterTask. The listener
 * lives in LoginSdk, so each call replaces the one registered before it.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import cn.m4399.common.callback.wrapper.LaunchParam;
import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.launch.LoginTask;
import cn.m4399.operate.launch.RegisterTask;
import cn.m4399.operate.session.LoginConfig;
import cn.m4399.operate.session.LoginSdk;

import logging.core.Logger;
import app.sdk.core.util.ResUtil;

/**
 * 新增用户系统
 */
public class OperateCenter {
	private static OperateCenter instance;
	/**
	 * Null until init runs; LoginConfig.isUpLoginEnabled dereferences it, so init must come first.
	 */
	private OperateConfig config;

	private OperateCenter() {
	}

	public static OperateCenter getInstance() {
		synchronized (OperateCenter.class) {
			if (instance == null) {
				instance = new OperateCenter();
			}
		}
		return instance;
	}

	public final OperateConfig getConfig() {
		return config;
	}

	/**
	 * 初始化方法
	 *
	 * @param holder 上下文
	 * @param config SDK 配置参数
	 *
	 * @param listener 校验回调
	 */
	public void init(Context holder, OperateConfig config, ValidateListener listener) {
		initialize(holder, config);

		LoginSdk.getInstance().setListener(listener);
	}

	/**
	 * 启动登录
	 *
	 * @param context 上下文 Activity
	 *
	 * @param listener 回调监听
	 */
	public void login(final Activity context, ValidateListener listener) {
		// A null Activity or listener only logs and returns; the listener is not called, so the
		// caller gets no result.
		if (context == null || listener == null) {
			Logger.debug("Invoked login function failure with a error parameter  !!!");
			Logger.debug("login-Activity : " + context + "  , login-listener : " + listener);
			return;
		}
		LoginSdk.getInstance().setListener(listener);
		// LoginTask's constructor initializes LoginSdk from this Activity if init was never
		// called.
		new LoginTask(context, new LaunchParam<SDKResult>() {
		}).launch(context);
	}

	/**
	 * 游戏登录中手动记录用户输入的帐号
	 *
	 * @param username 记录的帐号字符串
	 */
	public void recordAccountName(String username) {
		// Requires LoginSdk.init to have run, through init or a login launch; otherwise
		// getAccountStore returns null.
		LoginSdk.getInstance().getAccountStore().saveUsername(username);
	}

	/**
	 * 启动注册
	 *
	 * @param context 上下文 Activity
	 *
	 * @param listener 回调监听
	 */
	public void register(Activity context, ValidateListener listener) {
		if (context == null || listener == null) {
			Logger.debug("Invoked register function failure with a error parameter  !!!");
			Logger.debug("login-Activity : " + context + "  , login-listener : " + listener);
			return;
		}
		LoginSdk.getInstance().setListener(listener);
		new RegisterTask(context, new LaunchParam<SDKResult>() {
		}).launch(context);
	}

	/**
	 * 启动时，先拉取用户配置
	 */
	private void fetchConfig() {
		LoginSdk.getInstance().getConfig().requestConfig(new LoginConfig.ConfigCallback() {

			@Override
			public void onConfigResult(boolean success) {
				Logger.debug("config finished");

				// ready ends true when either the primary or the fallback server answered, and
				// false only after both failed.
				if (success) {
					LoginSdk.getInstance().getConfig().setReady(true);
					Logger.debug("First acquisition success");
				} else {
					LoginSdk.getInstance().getConfig().setReady(false);
					Logger.debug("First acquisition failure");
				}
			}
		});
	}

	/**
	 * 初始化内部对象
	 */
	private void initialize(Context context, OperateConfig config) {
		this.config = config;

		// 初始化上下文
		LoginSdk.getInstance().init(context.getApplicationContext());

		ResUtil.init(context);

		// The config fetch starts after LoginSdk.init, and its result arrives through the callback
		// in fetchConfig.
		this.fetchConfig();
	}

	/**
	 * 登录校验回调
	 */
	public interface ValidateListener {
		/**
		 * 登录或注册结束回调
		 *
		 * @param result 登录或注册结果
		 */
		void onValidateFinished(SDKResult result);
	}

	/**
	 *
	 * 返回版本code
	 * */
	public String getVersionCode() {
		return "1.6.0+51";
	}

}
