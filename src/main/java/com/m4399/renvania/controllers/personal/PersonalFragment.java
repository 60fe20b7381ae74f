/*
 * Shows a user's profile page: a collapsing header with avatar, badges, counts, signature and live
 * state, a follow and chat bar for visitors, and a tab pager of profile sections. initIntentData
 * reads the uid, and initFragment creates the managers and their callbacks before the base class
 * setup runs. initViews binds the views, and loadData asks UserInfoManager for the user. Its
 * success callback builds the pager once, then calls bindUserInfo, which uses applyOwnerState to
 * switch between owner and visitor controls. Event-bus messages and network recovery lead back
 * into handleRefresh. Owners change the background through album or camera, a crop step and an
 * upload.
 */
package com.m4399.renvania.controllers.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.UserModifyProvider;
import com.m4399.renvania.dataprovider.bank.ValidProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.AvatarPopupWindow;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.manager.UserInfoManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AuthUtil;
import com.m4399.renvania.util.CameraUtil;
import com.m4399.renvania.util.ClipboardUtil;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.widget.OperateCenterDialog;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.im.util.PermissionUtil;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.im.widget.PileLayout;
import com.renvania.media.im.widget.UserAvatarView;
import com.renvania.media.live.player.event.BuyGuardianEvent;
import com.renvania.media.live.player.event.FollowEvent;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 个人页
 */
public class PersonalFragment extends BaseFragment implements NetworkStateListener{

    /**
     * Labels for the background source dialog. onItemSelected compares the chosen title with these
     * same constants, so changing a label keeps its branch working.
     */
    private static final String ALBUM_OPTION = "相册";
    private static final String CAMERA_OPTION = "拍照";

    /**
     * Pager positions. They match the order in which initTabPager adds fragments, and
     * onPageSelected switches on them for analytics. TAB_PLAYBACK exists only when the user is an
     * anchor.
     */
    public static final int TAB_INFO = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_SHARE = 2;
    public static final int TAB_PLAYBACK = 3;

    /**
     * Stays null until the first successful load. Several click handlers check it for null before
     * use.
     */
    private User user;
    //当前页面用户uid
    private String uid;
    //在个人页时，判断该页面是否是主播页
    private String anchorUid;

    /**
     * True when uid equals the logged-in uid. It is set in initIntentData (only when logged in and
     * uid is non-empty), again on each load success and in handleRefresh.
     */
    private boolean isMine = false;
    /**
     * While true, the next successful load builds the tab pager. applyOwnerState clears
     * it, so the pager is built once and later loads only rebind the header.
     */
    private boolean firstLoad = true;
    /**
     * Set in bindUserInfo from whether the user has a personal background. It only picks the
     * analytics label on the background click.
     */
    private boolean hasCustomBackground = false;
    // 登录后购买守护跳转状态
    private boolean pendingGuardianBuy = false;

    /**
     * Array order sets the option order in the background dialog.
     */
    private String[] menuItems = new String[]{ALBUM_OPTION, CAMERA_OPTION};

    //Data Manager
    private LoginManager loginManager;
    private FollowManager followManager;
    private UserInfoManager dataManager;
    /**
     * Queries the viewer's guardian relation with an anchor. Its callback in initManagers decides
     * whether the guardian entry icon is shown.
     */
    private ValidProvider guardianManager;
    /**
     * Uploads the cropped background. Its callback manages the progress dialog and the HTTP
     * timeout.
     */
    private UserModifyProvider backgroundUploader;

    /**
     * Popup that shows the large avatar when a visitor taps the avatar.
     */
    private AvatarPopupWindow avatarLoader;
    /**
     * Set only when the personal image directory exists. Case 47 uploads the file at this path,
     * and the upload callback decodes the same path to show the new background.
     */
    private File backgroundCacheFile;

    //title bar 2
    private ImageView backButton;
    private TextView titleNickText;
    private View operateLayout;
    private ImageView operateIcon;
    private TextView operateText;
    private ImageView reportButton;

    //PersonalFragmentHeader
    private ImageView backgroundImage;
    private ImageView livingIcon;
    private UserAvatarView avatarView;
    private TextView userNickText;
    private ImageView anchorBadgeIcon;
    private ImageView officialBadgeIcon;
    private TextView anchorRoomText;
    private PileLayout medalLayout;
    private ImageView noMedalIcon;
    private ImageView guardianEntryIcon;
    private TextView followCountLabel;
    private TextView followCountText;
    private TextView fansCountLabel;
    private TextView fansCountText;
    private TextView identityText;
    private TextView signatureText;
    private ImageView signatureEditIcon;
    private View livingView;

    //follow and chat text
    private LinearLayout userOperateLayout;
    private LinearLayout followLayout;
    private LinearLayout chatLayout;
    private ImageView followIcon;
    private TextView followLabel;

    private SlidingTabLayout tabLayout;
    /**
     * Built once in initTabPager. The adapter reads its size and items directly.
     */
    private List<BaseFragment> fragments;
    private PersonalInfoFragment infoFragment;
    private PersonalShareListFragment shareListFragment;
    private PersonalVideoListFragment videoListFragment;

    private PersonalPlaybackListFragment playbackListFragment;
    /**
     * Replaced with a four-title array for anchors so its length matches fragments. getPageTitle
     * indexes it by adapter position.
     */
    private String[] tabTitles = new String[]{"资料", "视频", "转发"};

    /**
     * Only RESULT_OK results are handled, so a cancelled picker, camera or crop leaves the page
     * unchanged. Album and camera results both feed the crop step, and the crop result starts the
     * upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 从相册选择
                case 46:
                    // An album result with no Intent or no Uri is ignored without feedback.
                    if (data != null) {
                        Uri fileUri = data.getData();
                        if (fileUri != null) {
                            CameraUtil.cropImage(this, fileUri);
                        }
                    }
                    break;
                // 拍照
                case 45:
                    // A camera result carries no data. The photo is read from
                    // CameraUtil.capturePath, the path given to openCamera in
                    // showBackgroundChoiceDialog. It is wrapped as a content Uri through the app's
                    // "<package>.fileprovider" authority for the crop step.
                    CameraUtil.cropImage(this, FileProvider.getUriForFile(getContext(), RenvaNiaApplication.getContext().getPackageName() + ".fileprovider",
                            new File(CameraUtil.capturePath)));
                    break;
                // 裁剪后的图片已保存
                case 47:
                    // Uploads from the cache file path, not from the returned Intent.
                    uploadBackground(backgroundCacheFile.getAbsolutePath());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only inflates the layout. The init methods look up the views afterwards through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_personal, container, false);
    }

    /**
     * Registers with the default EventBus for the whole fragment lifetime. This pairs with the
     * unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters first, so no bus event reaches the handlers during teardown. It then records
     * page_out labelled by isMine.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("页面", isMine ? "我的主页" : "个人主页");
        AnalyticsUtil.trackEventWithParams("page_out", map);
        releaseDataProviders();
        super.onDestroy();
    }

    /**
     * Switches the page between owner and visitor controls. The owner gets the edit entry, an
     * editable signature and a clickable background, with no report, follow or chat controls. A
     * visitor gets report and the follow/chat bar. On the first load it runs after initTabPager,
     * and it ends by clearing firstLoad.
     */
    private void applyOwnerState() {
        if (isMine) {
            reportButton.setVisibility(View.GONE);
            operateLayout.setVisibility(View.VISIBLE);
            signatureEditIcon.setVisibility(View.VISIBLE);
            backgroundImage.setClickable(true);
            userOperateLayout.setVisibility(View.GONE);
            // shareListFragment is created by initTabPager during the first load, so
            // it is refreshed only on later loads.
            if (!firstLoad) {
                shareListFragment.handleRefresh();
            }
            showGuardianEntry(false);
        } else {
            reportButton.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.GONE);
            signatureEditIcon.setVisibility(View.GONE);
            backgroundImage.setClickable(false);
            // Logged-in visitors get the follow state later from the relation callback. For
            // anchors with the "guardian_enable" switch on (default true), the guardian entry's
            // visibility comes from guardianManager's onSuccess.
            if (LoginManager.isLoggedIn()) {
                followManager.queryRelation(uid);
                if (user.isAnchor() && SwitchManager.getInstance().isSwitchOn(
                        "guardian_enable", true)) {
                    requestGuardian(AuthUtil.getUid(), uid);
                }
            } else {
                // Logged-out visitors of an anchor see the guardian entry right away. Tapping it
                // then sets pendingGuardianBuy and starts a login.
                if (user.isAnchor() && SwitchManager.getInstance().isSwitchOn(
                        "guardian_enable", true)) {
                    showGuardianEntry(true);
                }
                // With no login there is no relation to query, so the button is shown as not
                // followed.
                updateFollowState("0");
            }
            userOperateLayout.setVisibility(View.VISIBLE);
        }
        // Because it is cleared here, the load callback in initManagers builds the pager only on
        // the first success.
        firstLoad = false;
    }

    /**
     * Binds the visitor follow and chat bar. Both buttons send logged-out users to login2 instead
     * of acting.
     */
    private void initOperateBar() {
        userOperateLayout = (LinearLayout) getView().findViewById(R.id.ll_user_operate);
        followLayout = (LinearLayout) getView().findViewById(R.id.ll_follow);
        chatLayout = (LinearLayout) getView().findViewById(R.id.ll_chat);
        followIcon = (ImageView) getView().findViewById(R.id.iv_follow_ic);
        followLabel = (TextView) getView().findViewById(R.id.tv_follow_label);
        chatLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                //聊天入口点击统计
                HashMap<String, String> map = new HashMap<>();
                map.put("位置", "个人主页");
                AnalyticsUtil.trackEventWithParams("chat_entry_click", map);
                if (LoginManager.isLoggedIn()) {
                    // Reads the nick and photo from the loaded user to open the chat.
                    ChatActivity.enterActivity(activity, uid, user.getUserNick(), user.getUserPhoto());
                } else {
                    loginManager.login2();
                }
            }
        });
        followLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (!LoginManager.isLoggedIn()) {
                    loginManager.login2();
                    return;
                }
                // The label's selected flag doubles as the followed state, since updateFollowState
                // selects it for "1" and "2". A selected label opens the unfollow confirmation,
                // and an unselected one follows directly.
                if (followLabel.isSelected()) {
                    AnalyticsUtil.trackEvent("user_button_followed_click");
                    showUnfollowDialog(uid);
                } else {
                    AnalyticsUtil.trackEvent("user_button_follow_click");
                    followManager.follow(uid);
                }
            }
        });
    }

    /**
     * Builds the tab pager once, for the loaded user. Example: an anchor with uploads gets four
     * fragments, an offscreen limit of 3 and starts on TAB_VIDEO. A non-anchor with no uploads
     * gets three fragments, a limit of 2 and starts on TAB_INFO.
     */
    private void initTabPager() {
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.personal_pager);
        tabLayout = (SlidingTabLayout) getView().findViewById(R.id.personal_tabs);

        //个人信息，视频，转发
        fragments = new ArrayList<>();
        infoFragment = new PersonalInfoFragment();
        videoListFragment = new PersonalVideoListFragment();
        shareListFragment = new PersonalShareListFragment();
        // Always created but added to the pager only for anchors.
        playbackListFragment = new PersonalPlaybackListFragment();

        fragments.add(infoFragment);
        fragments.add(videoListFragment);
        fragments.add(shareListFragment);

        // fragments and tabTitles must keep the same length, because getPageTitle indexes
        // tabTitles by adapter position.
        if (user.isAnchor()) {
            fragments.add(playbackListFragment);
            tabTitles = new String[]{"资料", "视频", "转发", "回放"};
        }

        //主要tab点击统计
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            // Positions equal the TAB_ constants because fragments are added in that order.
            // Position 3 occurs only for anchors.
            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<>();
                map.put("page", isMine ? "mine" : "others");
                switch (position) {
                    case TAB_INFO:
                        AnalyticsUtil.trackEventWithParams("user_tabs_info_click", map);
                        break;
                    case TAB_VIDEO:
                        AnalyticsUtil.trackEventWithParams("user_tabs_video_click", map);
                        break;
                    case TAB_SHARE:
                        AnalyticsUtil.trackEventWithParams("user_tabs_share_click", map);
                        break;
                    case TAB_PLAYBACK:
                        AnalyticsUtil.trackEventWithParams("user_tabs_playback_click", map);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Uses the child fragment manager, so the tab fragments are nested in this fragment. It
        // reads the fragments list live.
        android.support.v4.app.FragmentPagerAdapter pagerAdapter = new android.support.v4.app.FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        // A limit of size minus one keeps every tab loaded: 3 tabs give 2 and 4 tabs give 3.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Opens on the video tab when the user has at least one upload. Otherwise it opens on the
        // info tab.
        viewPager.setCurrentItem(user != null && user.getUploadCount() > 0 ? TAB_VIDEO : TAB_INFO);
    }

    /**
     * Despite its name, this wires the title fade to the app bar scroll, sets up the background
     * cache file and binds the background click.
     */
    private void initImageLoader() {
        ((AppBarLayout) getView().findViewById(R.id.apl)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative while the bar collapses, and the fade starts
                // in the last 160 px of the scroll range. Example with a range of 600: the
                // threshold is 440. At -500, |-500| > 440, so percent = |-500 + 440| / 100 = 0.6.
                // At -400 the alpha is 0. updateTitleAlpha only tests whether the value is above
                // 0.
                float offset = verticalOffset * 1.0f;
                if (Math.abs(offset) > appBarLayout.getTotalScrollRange() - 160) {
                    float percent = Math.abs(offset + (appBarLayout.getTotalScrollRange() - 160)) / 100;
                    updateTitleAlpha(percent);
                } else {
                    updateTitleAlpha(0);
                }
            }
        });


        // If the directory is null, backgroundCacheFile stays null. The click handler then shows a
        // storage error toast instead of the source dialog.
        File personalCacheDir = StorageUtil.getPersonalImageDir();
        if (personalCacheDir != null) {
            backgroundCacheFile = new File(personalCacheDir.getAbsolutePath()
                    + File.separator
                    + "personalCache.jpg");
        }
        backgroundImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("状态", hasCustomBackground ? "再次更改" : "首次更改");
                AnalyticsUtil.trackEventWithParams("mypage_button_background_change_click", map);
                // When showPermissionDialog returns true, the click stops here without opening the
                // source dialog.
                if (PermissionUtil.showPermissionDialog(getActivity(),
                        "为正常使用更换背景功能，请您允许游拍向您获取设备识别权限以帮助我们保证您的帐户安全")) {
                    return;
                }
                if (backgroundCacheFile == null) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "存储路径异常");
                } else {
                    showBackgroundChoiceDialog(getActivity());
                }
            }
        });
        // Starts off non-clickable. applyOwnerState enables the background only on the
        // owner's page.
        backgroundImage.setClickable(false);


    }

    /**
     * bindUserInfo and the avatarChange event later give the popup its large-avatar URL.
     */
    private void initAvatarLoader() {
        avatarLoader = new AvatarPopupWindow(getActivity());
    }

    /**
     * Binds the title bar. The edit layout starts hidden until applyOwnerState shows it on the
     * owner's page. Back finishes the host activity.
     */
    private void initTitleViews() {
        titleNickText = (TextView) getView().findViewById(R.id.tv_title_user_nick);
        operateLayout = getView().findViewById(R.id.ll_operate);
        operateIcon = (ImageView) getView().findViewById(R.id.iv_operate_ic);
        operateText = (TextView) getView().findViewById(R.id.tv_operate);
        operateLayout.setVisibility(View.GONE);
        reportButton = (ImageView) getView().findViewById(R.id.iv_report);
        backButton = (ImageView) getView().findViewById(R.id.btn_back);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (getActivity() != null) {
                    AnalyticsUtil.trackEvent(isMine ? "mypage_button_back_click" : "user_button_back_click");
                    getActivity().finish();
                }
            }
        });
        operateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                //数据埋点“我的页面-编辑资料-点击“编辑”按钮”
                AnalyticsUtil.trackEvent("mypage_button_edit_click");
                // Editing needs both a stored avatar and a loaded user. Otherwise a no-info toast
                // is shown.
                if (!StringUtil.isNullOrEmpty(SharedPreferencesUtil.getAvatar()) && user != null) {
                    EditInfoActivity.start(getActivity(), user);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),
                            R.string.personal_no_info);
                }

            }
        });
        reportButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Builds the report request for the uid of this page and opens the report page
                // from this fragment.
                ReportInfo info = new ReportInfo();
                info.reportType = 2;
                info.pageType = 1;
                info.uid = uid;
                ReportUtil.openReportPage(PersonalFragment.this, info);
            }
        });
    }

    /**
     * Binds the header views. Views with navigation actions each get their own
     * ActionClickListener, which dispatches on the view id. The nick copies on long press, and the
     * signature toggles its expansion on tap.
     */
    private void initHeaderViews() {
        backgroundImage = (ImageView) getView().findViewById(R.id.iv_background);
        livingView = getView().findViewById(R.id.view_living);
        livingIcon = (ImageView) getView().findViewById(R.id.iv_living);
        avatarView = (UserAvatarView) getView().findViewById(R.id.uiv_user_photo);
        userNickText = (TextView) getView().findViewById(R.id.tv_user_nick);
        anchorBadgeIcon = (ImageView) getView().findViewById(R.id.iv_anchor_badge_ic);
        officialBadgeIcon = (ImageView) getView().findViewById(R.id.iv_official_badge_ic);
        anchorRoomText = (TextView) getView().findViewById(R.id.tv_anchor_room);
        medalLayout = (PileLayout) getView().findViewById(R.id.pl_medal);
        noMedalIcon = (ImageView) getView().findViewById(R.id.iv_no_medal_badge_ic);
        guardianEntryIcon = (ImageView) getView().findViewById(R.id.iv_guardian_entry);
        followCountLabel = (TextView) getView().findViewById(R.id.tv_follow_count_label);
        followCountText = (TextView) getView().findViewById(R.id.tv_follow_count);
        fansCountLabel = (TextView) getView().findViewById(R.id.tv_fans_count_label);
        fansCountText = (TextView) getView().findViewById(R.id.tv_fans_count);
        identityText = (TextView) getView().findViewById(R.id.tv_identity);
        signatureText = (TextView) getActivity().findViewById(R.id.tv_signature);
        signatureEditIcon = (ImageView) getView().findViewById(R.id.iv_signature);


        livingIcon.setOnClickListener(new ActionClickListener());
        avatarView.setOnClickListener(new ActionClickListener());
        medalLayout.setOnClickListener(new ActionClickListener());
        noMedalIcon.setOnClickListener(new ActionClickListener());
        userNickText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardUtil.copyText(userNickText.getText().toString());
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.copy_nick);
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
        signatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("page", isMine ? "mine" : "other");
                AnalyticsUtil.trackEventWithParams("user_button_sign_more_click", map);
                toggleSignatureExpand();
            }
        });
        guardianEntryIcon.setOnClickListener(new ActionClickListener());
        followCountLabel.setOnClickListener(new ActionClickListener());
        followCountText.setOnClickListener(new ActionClickListener());
        fansCountLabel.setOnClickListener(new ActionClickListener());
        fansCountText.setOnClickListener(new ActionClickListener());
    }

    /**
     * Toggles the signature between collapsed and expanded. A selected signatureText means
     * collapsed. In that case it shows the full sign plus " 收起" and deselects. Otherwise it cuts
     * the shown text near the end of the third line, appends "... 更多" and selects.
     */
    private void toggleSignatureExpand() {
        if(user==null||getActivity()==null||!isAdded()){
            return;
        }
        String text;
        if (signatureText.isSelected()) {
            text = user.getSign() + " 收起";
            signatureText.setSelected(false);
        } else {
            int end1 = 0;
            try {
                // getLineVisibleEnd(1) is the end of the second line. If the layout or the line is
                // missing, the exception is swallowed and end1 stays 0.
                end1 = signatureText.getLayout().getLineVisibleEnd(1);
            } catch (Exception e) {
            }
            // If the third line is missing, end falls back to end1.
            int end = end1;
            try {
                end = signatureText.getLayout().getLineVisibleEnd(2);
            } catch (Exception e) {

            }
            // Drops 6 characters from a third line longer than 6 to make room for the suffix.
            // Example: line two ends at 40 and line three at 62, so 22 > 6 and the cut is at 56. A
            // third line of 6 or fewer characters is kept whole.
            if (end - end1 > 6) {
                end = end - 6;
            }
            // Cuts the text currently displayed, not user.getSign().
            text = signatureText.getText().toString().subSequence(0, end) + "... 更多";
            signatureText.setSelected(true);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // "更多".length() is 2, the same as "收起", so the last two characters get the primary color
        // in both states.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m4399youpai_primary_color)), spannableStringBuilder.length() - "更多".length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signatureText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }


    /**
     * Runs on every successful load. It first hands the user to infoFragment, which exists once
     * the pager is built, and applies owner state. Then it fills the header from the user.
     */
    private void bindUserInfo() {
        if (infoFragment != null) {
            infoFragment.setUser(user);
        }
        applyOwnerState();

        //直播状态
        AnimationDrawable locationAnimationDrawable = (AnimationDrawable) livingView.getBackground();
        // Only getLiving() == 1 counts as live. The isRunning checks stop repeated binds from
        // restarting or re-stopping the animation.
        if (user.getLiving() == 1) {
            livingIcon.setVisibility(View.VISIBLE);
            livingView.setVisibility(View.VISIBLE);
            if (!locationAnimationDrawable.isRunning()) {
                locationAnimationDrawable.start();
            }
            AnalyticsUtil.trackEvent("user_live_count_statistical");
        } else {
            livingIcon.setVisibility(View.INVISIBLE);
            livingView.setVisibility(View.GONE);
            if (locationAnimationDrawable.isRunning()) {
                locationAnimationDrawable.stop();
            }
        }
        String userAvatar;
        // The owner's avatar comes from SharedPreferences instead of the server field, so a
        // locally changed avatar is shown.
        if (isMine) {
            userAvatar = SharedPreferencesUtil.getAvatar();
        } else {
            userAvatar = user.getUserPhoto();
        }
        avatarView.loadUserAvatar(userAvatar);
        // A headgear zip takes priority over a png. With neither, the headgear is hidden and its
        // playback stopped.
        if (!TextUtils.isEmpty(user.getHeadgearZip())) {
            avatarView.loadHeadGearZip(user.getHeadgearZip());
        } else if (!TextUtils.isEmpty(user.getHeadgear())) {
            avatarView.loadHeadGearPng(user.getHeadgear());
        } else {
            avatarView.showHeadGear(false);
            avatarView.stopPlayHeadGear();
        }

        hasCustomBackground = !StringUtil.isNullOrEmpty(user.getPersonalBackground());
        // Without a custom background, the avatar image is loaded into the background through
        // loadResized with argument 10.
        if (hasCustomBackground) {
            ImageUtil.load(activity, user.getPersonalBackground(), backgroundImage);
        } else {
            ImageUtil.loadResized(activity, userAvatar, backgroundImage, 10);
        }
        avatarView.setTalentFlag(user.getCertificationType());

        titleNickText.setText(user.getUserNick());
        // The title nick starts transparent. updateTitleAlpha gives it a visible color once the
        // app bar has scrolled into the fade zone.
        titleNickText.setTextColor(getResources().getColor(android.R.color.transparent));

        userNickText.setText(user.getUserNick());


        //设置等级
        ResourceManager.setTextViewLevelImg(userNickText
                , user.getLevel()
                , ResourceManager.Direction.right);
        // The anchor badge and room number are shown only for anchors.
        if (user.isAnchor()) {
            ImageUtil.load(activity, user.getAnchorBadge(), anchorBadgeIcon);
            anchorBadgeIcon.setVisibility(View.VISIBLE);
            anchorRoomText.setText("房间号：" + user.getRoomId());
            anchorRoomText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(user.getOfficialBadge())) {
            ImageUtil.load(activity, user.getOfficialBadge(), officialBadgeIcon);
            officialBadgeIcon.setVisibility(View.VISIBLE);
        }
        identityText.setText(user.getAuthorVIPMsg());
        // The identity line shows only when the certification type is positive and the message is
        // non-empty.
        identityText.setVisibility(user.getCertificationType() <= 0 || TextUtils.isEmpty(user.getAuthorVIPMsg()) ? View.GONE : View.VISIBLE);
        // With at least one medal image the pile is shown. Otherwise a placeholder icon is shown,
        // and it opens the same medal page.
        if (user.getAchieveMedalImgs() != null && user.getAchieveMedalImgs().size() > 0) {
            medalLayout.setPileViewWidth(-8f);
            medalLayout.setImageList(user.getAchieveMedalImgs(), false, 22f);
            medalLayout.setVisibility(View.VISIBLE);
            noMedalIcon.setVisibility(View.GONE);
        } else {
            medalLayout.setVisibility(View.INVISIBLE);
            noMedalIcon.setVisibility(View.VISIBLE);
        }

        followCountText.setText(String.valueOf(user.getFollowCount()));
        fansCountText.setText(String.valueOf(user.getFansCount()));

        // This local String shadows the signatureText field. The TextView field is still the one
        // setSignature writes to.
        String signatureText;
        if (isMine) {
            signatureEditIcon.setVisibility(View.VISIBLE);
            signatureText = TextUtils.isEmpty(user.getSign()) ? "“编辑个性签名”" : user.getSign();
            // The listener is set again on each bind. It reads user.getSign() at click time, so
            // the analytics label reflects the latest loaded sign.
            signatureEditIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    //数据埋点“我的页面-编辑资料-点击“签名框”编辑签名”
                    HashMap<String, String> map = new HashMap<>();
                    map.put("状态", TextUtils.isEmpty(user.getSign()) ? "新增签名" : "修改签名");
                    AnalyticsUtil.trackEventWithParams("mypage_button_edit_sign_click", map);
                    EditSignatureActivity.enterActivity(getActivity(), user.getSign(), user.getSignTip());
                }
            });
        } else {
            signatureEditIcon.setVisibility(View.GONE);
            signatureText = TextUtils.isEmpty(user.getSign()) ? "“这家伙很懒，什么都没留下”" : user.getSign();
        }
        setSignature(signatureText);
        //设置弹窗大头像
        String avatarUrl = userAvatar.replace("small", "big")
                .replace("middle", "big");
        // The large avatar URL replaces "small" and "middle" with "big". For example,
        // ".../a_small.jpg" becomes ".../a_big.jpg". A URL with neither word is passed unchanged.
        avatarLoader.loadAvatar(avatarUrl);
    }

    /**
     * initHeaderViews must run before initImageLoader, which sets a listener on backgroundImage.
     * It must also run before initOperateBar's click paths, which rely on views bound here.
     */
    @Override
    protected void initViews() {
        initTitleViews();
        initHeaderViews();
        initOperateBar();
        initAvatarLoader();
        initImageLoader();
    }

    @Override
    protected void loadData() {
        // The result arrives in the UserListener set in initManagers.
        dataManager.loadSafeUserInfo(uid);
    }

    /**
     * Shows the total that a follow list reports.
     */
    public void setFollowCount(int count) {
        followCountText.setText(String.valueOf(count));
    }

    /**
     * Creates the managers and wires every callback. initFragment calls this before the base
     * setup, so dataManager exists by the time loadData runs.
     */
    public void initManagers() {
        loginManager = new LoginManager(getActivity());
        followManager = new FollowManager(getActivity());
        dataManager = new UserInfoManager();
        dataManager.setUserListener(new UserInfoManager.UserListener() {
            @Override
            public void onSuccess() {
                user = dataManager.getUser();
                if (user != null && getActivity() != null) {
                    // isMine is recomputed on each load because the login may have changed since
                    // the last one.
                    isMine = uid.equals(AuthUtil.getUid());
                    if (firstLoad) {
                        initTabPager();
                    }
                    bindUserInfo();
                }
            }

            @Override
            public void onFailure() {

            }
        });

        // Receives the result of loadLiveInfo, started by a tap on the living icon, and opens the
        // live player with the room, stream URL and logo.
        dataManager.setLiveListener(new UserInfoManager.LiveInfoListener() {
            @Override
            public void onSuccess() {
                LiveInfo info = dataManager.getLiveInfo();
                if (info != null && getActivity() != null) {
                    LivePlayerUtil.enterLivePlayerWithInfo(getActivity(),
                            info.getRoomId(),
                            info.getLiveUrl(),
                            info.getLogo()
                    );
                }
            }

            @Override
            public void onFailure() {

            }
        });
        followManager.setRelationListener(new FollowManager.RelationCallback() {
            @Override
            public void onRelationLoaded(HashMap<String, String> map) {
                // The relation map is keyed by uid. A missing entry gives null, which
                // updateFollowState ignores.
                String relation = map.get(uid);
                updateFollowState(relation);
            }
        });
        followManager.setFollowListener(new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                // After following, the relation is queried again so the button shows the server's
                // state, either followed or mutual.
                followManager.queryRelation(uid);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "关注成功");
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), message);
            }
        });

        followManager.setUnfollowListener(new FollowManager.UnfollowCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "已取消关注");
                // After unfollowing, the button is reset to not followed locally, with no new
                // query.
                updateFollowState("0");
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "取消失败");
            }
        });
        // onBefore raises the HTTP timeout to 15000 and shows a non-cancelable progress dialog.
        // Both onError and onSuccess reset the timeout and hide the dialog, so every finished
        // request restores them.
        backgroundUploader = new UserModifyProvider();
        backgroundUploader.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus
                    responseStatus, JSONObject jsonObject) {
                HttpUtil.resetTimeout();
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                HttpUtil.setTimeout(15000);
                showProgressDialog("背景上传中", false);
            }

            @Override
            public void onSuccess() {
                // Only code 100 updates the background. It decodes the local cache file scaled to
                // the view's size instead of reloading from the server. Any other code shows the
                // server's message.
                if (backgroundUploader.getCode() == 100) {
                    backgroundImage.setImageBitmap(CameraUtil.decodeBitmap(backgroundCacheFile.getAbsolutePath()
                            , backgroundImage.getWidth(), backgroundImage.getHeight()));
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "背景更换成功");
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), backgroundUploader.getMessage());
                }
                HttpUtil.resetTimeout();
                hideProgressDialog();
            }
        });

        guardianManager = new ValidProvider();
        // onSuccess shows the entry when the code is 102 or isValid() is false. Example: code 100
        // with a valid relation hides the entry.
        guardianManager.setCallback(new ProviderCallback() {

            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {

            }

            @Override
            public void onSuccess() {
                //如果是未生效高级守护或非守护，显示入口
                showGuardianEntry(
                        guardianManager.getCode() == 102
                                || !guardianManager.isValid()
                );

                // 处于登录后的守护购买状态且购买成功
                if (pendingGuardianBuy && guardianManager.getCode() == 100 && guardianManager.isValid()) {
                    // Reached after a guardian-entry tap forced a login. The loginSuccess refresh
                    // runs applyOwnerState, which queries the relation and finds it valid.
                    // Clearing the flag makes the toast appear once.
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "你已守护该主播哟~");
                    pendingGuardianBuy = false;
                }
            }

            @Override
            public void onBefore() {
            }
        });
    }

    /**
     * Recomputes isMine synchronously, then reloads. Network recovery and several bus events call
     * this.
     */
    @Override
    protected void handleRefresh() {
        isMine = uid.equals(AuthUtil.getUid());
        loadData();
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.toolbar);
    }

    /**
     * Sets at most 3 lines, then measures after layout through post. A signature longer than 3
     * lines is collapsed with a "更多" link and made clickable. A shorter one is not clickable. The
     * max is then raised to 8 so an expanded signature can grow.
     */
    private void setSignature(String signature){
        signatureText.setMaxLines(3);
        signatureText.setText(signature);
        signatureText.post(new Runnable() {
            @Override
            public void run() {
                // 超过三行时折叠，并允许点击展开
                if(signatureText.getLineCount() > 3){
                    // Deselecting first forces toggleSignatureExpand into its collapse branch,
                    // whatever the previous state was.
                    signatureText.setSelected(false);
                    toggleSignatureExpand();
                    signatureText.setClickable(true);
                }else {
                    signatureText.setClickable(false);
                }
                signatureText.setMaxLines(8);
            }
        });
    }

    @Override
    public void onNetworkStateChanged(NetworkState newNetworkState) {
        // Any state other than NONE reloads the page.
        if (newNetworkState != NetworkState.NONE) {
            handleRefresh();
        }
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        // The managers must exist before the base class setup runs.
        initManagers();
        super.initFragment(savedInstanceState);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // anchorUid is compared with uid on a living-icon tap, where equal values finish the
        // activity instead of opening live info.
        uid = intent.getStringExtra("uid");
        StatLogger.logError(4, "PersonalUid",uid);
        anchorUid = intent.getStringExtra("anchorUid");
        // When logged out or with an empty uid, isMine keeps its default until the first load
        // recomputes it.
        if(LoginManager.isLoggedIn()&&!StringUtil.isNullOrEmpty(uid)){
            isMine = uid.equals(
                    AuthUtil.getUid()
            );
        }
        setPageTitle("个人主页" +"[uid="+ uid +"]");
    }

    /**
     * Avatar, nick and signature changes apply only on the owner's page. They update the views at
     * once and then reload. loginSuccess reloads on any page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        if (msg != null) {
            if ("avatarChange".equals(msg.getAction()) && isMine) {
                String url = msg.getData().getString("avatarUrl");
                if (!StringUtil.isNullOrEmpty(url)) {
                    avatarView.loadUserAvatar(url);
                    String avatarUrl = url.replace("small", "big")
                            .replace("middle", "big");
                    avatarLoader.loadAvatar(avatarUrl);
                }
            } else if ("userNickChange".equals(msg.getAction()) && isMine) {
                String nick = msg.getData().getString("userNick");
                // The nick is written into user, which is reloaded by handleRefresh right after.
                user.setUserNick(nick);
                userNickText.setText(nick);
                titleNickText.setText(nick);
                handleRefresh();
            } else if ("signatureChange".equals(msg.getAction()) && isMine) {
                String signatureContent = msg.getData().getString("signature");
                user.setSign(signatureContent);
                setSignature(signatureContent);
                handleRefresh();
            } else if ("loginSuccess".equals(msg.getAction())) {
                handleRefresh();
                // handleRefresh has already recomputed isMine for the new login. This covers a
                // logged-out guardian tap on a page that turns out to be the viewer's own.
                if (pendingGuardianBuy && isMine){
                    showGuardianEntry(false);
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "主播不能守护自己哟~");
                    pendingGuardianBuy = false;
                }
            }
        }
    }

    /**
     * Reloads after a guardian purchase, so applyOwnerState queries the guardian relation again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyGuardianEvent event) {
        handleRefresh();
    }

    /**
     * Resyncs the follow button when follow state for this uid changes elsewhere, but only for
     * logged-in viewers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        if (event.getUid().equals(uid)) {
            if(LoginManager.isLoggedIn())
                followManager.queryRelation(uid);
        }
    }

    /**
     * Only "toUpdateNativeData" with an int parameter of 2 or 0 reloads the page. Other actions
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event != null) {
            String action = event.getAction();
            switch (action) {
                case "toUpdateNativeData": {
                    if (event.getIntParam() == 2 || event.getIntParam() == 0) {
                        handleRefresh();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The unfollow runs only on confirm. Its result arrives in the unfollow callback set in
     * initManagers.
     */
    private void showUnfollowDialog(final String targetUid) {
        if (getActivity() != null) {
            ConfirmDialog cd = new ConfirmDialog(getActivity(),
                    "确定取消关注“" + this.user.getUserNick() + "”");
            cd.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    followManager.unfollow(targetUid);
                }
            });
            cd.show();
        }
    }


    /**
     * One listener class shared by the header views, dispatching on the clicked view's id. Clicks
     * are ignored once the fragment has no activity.
     */
    private class ActionClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            if (getActivity() == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.uiv_user_photo:
                    AnalyticsUtil.trackEvent("user_avatar_click");
                    // The owner goes to the edit page, and a visitor sees the large avatar popup.
                    // With no loaded user, a no-info toast is shown.
                    if (user != null) {
                        if (isMine) {
                            EditInfoActivity.start(getActivity(), user);
                        } else if (avatarLoader != null) {
                            avatarLoader.show(v);
                        }
                    } else {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(),
                                R.string.personal_no_info);
                    }
                    break;
                case R.id.iv_guardian_entry:
                    AnalyticsUtil.trackEvent("user_button_guardian_buy_click");
                    if (LoginManager.isLoggedIn()) {
                        GuardianBuyActivity.enterActivity(getActivity(), uid, 2);
                    } else {
                        // The flag is set before login. loginSuccess and the guardian callback
                        // check it to give feedback after the login.
                        pendingGuardianBuy = true;
                        loginManager.login2();
                    }
                    break;
                case R.id.iv_no_medal_badge_ic:
                case R.id.pl_medal:


                    AnalyticsUtil.trackEvent("user_meun_medal_click");
                    if (user != null) {
                        ActiveDetailPageActivity.enterActivity(getActivity(), user.getAchieveUrl());
                    }

                    break;
                case R.id.iv_living:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("主播uid", uid);
                    AnalyticsUtil.trackEventWithParams("user_button_live_click", map);
                    // If the page was opened from this same anchor, finishing returns to that
                    // screen instead of opening another player. Otherwise, live info is loaded and
                    // the live listener opens the player.
                    if (!StringUtil.isNullOrEmpty(anchorUid) && anchorUid.equals(uid)) {
                        activity.finish();
                    } else {
                        dataManager.loadLiveInfo(uid, PersonalFragment.this);
                    }
                    break;
                case R.id.tv_follow_count:
                case R.id.tv_follow_count_label:
                    HashMap<String, String> label = new HashMap<>();
                    label.put("page", isMine ? "mine" : "others");
                    AnalyticsUtil.trackEventWithParams("user_tabs_follow_click", label);
                    // The same list screen opens in "follow" or "fans" mode for this uid.
                    MyFansFollowActivity.enterActivity(getActivity(), "follow", uid);
                    break;
                case R.id.tv_fans_count:
                case R.id.tv_fans_count_label:
                    HashMap<String, String> item = new HashMap<>();
                    item.put("page", isMine ? "mine" : "others");
                    AnalyticsUtil.trackEventWithParams("user_tabs_fans_click", item);
                    MyFansFollowActivity.enterActivity(getActivity(), "fans", uid);
                    break;
            }
        }
    }

    private void showGuardianEntry(boolean show) {
        if (show) {
            guardianEntryIcon.setVisibility(View.VISIBLE);
        } else {
            guardianEntryIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the relation string onto the follow button: "0" not followed, "1" followed, "2" mutual.
     * The selected flag set here drives the follow click branch. Null or empty input, or any other
     * value, leaves the button unchanged.
     */
    private void updateFollowState(String relation) {
        if (StringUtil.isNullOrEmpty(relation)){
            return;
        }
        switch (relation) {
            case "0":
                followLabel.setText("关注");
                followLabel.setSelected(false);
                followIcon.setImageResource(R.drawable.m4399_png_personal_follow_no_ic);
                break;
            case "1":
                followLabel.setText("已关注");
                followLabel.setSelected(true);
                followIcon.setImageResource(R.drawable.m4399_png_personal_follow_single_ic);
                break;
            case "2":
                followLabel.setText("互相关注");
                followLabel.setSelected(true);
                followIcon.setImageResource(R.drawable.m4399_png_personal_follow_each_ic);
                break;
        }
    }


    private void uploadBackground(String filePath) {
        // Uploads only when checkImageFile accepts the file. A null params result means the file
        // could not be found and is reported by toast.
        if (CameraUtil.checkImageFile(new File(filePath))) {
            //上传到服务器
            RequestParams params = backgroundUploader.createBackgroundParams(filePath);
            if (params == null) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "找不到文件，请检查~");
            } else {
                backgroundUploader.request("user-modify.html", 1, params);
            }
        }
    }

    // 查询当前用户与主播的守护关系
    private void requestGuardian(String userUid, String targetAnchorUid) {
        // Sends the viewer's uid and the anchor's uid. The reply is handled by guardianManager's
        // callback in initManagers.
        RequestParams params = new RequestParams();
        params.put("uid", userUid);
        params.put("anchor_uid", targetAnchorUid);
        guardianManager.request("tvGuardian-relation.html", 0, params);
    }

    /**
     * The album option opens the picker directly. The camera option first checks the camera
     * permission, and when a request is needed, confirming only asks for it. The camera opens only
     * when no request is needed.
     */
    private void showBackgroundChoiceDialog(Context context) {
        OperateCenterDialog dialog = new OperateCenterDialog(getActivity(), "更换背景", menuItems);
        dialog.setListener(new OperateCenterDialog.OperateListener() {
            @Override
            public void onItemSelected(String title) {
                HashMap<String, String> map = new HashMap<>();
                if (ALBUM_OPTION.equals(title)) {
                    map.put("更改选择图片来源", ALBUM_OPTION);
                    AnalyticsUtil.trackEventWithParams("mypage_dialog_background_change_click", map);
                    CameraUtil.openAlbum(PersonalFragment.this);
                } else if (CAMERA_OPTION.equals(title)) {
                    map.put("更改选择图片来源", CAMERA_OPTION);
                    AnalyticsUtil.trackEventWithParams("mypage_dialog_background_change_click", map);
                    if (com.m4399.renvania.util.PermissionUtil.shouldRequest("android.permission.CAMERA")) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity()
                                , "权限申请", "为正常使用更换背景功能，请您允许游拍向您获得“摄像头”的权限", "暂不开启", "开启");
                        confirmDialog.hideCloseButton();
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                com.m4399.renvania.util.PermissionUtil.requestPermissions(activity, new String[]{"android.permission.CAMERA"});
                            }
                        });
                        confirmDialog.show();
                    } else {
                        // The camera writes to capturePath, which onActivityResult reads back
                        // under request code 45.
                        CameraUtil.openCamera(PersonalFragment.this, new File(CameraUtil.capturePath));
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Switches the title bar between its expanded look and its collapsed look. Any alpha above 0
     * gives dark icons and a visible nick with the status bar updated, and 0 restores the light
     * icons. It does nothing before a nick has been bound, so the bar keeps its initial look until
     * the first load.
     */
    public void updateTitleAlpha(float alpha) {
        if(getActivity()==null||!isAdded()){
            return;
        }
        if(titleNickText==null||StringUtil.isNullOrEmpty(titleNickText.getText().toString())){
            return;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        if (alpha > 0) {
            backButton.setImageResource(R.drawable.m4399_xml_selector_titlebar_back_btn_bg_new);
            updateStatusBar(true);
            titleNickText.setTextColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
            operateIcon.setImageResource(R.drawable.m4399_png_personal_editor_move);
            operateText.setTextColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
            reportButton.setImageResource(R.drawable.m4399_png_report_move);
        } else {
            backButton.setImageResource(R.drawable.m4399_xml_selector_titlebar_back_btn_bg);
            updateStatusBar(false);
            titleNickText.setTextColor(getResources().getColor(android.R.color.transparent));
            operateIcon.setImageResource(R.drawable.m4399_png_personal_editor_normal);
            operateText.setTextColor(getResources().getColor(R.color.m4399youpai_white_color));
            reportButton.setImageResource(R.drawable.m4399_png_report_normal);
        }
    }

}
