/*
 * Draws a small entry icon, made of a rounded game logo with a badge image overlapping its bottom,
 * that opens an AdGameDialog when clicked. The first click creates the dialog with the info stored
 * by setAdGameInfo, and later clicks reuse it. A configuration change dismisses the dialog, and
 * release() tears it down so the next click builds a fresh one.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.AdGameInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R;

/**
 * 游戏推广入口图标
 */
public class AdGameEntryView extends FrameLayout {

    private RoundedImageView mLogo;
    private ImageView mBottomIcon;
    /**
     * Created on the first click and reused after that; it is null again after release().
     */
    private AdGameDialog mDialog;
    private AdGameInfo mGameInfo;

    public AdGameEntryView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public AdGameEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdGameEntryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog is only dismissed here; the next click shows the same instance again.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置广告数据
     *
     * @param gameInfo 广告数据
     */
    public void setAdGameInfo(AdGameInfo gameInfo) {
        // The dialog gets game info only when it is created, so info set after the first click
        // does not reach an existing dialog.
        mGameInfo = gameInfo;
        ImageUtil.load(getContext(), gameInfo.getIcon(), mLogo);
    }

    /**
     * 初始化view
     */
    private void initViews(Context context) {
        mLogo = new RoundedImageView(context);
        // The logo is a 36dp square spanning 2–38dp from the top, and the badge is 18dp high
        // starting at 31dp. They overlap by 7dp, and the badge is added second, so it is drawn
        // over the logo.
        int size = DensityUtil.dpToPx(context, 36f);
        LayoutParams logoParams = new LayoutParams(size, size);
        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoParams.topMargin = DensityUtil.dpToPx(context, 2f);
        logoParams.leftMargin = DensityUtil.dpToPx(context, 4f);
        logoParams.rightMargin = DensityUtil.dpToPx(context, 4f);
        mLogo.setLayoutParams(logoParams);
        mLogo.setCornerRadius(DensityUtil.dpToPx(context, 7.2f));
        mLogo.setImageResource(R.Drawables.m4399_ypsdk_png_ad_game_logo_default);
        mLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mBottomIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(size, DensityUtil.dpToPx(context, 18f));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = DensityUtil.dpToPx(context, 31f);
        iconParams.bottomMargin = DensityUtil.dpToPx(context, 3f);
        mBottomIcon.setLayoutParams(iconParams);
        mBottomIcon.setImageResource(R.Drawables.m4399_ypsdk_png_ad_game_bottom_icon);

        addView(mLogo);
        addView(mBottomIcon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerUtil.onReceive("promotion_live_entry_click", null);

                // setAdGameInfo must have run before the first click, because the dialog reads
                // fields from mGameInfo.
                if (mDialog == null) {
                    mDialog = new AdGameDialog(getContext());
                    mDialog.setAdGameInfo(mGameInfo);
                }
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        });
    }

    /**
     * Dismisses the dialog, detaches its download listener and drops the reference, so a later
     * click creates a new dialog.
     */
    public void release() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog.releaseListener();
            mDialog = null;
        }
    }
}
