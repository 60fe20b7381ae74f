/*
 * Binds AdDisplayDialog's views in the usual ButterKnife way. The constructor looks up the views
 * in the dialog window's decor view, assigns them to the dialog's package-visible fields, and
 * routes clicks on the close button, the detail button and the ad image to the dialog's onClick.
 * unbind clears those fields and listeners and may run only once.
 */
package com.m4399.renvania.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.player.skin.AdVideoView;

public class AdDisplayDialog_ViewBinding implements Unbinder {
    private AdDisplayDialog target;

    private View viewBtnClose;
    private View viewIvBtn;
    private View viewIvAdImage;

    @UiThread
    public AdDisplayDialog_ViewBinding(AdDisplayDialog target) {
        // This form searches the window's decor view, so it works only after the dialog's content
        // view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdDisplayDialog_ViewBinding(final AdDisplayDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or has the wrong type, naming the
        // quoted field in the message.
        target.mRlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mRlVideo'", RelativeLayout.class);
        target.mRlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'mRlAd'", RelativeLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoView'", AdVideoView.class);
        view = Utils.findRequiredView(source, R.id.iv_btn_close, "field 'mBtnClose' and method 'onClick'");
        target.mBtnClose = Utils.castView(view, R.id.iv_btn_close, "field 'mBtnClose'", ImageView.class);
        // The raw view is kept so unbind can later detach the listener attached here.
        viewBtnClose = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_btn, "field 'mIvBtn' and method 'onClick'");
        target.mIvBtn = Utils.castView(view, R.id.iv_btn, "field 'mIvBtn'", ImageView.class);
        viewIvBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ad_image, "field 'mIvAdImage' and method 'onClick'");
        target.mIvAdImage = Utils.castView(view, R.id.iv_ad_image, "field 'mIvAdImage'", ImageView.class);
        viewIvAdImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdDisplayDialog target = this.target;
        // A second unbind throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlVideo = null;
        target.mRlAd = null;
        target.mVideoView = null;
        target.mBtnClose = null;
        target.mIvBtn = null;
        target.mIvAdImage = null;

        // Removing the listeners drops the views' references back to the dialog held by the
        // anonymous callbacks.
        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;
        viewIvBtn.setOnClickListener(null);
        viewIvBtn = null;
        viewIvAdImage.setOnClickListener(null);
        viewIvAdImage = null;
    }
}
