/*
 * Full-screen loading page that fetches the payment configuration and then hands over to a channel
 * page. initViews wires the retry, network-settings and close actions and starts the first load.
 * Each load resets the progress bar and asks GiabSdk for the config. The callback then either
 * shows the error view, or replaces this page in container_fragment with the chosen channel's
 * fragment, or with an order status page when no channel is usable.
 */
package cn.m4399.giab.channel.config;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabApp;
import cn.m4399.giab.component.fragment.AbsFragment;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.order.status.OrderStatusFragment;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.ToastHelper;
import cn.m4399.giab.support.component.SmoothProgressBar;

/**
 * 支付配置界面
 */

public class PayConfigFragment extends AbsFragment {
    private SmoothProgressBar progressBar;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.config_fragment;
    }

    @Override
    protected void initViews() {
        progressBar = findViewById(R.id.support_smooth_progress_bar);
        progressBar.setProgressDrawable(ThemeHelper.getHsbDrawable());

        setClickListenerById(R.id.support_component_ll_network_error,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadPayConfig();
                    }
                });
        setClickListenerById(
                R.id.support_component_tv_set_network, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Launches the system Wi-Fi picker through this intent action.
                        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                        ThemeHelper.startActivity(getActivity(), intent);
                    }
                });
        // close current page.
        setClickListenerById(R.id.container_title,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishActivity();
                    }
                });

        loadPayConfig();
    }

    private void loadPayConfig() {
        showLoading();

        final GiabApp app = getGiab().app();
        final GiabSdk sdk = GiabSdk.getInstance();
        sdk.fetchPayConfig(app.key(), app.union(), new ResultCallback<PayConfig>() {
            @Override
            public void onResult(InternalResult<PayConfig> result) {
                // Returns early when RechargeManager reports the flow is not ready for this
                // activity, so no view is touched and no fragment is switched.
                if (RechargeManager.getInstance().abortIfNotReady(getActivity())) {
                    return;
                }

                // On failure the network error view becomes visible, and clicking it runs
                // loadPayConfig again. The progress bar completes in both cases.
                showLoadResult(result.isSuccess());

                if (result.isSuccess()) {
                    String defaultChannel = null;
                    // A default channel is looked up only when the SDK reports the config as
                    // cached. Otherwise defaultChannel stays null and the status page is shown.
                    if (sdk.isPayConfigCached()) {
                        defaultChannel = RechargeManager.getInstance().findAvailableChannel();
                    }

                    if (defaultChannel == null) { // All came to naught, no channels are available.
                        // Status code 5 and the no-channel message are stored on the shared order
                        // status before OrderStatusFragment replaces this page.
                        RechargeManager.getInstance().getOrderStatus()
                                .setStatus(5).setDetailsFromRes(R.string.config_no_available_channel);
                        switchFragment(new OrderStatusFragment());
                    } else { // There're some channels, open the available one
                        // Records the chosen channel as the order's pay type, then creates that
                        // channel's fragment with an empty Bundle.
                        getOrderService().selectPayType(defaultChannel);
                        AbsFragment fragment = sdk.getChannel()
                                .createFragment(defaultChannel, new Bundle());
                        switchFragment(fragment);
                    }
                } else { // Failed to load the config of channels, show this error message.
                    ToastHelper.showToast(result.message());
                }
            }
        });
    }

    private void switchFragment(Fragment fragment) {
        // A null activity means this fragment is no longer attached, so the switch is skipped
        // instead of reaching for a fragment manager.
        if (getActivity() == null || fragment == null) {
            return;
        }

        // commitAllowingStateLoss lets the switch go ahead when the network callback arrives after
        // the activity has saved its state, where commit would throw IllegalStateException.
        // Transition 0 means no animation.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(0)
                .replace(R.id.container_fragment, fragment)
                .commitAllowingStateLoss();
    }

    private void showLoading() {
        setViewVisible(R.id.support_component_ll_network_error, false);
        // Start to show loading effect.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setRandomProgress(40);
    }

    private void showLoadResult(boolean isSuccess) {
        setViewVisible(R.id.support_component_ll_network_error, !isSuccess);
        progressBar.changeProgress(100, true);
    }
}
