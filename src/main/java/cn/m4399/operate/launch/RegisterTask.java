/*
 * Launcher that installs a RegisterLauncher as its handler; the public constructor only delegates
 * to the private one.
 */
package cn.m4399.operate.launch;

import android.content.Context;

import cn.m4399.common.callback.wrapper.Launcher;
import cn.m4399.common.callback.wrapper.LaunchParam;
import cn.m4399.common.model.SDKResult;

public class RegisterTask extends Launcher<SDKResult> {

	private RegisterTask(LaunchParam<SDKResult> param) {
		super(param);
		handler = new RegisterLauncher();
	}

	public RegisterTask(Context oldContext, LaunchParam<SDKResult> param) {
		this(param);
	}
}
