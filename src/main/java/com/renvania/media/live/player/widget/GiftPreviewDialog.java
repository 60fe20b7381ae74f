/*
 * Shows a small floating preview of one gift above an anchor view. The preview is an animated SVGA
 * clip when the gift has one and its static image otherwise, with the name, description and price
 * beside it. The constructor converts every fixed dp size to pixels and sets the horizontal
 * limits. onCreate finds the views and calls bind, which places the window through positionNear
 * and then fills the content. bind can run again for another gift, and an SVGA parse that finishes
 * late is dropped when the stored gift type has changed.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.player.util.SvgaCache;
import com.renvania.media.live.res.R2;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 礼物预览弹窗
 */
public class GiftPreviewDialog extends Dialog {

    /**
     * Gift and anchor passed to the constructor, used for the first bind made from onCreate.
     */
    private Gift gift;
    private TextView nameView;
    private View anchor;

    private TextView priceView;

    // 当前预览礼物的类型，SVGA解析完成时用于校验
    private int giftType;

    private TextView infoView;
    private SVGAImageView svgaView;
    private SVGAParser svgaParser;
    private int svgaSize;
    private int imageSize;
    private int largeMargin;
    private int smallMargin;
    private int dialogWidth;
    private int dialogOffset;
    private int statusBarHeight;
    /**
     * Top-left window position in pixels, computed by positionNear and then copied into the window
     * attributes by bind.
     */
    private int posX;
    private int posY;

    // 弹窗的左右坐标限制
    private int minX;
    private int maxX;

    public GiftPreviewDialog(@NonNull Context context,
                             Gift gift,
                             View anchor,
                             int minLeftX,
                             int screenWidth) {
        super(context, R2.style.Framework_Theme_Common_Dialog);
        this.gift = gift;
        this.anchor = anchor;
        svgaSize = DensityUtil.dpToPx(getContext(), 75);
        imageSize = DensityUtil.dpToPx(getContext(), 53);
        smallMargin = DensityUtil.dpToPx(getContext(), 4);
        largeMargin = DensityUtil.dpToPx(getContext(), 15);
        dialogWidth = DensityUtil.dpToPx(context, 247);
        // Vertical distance in pixels between the top of the anchor and the top of the dialog.
        dialogOffset = DensityUtil.dpToPx(context, 49 + 38);
        this.minX = minLeftX;
        // Rightmost left edge that still keeps the full dialog width on screen; a 1080 px screen
        // and a 494 px dialog give 586.
        this.maxX = screenWidth - dialogWidth;
        statusBarHeight = DensityUtil.statusBarHeight(context);
        svgaParser = new SVGAParser(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layouts.m4399_ypsdk_view_dialog_gift_preview);
        // Back and outside touches do not close the dialog, so it closes only through dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window w = getWindow();
        // No animation and no dim, and LEFT|TOP gravity, so the x and y set in bind are offsets
        // from the top-left corner.
        w.setWindowAnimations(0);
        w.setDimAmount(0);
        w.setGravity(Gravity.LEFT | Gravity.TOP);
        priceView = (TextView) findViewById(R2.id.tv_hebi);
        svgaView = (SVGAImageView) findViewById(R2.id.iv_gif);
        nameView = (TextView) findViewById(R2.id.tv_gift_name);
        infoView = (TextView) findViewById(R2.id.tv_gift_info);
        // The views exist only from here on, so bind must not run before onCreate.
        bind(gift, anchor);
    }

    @Override
    public void show() {
        //解决横屏显示dialog后场景全屏模式（沉浸式）失效的问题
        if (ScreenUtil.isLandscape(getContext())) {
            if (getWindow() != null) {
                // Only in landscape, the window is added while not focusable, immersive mode is
                // applied to it, and only then is the flag cleared so the dialog can take focus
                // again.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            if (getWindow() != null) {
                ScreenUtil.fullScreenImmersive(getWindow());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            super.show();
        }
    }

    public void bind(final Gift gift, View anchor) {
        // Stored first so that a parse callback from an earlier bind can compare its gift's type
        // against the latest one.
        this.giftType = gift.getType();
        final Window w = getWindow();
        if (w == null) return;
        positionNear(anchor);
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.x = posX;
        wl.y = posY;
        w.setAttributes(wl);

        // Clears the previous gift's frame so it is not shown while the new preview loads.
        svgaView.setImageDrawable(null);
        LinearLayout.LayoutParams svgaParams = (LinearLayout.LayoutParams) svgaView.getLayoutParams();
        if (!TextUtils.isEmpty(gift.getEffectSvgaPreviewUrl())) {
            // The width shows which mode the view is in: 75 dp with 4 dp margins for SVGA, or 53
            // dp with 15 dp margins for a static image. The params are rewritten only when the
            // mode switches.
            if (svgaParams.width != svgaSize) {
                svgaParams.height = svgaSize;
                svgaParams.width = svgaSize;
                svgaParams.leftMargin = svgaParams.rightMargin = smallMargin;
            }
            // The callback holds this call's gift, and onComplete compares that gift's type with
            // giftType, which a later bind may have replaced; a parse error leaves the view empty.
            SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    // 礼物已切换时不再展示
                    if (gift.getType() != giftType) return;
                    svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
            // A cached copy is parsed from its stream, keyed by the MD5 of the URL. Without one,
            // the URL itself is parsed, and a malformed URL only logs the exception, leaving the
            // image empty.
            InputStream is = SvgaCache.openSvgaStream(getContext(), gift.getEffectSvgaPreviewUrl());
            if (is == null) {
                try {
                    svgaParser.parse(new URL(gift.getEffectSvgaPreviewUrl()), parseCompletion);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                svgaParser.parse(is, Md5Utils.md5(gift.getEffectSvgaPreviewUrl()), parseCompletion, true);
            }
        } else {
            if (svgaParams.width != imageSize) {
                svgaParams.height = imageSize;
                svgaParams.width = imageSize;
                svgaParams.leftMargin = svgaParams.rightMargin = largeMargin;
            }
            // Static path: the gift's image URL is loaded into the same view.
            ImageUtil.load(getContext(), gift.getImageUrl(), svgaView);
        }
        // An empty description hides the info line so it takes no space.
        if (TextUtils.isEmpty(gift.getDescription())) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(gift.getDescription());
        }
        // A name longer than six characters keeps its first five plus "...". A seven-character
        // name therefore shows five characters and the ellipsis, while a six-character name is
        // shown whole.
        nameView.setText(gift.getName().length() > 6
                ? gift.getName().substring(0, 5) + "..."
                : gift.getName());
        // Category 3 is priced in 游条 from getYtCost; every other category is priced in 盒币 from
        // getCost.
        priceView.setText(gift.getCategory() == 3 ? gift.getYtCost() + "游条" : gift.getCost() + "盒币");
    }

    private void positionNear(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the dialog over the anchor and then clamps the left edge. With a 494 px dialog
        // and a 100 px wide anchor at x 400, posX is 400 + 50 - 247 = 203, raised to minX if minX
        // is larger. If minX exceeds maxX, the second check runs last, so maxX wins.
        posX = location[0] + anchor.getWidth() / 2 - dialogWidth / 2;
        if (posX < minX) {
            posX = minX;
        }
        if (posX > maxX) {
            posX = maxX;
        }

        // The dialog sits dialogOffset above the anchor's top edge; the status bar height is
        // subtracted as well, but only in portrait.
        posY = location[1] - dialogOffset;
        if (!ScreenUtil.isLandscape(getContext())) {
            posY -= statusBarHeight;
        }
    }
}
