/*
 * Handles a login launch by starting OpeHostActivity from the given Activity, with a Bundle whose
 * "schema" entry is IntSchema(1).
 */
package cn.m4399.operate.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.m4399.common.callback.wrapper.Launcher;
import cn.m4399.common.callback.wrapper.LaunchParam;
import cn.m4399.common.callback.wrapper.LauncherHandler;
import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.controller.IntSchema;
import cn.m4399.operate.controller.OpeHostActivity;
import cn.m4399.operate.session.LoginSdk;

public class LoginLauncher implements LauncherHandler<SDKResult> {

	@Override
	public void handle(Activity activity, Launcher<SDKResult> launcher,
					   LaunchParam<SDKResult> param) {
		// The Intent is built from LoginSdk's stored application context, so LoginSdk must be
		// initialized first; the calling Activity only starts it.
		Intent intent = new Intent(LoginSdk.getInstance().getContext(), OpeHostActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("schema", new IntSchema(1));
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
