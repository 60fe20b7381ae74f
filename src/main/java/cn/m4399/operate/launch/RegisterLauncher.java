/*
 * Handles a register launch the same way LoginLauncher does, except that the "schema" extra passed
 * to OpeHostActivity is IntSchema(3).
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

public class RegisterLauncher implements LauncherHandler<SDKResult> {

	@Override
	public void handle(Activity activity, Launcher<SDKResult> launcher,
					   LaunchParam<SDKResult> param) {
		// Depends on LoginSdk already holding a context; neither RegisterTask nor
		// OperateCenter.register initializes it.
		Intent intent = new Intent(LoginSdk.getInstance().getContext(), OpeHostActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("schema", new IntSchema(3));
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
