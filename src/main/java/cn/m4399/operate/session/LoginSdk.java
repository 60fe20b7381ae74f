/*
 * Process-wide singleton that holds the application context, account store, client, current
 * listener and a lazily created LoginConfig, all shared by the launch and config code.
 */
package cn.m4399.operate.session;

import android.content.Context;

import cn.m4399.common.model.UsernameHistory;
import cn.m4399.operate.OperateCenter;

import app.log2.AppClient;
import logging.core.Logger;

/**
 * 管理运营 SDK 框架的生命周期、参数、访问接口等等。
 * 
 *
 */
public class LoginSdk {
    private static LoginSdk instance;

    private AppClient client;

	private LoginConfig config;

    private UsernameHistory accountStore;
	private OperateCenter.ValidateListener listener;
	private Context context;

	// 获取单例
	public static LoginSdk getInstance() {
		synchronized (LoginSdk.class) {
			if (null == instance) {
				instance = new LoginSdk();
			}
		}

		return instance;
	}

	/**
	 * Each call replaces the account store and client, so a second init discards the earlier
	 * instances.
	 */
	public void init(Context applicationContext) {
		this.context = applicationContext;
		accountStore = new UsernameHistory();
		client = new AppClient();

		Logger.debug("LoginSDK Version Code : 1.6.0+51");
	}

    public AppClient getClient() {
        return client;
    }

	public LoginConfig getConfig() {
		// Created on first use and independent of init, so the config can be fetched before a
		// context exists.
		if(null == config) {
			config = new LoginConfig();
		}
		return config;
	}

    public UsernameHistory getAccountStore() {
        return accountStore;
    }

	public OperateCenter.ValidateListener getListener() {
		return listener;
	}

	public Context getContext() {
		return context;
	}

	public void setListener(OperateCenter.ValidateListener listener) {
		this.listener = listener;
	}

}
