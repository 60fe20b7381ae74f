/*
 * Shows a promotional dialog made of a background image and an action image, and shows it only
 * once both images have loaded from their URLs. loadImages starts the two loads, and each success
 * callback sets its flag and calls tryShow. tryShow also requires that the host context is alive,
 * that showing is allowed, that the dialog is not already visible and that no user is logged in.
 * Every exit path writes a location string into dismissLocation before dismissing, and the dismiss
 * listener reports that string to analytics and then resets it. Callers learn about taps on either
 * image through AdClickListener.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ActivityUtil;
import app.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class AdDialog extends Dialog {

    private View closeButton;
    private ImageView actionButton;
    private ImageView adImage;
    private AdClickListener clickListener;

    /**
     * Set by the loader callbacks, and both must be true before tryShow will show anything. A
     * failed load sets its flag back to false.
     */
    private boolean firstImageLoaded = false;
    private boolean secondImageLoaded = false;
    /**
     * Controlled by setAllowShow and true by default, so the dialog appears as soon as its images
     * load unless the caller turns this off.
     */
    private boolean allowShow = true;

    /**
     * Becomes true on the first successful show and is never reset, so it still reads true after
     * the dialog is dismissed.
     */
    private boolean wasShown = false;

    public AdDialog(@NonNull Context context) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        initViews(context);
    }

    /**
     * 尝试展示弹窗(两个文件均加载完成后才展示)
     */
    public void tryShow() {
        // Returns early so show() is never called on a destroyed activity, where adding the window
        // would fail.
        if (ActivityUtil.isContextDestroyed(getContext())) return;
        if (firstImageLoaded && secondImageLoaded && allowShow) {
            // The isShowing check stops repeated calls from showing the dialog twice, since there
            // is one call per image callback plus one at the end of loadImages. Logged-in users
            // never see the dialog.
            if (!isShowing() && !LoginManager.isLoggedIn()) {
                show();
                wasShown = true;
            }
        }
    }

    /**
     * Location reported on dismiss. It stays "mask_area" unless an exit path overwrites it, so any
     * dismissal with no recorded location is reported under that default.
     */
    private String dismissLocation = "mask_area";

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed because that call cancels the dialog. Cancelling
        // dismisses it, which runs the listener that reads this value.
        dismissLocation = "back";
        super.onBackPressed();
    }

    private void initViews(Context context) {
        setContentView(R.layout.m4399_view_dialog_ad_display);
        setCanceledOnTouchOutside(false);
        closeButton = findViewById(R.id.iv_btn_close);
        adImage = (ImageView) findViewById(R.id.iv_ad_image);
        actionButton = (ImageView) findViewById(R.id.iv_btn);

        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLocation = "close_button";
                // Guarded so that a tap on a dialog that is no longer showing does not dismiss it
                // again and report the event twice.
                if (isShowing())
                    dismiss();
            }
        });
        //背景图
        adImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Dismisses first, so the dialog is closed and the event is recorded as
                // "picture_area" before the caller's click handler runs.
                dismissLocation = "picture_area";
                dismiss();
                if (clickListener != null)
                    clickListener.onAdClick();

            }
        });

        //金额领取按钮
        actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissLocation = "login_receive";
                dismiss();
                if (clickListener != null)
                    clickListener.onAdClick();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every dismissal path. After reporting, the location returns to the
                // default so the next show starts from "mask_area".
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("location", dismissLocation);
                AnalyticsUtil.trackEventWithParams("new_user_task_dialog_button_click", eventMap);
                dismissLocation = "mask_area";
            }
        });
    }

    /**
     * 设置点击事件
     *
     * @param listener 事件回调
     */
    public void setClickListener(AdClickListener listener) {
        clickListener = listener;
    }

    /**
     * 设置是否能够展示弹窗
     *
     * @param allowValue 是否允许展示
     */
    public void setAllowShow(boolean allowValue) {
        allowShow = allowValue;
    }

    public boolean wasShown(){
        return wasShown;
    }

    /**
     * 设置文件资源，加载图片
     *
     * @param imageUrl  图片url
     * @param imageUrl2 图片url
     *                  <p>
     *                  图片全部加载成功后 才进行页面展示 @see tryShow
     */
    public void loadImages(String imageUrl, String imageUrl2) {
        // An empty URL starts no load, so its flag stays false and tryShow cannot pass until a
        // later call supplies that image.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.with(getContext())
                    .setUrl(imageUrl).setPlaceholderResId(R.drawable.renvania_framework_xml_shape_dialog_bg)
                    .setDiskCacheEnabled(true)
                    .setAnimate(true)
                    .setCornerRadius(DensityUtil.dpToPx(getContext(), 8.0f))
                    .setPriority(Priority.HIGH)
                    .setListener(new ImageLoader.RequestListener() {
                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public boolean onException(Exception e) {
                            // A failed load clears the flag, so a dialog whose image fails to load
                            // is not shown.
                            firstImageLoaded = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                            firstImageLoaded = true;
                            tryShow();
                            return false;
                        }
                    }).into(adImage);
        }
        if (!TextUtils.isEmpty(imageUrl2)) {
            ImageLoader.with(getContext())
                    .setUrl(imageUrl2).setPlaceholderResId(R.drawable.renvania_framework_xml_shape_dialog_bg)
                    .setDiskCacheEnabled(true)
                    .setAnimate(true)
                    .setCornerRadius(DensityUtil.dpToPx(getContext(), 8.0f))
                    .setPriority(Priority.HIGH)
                    .setListener(new ImageLoader.RequestListener() {
                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public boolean onException(Exception e) {
                            secondImageLoaded = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                            secondImageLoaded = true;
                            tryShow();
                            return false;
                        }
                    }).into(actionButton);
        }
        // Checks again right away, which shows the dialog if both flags are already true from an
        // earlier load.
        tryShow();

    }

    /**
     * 广告点击事件
     */
    public interface AdClickListener {
        void onAdClick();
    }
}
