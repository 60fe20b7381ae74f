/*
 * Loading page shown while the login config is fetched. It stretches the host window, spins a ring
 * animation and titles the bar by schema. When the config request succeeds, the config is marked
 * ready and routeBySchema swaps in the next page through the presenter. On failure it is marked
 * not ready, a toast is shown and the host closes. Code 1 leads to the gbox oauth page or account
 * login, and code 3 to the gbox oauth page or account registration, with GboxUtil deciding at that
 * moment.
 */
package cn.m4399.operate.controller.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.m4399.common.view.widget.NavigationBarView;
import cn.m4399.operate.controller.IntSchema;
import cn.m4399.operate.session.LoginConfig;
import cn.m4399.operate.session.LoginSdk;

import logging.core.Logger;
import app.ui.web.BaseFragment;

import app.sdk.core.util.GboxUtil;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;

/**
 * 启动阶段时默认的进度加载窗体
 */

public class LoginFragment extends BaseFragment {
	private AnimationDrawable ringAnimation;
	private ImageView progressRing;

	/**
	 * This is the register route. The same arguments, including the schema, travel to the next
	 * page, so it sees the same code.
	 */
	private void launchOauthOrLogin() {
		if (GboxUtil.isGboxAvailable()) {
			GboxOauthFragment page = new GboxOauthFragment();
			page.setArguments(arguments);
			// With flag 0 the new page replaces this one without a back-stack entry, so back never
			// returns to the loader.
			presenter.onResult(page, 0);
		} else {
			AccountRegisterFragment page = new AccountRegisterFragment();
			page.setArguments(arguments);
			presenter.onResult(page, 0);
		}
	}

	private void launchLoginAccount() {
		if (GboxUtil.isGboxAvailable()) {
			GboxOauthFragment page = new GboxOauthFragment();
			page.setArguments(arguments);
			presenter.onResult(page, 0);
		} else {
			AccountLoginFragment page = new AccountLoginFragment();
			page.setArguments(arguments);
			presenter.onResult(page, 0);
		}
	}

	private void routeBySchema() {
		// Routing needs the presenter; without one the config result is dropped here.
		if (null == presenter) {
			return;
		}

		// The ring is stopped before the page is replaced. ringAnimation stays null until the
		// first pre-draw, which is why it is checked for null.
		if (null != ringAnimation && ringAnimation.isRunning()) {
			ringAnimation.stop();
		}

		switch (schemaType) {
			case 1:
				launchLoginAccount();
				break;
			case 3:
				launchOauthOrLogin();
				break;
			// Any other code leaves this loader on screen.
			default:
				break;
		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// init view
		contentView = inflater.inflate(ResUtil.getLayout("m4399loginsdk_com_dialog_progress"), container, false);
		progressRing = (ImageView) contentView.findViewById(ResUtil.getId("com_pgd_ring"));
		// Begin loading animation after measurement completed.
		progressRing.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				ringAnimation = (AnimationDrawable) progressRing.getDrawable();
				ringAnimation.start();
				return true;
			}
		});

		// 扩大窗口
		getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		// init navigation bar
		NavigationBarView navigationBarView = (NavigationBarView) contentView.findViewById(ResUtil.getId("webview_navigation_bar"));
		navigationBarView.setCloseListener(new NavigationBarView.OnCloseListener() {
			@Override
			public void onClose() {
				// Closing here ends the whole flow rather than going back one page.
				presenter.onClose();
			}
		});

		// Config first
		LoginSdk.getInstance().getConfig().requestConfig(new LoginConfig.ConfigCallback() {
			@Override
			public void onConfigResult(boolean success) {
				Logger.debug("config finished");
				if (success) {
					// Marking the config ready lets OpeHostActivity.createPage choose the final
					// pages directly on later calls instead of this loader.
					LoginSdk.getInstance().getConfig().setReady(true);
					routeBySchema();
				} else {
					LoginSdk.getInstance().getConfig().setReady(false);
					ToastUtil.show(getActivity(), ResUtil.getString("m4399loginsdk_config_error"));
					if (null != presenter) {
						presenter.onClose();
					}
				}
			}
		});

		// This runs right after the request is issued. The title depends only on schemaType, which
		// initArguments filled in.
		switch (schemaType) {
			case 1:
				navigationBarView.setTitle(ResUtil.getLabel("m4399loginsdk_login_account_login"));
				break;
			case 3:
				navigationBarView.setTitle(ResUtil.getLabel("m4399loginsdk_login_account_register"));
				break;
			default:
				break;
		}
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The config request belongs to the singleton config, so it is cancelled here to keep a
		// late result from routing from a destroyed page.
		LoginSdk.getInstance().getConfig().getRequest().cancel();
	}

	/**
	 * Retrieve the shemaType which set by the caller with setArguments()
	 */
	@Override
	protected void initArguments() {
		// The arguments are kept in the inherited field, which the launch methods hand on to the
		// next page.
		arguments = getArguments();
		if (null != arguments) {
			IntSchema schema = (IntSchema) arguments.getSerializable("schema");
			if (schema != null) {
				schemaType = schema.getCode();
			}
		}
	}
}
