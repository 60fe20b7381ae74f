/*
 * A popup ad dialog for the hot page whose display is gated by asynchronous image loads. bindAd
 * resets two readiness flags and starts loading the ad picture and the button picture. Each
 * successful load sets its flag and calls showIfReady, which shows the dialog with an entry
 * animation only when both have loaded, shouldShow is set and the host's parent fragment is
 * visible; otherwise it records in preferences that the ad should be offered next time. When the
 * ad carries a video, the music stream is muted and a player created, with the saved volume
 * restored on pause and dismiss and muted again on resume. Clicks on the image, the detail button
 * or the video navigate by ad type and close without animation, while the close button shrinks and
 * fades the panel out.
 */
package com.m4399.renvania.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.image.ImageLoader;

import com.bumptech.glide.Priority;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.HotPagePopAd;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.live.view.VideoPlayerView;
import com.m4399.renvania.player.skin.AdVideoView;
import com.m4399.renvania.playback.VodPlayerController;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 热点页面广告弹窗
 */
public class AdDisplayDialog extends Dialog implements AdVideoView.AdClickListener {
    private static final String TAG = AdDisplayDialog.class.getSimpleName();

    /**
     * Compared with HotPagePopAd.getType() in handleAdClick; with any other type a click only
     * closes the dialog.
     */
    private static final int TYPE_ACTIVITY = 1;
    private static final int TYPE_CATEGORY = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_URL = 4;

    /**
     * Kept from the constructor and used as the starting context for the screens opened in
     * handleAdClick and for the video player.
     */
    private Context context;
    private BaseFragment hostFragment;

    @BindView(R.id.iv_btn_close)
    ImageView mBtnClose;
    @BindView(R.id.iv_btn)
    ImageView mIvBtn;
    @BindView(R.id.iv_ad_image)
    ImageView mIvAdImage;
    @BindView(R.id.rl_ad)
    RelativeLayout mRlAd;
    @BindView(R.id.rl_video)
    RelativeLayout mRlVideo;
    @BindView(R.id.video_player)
    AdVideoView mVideoView;
    private VideoPlayerView videoPlayer;

    /**
     * Read by dismiss and kept between calls, so each click handler sets it before dismissing,
     * while back presses and outside touches use whatever value it last held.
     */
    private boolean animateOnDismiss = true;//dismiss时 执行渐变退出动画

    private AudioManager audioManager;

    /**
     * Music-stream volume as a percentage, captured by muteAudio before muting and written back by
     * restoreVolume.
     */
    private int savedVolume;
    /**
     * True while this dialog has forced the volume to 0; it stops a second muteAudio from
     * overwriting savedVolume with 0.
     */
    private boolean muted;
    private int adType;
    private boolean hasVideo;

    private HotPagePopAd adData;
    /**
     * Set only by a successful image load and reset by bindAd; both this flag and buttonReady must
     * be true for showIfReady to show the dialog.
     */
    private boolean imageReady;
    private boolean buttonReady;
    /**
     * Gate set through setShouldShow; while false, showIfReady never shows the dialog and only
     * marks the ad for next time.
     */
    private boolean shouldShow = true;

    public AdDisplayDialog(@NonNull Context context) {
        super(context, R.style.RenvaNia_Base_Dialog);
        this.context = context;
        setContentView(R.layout.m4399_view_dialog_ad_display);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Binding must follow setContentView because the generated binding looks the views up in
        // the window's decor view; the video listener can only be attached once mVideoView is
        // bound.
        ButterKnife.bind(this);
        mVideoView.setAdVideoClickListener(this);
    }

    /**
     * 过渡消失
     */
    private void playHideAnimation() {
        // Scale collapses to 0 over 200 ms while alpha reaches 0 at 180 ms, so the panel is
        // invisible just before it finishes shrinking.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mRlAd, "scaleX", 1, 0).setDuration(200);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mRlAd, "scaleY", 1, 0).setDuration(200);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mRlAd, "alpha", 1, 0).setDuration(180);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2).with(animator3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The window closes only after the animation ends; dismissDialog calls
                // Dialog.dismiss directly, because the overridden dismiss would start this
                // animation again.
                animatorSet.removeAllListeners();
                dismissDialog();
            }
        });
        animatorSet.start();
    }

    /**
     * 点击弹窗广告 跳转页面
     */
    private void handleAdClick() {
        // Nothing to open before bindAd has stored data.
        if (adData == null) {
            return;
        }
        switch (adType) {
            case TYPE_ACTIVITY:
                int relateId = adData.getRelateId();
                // Ids of 0 or below count as absent and open nothing.
                if (relateId > 0) {
                    ActiveDetailPageActivity.enterActivity(context, relateId);
                }
                break;
            case TYPE_CATEGORY:
                relateId = adData.getRelateId();
                if (relateId > 0) {
                    LivePlayerUtil.enterLivePlayer(context, String.valueOf(relateId));
                }
                break;
            case TYPE_URL:
                if (TextUtils.isEmpty(adData.getUrl())) {
                    return;
                }
                ActiveDetailPageActivity.enterActivity(context, adData.getUrl(), "-1");
                break;
            case TYPE_VIDEO:
                relateId = adData.getRelateId();
                HotPagePopAd.VideoInfo videoInfo = adData.getVideoInfo();
                // Needs both a positive id and video details; name, URL, logo and game name are
                // passed on to the player screen.
                if (relateId > 0 && videoInfo != null) {
                    PlayVideoActivity.enterActivity(context, relateId,
                            videoInfo.getVideoName(), videoInfo.getVideoUrl(), videoInfo.getVideoLogo(),
                            videoInfo.getGameName());
                }
                break;
        }
    }

    /**
     * 关闭音频
     */
    private void muteAudio() {
        // The manager has to be fetched before getVolumePercent, which returns 0 when it is null;
        // it comes from the application context rather than the dialog's.
        audioManager = (AudioManager) RenvaNiaApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Only the first mute saves the volume; a repeat call while muted would otherwise save 0
        // and restoreVolume could not bring the sound back.
        if (!muted) {
            savedVolume = getVolumePercent();
        }
        muted = true;
        setVolumePercent(0);
    }


    /**
     * 过渡显示
     */
    private void playShowAnimation() {
        // The panel grows from 0.8 to 1.03 over 320 ms while fading in over 500 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mRlAd, "scaleX", 0.8f, 1.03f).setDuration(320);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mRlAd, "scaleY", 0.8f, 1.03f).setDuration(320);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mRlAd, "alpha", 0, 1).setDuration(500);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(mRlAd, "scaleX", 1.03f, 1).setDuration(180);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(mRlAd, "scaleY", 1.03f, 1).setDuration(180);
        AnimatorSet animatorSet = new AnimatorSet();
        // Scale settles from 1.03 back to 1 over 180 ms once the 320 ms growth ends, so scaling
        // finishes at 500 ms, the same moment the fade-in completes.
        animatorSet.play(animator5).with(animator6).after(animator1);
        animatorSet.play(animator1).with(animator2).with(animator4);
        animatorSet.start();
    }

    /**
     * 退出弹窗
     */
    private void dismissDialog() {
        // Direct path to Dialog.dismiss, used once the hide animation has finished.
        super.dismiss();
    }

    /**
     * 广告图片和按钮图片是否都已加载完成
     *
     * @return 广告数据是否设置完成
     */
    public boolean isAdReady() {
        return imageReady && buttonReady;
    }

    /**
     * 离开热点页 暂停视频
     */
    public void pauseAd() {
        // Gives the user's volume back while the hot page is left; resumeAd mutes again.
        if (hasVideo) {
            restoreVolume();
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * 关闭弹窗 释放播放器
     */
    @Override
    public void dismiss() {
        // Volume must be restored while audioManager is still set, because setVolumePercent
        // returns early on null and the manager is cleared just below.
        if (hasVideo) {
            restoreVolume();
        }
        // The player is destroyed and dropped, so later pauseAd and resumeAd calls skip it.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
            videoPlayer = null;
        }

        if (audioManager != null) {
            audioManager = null;
        }
        // With animation the window closes only when the hide animation's end callback runs;
        // without it the window closes at once.
        if (animateOnDismiss) {
            playHideAnimation();
        } else {
            super.dismiss();
        }
    }

    /**
     * 恢复静音之前的音量
     */
    public void restoreVolume() {
        // Clears muted in every case, but changes the stream only if audioManager is set, which
        // happens only once muteAudio has run for a video ad.
        muted = false;
        setVolumePercent(savedVolume);
    }

    /**
     * 返回热点页 恢复视频
     */
    public void resumeAd() {
        if (hasVideo) {
            // Mutes without touching savedVolume, which still holds the value captured by the
            // first muteAudio.
            muted = true;
            setVolumePercent(0);
        }
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    /**
     * 加载完弹窗广告显示
     */
    public void showIfReady() {
        // Runs after each of the two image loads, so the first successful load finds the other
        // flag false and only sets the next-time preference; the second one can show the dialog. A
        // hidden parent fragment also defers the ad to next time.
        if (shouldShow && hostFragment != null && hostFragment.getParentFragment() != null && imageReady && buttonReady) {
            final boolean fragmentVisible = hostFragment.getParentFragment().getUserVisibleHint();
            if (fragmentVisible) {
                show();
                // Once shown, the next-time flag is cleared, and the stored ad version is updated
                // when the app version has changed.
                SharedPreferencesUtil.setNextShowHotAd(false);
                if (AppConfig.isHotAdVersionChanged()) {
                    SharedPreferencesUtil.setHotAdVersionCode(AppConfig.getVersionCode());
                }
                // The entry animation starts after show(), once the panel is on screen.
                playShowAnimation();
            } else {
                SharedPreferencesUtil.setNextShowHotAd(true);
            }
        } else {
            SharedPreferencesUtil.setNextShowHotAd(true);
        }
    }

    @OnClick({R.id.iv_ad_image, R.id.iv_btn, R.id.iv_btn_close})
    public void onClick(View v) {
        // The 位置 value in the event tells which element was tapped.
        HashMap<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.iv_ad_image:
                map.put("位置", "图片");
                AnalyticsUtil.trackEventWithParams("hot_dialog_button_click", map);
                handleAdClick();
                //做一个小区分，点击广告图片或者videoLayout时，不需要渐变动画
                animateOnDismiss = false;
                dismiss();
                break;
            case R.id.iv_btn:
                map.put("位置", "查看详情");
                AnalyticsUtil.trackEventWithParams("hot_dialog_button_click", map);
                handleAdClick();
                animateOnDismiss = false;
                dismiss();
                break;
            case R.id.iv_btn_close:
                map.put("位置", "关闭");
                AnalyticsUtil.trackEventWithParams("hot_dialog_button_click", map);
                // Set to true explicitly so the close button animates even if an earlier ad click
                // left the field false.
                animateOnDismiss = true;
                dismiss();
                break;
        }
    }

    /**
     * 获取当前音量百分比
     *
     * @return 当前媒体音量百分比
     */
    public int getVolumePercent() {
        // Returns 0 without a manager, so the saved volume is only meaningful after muteAudio has
        // fetched it.
        if (null == audioManager)
            return 0;
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounds up so that setVolumePercent maps it back to the same step. Example: volume 9 of
        // a maximum of 15 gives 60.
        int volumeProgress = (currVolume * 100 + maxVolume - 1) / maxVolume;
        return volumeProgress;
    }


    /**
     * 绑定广告数据
     *
     * @param data 广告数据
     * @param hostFragment 宿主页面
     */
    public void bindAd(HotPagePopAd data, BaseFragment hostFragment) {
        // Ignores the call when the data, host, its parent fragment or context is missing, leaving
        // any earlier ad state as it was.
        if (data == null || hostFragment == null || hostFragment.getParentFragment() == null || context == null) {
            return;
        }
        // Readiness is reset before the new loads start, so a true left over from an earlier bind
        // cannot let showIfReady show a half-loaded ad.
        imageReady = false;
        buttonReady = false;
        this.hostFragment = hostFragment;
        adType = data.getType();
        adData = data;
        loadAdContent(data);
    }

    /**
     * 加载资源
     *
     * @param data ad数据
     */
    private void loadAdContent(HotPagePopAd data) {
        // With an empty picture URL imageReady stays false for this bind, so showIfReady never
        // shows the dialog.
        if (!TextUtils.isEmpty(data.getPicUrl())) {
            ImageLoader.with(getContext())
                    .setUrl(data.getPicUrl())
                    .setPlaceholderResId(R.drawable.renvania_framework_xml_shape_dialog_bg)
                    .setDiskCacheEnabled(false)
                    .setAnimate(false)
                    .setCornerRadius(DensityUtil.dpToPx(getContext(), 8.0f))
                    .setPriority(Priority.HIGH)
                    .setListener(new ImageLoader.RequestListener() {
                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFirstResource, boolean isFromCache) {
                            // Sets this flag, then asks showIfReady, which shows the dialog only
                            // if the button image has also loaded.
                            imageReady = true;
                            showIfReady();
                            return false;
                        }

                        @Override
                        public boolean onException(Exception exception) {
                            // A failed load keeps the dialog hidden and marks the ad to be offered
                            // on a later visit.
                            imageReady = false;
                            SharedPreferencesUtil.setNextShowHotAd(true);
                            exception.printStackTrace();
                            return false;
                        }
                    })
                    .into(mIvAdImage);
        }
        // Same flow for the button image, which drives buttonReady.
        if (!TextUtils.isEmpty(data.getBtnImg())) {
            ImageLoader.with(getContext())
                    .setUrl(data.getBtnImg())
                    .setPlaceholderResId(R.drawable.renvania_framework_xml_shape_dialog_bg)
                    .setDiskCacheEnabled(false)
                    .setAnimate(false)
                    .setListener(new ImageLoader.RequestListener() {
                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFirstResource, boolean isFromCache) {
                            buttonReady = true;
                            showIfReady();
                            return false;
                        }

                        @Override
                        public boolean onException(Exception exception) {
                            buttonReady = false;
                            SharedPreferencesUtil.setNextShowHotAd(true);
                            exception.printStackTrace();
                            return false;
                        }
                    })
                    .into(mIvBtn);
        }
        // The video does not gate showing; it is prepared alongside the image loads.
        if (!TextUtils.isEmpty(data.getVideoUrl())) {
            //播放视频
            Window window = getWindow();
            if (window != null) {
                //取消背景变暗和模糊
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            }
            // Mutes before the player is created, and hasVideo tells pauseAd, resumeAd and dismiss
            // to restore or re-mute the volume.
            muteAudio();
            Video video = new Video();
            video.setVideoPath(data.getVideoUrl());
            // Destroys any player from an earlier bind so only one instance drives the video view.
            if (videoPlayer != null) {
                videoPlayer.onDestroy();
                videoPlayer = null;
            }
            videoPlayer = new VodPlayerController(context, 12, video, mVideoView);
            mRlVideo.setVisibility(View.VISIBLE);
            hasVideo = true;
        }
    }

    /**
     * 设置媒体音量百分比
     *
     * @param vol 音量百分比(0-100)
     */
    public void setVolumePercent(int vol) {
        if (null == audioManager)
            return;

        // Values outside 0 to 100 are ignored. The percentage becomes a stream step by integer
        // division, which rounds down: 60 with a maximum of 15 gives 900 / 100 = 9. Flag 0 changes
        // the volume without showing the system volume UI.
        if (vol >= 0 && vol <= 100) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            vol = vol * maxVolume;
            vol /= 100;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        }
    }

    @Override
    public void onAdClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put("位置", "视频");
        AnalyticsUtil.trackEventWithParams("hot_dialog_button_click", map);
        handleAdClick();
        //做一个小区分，点击广告图片或者videoLayout时，不需要渐变动画
        animateOnDismiss = false;
        dismiss();
    }

    /**
     * Can be set before or after bindAd, since showIfReady reads it only when an image finishes
     * loading.
     */
    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }


}
