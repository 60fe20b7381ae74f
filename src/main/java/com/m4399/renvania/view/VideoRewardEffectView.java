/*
 * Reward entry and gift effect overlay for a video page. It shows either a portrait or a landscape
 * entry group, each with an entry icon, a count label and a button that opens a
 * RewardCountPopupMenu; the menu's counts load through a ResultNumberProvider request made during
 * construction. Tapping an entry reports the chosen count to an EntryClickListener, and the first
 * time this happens a confirmation dialog comes first, tracked by a FirstTimePreferences flag.
 * setComboAndShowReward plays a full-width gift SVGA animation plus a combo animation whose digits
 * are images chosen per decimal place. When either animation finishes, it posts a delayed message
 * to hideHandler that hides both.
 */
package com.m4399.renvania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.login.ResultNumberProvider;
import com.m4399.renvania.settings.FirstTimePreferences;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import org.json.JSONObject;

/**
 * 打赏特效，视频播放页打赏礼物动画局部播放UI控件
 */

public class VideoRewardEffectView extends FrameLayout {

    /**
     * Delay after an animation finishes before both effect views are hidden.
     */
    protected final static int HIDE_DELAY_MS = 2000;
    /**
     * Message code handled by hideHandler; it is also used to cancel a pending hide.
     */
    protected final static int MSG_HIDE = 1;

    /**
     * Count passed to the listener and shown in the dialog; it starts at 1 and changes when a
     * value is picked in rewardPicker.
     */
    private int rewardCount = 1;
    private EntryClickListener entryListener;
    private Group portraitGroup;
    private ImageView portraitEntryIcon;
    private TextView portraitCountView;
    private ImageView portraitMoreIcon;
    private ImageView portraitGuideIcon;

    private Group landscapeGroup;
    private ImageView landscapeEntryIcon;
    private TextView landscapeCountView;
    private ImageView landscapeMoreIcon;

    /**
     * Shared by both orientations; its counts come from rewardData.
     */
    private RewardCountPopupMenu rewardPicker;
    private ResultNumberProvider rewardData;

    /**
     * giftAnimView gets its animation once during setup, while comboAnimView gets a new drawable
     * each time playCombo runs.
     */
    private SVGAImageView giftAnimView;
    private SVGAImageView comboAnimView;

    public VideoRewardEffectView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoRewardEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoRewardEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sends the count-list request when the provider exists. If it does not, this call only
     * creates the provider, and a later call sends the request.
     */
    private void getRewardCountList() {
        if (rewardData != null) {
            rewardData.request("reward-multiHitList.html", 0, null);
        } else {
            initRewardData();
        }
    }

    /**
     * 展示礼物特效和combo统计
     *
     * @param comboCount Combo数
     */
    public void setComboAndShowReward(int comboCount) {
        // Returns early when ActivityUtil reports that the context is destroyed.
        if (ActivityUtil.isContextDestroyed(getContext())) {
            return;
        }
        // The gift animation starts only if its view is hidden, so repeated calls while it is
        // showing do not restart it.
        showGiftAnimation();
        if (comboCount > 0) {
            // Cancelling the pending hide stops an earlier animation's delayed message from
            // removing the new combo. A combo count of zero or less skips this and plays no combo.
            hideHandler.removeMessages(MSG_HIDE);
            playCombo(comboCount);
        }
    }

    public void setOnEntryClickListener(EntryClickListener listener) {
        this.entryListener = listener;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view; it turns MSG_HIDE into hideEffects.
     */
    @SuppressLint("HandlerLeak")
    protected final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hideEffects();
                    break;
            }
        }
    };

    /**
     * 首次打赏时弹出确认对话框，弹出时返回true
     */
    private boolean showRewardTip() {
        // Returns true only when the dialog is shown; otherwise callers fire the listener
        // directly.
        if (ActivityUtil.isContextDestroyed(getContext())) {
            return false;
        }
        // The flag defaults to true, so the dialog keeps appearing until the user confirms once;
        // dismissing the dialog without confirming leaves the flag set.
        boolean tipFirst = FirstTimePreferences.getInstance().getBooleanWithDefault("show_reward_tip_first", true);
        if (tipFirst) {
            ConfirmDialog dialog = new ConfirmDialog(getContext(), "打赏该UP主，将消耗" + rewardCount + "盒币");
            // Highlights the count text inside the message, for example "5盒币" when rewardCount is
            // 5.
            dialog.setHighlightText(R.color.m4399youpai_primary_color, rewardCount + "盒币");
            dialog.hideTitle();
            dialog.hideCloseButton();
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // The flag is cleared only on confirm, and the listener gets rewardCount as it
                    // stands at confirm time.
                    FirstTimePreferences.getInstance().putBooleanAndCommit("show_reward_tip_first", false);
                    if (entryListener != null) {
                        entryListener.onEntryClick(rewardCount);
                    }
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Shows the group that matches the screen mode, or hides everything; the popup is dismissed
     * either way.
     */
    public void setEntryVisible(boolean visible, boolean isFullScreen) {
        if (visible) {
            rewardPicker.dismissMenu();
            portraitGroup.setVisibility(isFullScreen ? GONE : VISIBLE);
            landscapeGroup.setVisibility(isFullScreen ? VISIBLE : GONE);
            // The guide icon is shown only in portrait, and only while the guide flag is still at
            // its default.
            boolean firstShow = !isFullScreen && FirstTimePreferences.getInstance()
                    .getBooleanWithDefault("show_reward_guide_first", true);
            portraitGuideIcon.setVisibility(firstShow ? VISIBLE : GONE);
            this.setVisibility(VISIBLE);
        } else {
            rewardPicker.dismissMenu();
            portraitGroup.setVisibility(GONE);
            landscapeGroup.setVisibility(GONE);
            portraitGuideIcon.setVisibility(GONE);
            this.setVisibility(GONE);
        }
    }

    /**
     * Called on every entry or more-button tap, so the guide disappears for good after the first
     * interaction.
     */
    private void hideRewardGuide() {
        portraitGuideIcon.setVisibility(GONE);
        FirstTimePreferences.getInstance().putBooleanAndCommit("show_reward_guide_first", false);
    }

    /**
     * On success the picker receives the loaded counts; the before and error callbacks do nothing.
     */
    private void initRewardData() {
        rewardData = new ResultNumberProvider();
        rewardData.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // rewardPicker must already exist here, which is why initView calls bindViews
                // first.
                rewardPicker.setCounts(rewardData.getNums());
            }

            @Override
            public void onError(Throwable t, String message,
                                ResponseStatus status, JSONObject extra) {

            }
        });
    }

    private void bindViews() {
        portraitGroup = (Group) findViewById(R.id.group_portrait_entry);
        portraitEntryIcon = (ImageView) findViewById(R.id.iv_portrait_reward_entry);
        portraitCountView = (TextView) findViewById(R.id.tv_portrait_reward_count);
        portraitMoreIcon = (ImageView) findViewById(R.id.iv_portrait_reward_more);
        portraitGuideIcon = (ImageView) findViewById(R.id.iv_portrait_reward_guide);

        landscapeGroup = (Group) findViewById(R.id.group_landscape_entry);
        landscapeEntryIcon = (ImageView) findViewById(R.id.iv_landscape_reward_entry);
        landscapeCountView = (TextView) findViewById(R.id.tv_landscape_reward_count);
        landscapeMoreIcon = (ImageView) findViewById(R.id.iv_landscape_reward_more);

        // Portrait and landscape entry taps follow the same steps: analytics, hide the guide, then
        // show the confirm dialog or call the listener directly.
        portraitEntryIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.trackEvent("playvideo_reward_entry_click");
                hideRewardGuide();
                if (!showRewardTip()) {
                    if (entryListener != null) {
                        entryListener.onEntryClick(rewardCount);
                    }
                }
            }
        });
        portraitMoreIcon.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // Taps are ignored while the provider does not exist.
                if (rewardData == null) {
                    return;
                }
                hideRewardGuide();
                // With counts loaded, the picker opens at the entry icon; otherwise a network
                // toast is shown and the list is requested again.
                if (rewardData.hasData()) {
                    rewardPicker.showMenu(portraitEntryIcon, false);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                    getRewardCountList();
                }
            }
        });
        rewardPicker = new RewardCountPopupMenu(getContext());
        rewardPicker.setListener(new RewardCountPopupMenu.OnRewardCountListener() {
            @Override
            public void onCountSelected(int count) {
                // Both labels are updated, so switching orientation keeps the same count on
                // screen.
                portraitCountView.setText(count + "盒币");
                landscapeCountView.setText(count + "盒币");
                rewardCount = count;
            }
        });
        landscapeEntryIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.trackEvent("playvideo_reward_entry_click");
                hideRewardGuide();
                if (!showRewardTip()) {
                    if (entryListener != null) {
                        entryListener.onEntryClick(rewardCount);
                    }
                }
            }
        });
        landscapeMoreIcon.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                if (rewardData == null) {
                    return;
                }
                hideRewardGuide();
                if (rewardData.hasData()) {
                    rewardPicker.showMenu(landscapeEntryIcon, true);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                    getRewardCountList();
                }
            }
        });
    }

    /**
     * 初始化SVGA相关view
     */
    private void initSvgViews() {
        // Sets up the gift view's finish callback, its size and its animation, then the combo
        // view's finish callback.
        giftAnimView = (SVGAImageView) findViewById(R.id.svg_gift);
        giftAnimView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                // When the gift animation ends, both effect views are hidden after HIDE_DELAY_MS.
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
            }
        });
        ViewGroup.LayoutParams layoutParams = giftAnimView.getLayoutParams();
        // Width and height both equal the screen width, which makes the gift view a full-width
        // square.
        layoutParams.width = DensityUtil.getScreenWidth(getContext());
        layoutParams.height = DensityUtil.getScreenWidth(getContext());
        giftAnimView.setLayoutParams(layoutParams);

        SVGAParser svgParser = new SVGAParser(getContext());
        // Parsing completes through the callback, and only then does the gift view have a video
        // item to play.
        svgParser.parse("m4399_video_reward_gift_1.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                giftAnimView.setVideoItem(videoItem);
            }
        });

        comboAnimView = (SVGAImageView) findViewById(R.id.svg_combo);
        comboAnimView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                // The combo view posts the same delayed hide, so whichever animation finishes
                // hides both views 2 s later.
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Order matters: the views and the picker must exist before the provider callback can use
        // them, and the provider must exist so that getRewardCountList sends the request instead
        // of only creating it.
        inflate(getContext(), R.layout.m4399_skin_renvania_video_reward_effect_layout, this);
        bindViews();
        initSvgViews();
        initRewardData();
        getRewardCountList();
    }

    /**
     * Public entry for the gift animation alone; setComboAndShowReward calls it too.
     */
    public void showGiftAnimation() {
        if (ActivityUtil.isContextDestroyed(getContext())) {
            return;
        }
        // Starts only while the view is GONE; hideEffects sets it back to GONE.
        if (giftAnimView.getVisibility() == GONE) {
            giftAnimView.setVisibility(VISIBLE);
            giftAnimView.startAnimation();
        }
    }

    public void hideEffects() {
        // Stops both animations, clearing their current frames, and hides both views.
        giftAnimView.stopAnimation(true);
        giftAnimView.setVisibility(GONE);
        comboAnimView.stopAnimation(true);
        comboAnimView.setVisibility(GONE);
    }

    private void playCombo(final int comboCount) {
        // The combo file is parsed on every call, so each play gets digit images for its own
        // count.
        SVGAParser svgParser = new SVGAParser(getContext());
        svgParser.parse("m4399_video_reward_combo.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                // The drawable pairs the parsed animation with digit bitmaps for the image keys
                // "hundreds", "tens" and "units".
                SVGADrawable drawable = new SVGADrawable(
                        videoItem, buildComboBitmaps(comboCount));
                comboAnimView.setImageDrawable(drawable);
                comboAnimView.setVisibility(VISIBLE);
                comboAnimView.startAnimation();
            }
        });
    }

    /**
     * 动态生成combo数字图片
     */
    private SVGADynamicEntity buildComboBitmaps(int combo) {
        // Digits fill the slots starting at "hundreds": three-digit counts use all three slots,
        // two-digit counts use "hundreds" and "tens", and one-digit counts use only "hundreds".
        // For 125 the slots get 1, 2 and 5; for 47 they get 4 and 7; for 7 only "hundreds" gets 7.
        SVGADynamicEntity comboMap = new SVGADynamicEntity();
        // A count of 1000 or more gives combo / 100 above 9, which getComboDrawableRes maps to the
        // 0 image, so 1234 shows 0, 3, 4.
        if (combo / 100 > 0) {
            comboMap.setDynamicImage(BitmapFactory.decodeResource(getResources(),
                    getComboDrawableRes(combo / 100)), "hundreds");
            comboMap.setDynamicImage(BitmapFactory.decodeResource(getResources(),
                    getComboDrawableRes(combo % 100 / 10)), "tens");
            comboMap.setDynamicImage(BitmapFactory.decodeResource(getResources(),
                    getComboDrawableRes(combo % 10)), "units");
        } else {
            if (combo / 10 > 0) {
                comboMap.setDynamicImage(BitmapFactory.decodeResource(getResources(),
                        getComboDrawableRes(combo / 10)), "hundreds");
                comboMap.setDynamicImage(BitmapFactory.decodeResource(getResources(),
                        getComboDrawableRes(combo % 10)), "tens");
            } else {
                comboMap.setDynamicImage(BitmapFactory.decodeResource(getResources(),
                        getComboDrawableRes(combo)), "hundreds");
            }
        }
        return comboMap;
    }

    /**
     * Maps one digit to its drawable. The default case shares case 0, so any value outside 0 to 9,
     * negatives included, gives the 0 image.
     */
    public static int getComboDrawableRes(int comboNum) {
        switch (comboNum) {
            default:
            case 0:
                return R.drawable.m4399_ypsdk_png_reward_combo_0;
            case 1:
                return R.drawable.m4399_ypsdk_png_reward_combo_1;
            case 2:
                return R.drawable.m4399_ypsdk_png_reward_combo_2;
            case 3:
                return R.drawable.m4399_ypsdk_png_reward_combo_3;
            case 4:
                return R.drawable.m4399_ypsdk_png_reward_combo_4;
            case 5:
                return R.drawable.m4399_ypsdk_png_reward_combo_5;
            case 6:
                return R.drawable.m4399_ypsdk_png_reward_combo_6;
            case 7:
                return R.drawable.m4399_ypsdk_png_reward_combo_7;
            case 8:
                return R.drawable.m4399_ypsdk_png_reward_combo_8;
            case 9:
                return R.drawable.m4399_ypsdk_png_reward_combo_9;
        }
    }

    /**
     * Receives the reward count on an entry tap, either directly or after the first-time dialog is
     * confirmed.
     */
    public interface EntryClickListener {
        void onEntryClick(int rewardCount);
    }

}
