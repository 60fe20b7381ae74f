/*
 * Shows a slide-up panel for picking and sending gifts in a live room, with a gift tab of priced
 * gifts and a package tab of owned gifts. Each list is drawn two ways over the same Gift objects:
 * in portrait as ViewPager pages of GiftPageFragment holding eight gifts each, and in landscape as
 * a horizontal RecyclerView. A selection is kept both in selectedGift or selectedPackageGift and
 * in each Gift's selected flag, so every change refreshes the recycler adapter and the affected
 * pages. GiftPresenter is asked for lists, balances and sends, and public methods such as
 * populateGiftPages, populatePackagePages and updateHebiCounts take in loaded results.
 * controllerReady is set when the slide-in ends and cleared by hideController, and sending and
 * paradrop chip placement do nothing while it is false.
 */
package com.renvania.media.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.NotchUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.CircularProgress;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.GiftActivityInfo;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.QuickHit;
import com.renvania.media.im.listener.GiftItemTouchListener;
import com.renvania.media.im.listener.RecyclerItemClickListener;
import com.renvania.media.im.widget.NoHorizontalScrollViewPager;
import com.renvania.media.im.util.DigitUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.PermissionUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.im.widget.CommonPopupWindow;
import com.renvania.media.im.widget.YPPageIndicator;
import com.renvania.media.live.gift.R;
import com.renvania.media.live.adapter2.GiftAdapter;
import com.renvania.media.live.gift.panel.GiftPageFragment;
import com.renvania.media.live.gift.panel.GiftPresenter;
import com.renvania.media.live.player.event.GiftTraceEvent;
import com.renvania.media.live.player.event.NotEnoughHebiEvent;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import app.ui.click.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftControlPane extends RelativeLayout {

    /**
     * Passed to GiftAdapter to pick list mode; the page fragments get the same roles through a
     * literal "type" of 0 or 1 in their arguments.
     */
    private static final int TYPE_GIFT = 0;
    private static final int TYPE_PACKAGE = 1;
    /**
     * Page maths across the file: a gift's page is index / 8, so index 13 is on page 1, and the
     * first gift of page p is at p * 8.
     */
    private static final int GIFTS_PER_PAGE = 8;
    private ViewPager packagePager;
    private NoHorizontalScrollViewPager giftPager;
    private YPPageIndicator packagePageIndicator;
    private YPPageIndicator giftPageIndicator;
    private RelativeLayout giftTabContent;
    private RelativeLayout packageTabContent;
    private RadioGroup tabGroup;
    private RadioButton giftTab;
    private RadioButton packageTab;
    private ImageView newFlagIcon;
    private ImageView activityPoster;
    private ImageView landscapePoster;
    private View noticeView;
    private TextView sendText;
    private RecyclerView giftRecycler;
    private GiftAdapter giftAdapter;
    private List<Gift> giftList;
    private RecyclerView packageRecycler;
    private GiftAdapter packageAdapter;
    private List<Gift> packageGifts;
    private RelativeLayout controllerLayout;
    /**
     * True from the start to the end of the slide-out animation, so hideController does not
     * restart the animation while it is still running.
     */
    private boolean controllerHiding = false;
    /**
     * Set only when slideInAnimation ends and cleared first thing in hideController; both send
     * paths and both paradrop refreshes return early while it is false.
     */
    private boolean controllerReady = false; // 面板是否完全展开
    private View voucherView;
    private TextView voucherAmountText1;
    private TextView voucherAmountText2;
    private ImageView hebiLoadingIcon;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation voucherSlideIn;
    private Animation voucherSlideOut;
    private TextView packageTipText;
    private TextView youtiaoText;
    private TextView hebiText;
    private LinearLayout loadFailLayout;
    private TextView retryLoadText;
    private View hebiArea;
    private ImageView rechargeIcon;
    private ObjectAnimator loadingAnimator;
    private CircularProgress loadingProgress;
    private LinearLayoutManager packageLayoutManager;
    private LinearLayoutManager giftLayoutManager;
    private RelativeLayout portraitGiftLayout;
    private RelativeLayout portraitPackageLayout;
    private ImageView hebiInfoIcon;
    private String hebiInfoText;
    private BezierAnimView bubbleAnimView;
    private boolean quickHitEnabled;
    private View quickChooserView;
    private View chooseArrow;
    private TextView quickNumText;
    /**
     * Multiplier for the next send; null means a single send, and a choice whose num is 1 is
     * stored as null. resetQuickHit, setQuickHitEnabled and hideController all clear it.
     */
    private QuickHit selectedQuickHit;
    private QuickHitPopupWindow quickHitPopup;
    private View chooseChatInfo;
    private ParadropTextChooseDialog paradropChooseDialog;
    /**
     * Matched by identity (==) in the click handlers and located with indexOf, so it must be one
     * of the objects inside giftList.
     */
    private Gift selectedGift;
    /**
     * Matched by identity against packageGifts; populatePackagePages replaces it with the reloaded
     * object of the same type so identity checks keep working after a reload.
     */
    private Gift selectedPackageGift;
    private GiftSendConfirmDialog confirmDialog;
    private GiftFragmentAdapter giftPagerAdapter;
    private PackageFragmentAdapter packagePagerAdapter;
    private List<GiftPageFragment> giftPageFragments;
    private List<GiftPageFragment> packagePageFragments;
    /**
     * Preference key for the last package update time the user has seen; populatePackagePages
     * compares it with presenter.getPackageUpdateTime to decide on the new flag.
     */
    private static String packageUpdateTimeKey = "gift_package_update_time";
    private TextView emptyText;
    private GiftPreviewDialog giftLongPressDialog;
    private View joinActivityView;
    private View giftActivityView;
    private ImageView giftActivityImage;
    private View guideView;
    private View guideBottomBg;
    private View guideTopBg;
    /**
     * Worked out in initViews as status bar height plus nine sixteenths of the screen width in
     * portrait (height in landscape); with a 72 px status bar and 1080 px width it is 72 + 607 =
     * 679.
     */
    private int scrollThreshold = 0; // 滑动距离阈值

    /**
     * Mirrors the checked tab's id; the send button, the tab listener, updateGiftActivity and
     * populatePackagePages branch on it.
     */
    private int selectedTabId = R.id.rb_tab_gift;
    /**
     * Read by the landscape layout manager's canScrollHorizontally; a long press sets it false and
     * the following up event sets it true, so the list stays still while the preview is open.
     */
    private boolean giftScrollEnabled = true;

    /**
     * When true, the next settled onPageScrolled auto-selects the first gift of that page. It
     * starts true, but page 0's first gift is already selected by populateGiftPages, so the first
     * settle changes nothing.
     */
    private boolean giftAutoSelectPending = true;
    /**
     * Same role as giftAutoSelectPending for the package pager.
     */
    private boolean packageAutoSelectPending = true;
    private View notchPaddingView;

    /**
     * Message 0 slides the voucher tip out and is posted 2000 ms after the tip finishes sliding
     * in. Message 1 comes from onPanelOffset and closes the guide if it shows, otherwise the whole
     * panel.
     */
    private final Handler guideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// hide voucher
                    voucherView.startAnimation(voucherSlideOut);
                    break;
                case 1:
                    if (guideView.getVisibility() == VISIBLE) {
                        hideGuide();
                    } else {
                        hideController();
                    }
                    break;
            }
        }
    };
    private LiveInfo liveInfo;
    private GiftPresenter presenter;
    /**
     * Set while populatePackagePages restores an earlier selection, so the programmatic page
     * change does not arm auto-select and replace that selection with the page's first gift; the
     * next onPageSelected clears it.
     */
    private boolean suppressPackagePageCallback;

    public GiftControlPane(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public List<Gift> getGiftList() {
        return giftList;
    }

    /**
     * Gives the top edge of what the pane shows: the gift activity banner when visible, else the
     * controller, else 0 before inflation. onPanelOffset compares against this.
     */
    public float getLocationY() {
        if (giftActivityView != null && giftActivityView.getVisibility() == View.VISIBLE) {
            return giftActivityView.getY();
        } else {
            return controllerLayout != null ? controllerLayout.getY() : 0;
        }
    }

    public List<Gift> getPackageList() {
        return packageGifts;
    }

    public int getPaneVisibility() {
        return controllerLayout != null ? controllerLayout.getVisibility() : GONE;
    }

    /**
     * Only landscape gets padding. From API 28 on (above O_MR1) the first value of the cutout size
     * is used, on older systems the second value of the notch size; portrait always gets 0.
     */
    private int getNotchPadding() {
        if (ScreenUtil.isLandscape(getContext())) {
            int[] ret = new int[2];
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                NotchUtil.getCutoutSize(this, ret);
                return ret[0];
            } else {
                NotchUtil.getNotchSize(getContext(), ret);
                return ret[1];
            }
        }
        return 0;
    }

    /**
     * An empty or null text leaves the icon and the earlier text as they were, so a missing config
     * entry never hides an icon already shown.
     */
    private void setHebiInfo(String hebiInfo) {
        if (!TextUtils.isEmpty(hebiInfo) && hebiInfoIcon != null) {
            hebiInfoIcon.setVisibility(VISIBLE);
            hebiInfoText = hebiInfo;
        }
    }

    /**
     * Portrait shows the paged layouts, hides both recyclers and sets the controller to 259 dp;
     * landscape does the reverse at 168 dp. The show methods each hide their counterpart, so one
     * call per list is enough.
     */
    private void setOrientation(int orientation) {
        RelativeLayout.LayoutParams params = (LayoutParams) controllerLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitGift();
            showPortraitPackage();
            params.height = DensityUtil.dip2px(getContext(), 259);
            controllerLayout.setLayoutParams(params);
        } else {
            showGiftRecycler();
            showPackageRecycler();
            params.height = DensityUtil.dip2px(getContext(), 168);
            controllerLayout.setLayoutParams(params);
        }
    }

    /**
     * After re-laying out for the new orientation the panel is closed; the next showController
     * replays the slide-in, which sets controllerReady again and repositions the paradrop chip for
     * the new layout.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig.orientation);
        hideController();
    }

    /**
     * Pending presenter requests are cancelled here, so their results do not arrive after the view
     * has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.cancelRequests();
        }
    }

    public void setHebiAreaClickable(boolean isClickable) {
        if (hebiArea != null) {
            hebiArea.setClickable(isClickable);
        }
    }

    /**
     * Sends read uid, push id and room id from this object, so it has to be set before any gift is
     * sent. A null argument is stored but leaves the presenter's game and anchor ids as they were.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        if (liveInfo != null) {
            presenter.setGameId(liveInfo.getGameId());
            presenter.setAnchorUid(liveInfo.getUid());
        }
    }

    /**
     * All setup runs in initViews; the two-argument constructor delegates here with a style of 0.
     */
    public GiftControlPane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void showPortraitGift() {
        portraitGiftLayout.setVisibility(VISIBLE);
        hideGiftRecycler();
    }

    /**
     * Runs at most once per install: the preference flag is written before the guide is shown, and
     * nothing happens unless the panel is fully open and the context is alive. In landscape the
     * guide's left spacer is sized to the notch padding.
     */
    private void showGuideIfNeeded() {
        if (!ActivityUtil.isContextDestroyed(getContext()) && controllerReady && !SharedPreferencesUtil.getBoolean(getContext(), "hasShowGiftPreviewGuide", false)) {
            SharedPreferencesUtil.putBoolean(getContext(), "hasShowGiftPreviewGuide", true);
            guideView.setVisibility(VISIBLE);
            guideTopBg.setVisibility(VISIBLE);
            guideBottomBg.setVisibility(VISIBLE);

            if (ScreenUtil.isLandscape(getContext())) {
                int notchPadding = getNotchPadding();
                View guideLeftView = findViewById(R.id.v_guide_left);
                if (notchPadding != guideLeftView.getLayoutParams().width) {
                    guideLeftView.getLayoutParams().width = notchPadding;
                }
            }
        }
    }

    private void showPackageRecycler() {
        packageRecycler.setVisibility(VISIBLE);
        hidePortraitPackage();
    }

    private void showPortraitPackage() {
        portraitPackageLayout.setVisibility(VISIBLE);
        hidePackageRecycler();
    }

    /**
     * With fewer than two options there is nothing to choose, so no popup opens. Picking an option
     * shows its number in quickNumText; an option of 1 is stored as null, and only other options
     * are tracked. The arrow stays selected until the popup is dismissed.
     */
    private void showQuickHitPopup() {
        List<QuickHit> hits = presenter.getQuickHitList();
        if (hits == null || hits.size() <= 1) {
            return;
        }

        if (quickHitPopup == null) {
            quickHitPopup = new QuickHitPopupWindow(getContext());
        }
        quickHitPopup.setHits(hits);
        quickHitPopup.setItemClickListener(new RecyclerItemClickListener(getContext()) {
            @Override
            protected void onItemClick(View view, int position, MotionEvent e) {
                selectedQuickHit = quickHitPopup.getHit(position);
                quickNumText.setText(selectedQuickHit.getNum() + "");
                quickHitPopup.dismiss();
                if (selectedQuickHit.getNum() == 1) {
                    selectedQuickHit = null;
                } else {
                    trackQuickHitClick(selectedQuickHit);
                }
            }
        });
        quickHitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chooseArrow.setSelected(false);
            }
        });

        CommonPopupWindow.LayoutGravity layoutGravity = new CommonPopupWindow.LayoutGravity(33);
        // The popup hangs from the chooser view, raised 6 dp by the negative y offset.
        quickHitPopup.show(quickChooserView, layoutGravity, 0, -DensityUtil.dip2px(getContext(), 6));
        chooseArrow.setSelected(true);
        trackQuickGiftChoose();
    }

    private void trackPackageGiftClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("类型", ScreenUtil.isLandscape(getContext()) ? "横屏" : "竖屏"); //横屏、竖屏
        ListenerUtil.onReceive("livepage_package_gift_click", map);
    }

    /**
     * The "包裹是否有礼物" value is the text of packageGifts.isEmpty(), so it reads "true" when the
     * package holds nothing.
     */
    private void trackPackageButtonClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("是否登录", LiveManager.getInstance().isVisitor() ? "未登录" : "登陆");
        map.put("包裹是否有礼物", packageGifts.isEmpty() + "");
        map.put("页面类型", ScreenUtil.isLandscape(getContext()) ? "横屏" : "竖屏");
        ListenerUtil.onReceive("livepage_button_package_click", map);
    }

    private void trackQuickGiftChoose() {
        HashMap<String, String> map = new HashMap<>();
        map.put("横竖屏", ScreenUtil.isLandscape(getContext()) ? "横屏" : "竖屏"); // 横屏、竖屏
        ListenerUtil.onReceive("livepage_quick_gift_choose_click", map);
    }

    private void trackVoucherTipShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", ScreenUtil.isLandscape(getContext()) ? "horizontal" : "vertical");
        ListenerUtil.onReceive("livepage_button_vouchers_tip_show", map);
    }

    /**
     * Only runs when the package is empty. Without an activity poster URL, the notice is hidden
     * and the empty text shown instead. Portrait loads getPoster into the small image and shows
     * the tip text; landscape loads getLargePoster into the wide image and hides the tip. A click
     * on the image opens the activity and tracks it.
     */
    private void updateActivityPoster() {
        if (!packageGifts.isEmpty()) {
            return;
        }
        final GiftActivityInfo giftActivityInfo = presenter.getGiftActivityInfo();
        if (giftActivityInfo == null || TextUtils.isEmpty(giftActivityInfo.getPoster())) {
            noticeView.setVisibility(View.GONE);
            emptyText.setVisibility(VISIBLE);
            return;
        }
        noticeView.setVisibility(View.VISIBLE);

        String activityPosterUrl;
        ImageView showImage;
        if (!ScreenUtil.isLandscape(getContext())) {
            activityPosterUrl = giftActivityInfo.getPoster();
            showImage = activityPoster;
            activityPoster.setVisibility(View.VISIBLE);
            landscapePoster.setVisibility(View.GONE);
            packageTipText.setVisibility(View.VISIBLE);
        } else {
            activityPosterUrl = giftActivityInfo.getLargePoster();
            showImage = landscapePoster;
            activityPoster.setVisibility(View.GONE);
            landscapePoster.setVisibility(View.VISIBLE);
            packageTipText.setVisibility(View.GONE);
        }

        ImageUtil.load(getContext(), activityPosterUrl, showImage);

        showImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activateGiftActivity(giftActivityInfo);
                trackPackageActiveClick("图片链接");
            }
        });
    }

    /**
     * The banner shows only in portrait, on the gift tab, when the selected gift has activity info
     * and the panel is fully open; in any other case it is hidden. The old drawable is cleared
     * before loading, so a new gift never briefly shows the previous gift's picture.
     */
    private void updateGiftActivity() {
        if (ScreenUtil.isLandscape(getContext()) || selectedTabId != R.id.rb_tab_gift || selectedGift == null || selectedGift.getActiveInfo() == null || !controllerReady) {
            giftActivityView.setVisibility(GONE);
            return;
        }
        giftActivityView.setVisibility(View.VISIBLE);
        giftActivityImage.setImageDrawable(null);
        ImageUtil.load(getContext(), selectedGift.getActiveInfo().getPicUrl(), giftActivityImage);
    }

    private void hideGiftRecycler() {
        giftRecycler.setVisibility(GONE);
    }

    private void hidePortraitGift() {
        portraitGiftLayout.setVisibility(GONE);
    }

    private void hideGuide() {
        if (guideView.getVisibility() == VISIBLE) {
            guideView.setVisibility(GONE);
            guideTopBg.setVisibility(GONE);
            guideBottomBg.setVisibility(GONE);
        }
    }

    private void hidePackageRecycler() {
        packageRecycler.setVisibility(GONE);
    }

    private void hidePortraitPackage() {
        portraitPackageLayout.setVisibility(GONE);
    }

    /**
     * Wires the portrait pager and the landscape recycler for the gift tab. Both share giftList,
     * so each selection change updates the other view too.
     */
    private void initGiftList() {
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 pixels means the pager has settled on position. The chip is
                // repositioned, and a pending auto-select picks that page's first gift; settling
                // on page 2 selects index 16.
                if (positionOffsetPixels == 0) {
                    refreshPortraitParadrop();
                    if (giftAutoSelectPending) {
                        giftAutoSelectPending = false;
                        GiftPageFragment fragment = giftPageFragments.get(position);
                        Gift gift = giftList.get(position * GIFTS_PER_PAGE);
                        selectGiftInPage(fragment.findViewForGift(gift), gift, fragment);
                    }
                } else if (chooseChatInfo.getVisibility() == VISIBLE) {
                    chooseChatInfo.setVisibility(INVISIBLE);
                    chooseChatInfo.setClickable(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The pager is not shown in landscape, so auto-select is armed only in portrait.
                if (!ScreenUtil.isLandscape(getContext())) {
                    giftAutoSelectPending = true;
                }
                giftPageIndicator.setSelectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 初始化礼物列表
        giftList = new ArrayList<>();
        giftAdapter = new GiftAdapter(getContext(), TYPE_GIFT);
        giftAdapter.setGifts(giftList);
        giftRecycler.setAdapter(giftAdapter);
        // Scrolling depends on giftScrollEnabled, which lets a long press freeze the list without
        // detaching listeners.
        giftLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return giftScrollEnabled;
            }
        };
        giftRecycler.setLayoutManager(giftLayoutManager);
        giftRecycler.addOnItemTouchListener(new GiftItemTouchListener() {
            @Override
            protected void onItemClick(View view, int position, MotionEvent e) {
                Gift gift = giftList.get(position);
                // A click on the already selected gift does nothing, so the chip and the quick-hit
                // state stay as they are.
                if (gift == null || gift == selectedGift) {
                    return;
                }

                if (gift.getParadropId() > 0) {
                    placeParadropBesideView(view);
                    chooseChatInfo.setVisibility(VISIBLE);
                    chooseChatInfo.setClickable(true);
                } else {
                    chooseChatInfo.setVisibility(INVISIBLE);
                    chooseChatInfo.setClickable(false);
                }

                // setQuickHitEnabled also resets the quick-hit count to 1, so each new gift starts
                // with a single send.
                boolean b = gift.canQuickHit();
                setQuickHitEnabled(b);
                selectedGift.setSelected(false);
                gift.setSelected(true);
                giftAdapter.notifyDataSetChanged();

                // The old page comes from selectedGift before it is reassigned below. Moving from
                // index 3 to 10 refreshes page 0, then page 1, and jumps the pager to page 1
                // without animation, so the portrait pages match after a rotation.
                int oldPage = giftList.indexOf(selectedGift) / GIFTS_PER_PAGE;
                int newPage = position / GIFTS_PER_PAGE;
                refreshGiftPage(oldPage);
                if (newPage != oldPage) {
                    refreshGiftPage(newPage);
                    giftPager.setCurrentItem(newPage, false);
                }
                selectedGift = gift;
                trackGiftClick(selectedGift);
            }

            @Override
            public void onItemLongPress(View view, int position, MotionEvent e) {
                // Scrolling stays off until onUpEvent, so the preview dialog keeps pointing at a
                // list that does not move.
                giftScrollEnabled = false;
                Gift gift = giftList.get(position);
                if (gift == null) {
                    return;
                }
                showGiftLongPress(gift, view);
            }

            @Override
            public void onUpEvent() {
                giftScrollEnabled = true;
                dismissLongPressDialog();
            }
        });

        giftRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the chip is placed beside the selected item again if it is
                // on screen; while scrolling it is hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshLandscapeParadrop();
                } else if (chooseChatInfo.getVisibility() == VISIBLE) {
                    chooseChatInfo.setVisibility(INVISIBLE);
                    chooseChatInfo.setClickable(false);
                }
            }
        });
    }

    /**
     * Mirrors initGiftList for owned gifts. The page fragment list and its adapter are created
     * once here, and populatePackagePages refills that same list.
     */
    private void initPackageList() {
        packagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When the pager settles with auto-select pending, the first package gift of the
                // page is selected, exactly like the gift pager.
                if (positionOffsetPixels == 0 && packageAutoSelectPending) {
                    packageAutoSelectPending = false;
                    GiftPageFragment fragment = packagePageFragments.get(position);
                    Gift gift = packageGifts.get(position * GIFTS_PER_PAGE);
                    selectPackageGiftInPage(gift, fragment);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // A page change made by populatePackagePages while restoring a selection skips
                // auto-select; the flag is then cleared, so only that one callback is skipped.
                if (!ScreenUtil.isLandscape(getContext()) && !suppressPackagePageCallback) {
                    packageAutoSelectPending = true;
                }
                suppressPackagePageCallback = false;
                packagePageIndicator.setSelectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        packageGifts = new ArrayList<>();

        packageAdapter = new GiftAdapter(getContext(), TYPE_PACKAGE);
        packageAdapter.setGifts(packageGifts);
        packageRecycler.setAdapter(packageAdapter);

        packagePageFragments = new ArrayList<>();
        // The context has to be a FragmentActivity, since its support fragment manager hosts the
        // package pages.
        packagePagerAdapter = new PackageFragmentAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), packagePageFragments);

        packageLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        packageRecycler.setLayoutManager(packageLayoutManager);
        packagePager.setAdapter(packagePagerAdapter);

        packageRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext()) {
            @Override
            protected void onItemClick(View view, int position, MotionEvent e) {
                Gift gift = packageGifts.get(position);
                // The new mark is cleared even when the click lands on the already selected gift,
                // because this happens before the identity check below.
                markGiftRead(gift, position);

                if (gift == null || gift == selectedPackageGift) {
                    return;
                }

                boolean b = gift.canQuickHit();
                setQuickHitEnabled(b);
                selectedPackageGift.setSelected(false);
                gift.setSelected(true);
                packageAdapter.notifyDataSetChanged();
                int oldPage = packageGifts.indexOf(selectedPackageGift) / GIFTS_PER_PAGE;
                int newPage = position / GIFTS_PER_PAGE;
                refreshPackagePage(oldPage);
                if (newPage != oldPage) {
                    refreshPackagePage(newPage);
                    packagePager.setCurrentItem(newPage, false);
                }
                selectedPackageGift = gift;
                trackGiftClick(selectedPackageGift);
            }
        });
    }

    /**
     * Order matters: the layout is inflated before any findViewById, the presenter is created
     * before listeners that call it, and setOrientation runs last because it needs the controller
     * and both list views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_ypsdk_widget_gift_cotrol_pane, this);
        presenter = new GiftPresenter(getContext(), this);
        notchPaddingView = findViewById(R.id.v_notch_padding);

        hebiInfoIcon = findViewById(R.id.iv_hebi_info);

        hebiText = findViewById(R.id.tv_hebi);
        youtiaoText = findViewById(R.id.tv_youtiao);
        hebiArea = findViewById(R.id.ll_hebi);
        rechargeIcon = findViewById(R.id.iv_recharge);
        hebiLoadingIcon = findViewById(R.id.iv_hebi_loading);
        giftRecycler = findViewById(R.id.rv_gift);
        bubbleAnimView = findViewById(R.id.bubbleView);
        controllerLayout = findViewById(R.id.rl_controller);

        giftPager = findViewById(R.id.vp_gift);
        giftPageIndicator = findViewById(R.id.page_gift_indicator);
        tabGroup = findViewById(R.id.rg_tabs_gift_pk);
        giftTab = findViewById(R.id.rb_tab_gift);
        packageTab = findViewById(R.id.rb_tab_package);
        giftTabContent = findViewById(R.id.rl_tab_gift_content);
        packageTabContent = findViewById(R.id.rl_tab_package_content);
        packageRecycler = findViewById(R.id.rv_package);

        packagePager = findViewById(R.id.vp_package);
        packagePageIndicator = findViewById(R.id.page_package_indicator);
        newFlagIcon = findViewById(R.id.iv_flag_new);
        activityPoster = findViewById(R.id.iv_activity_poster);
        landscapePoster = findViewById(R.id.iv_activity_poster_landscape);
        noticeView = findViewById(R.id.v_notice);
        portraitGiftLayout = findViewById(R.id.rl_gift_portrait);
        portraitPackageLayout = findViewById(R.id.rl_package_portrait);
        loadingProgress = findViewById(R.id.loading_progress);
        loadFailLayout = findViewById(R.id.ll_load_fail);
        retryLoadText = findViewById(R.id.tv_retry_load);
        sendText = findViewById(R.id.tv_send);
        quickChooserView = findViewById(R.id.ll_quick_chooser);
        chooseArrow = findViewById(R.id.v_choose_arrow);
        quickNumText = findViewById(R.id.tv_quick_num);
        chooseChatInfo = findViewById(R.id.ll_choose_chat_info);
        emptyText = findViewById(R.id.tv_empty);
        packageTipText = findViewById(R.id.tv_package_tip);
        joinActivityView = findViewById(R.id.v_join_act);
        giftActivityView = findViewById(R.id.cl_gift_act);
        giftActivityImage = findViewById(R.id.iv_gift_act);
        guideView = findViewById(R.id.v_guide);
        guideTopBg = findViewById(R.id.v_guide_top_bg);
        guideBottomBg = findViewById(R.id.v_guide_bottom_bg);
        guideTopBg.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideGuide();
            }
        });
        guideBottomBg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideGuide();
                return false;
            }
        });
        voucherView = findViewById(R.id.ll_voucher);
        voucherAmountText1 = findViewById(R.id.tv_voucher_amount1);
        voucherAmountText2 = findViewById(R.id.tv_voucher_amount2);

        // With a change duration of 0, flipping a gift's selected flag redraws the item at once
        // instead of cross-fading.
        giftRecycler.getItemAnimator().setChangeDuration(0L);
        packageRecycler.getItemAnimator().setChangeDuration(0L);

        giftActivityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackGiftActiveClick("board");
            }
        });
        joinActivityView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectedGift != null && selectedGift.getActiveInfo() != null && getContext() != null) {
                    if (getContext() instanceof LivePlayerActivity) {
                        ((LivePlayerActivity) getContext()).showGiftActiveDialog(selectedGift.getActiveInfo());
                    }
                    trackGiftActiveClick("button");
                }
            }
        });

        TextPaint textPaint = giftTab.getPaint();
        textPaint.setFakeBoldText(true);
        // Switching tabs sets the bold tab text and takes quick-hit availability from that tab's
        // own selection. The gift tab repositions the paradrop chip for the current orientation.
        // The package tab clears the new flag, storing the update time as seen, and hides the
        // chip, which belongs to gifts only.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                selectedTabId = checkedId;
                boolean isSelected = false;
                if (checkedId == R.id.rb_tab_gift) {
                    giftTabContent.setVisibility(VISIBLE);
                    packageTabContent.setVisibility(GONE);
                    giftTab.getPaint().setFakeBoldText(true);
                    packageTab.getPaint().setFakeBoldText(false);
                    if (selectedGift != null && selectedGift.canQuickHit()) {
                        isSelected = true;
                    }

                    if (ScreenUtil.isLandscape(getContext())) {
                        refreshLandscapeParadrop();
                    } else {
                        refreshPortraitParadrop();
                    }
                } else if (checkedId == R.id.rb_tab_package) {
                    giftTabContent.setVisibility(GONE);
                    packageTabContent.setVisibility(VISIBLE);
                    if (newFlagIcon.getVisibility() == VISIBLE) {
                        newFlagIcon.setVisibility(GONE);
                        SharedPreferencesUtil.putLong(getContext(), packageUpdateTimeKey, presenter.getPackageUpdateTime());
                    }
                    giftTab.getPaint().setFakeBoldText(false);
                    packageTab.getPaint().setFakeBoldText(true);
                    trackPackageButtonClick();
                    if (selectedPackageGift != null && selectedPackageGift.canQuickHit()) {
                        isSelected = true;
                    }
                    chooseChatInfo.setVisibility(INVISIBLE);
                    chooseChatInfo.setClickable(false);
                }

                // Also resets the quick-hit count to 1, so a multiplier picked on one tab never
                // carries over to the other.
                setQuickHitEnabled(isSelected);
                updateGiftActivity();
            }
        });

        initGiftList();

        initPackageList();

        voucherSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_slide_in_bottom);
        voucherSlideOut = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_slide_out_bottom);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_slide_out_bottom);

        // One 300 ms turn; the end listener below restarts it while presenter.isHebiLoading() is
        // true, so the icon keeps spinning until loading ends.
        loadingAnimator = ObjectAnimator.ofFloat(hebiLoadingIcon, "rotation", 0, 360).setDuration(300);
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getContext() != null && getContext() instanceof LivePlayerActivity) {
                    LivePlayerActivity activity = (LivePlayerActivity) getContext();
                    activity.refreshChatPanel();
                }
            }
        };

        // The listener's minimum interval is set to 400 ms before it is attached to the recharge
        // icon.
        listener.setMinInterval(400);
        rechargeIcon.setOnClickListener(listener);
        chooseChatInfo.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The chooser opens only when the selected gift has text options. On a choice, the
                // item view is found through the layout manager in landscape or through the page
                // fragment in portrait, only for the flying bubble, and the gift is sent with the
                // chosen text. The click is tracked whether or not the dialog opens.
                if (selectedGift.getParadropList() != null && selectedGift.getParadropList().size() > 0) {
                    paradropChooseDialog = new ParadropTextChooseDialog(getContext(), selectedGift.getParadropList());
                    paradropChooseDialog.setOnOptionChosenListener(new ParadropTextChooseDialog.OnOptionChosenListener() {
                        @Override
                        public void onChosen(String txt) {
                            int position = giftList.indexOf(selectedGift);
                            View view;
                            if (ScreenUtil.isLandscape(getContext())) {
                                view = giftLayoutManager.findViewByPosition(position);
                            } else {
                                int page = position / GIFTS_PER_PAGE;
                                GiftPageFragment fragment = giftPageFragments.get(page);
                                view = fragment.findViewForGift(selectedGift);
                            }
                            sendParadropGift(view, position, txt);
                        }
                    });
                    paradropChooseDialog.show();
                }
                ListenerUtil.onReceive("livepage_gift_paradrop_choose_button_click", null);
            }
        });

        chooseChatInfo.setClickable(false);

        hebiInfoIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("livepage_gift_button_faq_click", null);
                // The dialog shows the text stored by setHebiInfo with a single confirm button.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), hebiInfoText, "", getResources().getString(R.string.ypsdk_i_know));
                confirmDialog.hideCancelButton();
                confirmDialog.show();
            }
        });

        // 盒币数量
        hebiArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // While the loading icon is visible the balance has not arrived, so a tap asks for
                // it again. Otherwise the tap is a recharge request, and the panel is closed.
                if (hebiLoadingIcon.getVisibility() == View.VISIBLE) {
                    presenter.requestHebiNum();
                } else {
                    ListenerUtil.onReceive("livepage_button_recharge_click", null);

                    if (getContext() != null && getContext() instanceof BaseActivity) {
                        EventBus.getDefault().post(new GiftTraceEvent("点击充值"));
                    }

                    ListenerUtil.onRecharge(getContext());
                    hideController();
                }
            }
        });

        // The controller consumes every touch, so taps on empty panel space never reach views
        // behind it.
        controllerLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        retryLoadText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.requestGiftPackage();
            }
        });

        // Keeps the spin going: each time a turn ends, another starts if the balance is still
        // loading.
        loadingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (presenter.isHebiLoading()) {
                    loadingAnimator.start();
                }
            }
        });

        quickChooserView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only when the selected gift allows quick hits;
                // showQuickHitPopup then checks that there are at least two options.
                if (quickHitEnabled) {
                    showQuickHitPopup();
                }
            }
        });

        sendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends from whichever tab is checked. In landscape an off-screen item has no view
                // yet, so a one-shot layout listener is added, the list is scrolled, and the send
                // runs after the next layout, when findViewByPosition can return the item for the
                // bubble animation.
                if (selectedTabId == R.id.rb_tab_gift) {
                    if (selectedGift == null) {
                        return;
                    }
                    int position = giftList.indexOf(selectedGift);
                    View view;
                    if (ScreenUtil.isLandscape(getContext())) {
                        if (position < giftLayoutManager.findFirstVisibleItemPosition() || position > giftLayoutManager.findLastVisibleItemPosition()) {
                            giftRecycler.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    // The listener removes itself first, so later layouts do not
                                    // send the gift again.
                                    giftRecycler.removeOnLayoutChangeListener(this);
                                    refreshLandscapeParadrop();
                                    int position = giftList.indexOf(selectedGift);
                                    View view = giftLayoutManager.findViewByPosition(position);
                                    checkAndSendGift(view, selectedGift, position);
                                    trackSendClick(selectedGift);
                                }
                            });
                            giftRecycler.scrollToPosition(position);
                            return;
                        }
                        view = giftLayoutManager.findViewByPosition(position);
                    } else {
                        // In portrait the view comes from the page fragment that holds the
                        // selected gift; position 10 is on page 1.
                        int page = position / GIFTS_PER_PAGE;
                        GiftPageFragment fragment = giftPageFragments.get(page);
                        view = fragment.findViewForGift(selectedGift);
                    }

                    checkAndSendGift(view, selectedGift, position);

                    trackSendClick(selectedGift);

                } else {
                    // With no package selection the list is empty, which the toast reports to the
                    // user.
                    if (selectedPackageGift == null) {
                        ToastUtil.showToast(getContext(), "礼物已送完");
                        return;
                    }
                    int position = packageGifts.indexOf(selectedPackageGift);
                    View view;
                    if (ScreenUtil.isLandscape(getContext())) {
                        if (position < packageLayoutManager.findFirstVisibleItemPosition() || position > packageLayoutManager.findLastVisibleItemPosition()) {
                            packageRecycler.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    packageRecycler.removeOnLayoutChangeListener(this);
                                    int position = packageGifts.indexOf(selectedPackageGift);
                                    View view = packageLayoutManager.findViewByPosition(position);
                                    checkAndSendPackageGift(view, selectedPackageGift, position);
                                    trackSendClick(selectedPackageGift);
                                }
                            });
                            packageRecycler.scrollToPosition(position);
                            return;
                        }

                        view = packageLayoutManager.findViewByPosition(position);
                    } else {
                        int page = position / GIFTS_PER_PAGE;
                        // The page fragment may not exist yet, for example before the package
                        // pages are built, and then nothing is sent.
                        if (packagePageFragments.size() <= page) {
                            return;
                        }
                        GiftPageFragment fragment = packagePageFragments.get(page);
                        view = fragment.findViewForGift(selectedPackageGift);
                    }

                    checkAndSendPackageGift(view, selectedPackageGift, position);

                    trackSendClick(selectedPackageGift);
                }
            }
        });

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only from here on can gifts be sent; the chip, the activity banner and the
                // one-time guide all need the panel's final position, so they are refreshed now.
                controllerReady = true;
                if (selectedTabId == R.id.rb_tab_gift) {
                    if (ScreenUtil.isLandscape(getContext())) {
                        refreshLandscapeParadrop();
                    } else {
                        refreshPortraitParadrop();
                    }
                }
                updateGiftActivity();
                showGuideIfNeeded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Marks the run of the slide-out so hideController does not start it twice; the
                // controller becomes GONE only when the animation ends.
                controllerHiding = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerLayout.setVisibility(GONE);
                controllerHiding = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        voucherSlideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The voucher tip stays visible for 2000 ms after sliding in, then message 0
                // slides it out.
                guideHandler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        voucherSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                voucherView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The threshold and the starting layout follow the orientation at inflation time; later
        // changes arrive through onConfigurationChanged or updateForConfiguration.
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (ScreenUtil.isLandscape(getContext())) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            scrollThreshold = DensityUtil.getStatusBarHeight(getContext()) + 9 * DensityUtil.getScreenHeight(getContext()) / 16;
        } else {
            scrollThreshold = DensityUtil.getStatusBarHeight(getContext()) + 9 * DensityUtil.getScreenWidth(getContext()) / 16;
        }
        setOrientation(orientation);
    }

    private void showGiftRecycler() {
        giftRecycler.setVisibility(VISIBLE);
        hidePortraitGift();
    }

    /**
     * Shows the chip beside the selected gift in the landscape list. It does nothing before the
     * panel is open, without a selection, for a gift whose paradrop id is 0, or when the item is
     * outside the visible range; if the range check passes but no view is returned, the chip shows
     * without being moved.
     */
    public void refreshLandscapeParadrop() {
        if (!controllerReady || selectedGift == null || selectedGift.getParadropId() == 0) {
            return;
        }

        int position = giftList.indexOf(selectedGift);
        if (position < giftLayoutManager.findFirstVisibleItemPosition() || position > giftLayoutManager.findLastVisibleItemPosition()) {
            return;
        }
        chooseChatInfo.setVisibility(VISIBLE);
        chooseChatInfo.setClickable(true);
        View view = giftLayoutManager.findViewByPosition(position);
        if (view != null) {
            placeParadropBesideView(view);
        }
    }

    /**
     * Portrait version: the chip shows only when the selected gift's page is the pager's current
     * page, so a gift at index 9 needs page 1 to be showing.
     */
    public void refreshPortraitParadrop() {
        if (!controllerReady || selectedGift == null || selectedGift.getParadropId() == 0) {
            return;
        }

        int page = giftList.indexOf(selectedGift) / GIFTS_PER_PAGE;
        if (page != giftPager.getCurrentItem()) {
            return;
        }
        chooseChatInfo.setVisibility(VISIBLE);
        chooseChatInfo.setClickable(true);
        GiftPageFragment fragment = giftPageFragments.get(page);
        View view = fragment.findViewForGift(selectedGift);
        if (view != null) {
            placeParadropInScreen(view);
        }
    }

    /**
     * Back to a single send: no multiplier and the label reset to 1.
     */
    public void resetQuickHit() {
        selectedQuickHit = null;
        quickNumText.setText("1");
    }

    /**
     * Opening always resets the quick hit. From a hidden state it requests the gift list (only
     * when empty and not already loading), always requests the balance, and slides in. Recharge
     * visibility comes from the host activity. In landscape both selections are scrolled into
     * view. The package list is requested on every call, and the notch spacer is resized.
     */
    public void showController() {
        resetQuickHit();
        if (controllerLayout.getVisibility() == GONE) {
            if (giftList.size() == 0 && !presenter.isGiftListLoading()) {
                presenter.requestGiftList();
            }
            presenter.requestHebiNum();
            controllerLayout.startAnimation(slideInAnimation);
            controllerLayout.setVisibility(VISIBLE);
        }

        if (getContext() != null && getContext() instanceof LivePlayerActivity) {
            LivePlayerActivity activity = (LivePlayerActivity) getContext();
            setRechargeVisible(activity.isChatPanelShown(), activity.getInteractUrl());
        }

        if (ScreenUtil.isLandscape(getContext())) { // 横屏时确保选中的礼物可见
            if (giftList != null) {
                int position = giftList.indexOf(selectedGift);
                if (position != -1 && (position < giftLayoutManager.findFirstVisibleItemPosition() || position > giftLayoutManager.findLastVisibleItemPosition())) {
                    giftRecycler.scrollToPosition(position);
                }
            }
            if (packageGifts != null) {
                int position = packageGifts.indexOf(selectedPackageGift);
                if (position != -1 && (position < packageLayoutManager.findFirstVisibleItemPosition() || position > packageLayoutManager.findLastVisibleItemPosition())) {
                    packageRecycler.scrollToPosition(position);
                }
            }
        }

        presenter.requestGiftPackage();

        int notchPadding = getNotchPadding();
        if (notchPadding != notchPaddingView.getLayoutParams().width) {
            notchPaddingView.getLayoutParams().width = notchPadding;
        }
    }

    /**
     * Placeholder dashes replace both balances and the icon starts spinning until updateHebiCounts
     * hides it.
     */
    public void showLoading() {
        hebiText.setText("--");
        youtiaoText.setText("--");
        hebiLoadingIcon.setVisibility(VISIBLE);
        loadingAnimator.start();
    }

    public void showLoadFailed() {
        loadFailLayout.setVisibility(VISIBLE);
    }

    /**
     * Hides the notice, the empty text and the failure row while the package list loads.
     */
    public void startLoading() {
        loadingProgress.setVisibility(VISIBLE);
        noticeView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        hideLoadFailed();
    }

    public void loadGiftData() {
        presenter.requestGiftList();
    }

    /**
     * Rebuilds the gift tab from giftList: selects the first gift, creates a new fragment list and
     * a new pager adapter on each call, hides the tabs when the presenter reports package status
     * 1, reads hebi help text from config JSON keyed by the app's package name, then updates quick
     * hit and the activity banner.
     */
    public void populateGiftPages() {
        boolean isSelected = false;
        if (giftList != null && giftList.size() > 0) {
            selectedGift = giftList.get(0);
            selectedGift.setSelected(true);
            // The chip shows straight away only if the first gift has a paradrop id, the panel is
            // open and the gift tab is checked; otherwise slide-in or a tab switch shows it later.
            if (selectedGift.getParadropId() > 0 && controllerReady && selectedTabId == R.id.rb_tab_gift) {
                chooseChatInfo.setVisibility(VISIBLE);
                chooseChatInfo.setClickable(true);
            }
        }
        giftAdapter.notifyDataSetChanged();

        giftPageFragments = new ArrayList<>();
        // Rounds up so a partial last page still gets a fragment: 17 gifts make 3 pages, the last
        // holding one gift.
        int pageCount = (int) Math.ceil(giftList.size() / (double) GIFTS_PER_PAGE);
        for (int i = 0; i < pageCount; i++) {
            GiftPageFragment fragment = new GiftPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            fragment.setArguments(bundle);
            fragment.setPageIndex(i);
            fragment.setGifts(giftList);
            fragment.setListener(new GiftPageFragment.OnGiftClickListener() {
                @Override
                public void onItemClick(View view, int position, MotionEvent e) {
                    // Clicks inside a page carry the absolute index into giftList, not an index
                    // within the page.
                    selectGiftInPage(view, giftList.get(position), fragment);
                }

                @Override
                public void onItemLongPress(View view, int position, MotionEvent e) {
                    // Paging is frozen during a long press and released on the up event, the
                    // portrait match for giftScrollEnabled.
                    giftPager.setNoScroll(true);
                    Gift gift = giftList.get(position);
                    if (gift == null) {
                        return;
                    }
                    showGiftLongPress(gift, view);
                }

                @Override
                public void onUpEvent() {
                    giftPager.setNoScroll(false);
                    dismissLongPressDialog();
                }
            });

            giftPageFragments.add(fragment);
        }

        giftPageIndicator.setVisibility(pageCount > 1 ? VISIBLE : GONE);
        giftPageIndicator.initIndicator(pageCount);

        giftPagerAdapter = new GiftFragmentAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), giftPageFragments);
        giftPager.setAdapter(giftPagerAdapter);

        if (presenter.getPackageStatus() == 1) {
            tabGroup.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(ConfigManager.getInstance().getHebiInfoJson())) {
            try {
                JSONObject jsonObject = new JSONObject(ConfigManager.getInstance().getHebiInfoJson());
                if (jsonObject.has(LiveManager.getInstance().getPackageName())) {
                    setHebiInfo(jsonObject.getString(LiveManager.getInstance().getPackageName()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        isSelected = selectedGift != null && selectedGift.canQuickHit();
        setQuickHitEnabled(isSelected);
        updateGiftActivity();
    }

    /**
     * Rebuilds the package tab after a reload. An earlier selection is carried over to the new
     * object of the same gift type; if none matches, the first gift is selected. Fragments are
     * refilled into the list the adapter already holds, and the pager moves to the page of the
     * selection.
     */
    public void populatePackagePages() {
        suppressPackagePageCallback = false;
        int position = 0;
        if (selectedPackageGift != null) {
            for (int i = 0; i < packageGifts.size(); i++) {
                Gift gift = packageGifts.get(i);
                // Gifts are matched by type, since a reload brings new Gift objects and identity
                // would never match; the first match wins.
                if (gift.getType() == selectedPackageGift.getType()) {
                    gift.setSelected(true);
                    selectedPackageGift = gift;
                    position = i;
                    suppressPackagePageCallback = true;
                    break;
                }
            }
        }

        if (!suppressPackagePageCallback && packageGifts.size() > 0) {
            selectedPackageGift = packageGifts.get(0);
            selectedPackageGift.setSelected(true);
        }
        packageAdapter.notifyDataSetChanged();

        // The list is cleared in place, not replaced, because packagePagerAdapter keeps this same
        // list instance.
        packagePageFragments.clear();
        int pageCount = (int) Math.ceil(packageGifts.size() / (double) GIFTS_PER_PAGE);
        for (int i = 0; i < pageCount; i++) {
            GiftPageFragment fragment = new GiftPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            fragment.setArguments(bundle);
            fragment.setPageIndex(i);
            fragment.setGifts(packageGifts);
            fragment.setListener(new GiftPageFragment.OnGiftClickListener() {
                @Override
                public void onItemClick(View view, int position, MotionEvent e) {
                    Gift gift = packageGifts.get(position);
                    markGiftRead(gift, position);
                    selectPackageGiftInPage(gift, fragment);
                }

                @Override
                public void onItemLongPress(View view, int position, MotionEvent e) {

                }

                @Override
                public void onUpEvent() {

                }
            });

            packagePageFragments.add(fragment);
        }

        packagePageIndicator.setVisibility(pageCount > 1 ? VISIBLE : GONE);
        packagePageIndicator.initIndicator(pageCount);

        // PackageFragmentAdapter answers POSITION_NONE, so this notification makes the pager drop
        // and recreate every page from the refilled list.
        packagePagerAdapter.notifyDataSetChanged();
        // A restored selection at index 9 gives page 1; if page 1 is already current, no
        // onPageSelected will arrive to clear the suppression, so it is cleared here.
        int page = position / GIFTS_PER_PAGE;
        if (packagePager.getCurrentItem() == page) {
            // suppressPackagePageCallback 需要在ViewPager页面变化后才会置为false，当前页被选中了，可以将它重新置为false
            suppressPackagePageCallback = false;
        } else {
            packagePager.setCurrentItem(page);
        }
        // A newer update time than the stored one counts as new content: with the package tab open
        // it is marked seen at once, otherwise the new flag is shown until the tab is opened.
        if (presenter.getPackageUpdateTime() > SharedPreferencesUtil.getLong(getContext(), packageUpdateTimeKey, 0)) {
            if (selectedTabId == R.id.rb_tab_package) {
                SharedPreferencesUtil.putLong(getContext(), packageUpdateTimeKey, presenter.getPackageUpdateTime());
            } else {
                newFlagIcon.setVisibility(VISIBLE);
            }

        }
        packagePageIndicator.setSelectedPage(packagePager.getCurrentItem());
        updateActivityPoster();
    }

    public void hideLoading() {
        loadingProgress.setVisibility(GONE);
    }

    /**
     * Checks run in order: panel open, gift sendable, enough count for the multiplier, network,
     * count above zero. Count 10 with a minimum of 2 passes a quick hit of 5 (10 − 10 = 0) but
     * fails one of 10. A quick-hit send asks for confirmation once per gift type, and confirming
     * stores false so later sends of that type skip the dialog.
     */
    private void checkAndSendPackageGift(final View view, final Gift gift, final int position) {
        if (!controllerReady) {
            return;
        }

        if (!gift.canSend()) {
            if (gift.getCount() == 0)
                ToastUtil.showToast(getContext(), getResources().getString(R.string.ypsdk_gift_is_empty));
            else
                ToastUtil.showToast(getContext(), getResources().getString(R.string.ypsdk_gift_not_enough_to_send, gift.getName(), gift.getMinSendSize()));
            return;
        }

        if (selectedQuickHit != null && gift.getCount() - (gift.getMinSendSize() * selectedQuickHit.getNum()) < 0) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.ypsdk_gift_is_not_enough));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.ypsdk_connect_fail_no_network));
            return;
        }

        if (gift.getCount() <= 0) { //送完
            ToastUtil.showToast(getContext(), getResources().getString(R.string.ypsdk_gift_is_empty));
            return;
        }

        if (selectedQuickHit != null && SharedPreferencesUtil.getBoolean(getContext(), gift.getType() + "packageQuickHitConfirm", true)) {
            confirmDialog = new GiftSendConfirmDialog(getContext(), gift.getName() + " x" + selectedQuickHit.getNum());
            confirmDialog.setOnConfirmListener(new GiftSendConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    SharedPreferencesUtil.putBoolean(getContext(), gift.getType() + "packageQuickHitConfirm", false);
                    consumeAndSendGift(view, gift, position);
                }
            });
            confirmDialog.show();

        } else if (gift.isNeedConfirm()) {
            confirmDialog = new GiftSendConfirmDialog(getContext(), gift.getName());
            confirmDialog.setOnConfirmListener(new GiftSendConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    consumeAndSendGift(view, gift, position);
                }
            });
            confirmDialog.show();

        } else {
            consumeAndSendGift(view, gift, position);
        }

        // Tracked once the checks pass, even when a confirm dialog opened and may still be
        // cancelled.
        trackPackageGiftClick();
    }

    public void dismissLongPressDialog() {
        if (giftLongPressDialog != null && giftLongPressDialog.isShowing()) {
            giftLongPressDialog.cancel();
        }
    }

    /**
     * Portrait placement: x is the item's left edge on screen, capped at screen width minus 160
     * dp; y is 34 dp above the item, minus the status bar height. On a 1080 px screen at density 3
     * the cap is 1080 − 480 = 600.
     */
    private void placeParadropInScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int right = location[0];
        int maxWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 160);
        right = Math.min(right, maxWidth);
        int top = location[1] - DensityUtil.dip2px(getContext(), 34) - DensityUtil.getStatusBarHeight(getContext());
        chooseChatInfo.setX(right);
        chooseChatInfo.setY(top);
    }

    private void trackPackageActiveClick(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("跳转类型", type);
        map.put("页面类型", ScreenUtil.isLandscape(getContext()) ? "横屏" : "竖屏");
        ListenerUtil.onReceive("livepage_package_active_click", map);
    }

    /**
     * Same as onConfigurationChanged, but also passes the new configuration to the bubble view.
     */
    public void updateForConfiguration(Configuration newConfig) {
        if (bubbleAnimView != null) {
            bubbleAnimView.onConfigChanged(newConfig);
        }
        setOrientation(newConfig.orientation);
        hideController();
    }

    /**
     * Also used when a gift's quick-hit ability changes, so the multiplier always drops back to 1
     * and the arrow shows only when quick hits are allowed.
     */
    private void setQuickHitEnabled(boolean enable) {
        resetQuickHit();
        quickHitEnabled = enable;
        if (quickHitEnabled) {
            chooseArrow.setVisibility(VISIBLE);
        } else {
            chooseArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Checks in order: panel open, network, then balance for gifts whose category is not 3 when
     * config asks for it. Cost 10 with a quick hit of 5 needs 50; with less, a NotEnoughHebiEvent
     * is posted. Paradrop gifts then go through the text chooser, quick hits confirm once per gift
     * type, gifts that need confirmation ask each time, and the rest send at once.
     */
    private void checkAndSendGift(final View view, final Gift gift, final int position) {
        if (!controllerReady) {
            return;
        }
        //检测网络状态
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.ypsdk_connect_fail_no_network));
            return;
        }

        if (gift.getCategory() != 3 && ConfigManager.getInstance().isCheckHebiNum()) {
            int needHb = selectedQuickHit == null ? gift.getCost() : gift.getCost() * selectedQuickHit.getNum();
            if (presenter.getHbNum() < needHb) {
                // The event tells whether the failed attempt was a single send: true when no quick
                // hit was chosen.
                EventBus.getDefault().post(new NotEnoughHebiEvent("送礼").setGiftSingleClick(selectedQuickHit != null ? false : true));
                return;
            }
        }

        if (gift.getParadropId() > 0) {
            if (gift.getParadropList() != null && gift.getParadropList().size() > 0) {
                paradropChooseDialog = new ParadropTextChooseDialog(getContext(), selectedGift.getParadropList());
                paradropChooseDialog.setOnOptionChosenListener(new ParadropTextChooseDialog.OnOptionChosenListener() {
                    @Override
                    public void onChosen(String txt) {
                        sendParadropGift(view, position, txt);
                    }
                });
                paradropChooseDialog.show();
            }

        } else if (selectedQuickHit != null && SharedPreferencesUtil.getBoolean(getContext(), gift.getType() + "giftQuickHitConfirm", true)) {
            confirmDialog = new GiftSendConfirmDialog(getContext(), gift.getName() + " x" + selectedQuickHit.getNum());
            confirmDialog.setOnConfirmListener(new GiftSendConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    SharedPreferencesUtil.putBoolean(getContext(), gift.getType() + "giftQuickHitConfirm", false);
                    sendParadropGift(view, position, null);
                }
            });
            confirmDialog.show();

        } else if (gift.isNeedConfirm()) {
            String name = selectedQuickHit == null ? gift.getName() : gift.getName() + " x" + selectedQuickHit.getNum();
            confirmDialog = new GiftSendConfirmDialog(getContext(), name);
            confirmDialog.setOnConfirmListener(new GiftSendConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    sendParadropGift(view, position, null);
                }
            });
            confirmDialog.show();

        } else {
            sendParadropGift(view, position, null);
        }
    }

    /**
     * An open preview is rebound to the new gift and view instead of being reopened, so dragging
     * across items only updates its content.
     */
    public void showGiftLongPress(Gift gift, View view) {
        if (giftLongPressDialog != null && giftLongPressDialog.isShowing()) {
            giftLongPressDialog.bind(gift, view);
        } else {
            giftLongPressDialog = new GiftPreviewDialog(getContext(), gift, view, getNotchPadding(), getWidth());
            giftLongPressDialog.show();
        }
        ListenerUtil.onReceive("livepage_gift_long_click", null);
    }

    public void hideLoadFailed() {
        loadFailLayout.setVisibility(GONE);
    }

    /**
     * Portrait selection from a page click. The new page is refreshed, the old page too when it is
     * a different fragment, and the recycler adapter is notified, so the landscape list matches
     * after rotation.
     */
    private void selectGiftInPage(final View view, final Gift gift, GiftPageFragment fragment) {
        if (gift == null || gift == selectedGift) { // 如果点击的是已经选中的礼物，暂时不需要选中效果
            return;
        }
        if (gift.getParadropId() > 0) {
            placeParadropInScreen(view);
            chooseChatInfo.setVisibility(VISIBLE);
            chooseChatInfo.setClickable(true);
        } else {
            chooseChatInfo.setVisibility(INVISIBLE);
            chooseChatInfo.setClickable(false);
        }

        boolean isCanSelect = gift.canQuickHit();
        setQuickHitEnabled(isCanSelect);
        selectedGift.setSelected(false);
        gift.setSelected(true);
        fragment.refreshAdapter();

        int oldPage = giftList.indexOf(selectedGift) / GIFTS_PER_PAGE;
        if (oldPage >= 0) {
            GiftPageFragment oldFragment = giftPageFragments.get(oldPage);
            if (oldFragment != fragment) {
                oldFragment.refreshAdapter();
            }
        }
        selectedGift = gift;
        giftAdapter.notifyDataSetChanged();
        updateGiftActivity();
        trackGiftClick(selectedGift);
    }

    /**
     * Out-of-range or negative pages are ignored, so callers can pass an index derived from
     * indexOf without checking it first.
     */
    private void refreshGiftPage(int page) {
        if (page >= 0 && giftPageFragments != null && giftPageFragments.size() > page) {
            giftPageFragments.get(page).refreshAdapter();
        }
    }

    private void refreshPackagePage(int page) {
        if (page >= 0 && packagePageFragments != null && packagePageFragments.size() > page) {
            packagePageFragments.get(page).refreshAdapter();
        }
    }

    /**
     * "state" is 1 for a single send, otherwise the quick-hit number.
     */
    private void trackSendClick(Gift gift) {
        HashMap<String, String> map = new HashMap<>();
        map.put("state", selectedQuickHit == null ? "1" : selectedQuickHit.getNum() + "");
        map.put("position", ScreenUtil.isLandscape(getContext()) ? "Horizontal" : "Vertical");
        ListenerUtil.onReceive("livepage_gift_button_send_click", map);
    }

    /**
     * Landscape placement: x starts at the notch padding and moves to the item's left edge when
     * that is at or right of the padding, capped at screen width minus 160 dp. y is 34 dp above
     * the item; unlike the portrait version, the status bar height is not subtracted.
     */
    private void placeParadropBesideView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int right = getNotchPadding();
        int maxWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 160);
        if (location[0] >= right) {
            right = location[0] > maxWidth ? maxWidth : location[0];
        }
        int top = location[1] - DensityUtil.dip2px(getContext(), 34);
        chooseChatInfo.setX(right);
        chooseChatInfo.setY(top);
    }

    /**
     * Does nothing without an existing selection or when the same gift is clicked. Otherwise it
     * resets quick hit, moves the selected flag, refreshes the new and old pages and the recycler,
     * then tracks.
     */
    private void selectPackageGiftInPage(Gift gift, GiftPageFragment fragment) {
        if (selectedPackageGift != null && gift != null && gift != selectedPackageGift) {
            boolean isCanSelect = gift.canQuickHit();
            setQuickHitEnabled(isCanSelect);

            selectedPackageGift.setSelected(false);
            gift.setSelected(true);
            fragment.refreshAdapter();

            int oldPage = packageGifts.indexOf(selectedPackageGift) / GIFTS_PER_PAGE;
            if (oldPage >= 0) {
                GiftPageFragment oldFragment = packagePageFragments.get(oldPage);
                if (oldFragment != fragment) {
                    oldFragment.refreshAdapter();
                }
            }
            selectedPackageGift = gift;
            packageAdapter.notifyDataSetChanged();

            trackGiftClick(selectedPackageGift);
        }
    }

    private void activateGiftActivity(GiftActivityInfo giftActivityInfo) {
        ListenerUtil.onActive(getContext(), giftActivityInfo.getId(), giftActivityInfo.getTitle(), giftActivityInfo.getLink());
    }

    /**
     * If the permission helper shows its dialog, it returns true and nothing is sent. Otherwise a
     * bubble flies from the item's image when a view was found, and the gift is sent with "yt" for
     * category 3 or "hb" otherwise, the current multiplier and the optional text. The gift comes
     * from selectedGift, so view and position only steer the animation.
     */
    private void sendParadropGift(View view, int position, String txt) {
        String permissionPrompt = "为正常使用送礼功能，请您允许示例应用向您获取设备识别权限以帮助我们保证您的帐户安全";
        if (PermissionUtil.showPermissionDialog(getContext(), permissionPrompt)) {
            return;
        }
        View giftImageView = null;
        if (view != null) {
            giftImageView = view.findViewById(R.id.civ_gift_image);
        }
        if (giftImageView != null) {
            flyGiftBubble(giftImageView, selectedGift.getImageUrl());
        }
        String hebiType = selectedGift.getCategory() == 3 ? "yt" : "hb";
        presenter.sendGift(liveInfo.getUid(), liveInfo.getPushId(), selectedGift.getType(), liveInfo.getRoomId(), selectedQuickHit, hebiType, txt);
    }

    /**
     * Clears a gift's new mark and stores that per user id and gift type. The views are refreshed
     * only when the gift is the current selection; other clicks refresh through the selection
     * change.
     */
    private void markGiftRead(Gift gift, int position) {
        if (gift != null && gift.isNew()) {
            gift.setNew(false);
            if (selectedPackageGift == gift) {
                packageAdapter.notifyDataSetChanged();
                int page = position / GIFTS_PER_PAGE;
                GiftPageFragment pageFragment = packagePageFragments.get(page);
                pageFragment.refreshAdapter();
            }
            SharedPreferencesUtil.putBoolean(getContext(), "gift_package_is_new_" + LiveManager.getInstance().getUid() + "_" + gift.getType(), false);
        }
    }

    /**
     * The local count drops before the request: a minimum of 2 with a quick hit of 5 removes 10,
     * and the same 10 is sent to the presenter. The adapter and the gift's page are refreshed so
     * the new count shows at once.
     */
    private void consumeAndSendGift(View view, Gift gift, int position) {
        int count = selectedQuickHit == null ? gift.getMinSendSize() : gift.getMinSendSize() * selectedQuickHit.getNum();
        gift.setCount(gift.getCount() - count);
        packageAdapter.notifyDataSetChanged();
        int page = position / GIFTS_PER_PAGE;
        GiftPageFragment pageFragment = packagePageFragments.get(page);
        pageFragment.refreshAdapter();

        View giftImageView = null;
        if (view != null) {
            giftImageView = view.findViewById(R.id.civ_gift_image);
        }
        if (giftImageView != null) {
            flyGiftBubble(giftImageView, gift.getImageUrl());
        }
        presenter.sendPackageGift(liveInfo.getUid(), liveInfo.getPushId(), count, gift.getType(), liveInfo.getRoomId(), selectedQuickHit);
    }

    /**
     * The bubble starts at the item's screen position; in portrait the status bar height is
     * subtracted, in landscape it is not.
     */
    private void flyGiftBubble(View view, String url) {
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (!ScreenUtil.isLandscape(getContext())) {
            bubbleAnimView.addFloatingImage(url, location[0], location[1] - DensityUtil.getStatusBarHeight(getContext()));
        } else {
            bubbleAnimView.addFloatingImage(url, location[0], location[1]);
        }
    }

    /**
     * Passing -1 for either amount keeps its shown text, but the loading icon is hidden in every
     * case.
     */
    public void updateHebiCounts(int hebi, int youtiao) {
        hebiLoadingIcon.setVisibility(View.GONE);
        if (hebi != -1) {
            hebiText.setText(DigitUtil.formatHebi(hebi));
        }
        if (youtiao != -1) {
            youtiaoText.setText(DigitUtil.formatHebi(youtiao));
        }
    }

    /**
     * A pending hide is cancelled and the view reset first, so a second tip restarts the full
     * slide-in and the 2000 ms display time.
     */
    public void showVoucherTip(int amount) {
        trackVoucherTipShow();
        guideHandler.removeMessages(0);
        voucherView.setVisibility(GONE);

        voucherAmountText1.setText("减" + amount);
        voucherAmountText2.setText(amount + "盒币");

        voucherView.startAnimation(voucherSlideIn);
        voucherView.setVisibility(VISIBLE);
    }

    /**
     * Clears ready and the multiplier at once, so no send can start while the panel leaves. The
     * slide-out starts only if the controller is visible and not already hiding. Every open popup
     * and dialog, the banner and the guide are closed too.
     */
    public void hideController() {
        controllerReady = false;
        selectedQuickHit = null;
        chooseChatInfo.setVisibility(INVISIBLE);
        chooseChatInfo.setClickable(false);
        if (controllerLayout.getVisibility() == VISIBLE && !controllerHiding) {
            controllerLayout.startAnimation(slideOutAnimation);
        }

        dismissLongPressDialog();
        if (quickHitPopup != null && quickHitPopup.isShowing()) {
            quickHitPopup.dismiss();
        }

        if (paradropChooseDialog != null && paradropChooseDialog.isShowing()) {
            paradropChooseDialog.dismiss();
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        giftActivityView.setVisibility(GONE);
        hideGuide();
    }

    /**
     * An empty icon string keeps the current image; only visibility changes.
     */
    public void setRechargeVisible(boolean isVisible, String icon) {
        if (rechargeIcon != null) {
            if (!TextUtils.isEmpty(icon)) {
                ImageUtil.load(getContext(), icon, rechargeIcon);
            }

            rechargeIcon.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Portrait only: when offset minus the status bar height is above the pane's top and past
     * scrollThreshold, message 1 closes the guide or the panel. Older queued messages are removed
     * first, so only one is pending.
     */
    public void onPanelOffset(float offset) {
        if (!ScreenUtil.isLandscape(getContext()) && offset - DensityUtil.getStatusBarHeight(getContext()) < getLocationY() && offset > scrollThreshold) {
            guideHandler.removeMessages(1);
            guideHandler.sendEmptyMessage(1);
        }
    }

    private void trackGiftActiveClick(String position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("position", position); // 礼物板块、跳转按钮
        ListenerUtil.onReceive("livepage_gift_active_click", map);
    }

    private void trackGiftClick(Gift gift) {
        // "corner" is true only when the gift has a flag image whose expiry time is still ahead of
        // the current time.
        boolean isShow = !TextUtils.isEmpty(gift.getFlagImage()) && gift.getFlagExpireTime() > System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        map.put("gift", gift.getName()); // 礼物名
        map.put("corner", isShow + ""); // true/false
        ListenerUtil.onReceive("livepage_button_gift_click", map);
    }

    private void trackQuickHitClick(QuickHit hit) {
        HashMap<String, String> map = new HashMap<>();
        map.put("横竖屏", ScreenUtil.isLandscape(getContext()) ? "横屏" : "竖屏"); // 横屏、竖屏
        map.put("快击类型", hit.getTitle());
        ListenerUtil.onReceive("livepage_quick_gift_item_click", map);
    }

    /**
     * FragmentPagerAdapter over the given list; populateGiftPages creates a new instance for each
     * rebuild instead of notifying this one.
     */
    class GiftFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private List<GiftPageFragment> pageFragments; // 每个fragment对应一页礼物数据

        public GiftFragmentAdapter(FragmentManager fm, List<GiftPageFragment> pageFragments) {
            super(fm);
            this.pageFragments = pageFragments;
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }
    }

    /**
     * A state adapter whose getItemPosition answers POSITION_NONE, so one notifyDataSetChanged
     * recreates every page from the list populatePackagePages has just refilled.
     */
    class PackageFragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        private List<GiftPageFragment> pageFragments;

        public PackageFragmentAdapter(FragmentManager fm, List<GiftPageFragment> pageFragments) {
            super(fm);
            this.pageFragments = pageFragments;
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
