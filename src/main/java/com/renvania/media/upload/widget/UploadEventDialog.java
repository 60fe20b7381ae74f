/*
 * Shows a notice dialog about a video upload, either finished or continuing after an interruption,
 * over whichever activity the host application reports as current. The static entry point finds
 * that activity through reflection. It does nothing when there is no such activity, when the
 * activity is destroyed, or when it is already the upload screen; otherwise it builds and shows
 * the dialog. Tapping the notice opens the upload screen and closes the dialog, and untouched it
 * closes itself after a 5000 ms delay posted when it is built.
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

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.upload.ui.UploadVideoActivity;
import com.renvania.media.upload.R;

import java.lang.reflect.Method;

/**
 * 上传事件弹窗
 *
 */
public class UploadEventDialog extends Dialog {

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_UPLOADING = 1;


    /**
     * Any type other than TYPE_SUCCESS, not only TYPE_UPLOADING, takes the second branch and shows
     * the upload icon, the continuing message and the interruption reason.
     */
    public UploadEventDialog(@NonNull Context context, int type) {
        super(context, R.style.YPSDK_Upload_Theme_UploadEventNotify_Dialog);
        setContentView(R.layout.m4399_ypsdk_view_upload_event_broadcast);
        if (type == TYPE_SUCCESS) {
            ((ImageView) findViewById(R.id.iv_status)).setImageResource(R.drawable.m4399_ypsdk_png_checkbox_checked);
            ((TextView) findViewById(R.id.tv_msg)).setText("你的视频上传成功，进入审核阶段");
        } else {
            ((ImageView) findViewById(R.id.iv_status)).setImageResource(R.drawable.m4399_ypsdk_png_upload_event_upload);
            ((TextView) findViewById(R.id.tv_msg)).setText("视频继续上传中");
            ((TextView) findViewById(R.id.tv_reason)).setText("（因程序退出导致上传中断）");
        }
        // Copied into a final local so the anonymous click listener can read it; it becomes the
        // last argument when the upload screen is opened.
        final boolean isSuccess = type == TYPE_SUCCESS;
        findViewById(R.id.rl_root).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UploadVideoActivity.start(UploadEventDialog.this.getContext(), "renvania", true, isSuccess);
                UploadEventDialog.this.dismiss();
            }
        });
        // Auto-dismiss timer; the isShowing check keeps it from dismissing again when a tap has
        // already closed the dialog.
        findViewById(R.id.rl_root).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 5000);
    }

    /**
     * 通过反射获取当前Activity，并在其上显示上传事件通知
     */
    public static void showEventDialog(int type) {
        try {
            Class applicationClass = Class.forName("com.m4399.renvania.RenvaNiaApplication");
            Method method = applicationClass.getMethod("getApplication");
            Method curActivityMethod = applicationClass.getMethod("getCurActivity");
            // getApplication is invoked with a null receiver, so it must be static; its result is
            // the instance on which getCurActivity is then called.
            Object object = method.invoke(null);
            Activity activity = (Activity) curActivityMethod.invoke(object);
            if (activity == null || ActivityUtil.isActivityDestroyed(activity)) {
                return;
            }
            // No notice is shown over the upload screen itself, which is where a tap on the notice
            // would lead.
            if (activity instanceof UploadVideoActivity) {
                return;
            }
            UploadEventDialog dialog = new UploadEventDialog(activity, type);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to full width and content height and pins it to the top edge, so
        // the notice shows as a banner.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            dialogWindow.setAttributes(lp);
        }
    }
}
