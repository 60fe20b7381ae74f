/*
 * Shows a short-lived in-app banner when an upload-complete or upload-resume broadcast arrives.
 * The static register and unregister helpers use the mRegisted flag so that a receiver instance is
 * registered or unregistered at most once, and sendUploadEventBroadcast sends a bare intent
 * carrying only the action. On receipt, when the constructor context is an Activity, a banner view
 * is inflated into the activity's content frame and given an icon and text for the action. It then
 * slides in, and a delayed handler message removes it after five seconds. Tapping the banner
 * removes it early and, if setIntentActivity was called, starts that activity.
 */
package com.renvania.media.upload.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.upload.R;

import app.ui.click.SingleClickListener;

public class UploadEventReceiver extends BroadcastReceiver {

    public static final String ACTION_UPLOAD_COMPLETE = "renvania_intent_action_upload_complete";
    public static final String ACTION_UPLOAD_RESUME = "renvania_intent_action_upload_resume";
    private Context mContext;
    private FrameLayout mContentParent;
    private View mNotifyView;
    private Animation mNotificationInAnim;
    private Animation mNotificationOutAnim;
    private static final int MSG_HIDE_NOTIFICATION = 0;
    private boolean mRegisted = false;
    private Intent mIntent;

    /**
     * The flag check means registerReceiver runs once per instance even if this is called
     * repeatedly, and setting the flag afterwards lets unregister know there is something to
     * remove.
     */
    public static void register(Context context,UploadEventReceiver broadcastReceiver) {
        if (!broadcastReceiver.isRegisted()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_UPLOAD_COMPLETE);
            intentFilter.addAction(ACTION_UPLOAD_RESUME);
            context.registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setRegisted(true);
        }
    }

    /**
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so the call is made only when the flag says it is registered.
     */
    public static void unregister(Context context,UploadEventReceiver broadcastReceiver) {
        if (broadcastReceiver.isRegisted()) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver.setRegisted(false);
        }
    }

    /**
     * The intent has no component or extras, so every receiver registered for this action gets it,
     * including instances set up by register above.
     */
    public static void sendUploadEventBroadcast(Context context,String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    public UploadEventReceiver(Context context) {
        this.mContext = context;
    }

    public boolean isRegisted() {
        return mRegisted;
    }

    /**
     * The message's obj carries the exact banner view to hide. Each delayed message therefore
     * removes the view it was posted with, even if a later broadcast has since replaced
     * mNotifyView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View notifyView = (View) msg.obj;
            notifyView.startAnimation(mNotificationOutAnim);
            mContentParent.removeView(notifyView);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UploadEventReceiver", String.format("onReceive:%s",intent.getAction()));
        // Only an Activity has a decor view to attach the banner to, so with any other context the
        // broadcast is only logged.
        if (mContext instanceof Activity) {
            mContentParent = (FrameLayout) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
            mNotificationInAnim = AnimationUtils.loadAnimation(context, R.anim.m4399_ypsdk_xml_anim_slide_in_top);
            mNotificationOutAnim = AnimationUtils.loadAnimation(context, R.anim.m4399_ypsdk_xml_anim_slide_out_top);
            // With attachToRoot set to false, the view gets layout params from the FrameLayout but
            // is not added yet; addView below attaches it after the text is filled in.
            mNotifyView = LayoutInflater.from(mContext).inflate(R.layout.m4399_ypsdk_view_upload_event_broadcast, mContentParent,false);
            switch (intent.getAction()) {
                case ACTION_UPLOAD_COMPLETE:
                    ((ImageView) mNotifyView.findViewById(R.id.iv_status)).setImageResource(R.drawable.m4399_ypsdk_png_checkbox_checked);
                    ((TextView) mNotifyView.findViewById(R.id.tv_msg)).setText("你的视频上传成功，进入审核阶段");
                    break;
                case ACTION_UPLOAD_RESUME:
                    ((ImageView) mNotifyView.findViewById(R.id.iv_status)).setImageResource(R.drawable.m4399_ypsdk_png_upload_event_upload);
                    ((TextView) mNotifyView.findViewById(R.id.tv_msg)).setText("视频继续上传中");
                    ((TextView) mNotifyView.findViewById(R.id.tv_reason)).setText("（因程序退出导致上传中断）");
                    break;
                    // An action other than the two known ones still shows a banner, using the
                    // layout's default icon and text.
                    default:
                        break;
            }
            mContentParent.addView(mNotifyView);
            mNotifyView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    v.startAnimation(mNotificationOutAnim);
                    mContentParent.removeView(v);
                    // mIntent stays null until setIntentActivity is called, and in that case a tap
                    // only dismisses the banner.
                    if (mIntent != null) {
                        mContext.startActivity(mIntent);
                    }
                }
            });
            // The slide-in starts after the view is attached. The five-second hide message is
            // posted afterwards with this same view as its obj.
            mNotifyView.startAnimation(mNotificationInAnim);
            //5秒后自动隐藏
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_NOTIFICATION, mNotifyView), 5000);
        }
    }

    /**
     * Builds an explicit intent against the constructor context. It must be called before the
     * banner is tapped for the tap to navigate anywhere.
     */
    public void setIntentActivity(Class<?> o) {
        this.mIntent = new Intent(mContext,o);
    }

    public void setRegisted(boolean registed) {
        this.mRegisted = registed;
    }
}
