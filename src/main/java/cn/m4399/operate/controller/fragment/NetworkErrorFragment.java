/*
 * Error page for a missing network, a timeout or a proxy problem, chosen by the "error_type"
 * argument (1, 2 or 3, default 1). Tapping the error view retries. A proxy error is simply shown
 * again, an available network leaves the page, and otherwise the no-network view and a toast
 * reappear. Leaving goes back to the parent page when it is a web page, or to a new LoginFragment,
 * passing this page's arguments. A back press reports a cancel result to the SDK listener through
 * validate.
 */
package cn.m4399.operate.controller.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.common.view.widget.NavigationBarView;
import cn.m4399.common.view.widget.NetworkErrorView;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.controller.IntSchema;
import cn.m4399.operate.session.LoginResult;
import cn.m4399.operate.session.LoginSdk;

import app.ui.web.BaseFragment;
import app.ui.web.BaseWebFragment;

import app.sdk.core.util.DebugUtil;
import app.sdk.core.util.ResUtil;

/**
 * 当网络异常时跳转至此页。
 */
public class NetworkErrorFragment extends BaseFragment {
	/**
	 * The values are 1 for no network, 2 for timeout and 3 for a proxy error, following how
	 * updateErrorView maps them.
	 */
	private int errorType = 1;
	private NetworkErrorView networkErrorView;
	/**
	 * This hides the inherited field of the same name, and navigateToLogin passes this copy on.
	 */
	private Bundle arguments;
	private Toast toast;

	private void navigateToLogin() {
		// parent was set by BaseActivity.onResult to the page that was on screen before this one.
		if (parent instanceof BaseWebFragment) {
			// Back to the parent web page.
			parent.setArguments(arguments);
			// The same parent instance is put back into the container with flag 0, so it returns
			// without a back-stack entry.
			presenter.onResult(parent, 0);
		} else {
			// Others
			LoginFragment loginFragment = new LoginFragment();
			loginFragment.setArguments(arguments);
			presenter.onResult(loginFragment, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(ResUtil.getLayout("m4399loginsdk_fragment_network_error"), container, false);

		// navigation bar
		NavigationBarView navigationBarView = (NavigationBarView) contentView.findViewById(ResUtil
				.getId("webview_navigation_bar"));
		navigationBarView.setTitle(ResUtil.getLabel("m4399loginsdk_login_network_error"));
		navigationBarView.setCloseListener(new NavigationBarView.OnCloseListener() {
			@Override
			public void onClose() {
				// Back to previous
				if (presenter != null) {
					// This goes through the host's back handling, which calls validate() on this
					// page, and so reports a cancel, before popping or finishing.
					presenter.onBackPressed();
				}
			}
		});

		// net error view
		networkErrorView = (NetworkErrorView) contentView.findViewById(ResUtil.getId("webview_network_error"));
		networkErrorView.setCheckBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNetworkSettings(NetworkErrorFragment.this);
			}
		});
		networkErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryCheck();
			}
		});

		// The toast is created once and reused by every retry, and onPause cancels it.
		toast = Toast.makeText(getActivity(), ResUtil.getLabel("m4399loginsdk_please_check_network"),
				Toast.LENGTH_SHORT);

		updateErrorView();
		return contentView;
	}

	private void retryCheck() {
		// A returning network does not clear a proxy error, so a retry only shows it again and
		// never leaves the page.
		if (errorType == 3) {
			networkErrorView.showProxyError();
			return;
		}

		if (DebugUtil.isNetworkAvailable()) {
			navigateToLogin();
			return;
		}

		networkErrorView.showNoNetwork();
		toast.show();
	}

	// Update the view by error code.
	private void updateErrorView() {
		if (errorType == 3) {
			networkErrorView.showProxyError();
		} else if (errorType == 2) {
			networkErrorView.showTimeout();
		} else {
			networkErrorView.showNoNetwork();
			// Only the no-network case shows the toast when the page first appears.
			toast.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Leave the error page once the network is back.
		if (DebugUtil.isNetworkAvailable() && errorType == 1) {
			// Timeout and proxy pages stay until the user retries, even when the network is up.
			navigateToLogin();
		}
	}

	@Override
	public void validate() {
		// BaseActivity.onBackPressed calls this before the stack pops, and this page always treats
		// back as a cancel.
		notifyCancelled();
	}

	// 取消事件处理、结果传递。
	private void notifyCancelled() {
		OperateCenter.ValidateListener listener = LoginSdk.getInstance().getListener();
		// Code 260 marks a cancel, and schema 3 swaps in the register-specific text.
		LoginResult ret = new LoginResult(260, ResUtil.getString("m4399loginsdk_login_cancled"));
		if (schemaType == 3) {
			ret = new LoginResult(260, ResUtil.getString("m4399loginsdk_login_cancled_register"));
		}

		if (null != listener) {
			listener.onValidateFinished(ret);
		}
	}

	@Override
	protected void initArguments() {
		arguments = getArguments();
		if (null != arguments) {
			errorType = arguments.getInt("error_type", 1);
			// Precondition: any non-null arguments carry an IntSchema under "schema", since the
			// value is dereferenced without a check.
			schemaType = ((IntSchema) arguments.getSerializable("schema")).getCode();
		}
	}

	/**
	 * 打开网络设置界面
	 *
	 * Open network setting page
	 *
	 * @param fragment The fragment that starts the settings page
	 */
	private void openNetworkSettings(Fragment fragment) {
		// Above API 10 the general settings screen opens; older versions open the wireless
		// settings.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			fragment.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
