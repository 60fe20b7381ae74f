/*
 * Drives a video playback screen. It reads the video's id, names, URLs and the uu/vu values from
 * the launching intent, wires the player and the action buttons (paidou, collect, download, share,
 * danmaku), and fills a three-tab pager under the player. onActivityCreated fixes the startup
 * order. Data providers then load share info, video details and the paidou count asynchronously,
 * and their listeners write results into fields that click handlers read later, such as
 * shareEntity and mLetvDownloadUrlApi. A successful login re-runs the collect and paidou checks,
 * whose callbacks set button state, while lifecycle hooks save and restore player state, adapt the
 * layout to orientation and undo the startup registrations.
 */
package com.m4399.renvania.controllers.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.common.cde.LeCloud;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.renvania.media.library.listener.OnSingleClickListener;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.download.LetvVideoUrlProvider;
import com.m4399.renvania.dataprovider.play.PaidouCountProvider;
import com.m4399.renvania.dataprovider.play.VideoDetailDataProvider;
import com.m4399.renvania.dataprovider.play.VideoInfoUpdateDataProvider;
import com.m4399.renvania.dataprovider.share.ShareDataProvider;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.manager.CollectManager;
import com.m4399.renvania.manager.HistoryManager;
import com.m4399.renvania.manager.PaidouManager;
import com.m4399.renvania.manager.UserCenterManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.m4399.renvania.media.RenvaNiaVideoPlayerForLetv;
import com.m4399.renvania.receiver.NetworkChangeReceiver;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.EmulatorUtil;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.RunningAppProcessUtil;
import com.m4399.renvania.util.ScreenObserver;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.SwitchCheckUtil;
import com.m4399.renvania.util.ToastUtil;
import com.mozillaonline.providers.downloads.DownloadManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 乐视视频播放页
 */
public class PlayVideoFragmentForLetv extends BaseFragment implements OnNetworkChangeListener {

    private static final String TAG = PlayVideoFragmentForLetv.class.getSimpleName();
    /**
     * Tab titles, indexed like mFragments: 0 recommended, 1 comments, 2 archive. The adapter pairs
     * them by position, and the comment-count callback rewrites index 1, so the order must match.
     */
    private static final String[] TITLE = new String[]{"推荐视频", "评论", "视频档案"};
    /**
     * The video fields are filled from intent extras in initIntentData and then feed the player,
     * history, requests and downloads.
     */
    private String mVideoURL;
    private int mVideoId;
    private String mVideoName;
    private String mGameName;
    private String mVideoPictureURL;
    private String mUu;
    /**
     * mUu and mVu are only handed to the player through setUuAndVu.
     */
    private String mVu;
    private HistoryManager mHistoryManager;
    private RenvaNiaVideoPlayerForLetv mVideoPlayer;// 视频播放
    private ImageButton mCollectBtn;
    private RelativeLayout mContentPaneLayout;// 横竖屏切换控制
    private UMSocialService mController;
    /**
     * Stays null until a share load succeeds. The share button passes it on as is, so it may still
     * be null at that point.
     */
    private ShareEntity shareEntity;
    private RelativeLayout mShareBtn;
    private LinearLayout mDanmakuController;
    private RelativeLayout mDanmakuSwitcher;
    private RelativeLayout mDanmakuCreater;
    private RelativeLayout mDownloadBtn;
    private ShareDataProvider mShareDataProvider;
    private VideoInfoUpdateDataProvider mVideoInfoUpdateDataProvider;
    private VideoDetailDataProvider mVideoDetailDataProvider;
    private PaidouCountProvider mPaidouCountProvider;
    /**
     * Lets onResume skip restoring player state on the first resume, which comes before any
     * onPause has saved state.
     */
    private boolean isFirstEnter = true; // 记录是否第一次进入
    /**
     * Set when a collect click had to start a login first. The collect check callback then
     * performs the collect once and clears the flag.
     */
    private boolean isCollecting = false;//记录是否点击收藏按钮
    private UserCenterManager mUserCenterManager;
    private CollectManager mCollectManager;
    private SocializeListeners.SnsPostListener mSnsListener;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private ToastUtil mToast;
    /**
     * Built in initViewPager in the same order as TITLE. The adapter returns these instances
     * directly by position.
     */
    private List<BaseFragment> mFragments;
    private TabPageIndicator indicator;
    private RecommendVideoFragment recommendVideoFragment;
    private VideoCommentFragment videoCommentFragment;
    private VideoArchiveFragment videoArchiveFragment;
    private TextView tvPaidouCount;
    private PaidouManager mPaidouManager;
    private ImageView ivPaidou;
    private LinearLayout mPaidouBtn;
    private RelativeLayout rlPaidouShow;
    private TextView tvPaidouShowClose, tvPaidouShowDetail;

    private ScreenObserver mScreenObserver;
    /* 乐视下载相关 */
    private LetvVideoUrlProvider mLetvVideoUrlProvider;
    /**
     * Null until the video detail request succeeds. The download click refuses to start while it
     * is empty.
     */
    private String mLetvDownloadUrlApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_play_video_for_letv, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The CDE is initialised only when its static flag says it has not been, so re-entering
        // the screen does not re-init it.
        if (!LeCloud.isInitCDE) {
            LeCloud.init(getActivity().getApplicationContext());
        }
        // Order matters. initView assigns the buttons that the initManager listeners touch.
        // initShareInfo creates mController, which the share button needs.
        initScreenObserver();
        registerNetworkChangeReceiver();
        initView();
        initManager();
        initShareInfo();
        getShareInfo();
        // The values come from initIntentData. Missing extras arrive here as null, or 0 for the id.
        mHistoryManager.addHistory(mVideoId, mVideoName, mGameName, mVideoURL, mVideoPictureURL);
        // Both checks run with the current login state. When logged out they only enable their
        // buttons. A later login repeats them through the user-info listener or handleLoginResult.
        checkCollect();
        checkPaidou();
        // Starts the detail request whose success sets mLetvDownloadUrlApi, which the download
        // click needs.
        loadVideoInfo();
        // The download listener uses this provider only once mLetvDownloadUrlApi is non-empty,
        // which happens only after loadVideoInfo's asynchronous callback.
        initLetvVideoUrlProvider();
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // A missing id defaults to 0, and every request below is then sent with videoId 0.
        mVideoId = intent.getIntExtra("videoId", 0);
        mVideoName = intent.getStringExtra("videoName");
        mVideoURL = intent.getStringExtra("videoPath");
        mVideoPictureURL = intent.getStringExtra("picURL");
        mGameName = intent.getStringExtra("gameName");
        mUu = intent.getStringExtra("uu");
        mVu = intent.getStringExtra("vu");

    }

    @Override
    protected void initViews() {
        // mToast is used by the share listener and the click handlers, so it must exist before
        // they fire.
        mToast = new ToastUtil(getActivity());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the single sign-on handler registered for this request code.
        // Before initShareInfo has run, or when no handler matches, the result is ignored here.
        if (mController != null) {
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                    requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 获取分享相关数据
     */
    private void getShareInfo() {
        // A new provider is created on each call, so each network regain in onNetworkChange starts
        // a fresh request. A failure leaves shareEntity as it was.
        RequestParams paramShare = new RequestParams();
        paramShare.put("videoId", mVideoId);
        mShareDataProvider = new ShareDataProvider();
        mShareDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

            @Override
            public void onSuccess() {
                initShare(mShareDataProvider.getmShare());
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType,
                                  JSONObject errorResponse) {

            }

            @Override
            public void onBefore() {

            }
        });
        mShareDataProvider.loadData("share.html", 0, paramShare);

    }

    /**
     * 初始化分享视频信息
     */
    private void initShare(ShareEntity share) {
        Activity activity = getActivity();
        // A result that arrives after detach, or a null entity, leaves the previous shareEntity in
        // place.
        if (activity != null) {
            if (null != share) {
                shareEntity = share;
            }
        }
    }

    /**
     * 初始化分享页面信息
     */
    private void initShareInfo() {
        // The video id as a string is the key for the share service. The share board
        // (ShareUtil.enterActivity) picks the platforms, the game center's among them.
        mController = UMServiceFactory.getUMSocialService(mVideoId + "");
        // 注册分享结果监听
        mSnsListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                MobclickAgent.onEvent(getActivity(), "playvideo_share_start");
                mToast.show("分享中...");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Code 200 shows success only while attached. Code 40000 shows nothing, and any
                // other code shows a failure toast.
                if (eCode == 200) {
                    if (getActivity() != null) {
                        mToast.show("分享成功！");
                    }
                } else if (eCode != 40000) {
                    mToast.show("分享失败！");
                }
            }
        };
        // The same listener instance is removed in onDestroy, so it must stay stored in
        // mSnsListener.
        mController.registerListener(mSnsListener);
    }

    private void initManager() {
        // The listeners set below are how these managers report check results back to this
        // screen's buttons.
        mUserCenterManager = UserCenterManager.getInstance(getActivity());
        mCollectManager = CollectManager.getInstance(getActivity());
        mHistoryManager = HistoryManager.getInstance(getActivity());
        mPaidouManager = PaidouManager.getInstance(getActivity());
        mPaidouManager.setPaidouCheckEventListener(new PaidouManager.PaidouCheckEventListener() {

            @Override
            public void onFinish(boolean hasSend) {
                // Once the paidou has been sent, the button stays disabled with the "true" icon;
                // otherwise it stays clickable.
                mPaidouBtn.setEnabled(!hasSend);
                if (hasSend) {
                    ivPaidou.setImageResource(R.drawable.m4399_png_video_paidou_true);
                } else {
                    ivPaidou.setImageResource(R.drawable.m4399_png_video_paidou_false);
                }
            }
        });
        mCollectManager.setCollectCheckEventListener(new CollectManager.CollectCheckEventListener() {

            @Override
            public void onFinish(boolean hasCollected) {
                // Worked flow: a logged-out user taps collect, so isCollecting becomes true and
                // login starts. After login, checkCollect runs and this callback gets
                // hasCollected=false. The button is then enabled, so addCollect runs once, the
                // button is disabled and the flag is cleared.
                mCollectBtn.setVisibility(View.VISIBLE);
                mCollectBtn.setEnabled(!hasCollected);
                if (isCollecting && mCollectBtn.isEnabled()) {// 点击收藏，未收藏的才进行收藏
                    mCollectManager.setContext(getActivity());
                    mCollectManager.setAuthHeader(mUserCenterManager.getAuthHeader());
                    mCollectManager.addCollect(mVideoId);
                    mCollectBtn.setEnabled(false);
                    isCollecting = false;
                }
            }
        });
        mUserCenterManager.setOnUserInfoLoadListener(new UserCenterManager.OnUserInfoLoadListener() {

            @Override
            public void onSuccess() {
                // After user info loads, both checks re-run with the new auth header.
                checkCollect();
                checkPaidou();
            }
        });
    }

    private void checkPaidou() {
        // The null guards cover calls made before initManager has assigned the managers.
        if (mUserCenterManager != null && mPaidouManager != null) {
            if (mUserCenterManager.hasLogined()) {
                mPaidouManager.setAuthHeader(mUserCenterManager.getAuthHeader());
                mPaidouManager.checkPaidou(mVideoId);
            } else {
                // Logged out: the button stays clickable so a tap can start the login.
                mPaidouBtn.setEnabled(true);
            }
        }
    }

    private void checkCollect() {
        if (mUserCenterManager != null && mCollectManager != null) {
            if (mUserCenterManager.hasLogined()) {
                mCollectManager.setAuthHeader(mUserCenterManager.getAuthHeader());
                mCollectManager.checkCollect(mVideoId);
            } else {
                // Logged out: the button is shown and enabled so a tap can start the login.
                mCollectBtn.setEnabled(true);
                mCollectBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViewPager() {
        // All three tabs receive the same bundle, carrying only videoId.
        Bundle bundle = new Bundle();
        bundle.putInt("videoId", mVideoId);
        recommendVideoFragment = new RecommendVideoFragment();
        videoCommentFragment = new VideoCommentFragment();
        videoArchiveFragment = new VideoArchiveFragment();
        videoCommentFragment.setCommentCountListener(new VideoCommentFragment.CommentCountListener() {

            @Override
            public void onCommentCount(int commentCount) {
                // Tab 1 is the comments tab. For example, 25 comments gives the label "评论(25)".
                indicator.setTabText(1, "评论(" + commentCount + ")");
            }
        });
        recommendVideoFragment.setArguments(bundle);
        videoCommentFragment.setArguments(bundle);
        videoArchiveFragment.setArguments(bundle);
        mFragments = new ArrayList<BaseFragment>();
        mFragments.add(recommendVideoFragment);
        mFragments.add(videoCommentFragment);
        mFragments.add(videoArchiveFragment);
        // The pager uses the activity's fragment manager, and the adapter hands back the instances
        // created above.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
        ViewPager pager = (ViewPager) getView().findViewById(R.id.pager);
        // A limit of 3 covers all neighbours of a three-page pager, so no tab is destroyed and
        // re-created when switching.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    private void initScreenObserver() {
        mScreenObserver = new ScreenObserver(getActivity());
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                //打开屏幕
                if (mVideoPlayer != null) {
                    //判断应用是否处在后台
                    if (!RunningAppProcessUtil.isBackground(getActivity())) {
                        mVideoPlayer.resumeVideoPlayerState();
                        mVideoPlayer.hide();
                    }
                }
            }

            @Override
            public void onScreenOff() {
                //关闭屏幕
                if (mVideoPlayer != null) {
                    // Screen-off saves player state, as onPause does.
                    mVideoPlayer.saveVideoPlayerState();
                }
            }
        });
    }

    private void registerNetworkChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver hears connectivity changes. Only the switch to mobile data has a visible
        // effect.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        mNetworkChangeReceiver.setNetworkStateListener(new NetworkChangeReceiver.NetworkStateListener() {

            @Override
            public void onNetworkUnavailable() {
            }

            @Override
            public void onWifiAvailable() {
            }

            @Override
            public void onMobileAvailable() {
                if (mVideoPlayer != null) {
                    // Records whether playback was running before pausing everything, so
                    // "continue" resumes only in that case.
                    final boolean isPlaying = mVideoPlayer.getPlayStatus();
                    mVideoPlayer.pauseAll();
                    final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
                    mDialog.show();
                    mDialog.getWindow().setContentView(R.layout.m4399_view_dialog_network_info);
                    Button cancelBtn = (Button) mDialog.findViewById(R.id.btn_cancel);
                    Button continueBtn = (Button) mDialog.findViewById(R.id.btn_continue);
                    if (cancelBtn != null) {
                        cancelBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel closes the whole activity rather than just the dialog.
                                getActivity().finish();
                            }
                        });
                    }
                    if (continueBtn != null) {
                        continueBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // If playback was already paused before the network change,
                                // "continue" only closes the dialog.
                                if (isPlaying) {
                                    mVideoPlayer.resumeAll();
                                }
                                mDialog.dismiss();

                            }
                        });
                    }
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
            }
        });
        // Unregistered in onDestroy through the same mNetworkChangeReceiver field.
        getActivity().registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    private void initView() {
        if (EmulatorUtil.checkBluestacks()) {// Bluestacks下固定为竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The views are looked up through the activity's whole view tree, not this fragment's own
        // root.
        mCollectBtn = (ImageButton) getActivity().findViewById(R.id.ibtn_Collect);
        mContentPaneLayout = (RelativeLayout) getActivity().findViewById(R.id.fl_pane);
        mVideoPlayer = (RenvaNiaVideoPlayerForLetv) getActivity().findViewById(R.id.videoPlayer);
        mDanmakuSwitcher = (RelativeLayout) getActivity().findViewById(R.id.rl_danmaku_switch);
        mDanmakuCreater = (RelativeLayout) getActivity().findViewById(R.id.rl_danmaku_create);
        mShareBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_share);
        mDanmakuController = (LinearLayout) getActivity().findViewById(R.id.ll_danmaku_controller);
        mDownloadBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_download);
        tvPaidouCount = (TextView) getActivity().findViewById(R.id.tv_paidouCount);
        ivPaidou = (ImageView) getActivity().findViewById(R.id.iv_paidou);
        mPaidouBtn = (LinearLayout) getActivity().findViewById(R.id.ll_paidou);
        rlPaidouShow = (RelativeLayout) getActivity().findViewById(R.id.rl_paidou_show);
        tvPaidouShowClose = (TextView) getActivity().findViewById(R.id.tv_paidou_show_close);
        tvPaidouShowDetail = (TextView) getActivity().findViewById(R.id.tv_paidou_show_detail);
        tvPaidouShowClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Close only hides the paidou tip.
                rlPaidouShow.setVisibility(View.GONE);
            }
        });
        tvPaidouShowDetail.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
                // The dialog is shown, and the tip hidden, only while the activity is not
                // finishing.
                if (!getActivity().isFinishing()) {
                    if (!myDialog.isShowing()) {
                        rlPaidouShow.setVisibility(View.GONE);
                        myDialog.show();
                    }
                }
                myDialog.getWindow().setContentView(R.layout.m4399_view_dialog_with_singlebutton);
                TextView tvTile = (TextView) myDialog.getWindow().findViewById(R.id.tv_title);
                tvTile.setText("如何上精品");
                TextView tvContent = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
                Button btn = (Button) myDialog.getWindow().findViewById(R.id.btn);
                tvContent.setText(SwitchCheckUtil.getPaiDouContent(getActivity()));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        });
        // The paidou tip appears only on the first entry ever. The "hasEnter" flag is persisted
        // with commit, so later entries skip it.
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("paidouShowKey",
                getActivity().MODE_PRIVATE);
        boolean hasEnter = mySharedPreferences.getBoolean("hasEnter", false);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (!hasEnter) {
            rlPaidouShow.setVisibility(View.VISIBLE);
            editor.putBoolean("hasEnter", true);
            editor.commit();
        }
        // The player receives the intent values as read. A missing name or uu/vu passes through as
        // null.
        mVideoPlayer.setTitle(mVideoName);
        mVideoPlayer.setUuAndVu(mUu, mVu);
        mVideoPlayer.setVideoId(mVideoId);
        mVideoPlayer.setVideoName(mVideoName);

        //点赞
        final ScaleAnimation animation = new ScaleAnimation(1, 1.7f, 1, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The scale runs from 1 to 1.7 around the icon centre for 1000 ms. It does not fill after,
        // so the icon returns to normal size.
        animation.setDuration(1000);
        mPaidouBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("videoName", mVideoName);
                MobclickAgent.onEvent(getActivity(), "playvideo_paidou_click", map);
                // Requires an attached fragment and a ready player; otherwise the paidou_useful
                // message is shown.
                if (mVideoPlayer != null && isAdded()) {
                    if (mVideoPlayer.isReady()) {
                        if (mUserCenterManager.hasLogined()) {
                            mPaidouManager.setContext(getActivity());
                            mPaidouManager.setAuthHeader(mUserCenterManager.getAuthHeader());
                            mPaidouManager.addPaidou(mVideoId);
                            mPaidouBtn.setEnabled(false);
                            ivPaidou.setImageResource(R.drawable.m4399_png_video_paidou_true);
                            ivPaidou.startAnimation(animation);
                            // The count updates optimistically, without a server reply. For
                            // example, if the provider reported 12, the label shows 13.
                            tvPaidouCount.setText((mPaidouCountProvider.getPaidouCount() + 1) + "");
                            tvPaidouCount.setVisibility(View.VISIBLE);
                        } else {
                            // Logged out: login starts, and after it succeeds checkPaidou re-reads
                            // the sent state.
                            mPaidouBtn.setEnabled(true);
                            mUserCenterManager.setContext(getActivity());
                            mUserCenterManager.loginByGameCenter();
                        }
                    } else {
                        mToast.show(getResources().getString(R.string.paidou_useful));
                    }
                }
            }
        });
        // 收藏
        mCollectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("videoName", mVideoName);
                    MobclickAgent.onEvent(getActivity(), "playvideo_top_button_collect_click", map);
                    // When the "collectbyplayer" switch is off, the click only logs the analytics
                    // event.
                    if (SwitchCheckUtil.switchCheck(getActivity(), "collectbyplayer")) {
                        if (mUserCenterManager.hasLogined()) {
                            mCollectManager.setContext(getActivity());
                            mCollectManager.setAuthHeader(mUserCenterManager.getAuthHeader());
                            mCollectManager.addCollect(mVideoId);
                            mCollectBtn.setEnabled(false);
                        } else {
                            mCollectBtn.setEnabled(true);
                            mUserCenterManager.setContext(getActivity());
                            mUserCenterManager.loginByGameCenter();
                            // Marks the pending collect so the collect check callback finishes it
                            // after login.
                            isCollecting = true;
                        }
                    }
                }
            }
        });
        // 下载
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("videoName", mVideoName);
                MobclickAgent.onEvent(getActivity(), "playvideo_download_click", map);
                if (SwitchCheckUtil.switchCheck(getActivity(), "downloadbyplayer")) {

                    // A null external files directory means no external storage, so no download
                    // can start.
                    if (getActivity().getExternalFilesDir(null) == null) {// SD卡未挂载
                        mToast.show("未检测到SD卡，请插卡后再试.");
                    } else if (TextUtils.isEmpty(mLetvDownloadUrlApi)) {// 未获取到乐视视频下载Api地址
                        mToast.show("获取下载地址失败，请重试~");
                    } else {
                        // Requests the real download URL from the detail-supplied API. The result
                        // is handled by the listener in initLetvVideoUrlProvider.
                        mLetvVideoUrlProvider.loadData(mLetvDownloadUrlApi, 0, null);
                    }
                }
            }
        });
        // 分享
        mShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("videoName", mVideoName);
                MobclickAgent.onEvent(getActivity(), "playvideo_share_click", map);
                if (SwitchCheckUtil.switchCheck(getActivity(), "sharebyplayer")) {
                    if (mController != null) {
                        // Opens the share board with shareEntity, which is still null if the share
                        // load has not succeeded.
                        ShareUtil.enterActivity(getActivity(), shareEntity);
                    }
                }
            }
        });
        // 弹幕开关
        mDanmakuSwitcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mVideoPlayer != null) {
                    // Passes the switch's label view so the player can update it while toggling
                    // danmaku.
                    mVideoPlayer.switchDanmaku(v.findViewById(R.id.tv_danmu_switch));
                }
            }
        });
        // 弹幕创建
        mDanmakuCreater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mVideoPlayer != null) {
                    // Danmaku can be created only once the player is ready.
                    if (mVideoPlayer.isReady()) {
                        mVideoPlayer.createDanmaku();
                    } else {
                        mToast.show(getResources().getString(R.string.danmu_useful));
                    }
                }
            }
        });
        // The pager is set up last, after the views and mVideoId it uses are in place.
        initViewPager();
    }

    private void initLetvVideoUrlProvider() {
        mLetvVideoUrlProvider = new LetvVideoUrlProvider();
        mLetvVideoUrlProvider.setLoadDataEventListener(new ILoadDataEventListener() {

            @Override
            public void onSuccess() {

                // Duplicates are detected by mVideoPictureURL, so a second download with the same
                // picture URL is refused with the add_download_fail message.
                if (RenvaNiaApplication.getDownloadManager().existLetv(mVideoPictureURL)) {
                    // 已经添加过了
                    if (isAdded()) {
                        mToast.show(getResources().getString(R.string.add_download_fail));
                    }
                } else {
                    if (isAdded()) {
                        // The request points at the URL the provider just fetched. It also stores
                        // the API URL and saves into the app's external files under "download/".
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mLetvVideoUrlProvider.getDownloadUrl()));
                        request.setDestinationInExternalFilesDir(getActivity(), null, "download/");
                        request.setTitle(mVideoName);
                        request.setIconUrl(mVideoPictureURL);
                        request.setUrlApi(mLetvDownloadUrlApi);
                        request.setShowRunningNotification(false);
                        // Downloads run on Wi-Fi only, with no running notification.
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);// 在wifi下下载
                        RenvaNiaApplication.getDownloadManager().enqueue(request);
                        mToast.show(getResources().getString(R.string.add_download_success));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType,
                                  JSONObject errorResponse) {
                // A failed URL fetch shows the same message as an empty API URL.
                mToast.show("获取下载地址失败，请重试~");
            }

            @Override
            public void onBefore() {

            }
        });
    }


    /**
     * 更新播放次数
     */
    protected void updataPlayTimes(String playNumKey) {
        // A new provider is created per call. Success and failure are both ignored.
        mVideoInfoUpdateDataProvider = new VideoInfoUpdateDataProvider();
        mVideoInfoUpdateDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType,
                                  JSONObject errorResponse) {

            }

            @Override
            public void onBefore() {

            }
        });
        RequestParams params = new RequestParams();
        // The key comes from the detail response's getPlayNumKey.
        params.put("key", playNumKey);
        mVideoInfoUpdateDataProvider.loadData("video-increase.html", 0, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVideoPlayer != null) {
            //横屏时隐藏内容区和弹幕按钮
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.i(TAG, "播放页横屏！");
                mContentPaneLayout.setVisibility(View.GONE);
                mDanmakuController.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoPlayer.setLayoutParams(params);
                if (mController != null) {
                    mController.dismissShareBoard();
                }
                mVideoPlayer.setConfiguration(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                LogUtil.i(TAG, "播放页竖屏！");
                mContentPaneLayout.setVisibility(View.VISIBLE);
                mDanmakuController.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams p = mVideoPlayer.getLayoutParams();
                // Portrait gives the player a height from DensityUtil with ratio 0.57 and full
                // width.
                p.height = DensityUtil.getHeightByRatio(getActivity(), 0.57);
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoPlayer.setLayoutParams(p);
                // Re-syncs the danmaku switch label, since it may have changed in landscape.
                mVideoPlayer.checkDanmuSwitch(mDanmakuController.findViewById(R.id.tv_danmu_switch));
                mVideoPlayer.setConfiguration(Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 退出全屏模式
     */
    public void quitFullScreenMode() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.getResources() != null) {
                if (activity.getResources().getConfiguration() != null) {
                    if (mVideoPlayer != null) {
                        int orientation = activity.getResources().getConfiguration().orientation;
                        // Only portrait and landscape are handled; any other orientation value
                        // does nothing.
                        switch (orientation) {
                            case Configuration.ORIENTATION_PORTRAIT:
                                LogUtil.i(TAG, "竖屏返回！！！");
                                // The player is released and the field set to null before
                                // finishing, so handlers that check mVideoPlayer for null skip it.
                                mVideoPlayer.release();
                                mVideoPlayer = null;
                                getActivity().finish();
                                break;
                            case Configuration.ORIENTATION_LANDSCAPE:
                                LogUtil.i(TAG, "横屏返回！！！");
                                // In landscape, back only leaves full screen and keeps the screen
                                // open.
                                mVideoPlayer.backFullScreenMode();
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "Resume");
        // The first resume follows creation directly, so there is no saved state to restore yet.
        if (isFirstEnter) {
            isFirstEnter = false;
        } else {
            mVideoPlayer.resumeVideoPlayerState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "Pause");
        if (mVideoPlayer != null) {
            // The saved state is what onResume and onScreenOn restore later.
            mVideoPlayer.saveVideoPlayerState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "Destroy");
        // Stops the observer started in initScreenObserver.
        mScreenObserver.stopScreenStateUpdate();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        if (mNetworkChangeReceiver != null) {
            // Balances the registerReceiver call in registerNetworkChangeReceiver.
            getActivity().unregisterReceiver(mNetworkChangeReceiver);
        }
        if (mController != null && mSnsListener != null) {
            mController.unregisterListener(mSnsListener);
        }
    }

    public void handleLoginResult(int resultCode, Intent data) {
        // Result code 6 only re-runs both checks. Any other code is passed to the user center
        // manager, if one exists.
        if (resultCode == 6) {
            checkCollect();
            checkPaidou();
        } else if (mUserCenterManager != null) {
            mUserCenterManager.handleLoginResult(resultCode, data);
        }
    }

    private void loadVideoInfo() {
        mVideoDetailDataProvider = new VideoDetailDataProvider();
        mVideoDetailDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

            @Override
            public void onSuccess() {
                // Only a fresh, non-cached detail response bumps the play count, so cached loads
                // do not count again.
                if (!mVideoDetailDataProvider.isCache()) {
                    updataPlayTimes(mVideoDetailDataProvider.getPlayNumKey());
                }
                mLetvDownloadUrlApi = mVideoDetailDataProvider.getLetvDownloadUrlApi();
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType,
                                  JSONObject errorResponse) {
                // A failure is only logged. mLetvDownloadUrlApi stays null, so downloads are
                // refused.
                Log.i(TAG, "error:" + failureType.getStateCode());
            }

            @Override
            public void onBefore() {

            }
        });
        RequestParams params = new RequestParams();
        // The same params, holding only videoId, are reused for the paidou count request below.
        params.put("videoId", mVideoId);
        mVideoDetailDataProvider.loadData("video-detailRecord.html", 0, params);

        mPaidouCountProvider = new PaidouCountProvider();
        mPaidouCountProvider.setLoadDataEventListener(new ILoadDataEventListener() {

            @Override
            public void onSuccess() {
                int paidou = mPaidouCountProvider.getPaidouCount();
                // A count of 0 hides the label instead of showing "0".
                if (paidou != 0) {
                    tvPaidouCount.setVisibility(View.VISIBLE);
                    tvPaidouCount.setText(paidou + "");
                } else {
                    tvPaidouCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType,
                                  JSONObject errorResponse) {
                // On failure the label is hidden, although the paidou click can still show it with
                // the stale count plus one.
                tvPaidouCount.setVisibility(View.GONE);
            }

            @Override
            public void onBefore() {

            }
        });
        mPaidouCountProvider.loadData("video-prise.html", 0, params);
    }

    @Override
    public void onNetworkChange(NetworkState networkState) {
        // Any reachable network reloads the share info. Losing the network does nothing.
        if (networkState != NetworkState.NONE) {
            getShareInfo();
        }
    }

    /**
     * Serves the pre-built tab fragments with titles from TITLE.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position, so positions 0 to 2 must exist in
            // mFragments.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With getCount equal to TITLE.length, positions stay within 0 to 2 and the modulo
            // never wraps.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            // The page count comes from TITLE, which has 3 entries, so mFragments must hold at
            // least 3 fragments.
            return TITLE.length;
        }
    }

}
