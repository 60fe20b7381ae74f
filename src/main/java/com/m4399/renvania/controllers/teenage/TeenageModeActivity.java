/*
 * Hosts TeenageModeFragment in the default layout. While it lives, it passes each connectivity
 * change reported by ReactiveNetwork to NetworkStateManager on the main thread. Back must be
 * pressed twice within 2000 ms: the first press shows a toast and records the time, and the second
 * cancels the toast and finishes. On destroy it disposes the connectivity subscription and clears
 * isTeenageModeAllowed, so mobile-data consent given in the player lasts only as long as this
 * activity.
 */
package com.m4399.renvania.controllers.teenage;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.manager.network.NetworkStateManager;
import com.renvania.framework.util.ToastUtil;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 青少年模式页面
 */

public class TeenageModeActivity extends BaseActivity {
    private static final long BACK_PRESS_INTERVAL = 2000L;
    /**
     * Static, so it outlives a single instance. Example: presses at 10,000 and 11,500 ms differ by
     * 1,500 < 2,000 and finish; presses at 10,000 and 12,000 ms show the toast again.
     */
    private static long lastBackPressTime;
    private Disposable networkSubscription;

    /**
     * Set to true by the continue button in TeenagePlayerActivity and read there before playing on
     * mobile data; reset in onDestroy below.
     */
    public static boolean isTeenageModeAllowed;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TeenageModeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        final long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime >= BACK_PRESS_INTERVAL) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), getString(R.string.quit_double));
            lastBackPressTime = currentTime;
        } else {
            ToastUtil.cancelToast();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new TeenageModeFragment());
        // The connected flag is true only for the CONNECTED state. The Disposable is kept so
        // onDestroy can stop the updates.
        networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getApplicationContext()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Connectivity>() {
            @Override
            public void accept(Connectivity networkStateEvent) throws Exception {
                NetworkStateManager.onNetworkChanged(networkStateEvent.state() == NetworkInfo.State.CONNECTED, networkStateEvent.type());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkSubscription != null && !networkSubscription.isDisposed()) {
            networkSubscription.dispose();
        }
        isTeenageModeAllowed = false;
    }
}
