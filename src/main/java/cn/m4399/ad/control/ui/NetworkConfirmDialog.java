/*
 * Asks the user to confirm before going on without wifi, and goes on by itself once wifi connects.
 * showConfirm calls the listener at once with a null dialog and -1 when wifi is already connected;
 * otherwise it builds and shows the dialog. show registers an ActivityWatcher callback and a
 * connectivity receiver on the application context. Each connectivity broadcast runs
 * dismissIfConnected. That method closes the dialog and fires the listener with -1 only while the
 * dialog is showing, activityResumed is true and wifi is connected.
 */
package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.support.InflaterHolder;
import logging.core.Logger;
import cn.m4399.support.NetworkUtils;
import cn.m4399.support.ResourceUtils;

public class NetworkConfirmDialog extends Dialog {

    /**
     * Created by show; every connectivity broadcast it receives runs dismissIfConnected.
     */
    ConnectivityReceiver receiver;
    ActivityWatcher.Callback networkCallback;

    /**
     * flag for Activity.onResume()/onPause().
     */
    boolean activityResumed = true;

    final Activity mActivity;
    final OnClickListener mListener;
    /**
     * Three string resource ids, the title, the confirm text and the cancel text, read as indices
     * 0, 1 and 2 in onCreate.
     */
    private final int[] mText;

    private NetworkConfirmDialog(@NonNull Activity activity, int[] textSet, OnClickListener listener) {
        super(activity, R.style.m4399ad_Dialog_Alert);
        // Not cancelable, so back and outside touches do not close it; it ends through its own
        // buttons or through dismissIfConnected.
        setCancelable(false);

        mActivity = activity;
        mListener = listener;
        mText = textSet;
    }

    private void registerConnectivityReceiver() {
        receiver = new ConnectivityReceiver();
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, not on the activity itself.
        mActivity.getApplicationContext().registerReceiver(receiver, filter);
    }

    private void registerNetworkListener() {
        networkCallback = new NetworkDialogActivityCallback(this);
        ActivityWatcher.watch(mActivity, networkCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = InflaterHolder.getInflater().inflate(R.layout.m4399ad_dialog_network_confirm, null);
        ((TextView) view.findViewById(R.id.m4399ad_id_alert_title)).setText(mText[0]);
        TextView sure = view.findViewById(R.id.m4399ad_id_alert_sure);
        sure.setText(mText[1]);
        sure.setOnClickListener(new NetworkConfirmSureListener(this));

        TextView cancel = view.findViewById(R.id.m4399ad_id_alert_cancel);
        cancel.setText(mText[2]);
        cancel.setOnClickListener(new NetworkConfirmCancelListener(this));

        int width = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.m4399ad_video_dialog_width);
        setContentView(view, new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first show, so the views exist before the watchers and the
        // dismiss listener are set.
        super.show();
        registerNetworkListener();
        registerConnectivityReceiver();
        setOnDismissListener(new NetworkConfirmDismissListener(this));
    }

    /**
     * The check order means a wifi change is ignored while activityResumed is false or the dialog
     * is already gone.
     */
    final void dismissIfConnected() {
        // Dismiss the dialog if wifi is connected, and execute click listener,
        // and the activity where dialog placed should be onResume-ed at this time.
        if (isShowing() && activityResumed && NetworkUtils.isWifiConnected()) {
            // The dialog is closed before the listener runs; -1 is the value of
            // DialogInterface.BUTTON_POSITIVE.
            dismiss();
            mListener.onClick(this, -1);
        }
    }

    public static void showConfirm(Activity activity, int[] textSet, OnClickListener listener) {
        if (NetworkUtils.isWifiConnected()) {
            // No dialog is created on this path, so the listener receives null as its dialog
            // argument.
            listener.onClick(null, -1);
        } else {
            new NetworkConfirmDialog(activity, textSet, listener).show();
        }
    }

    final class ConnectivityReceiver extends BroadcastReceiver {

        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the network type and both gating flags on every broadcast, before
            // dismissIfConnected checks them.
            Logger.debug("+++++: network type: %s, activity onResumed: %s, dialog showing: %s",
                    NetworkUtils.getNetworkType(), activityResumed, isShowing());
            dismissIfConnected();
        }
    }
}
