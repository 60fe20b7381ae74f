/*
 * Launcher that installs a LoginLauncher as its handler and makes sure LoginSdk has a context.
 */
package cn.m4399.operate.launch;

import android.content.Context;

import cn.m4399.common.callback.wrapper.Launcher;
import cn.m4399.common.callback.wrapper.LaunchParam;
import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.session.LoginSdk;

public class LoginTask extends Launcher<SDKResult> {

	private LoginTask(LaunchParam<SDKResult> param) {
		super(param);
		handler = new LoginLauncher();
	}

	public LoginTask(Context oldContext, LaunchParam<SDKResult> param) {
		this(param);
		LoginSdk sdk = LoginSdk.getInstance();
		// Initializes only when no context is stored, so an earlier init's account store and
		// client are kept.
		if (sdk.getContext() == null) {
			sdk.init(oldContext.getApplicationContext());
		}
	}
}
