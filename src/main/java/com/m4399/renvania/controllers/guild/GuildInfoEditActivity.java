/*
 * Hosts the guild info edit fragment and forwards two things to it. Back presses go to the
 * fragment, which decides whether to exit or ask about unsaved changes. The result of a camera
 * permission request either opens the camera through the fragment or, after a permanent denial,
 * offers the app settings page.
 */
package com.m4399.renvania.controllers.guild;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.PermissionUtil;
import com.renvania.framework.widget.ConfirmDialog;

/**
 * 公会信息编辑页
 */

public class GuildInfoEditActivity extends BaseActivity {
	/**
	 * Intent extra key; the fragment reads the guild id back with this same key in initIntentData,
	 * so both sides depend on it.
	 */
	public static final String EXTRA_GUILD_ID = "guild_id";

	/**
	 * Created eagerly so a fresh start has a fragment to attach; after recreation onCreate
	 * replaces it with the restored instance.
	 */
	private GuildInfoEditFragment contentFragment = new GuildInfoEditFragment();

	public static void enterActivity(Context context, String guildId) {
		Intent intent = new Intent(context, GuildInfoEditActivity.class);
		intent.putExtra(EXTRA_GUILD_ID, guildId);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		if (contentFragment != null) {
			contentFragment.handleBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m4399_activity_default);

		// After recreation the framework has already restored its own fragment, so the loop
		// repoints the field at it; otherwise back presses and openCamera would reach an instance
		// that was never attached.
		if (savedInstanceState == null) {
			setContentFragment(contentFragment);
		} else if (getSupportFragmentManager().getFragments() != null) {
			for (Object fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof GuildInfoEditFragment) {
					contentFragment = (GuildInfoEditFragment) fragment;
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 is handled, and only the first permission and its first result are
		// read.
		if (requestCode == 1) {
			if (permissions.length > 0 && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 权限允许
					if (permissions[0].equals(Manifest.permission.CAMERA)) {
						contentFragment.openCamera();
					}

				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
						// 权限拒绝并且勾选不再提醒
						PermissionUtil.showSettingsDialog(this, permissions[0], new ConfirmDialog.OnConfirmListener() {
							@Override
							public void onConfirm() {
								// 开启应用程序信息编辑页面，用户可以手动修改权限
								PermissionUtil.openAppSettings(GuildInfoEditActivity.this);
							}

							@Override
							public void onCancel() {

							}
						});
					}
				}
			}
		}
	}
}
