/*
 * A top-aligned, full-width banner dialog that reports an upload event. It either confirms a
 * finished upload or says an interrupted upload is resuming. A tap opens UploadVideoActivity and
 * closes the banner, and otherwise it closes itself after five seconds. showDialog finds the host
 * app's current activity by reflection and shows the banner there.
 */
package com.renvania.media.upload.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.upload.R;
import com.renvania.media.upload.ui.UploadVideoActivity;

import app.ui.click.SingleClickListener;

import java.lang.reflect.Method;

public class UploadEventNotifyDialog extends Dialog {

    public static final int TYPE_UPLOAD_COMPLETE = 0; //视频上传完成
    public static final int TYPE_UPLOAD_RESUME = 1; //视频续传提醒

    public UploadEventNotifyDialog(@NonNull Context context, int type) {
        super(context, R.style.YPSDK_Upload_Theme_UploadEventNotify_Dialog);
        setContentView(R.layout.m4399_ypsdk_view_upload_event_broadcast);

        // Any type other than TYPE_UPLOAD_COMPLETE gets the resume icon, message and reason text.
        if (type == TYPE_UPLOAD_COMPLETE) {
            ((ImageView) findViewById(R.id.iv_status)).setImageResource(R.drawable.m4399_ypsdk_png_checkbox_checked);
            ((TextView) findViewById(R.id.tv_msg)).setText("你的视频上传成功，进入审核阶段");
        } else {
            ((ImageView) findViewById(R.id.iv_status)).setImageResource(R.drawable.m4399_ypsdk_png_upload_event_upload);
            ((TextView) findViewById(R.id.tv_msg)).setText("视频继续上传中");
            ((TextView) findViewById(R.id.tv_reason)).setText("（因程序退出导致上传中断）");
        }
        // This is captured by the click listener and tells UploadVideoActivity whether the event
        // was a finished upload.
        final boolean indexUploaded = (type == TYPE_UPLOAD_COMPLETE);
        findViewById(R.id.rl_root).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UploadVideoActivity.start(getContext(), "renvania", true, indexUploaded);
                dismiss();
            }
        });

        // Auto-dismisses after 5000 ms, but only if the dialog is still showing, since a tap may
        // already have closed it.
        findViewById(R.id.rl_root).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing())
                    dismiss();
            }
        }, 5000);
    }

    /**
     * Any failure, such as a missing class or method or a result that is not an Activity, is
     * caught and printed, and then no banner is shown.
     */
    public static void showDialog(int type) {
        try {
            //获取主应用的Activity
            Class RenvaNiaApplicationClass = Class.forName("com.m4399.renvania.RenvaNiaApplication");
            final Method getAppMethod = RenvaNiaApplicationClass.getMethod("getApplication");
            final Method getCurActivityMethod = RenvaNiaApplicationClass.getMethod("getCurActivity");

            // Calls getApplication as a static method, hence the null receiver.
            Object app = getAppMethod.invoke(null);
            Activity activity = (Activity) getCurActivityMethod.invoke(app);
            if (activity != null) {
                // No banner is shown while the user is already on the upload screen.
                if (activity instanceof UploadVideoActivity) {
                    //视频上传页面，不展示
                    return;
                }
                new UploadEventNotifyDialog(activity, type).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the window full width with wrapped height and pins it to the top of the screen.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
        }
    }
}
