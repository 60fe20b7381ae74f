/*
 * Builds a summary card of a finished live session off screen, shows a scaled preview of it in a
 * dialog, and shares or saves the full image. showData fills the card's views from a LiveStyle and
 * starts generateShareImage. That method renders the card to a bitmap on an io thread, scales it,
 * and shows the dialog on the main thread once the preview exists. Button clicks pass the
 * full-size bitmap to the QQ, Qzone, WeChat and Moments helpers, or save it to the album in the
 * background. The first preview is kept and reused by later showData calls.
 */
package com.renvania.media.live.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.util.BitmapUtil;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.entity.LiveStyle;
import com.renvania.media.live.utils.ScreenshotUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * The content view is set and the views are bound here, so showData can be called right after
     * construction. The dialog closes on back or on a touch outside it.
     */
    public ShareDialog(@NonNull Context context) {
        super(context, LiveResources.StyleRes.Framework_Theme_Common_Dialog);
        this.context = context;
        setContentView(LiveResources.LayoutRes.m4399_ypsdk_dialog_live_data_share);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private ImageView shareImage;
    private ImageView closeButton;
    private ImageView shareQqButton;
    private ImageView shareQqSpaceButton;
    private ImageView shareWxButton;
    private ImageView shareCircleButton;
    private ImageView shareSaveButton;

    /**
     * Full-size render of the card, used for every share and for saving; it is set by
     * generateShareImage or lazily in onClick.
     */
    private Bitmap screenshotBitmap;
    /**
     * Preview shown in the dialog. Once it is set, showData reuses it and skips rebuilding the
     * card.
     */
    private Bitmap scaledBitmap;

    /**
     * Holds the subscription of the latest album save.
     */
    private Disposable shareDisposable;

    private Context context;

    private TextView hebiToRmbText;
    private TextView giftCountText;
    private TextView newFansText;
    private TextView liveTimeText;
    private TextView watcherCountText;
    private CircleImageView avatarImage;
    private TextView nickText;


    /**
     * Inflated with no parent and never added to the dialog, so it exists only to be drawn into a
     * bitmap at screen size.
     */
    private View shareView;

    private boolean hasShared;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Renders the card here if no full-size bitmap exists yet, so each share or save below has
        // an image even when generation did not run or produced nothing.
        if (screenshotBitmap == null) {
            screenshotBitmap = BitmapUtil.getInvisibleViewBitmap(shareView, DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext()));
        }

        if (id == LiveResources.IdRes.iv_share_qq) {
            hasShared = true;
            ScreenshotUtil.shareToQq(context, screenshotBitmap);
        } else if (id == LiveResources.IdRes.iv_share_qq_space) {
            hasShared = true;
            ScreenshotUtil.shareToQzone(context, screenshotBitmap);
        } else if (id == LiveResources.IdRes.iv_share_wx) {
            hasShared = true;
            ScreenshotUtil.shareToWeixin(context, screenshotBitmap);
        } else if (id == LiveResources.IdRes.iv_share_circle) {
            hasShared = true;
            ScreenshotUtil.shareToWechatMoments(context, screenshotBitmap);
        } else if (id == LiveResources.IdRes.iv_share_save) {
            // Saving runs on an io thread and the result is handled on the main thread. On success
            // a toast is shown and the dialog closes; a false result or an error only shows a
            // toast and leaves the dialog open.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    emitter.onNext(ScreenshotUtil.saveToAlbum(getContext(), screenshotBitmap));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onNext(Boolean value) {

                            if (value) {
                                ToastUtil.showToast(getContext(), "已保存至相册");
                                dismiss();
                            } else {
                                ToastUtil.showToast(getContext(), "保存图片失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToast(getContext(), "保存图片失败");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            shareDisposable = d;
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (id == LiveResources.IdRes.iv_close) {
            dismiss();
        }
    }

    /**
     * The card's text and avatar views come from shareView, while the preview and the buttons come
     * from the dialog's own layout. The preview image gets no click listener.
     */
    private void initViews() {
        // Off-screen view that is rendered into the shared image
        shareView = LayoutInflater.from(getContext()).inflate(LiveResources.LayoutRes.m4399_ypsdk_view_live_end_share_original, null);

        hebiToRmbText = shareView.findViewById(LiveResources.IdRes.tv_hebi_to_rmb);
        giftCountText = shareView.findViewById(LiveResources.IdRes.tv_gift_count);
        newFansText = shareView.findViewById(LiveResources.IdRes.tv_anchor_new_fans);
        liveTimeText = shareView.findViewById(LiveResources.IdRes.tv_live_time);
        watcherCountText = shareView.findViewById(LiveResources.IdRes.tv_watcher_count);
        avatarImage = shareView.findViewById(LiveResources.IdRes.iv_avatar);
        nickText = shareView.findViewById(LiveResources.IdRes.tv_nick);

        shareImage = findViewById(LiveResources.IdRes.iv_share);
        closeButton = findViewById(LiveResources.IdRes.iv_close);
        shareQqButton = findViewById(LiveResources.IdRes.iv_share_qq);
        shareQqSpaceButton = findViewById(LiveResources.IdRes.iv_share_qq_space);
        shareWxButton = findViewById(LiveResources.IdRes.iv_share_wx);
        shareCircleButton = findViewById(LiveResources.IdRes.iv_share_circle);
        shareSaveButton = findViewById(LiveResources.IdRes.iv_share_save);

        shareQqButton.setOnClickListener(this);
        shareQqSpaceButton.setOnClickListener(this);
        shareWxButton.setOnClickListener(this);
        shareCircleButton.setOnClickListener(this);
        shareSaveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    public void showData(LiveStyle style) {
        // Reuse the already generated preview if there is one
        if (scaledBitmap != null) {
            // The style argument is not read on this path, so a later call with different data
            // still shows the first image.
            shareImage.setImageBitmap(scaledBitmap);
            show();
            return;
        }

        hasShared = false;
        giftCountText.setText(String.valueOf(style.getWidth()));
        liveTimeText.setText(String.valueOf(style.getTextContent()));
        watcherCountText.setText(String.valueOf(style.getPadding()));
        newFansText.setText(String.valueOf(style.getHeight()));
        ImageUtil.load(context, style.getBackgroundUrl(), avatarImage);
        nickText.setText(style.getIconUrl());
        // The string resource is used as a format pattern, with style.getAlpha() as its single
        // argument.
        hebiToRmbText.setText(String.format(getContext().getResources().getString(LiveResources.StringRes.ypsdk_hebi_to_rmb), style.getAlpha()));
        // The dialog is shown from generateShareImage once the preview is ready, not here.
        generateShareImage();
    }

    @SuppressLint("CheckResult")
    private void generateShareImage() {
        // Rendering and scaling run on an io thread; only the display step runs on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                screenshotBitmap = BitmapUtil.getInvisibleViewBitmap(shareView, DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext()));
                // If rendering or scaling yields null, a toast is shown and nothing is emitted, so
                // the dialog does not appear for this call.
                if (screenshotBitmap == null) {
                    ToastUtil.showToast(getContext(), "分享图片异常");
                    return;
                }
                // Scaled by a factor of 0.8 for the preview, while the full render stays in
                // screenshotBitmap for sharing and saving.
                scaledBitmap = BitmapUtil.scaleBitmap(screenshotBitmap, 0.8f);
                if (scaledBitmap == null) {
                    ToastUtil.showToast(getContext(), "分享图片异常");
                    return;
                }
                emitter.onNext(scaledBitmap);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap share) {
                        shareImage.setImageBitmap(share);
                        show();
                    }
                });
    }
}
