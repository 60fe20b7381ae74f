/*
 * Runs the app's main screen: a four-page pager of fragments driven by a bottom navigation bar,
 * with a floating new-user gift view above it. onCreate builds the views, registers on EventBus,
 * creates the managers, dispatches the launch intent, starts the chat and init services, fires
 * background requests and subscribes to connectivity changes. onDestroy undoes most of this. The
 * currentFragment field is kept in step with the pager, and the EventBus handlers read it to
 * decide whether to show the red dot on the mine tab. A restored instance skips all setup: it
 * starts a fresh copy and finishes, and the relaunched flag makes onDestroy skip teardown too.
 */
package com.m4399.renvania.controllers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.m4399.be.api.MobileBes;

import com.m4399.feedback.entity.FeedbackMsg;
import com.m4399.framework.BaseApplication;
import com.m4399.renvania.MainInitializeService;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.FragmentTabsAdapter;
import com.m4399.renvania.appconfig.UpgradeEvent;
import com.m4399.renvania.appconfig.UpgradeManager;
import com.m4399.renvania.chat.ChatConnectManager;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.home.HomePageFragment;
import com.m4399.renvania.controllers.home.MoreTabActivity;
import com.m4399.renvania.controllers.mine.MineFragment;
import com.m4399.renvania.controllers.mycircle.MyCircleFragment;
import com.m4399.renvania.controllers.video.VideoFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.dye.DyeManager;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.NewUserTaskInfo;
import com.m4399.renvania.event.AppExitEvent;
import com.m4399.renvania.event.IntHolder;
import com.m4399.renvania.event.ReceiveMessageItem;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.LiveSdkController;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.PlayTimeReminder;
import com.m4399.renvania.manager.SearchHotWordManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.manager.UdidManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.manager.network.NetworkStateManager;
import com.m4399.renvania.receiver.ApkDownloadEventReceiver;
import com.m4399.renvania.settings.FirstTimePreferences;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.GameUpdateUtil;
import com.m4399.renvania.util.HomeTabManager;
import com.m4399.renvania.util.LaunchPictureUtil;
import com.m4399.renvania.util.LoginSDKUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.VideoUploadUtil;
import com.m4399.renvania.view.NewUserGiftView;
import com.m4399.renvania.widget.AdDisplayDialog;
import com.m4399.renvania.widget.HomeBottomNavigationView;
import com.m4399.renvania.widget.NoScrollViewPager;
import com.m4399.renvania.widget.TeenageModeDialog;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.upload.core.UploadManager;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NetworkStateListener {

	private View bottomBar;

	private HomeBottomNavigationView bottomNavigation;

	/**
	 * Created in initManagers, so it is null before that and on a relaunched instance; every use
	 * is null-checked for this reason.
	 */
	private LiveSdkController intentDispatcher;

	private LoginManager giftManager;

	// 新用户礼包
	private NewUserGiftView newUserGiftView;
	private ApkDownloadEventReceiver apkDownloadReceiver;

    /**
     * Set by subscribeNetworkState and disposed in onDestroy through unsubscribeNetworkState.
     */
    private Disposable networkSubscription;

	/**
	 * Stays false until the subscription's first emission, so the first callback, which reports
	 * the state at subscribe time, is not forwarded as a change.
	 */
	private boolean networkInitialized = false;

	// 标记本实例是否因恢复状态而重新启动并结束
	private boolean relaunched = false;

  private NoScrollViewPager viewPager;

  private HomePageFragment homePageFragment;

  private VideoFragment videoFragment;

  private MyCircleFragment myCircleFragment;

  private MineFragment mineFragment;


  /**
   * Tracks the page shown by the pager, starting at homePageFragment. Event handlers compare it by
   * reference with mineFragment to decide whether to show the red dot.
   */
  private Fragment currentFragment;

	private static final long DOUBLE_BACK_INTERVAL = 2000;
	/**
	 * Static, so it is shared by all instances and outlives a recreated activity. It starts at 0,
	 * so the first back press always gets the toast.
	 */
	private static long lastBackPressTime;

    // 防沉迷时间计数器
	private PlayTimeReminder antiAddictionTimer;


  // 标记青少年弹窗是否待显示
  private boolean pendingTeenageDialog = false;
  // 标记是否已检测过存储权限（onResume中使用）
  private boolean storagePermissionChecked = false;

  /**
   * 显示青少年模式提示弹窗
   */
  private void showTeenageDialog() {
    // Both the switch and the dialog's own check must pass. The show time is stored right after
    // the dialog opens.
    if (SwitchManager.getInstance().isTeenageModeEnabled() && TeenageModeDialog.shouldShowTeenageDialog()) {
      new TeenageModeDialog(MainActivity.this).show();
      SharedPreferencesUtil.setTeenageDialogTimestamp(System.currentTimeMillis());
    }
  }

  /**
   * The list order fixes the page index, and that index is the tab id used by onPageSelected and
   * switchTab: 0 home, 1 video, 2 circle, 3 mine. Needs bottomNavigation to be set already,
   * because it calls selectTab.
   */
  private void setupViewPager() {
    List<BaseFragment> fragments = new ArrayList<>();
    homePageFragment = new HomePageFragment();
    videoFragment = new VideoFragment();
    myCircleFragment = new MyCircleFragment();
    mineFragment = new MineFragment();

    fragments.add(homePageFragment);
    fragments.add(videoFragment);
    fragments.add(myCircleFragment);
    fragments.add(mineFragment);
    FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments);
    viewPager = findViewById(R.id.viewpager_main);
    viewPager.setAdapter(adapter);
    // With four fragments the limit is 3, so every page stays alive and no fragment is rebuilt
    // when the user swipes between tabs.
    viewPager.setOffscreenPageLimit(fragments.size() - 1);
    viewPager.setCurrentItem(0,false);
    currentFragment = homePageFragment;
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        switch (position) {
          case 0:
            currentFragment = homePageFragment;
            break;
          case 1:
            currentFragment = videoFragment;
            break;
          case 2:
            currentFragment = myCircleFragment;
            break;
          case 3:
            currentFragment = mineFragment;
            break;
          default:
            break;
        }
        // Each fragment sets up its own status bar look, so the bar is reapplied whenever the page
        // changes.
        if (currentFragment instanceof BaseFragment) {
          ((BaseFragment)currentFragment).initImmersionBar();
        }
        // The home ad dialog only belongs on the home page, so moving to any other page closes it.
        if (position != 0) {
          dismissHotAd();
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    bottomNavigation.selectTab(0);
    AnalyticsUtil.trackEvent("main_tabs_hot_click");
    // Posted to the pager's queue, so the first immersion bar setup runs after the current layout
    // work rather than during onCreate.
    viewPager.post(new Runnable() {
      @Override
      public void run() {
        if (currentFragment instanceof BaseFragment) {
          ((BaseFragment)currentFragment).initImmersionBar();
        }
      }
    });

  }

  /**
	 * 分发intent
	 */
	private void dispatchIntent() {
		// Null only if initManagers has not run, since initManagers is what creates the
		// dispatcher.
		if (intentDispatcher == null) {
			return;
		}

		// When handleFirstLaunch returns true, the launch intent is not handled here. The
		// guideFinish event handles getIntent() later instead.
		if (intentDispatcher.handleFirstLaunch()) {
			return;
		}

		intentDispatcher.handleIntent(getIntent());
	}

	private void initViews() {
		bottomBar = findViewById(R.id.bottom_bar);
		bottomNavigation = findViewById(R.id.hbnv_home);
		bottomNavigation.setNavigationClickCallback(new HomeBottomNavigationView.NavigationClickCallback() {
			@Override
			public void onTabSelected(int tabId) {
				switchTab(tabId);
			}
		});

		newUserGiftView = (NewUserGiftView) findViewById(R.id.new_user_gift_view);
		// Logged-out users get no gift info here; the loginSuccess event loads it after login.
		if(LoginManager.isLoggedIn()) {
			newUserGiftView.loadGiftInfo();
		}
		// Cleared back to null in onDestroy.
		RenvaNiaApplication.setMainRootView(findViewById(R.id.fl_content));
    // Runs after bottomNavigation is assigned above, because setupViewPager selects tab 0 on it.
    setupViewPager();
	}

    private void subscribeNetworkState() {
        // Emissions are moved to the main thread, so networkInitialized and the state manager are
        // only touched from the UI thread.
        networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Connectivity>() {
                    @Override
                    public void accept(Connectivity info) throws Exception {
                        // 订阅时的首次回调不处理
                        if (networkInitialized) {
                            // Only the CONNECTED state counts as connected; every other state,
                            // such as connecting or disconnected, is reported as not connected,
                            // together with the network type.
                            boolean connected = info.state() == NetworkInfo.State.CONNECTED;
                            NetworkStateManager.onNetworkChanged(connected, info.type());
                        }

                        networkInitialized = true;
                    }
                });
    }

    private void unsubscribeNetworkState() {
        // Does nothing when the subscription was never made or is already disposed.
        if (networkSubscription != null && !networkSubscription.isDisposed()) {
            networkSubscription.dispose();
        }
    }

	/**
	 * 关闭首页广告弹窗
	 */
	public void dismissHotAd() {
        // getAdDialog may return null. The next-show flag is set only when a showing dialog was
        // actually dismissed here.
        AdDisplayDialog dialog = ((HomePageFragment)homePageFragment).getAdDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            SharedPreferencesUtil.setNextShowHotAd(true);
        }
	}

	/**
	 * 切换到我的圈子
	 */
	public void switchToMyCircle() {
		((MyCircleFragment) myCircleFragment).switchToLiveTab();
		// switchTab only moves the pager; setBottomNavigationIndex is also needed to move the
		// highlight on the bar.
		switchTab(2);
		setBottomNavigationIndex(2);
	}

	@Override
	protected void logContentView() {
		// Logs the page start with the display name and the key home.
		StatLogger.onPageStart(this, "首页", "home");
	}

	@Override
	public void onBackPressed() {
		// In landscape, back rotates to portrait and does not count toward the exit press.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return;
		}
		long currentTimeMillis = System.currentTimeMillis();
		// Two presses within 2000 ms exit. For example, a press at 10000 ms shows the toast and
		// stores 10000. A press at 11500 ms gives 1500 < 2000 and finishes. A press at 12500 ms
		// instead gives 2500 and shows the toast again.
		if (currentTimeMillis - lastBackPressTime >= DOUBLE_BACK_INTERVAL) {
			ToastUtil.showToast(RenvaNiaApplication.getContext(), getString(R.string.quit_double));
			lastBackPressTime = currentTimeMillis;
		} else {
			ToastUtil.cancelToast();
			finish();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (bottomBar != null) {
			// The bottom bar is hidden in landscape and shown again in portrait.
			int visibility = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE;
			bottomBar.setVisibility(visibility);
		}

    // The status bar setup is reapplied after rotation. In landscape the current fragment also
    // hides the navigation bar.
    if (currentFragment != null && currentFragment instanceof BaseFragment) {
      ((BaseFragment) currentFragment).initImmersionBar();
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // 全屏显示
        ((BaseFragment) currentFragment).hideNavigationBar();
      }
    }

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m4399_activity_main);
		// A restored instance is replaced by a fresh launch rather than rebuilt from saved state.
		// The setup below is skipped on this instance, which only finishes.
		if (savedInstanceState != null) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Set before finish so that onDestroy on this instance skips releasing things it never
			// created.
			relaunched = true;
			finish();
			return;
		}

		initViews();

		// Registered after initViews, so handlers that touch bottomNavigation or newUserGiftView
		// find them assigned. Unregistered in onDestroy.
		EventBus.getDefault().register(this);

		// Must come before dispatchIntent, which returns at once while intentDispatcher is null.
		initManagers();
		dispatchIntent();

		// 注册下载完成监听
		apkDownloadReceiver = new ApkDownloadEventReceiver();
		ApkDownloadEventReceiver.register(this, apkDownloadReceiver);

		ChatConnectManager.getInstance().startChatService(this);
		MainInitializeService.start(this);
		// Everything that depends on the switches runs only in onSuccess. onError is empty, so if
		// the request fails, no anti-addiction timer starts and no teenage dialog is shown.
		SwitchManager.getInstance().refreshConfig(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				// The login SDK values default to empty strings. They are saved first and then
				// passed to the SDK initialiser.
				if (LoginSDKUtil.needRefreshExtra()) {
					String selectCssUrl = LoginSDKUtil.getSelectCssUrl();
					String loginsdk_realnamelevel = SwitchManager.getInstance().getSwitchValue("loginsdk_realnamelevel", "");
					String loginsdk_loginrealnamelevel = SwitchManager.getInstance().getSwitchValue("loginsdk_loginrealnamelevel", "");
					String loginsdk_regrealnamelevel = SwitchManager.getInstance().getSwitchValue("loginsdk_regrealnamelevel", "");

					SharedPreferencesUtil.setLoginSdkParams(selectCssUrl, loginsdk_realnamelevel,
							loginsdk_loginrealnamelevel, loginsdk_regrealnamelevel);
					LoginSDKUtil.initLoginSDK(selectCssUrl, loginsdk_realnamelevel,
							loginsdk_loginrealnamelevel, loginsdk_regrealnamelevel);
				}
				// 开启防沉迷时间计数（仅当开关时间>0时才启动）
				int antiAddictionTime = SwitchManager.getInstance().getIntSwitch("anti_addiction", 0);
				// The default of 0 leaves the timer off; any positive value starts it with the
				// switch's message.
				if (antiAddictionTime > 0) {
					antiAddictionTimer = new PlayTimeReminder(antiAddictionTime, SwitchManager.getInstance().getSwitchMessage("anti_addiction", ""));
					antiAddictionTimer.start();
				}

				// MainActivity在前台时直接显示青少年弹窗，否则标记待显示
				if (BaseApplication.getApplication().getCurActivity() instanceof MainActivity) {
					showTeenageDialog();
				} else {
					pendingTeenageDialog = true;
				}

        //设置录制界面反馈问题id
        RecorderManager.setFeedbackQuestionId(MainActivity.this, SwitchManager.getInstance().getRecordFeedbackQuestionId());
        //设置录制界面旋转屏幕提示配置
        RecorderManager.setRecordOrientationShowDelay(MainActivity.this,SwitchManager.getInstance().getRecordOrientationTipsDelay());
			}

			@Override
			public void onError(Throwable e, String content, ResponseStatus iStatus, JSONObject ex) {

			}
		});

		HomeTabManager.refresh();

		// 主动获取Udid
		UdidManager.getInstance().requestUdid();

		// These calls start their requests and return at once; none of their results are read
		// here.
		GameUpdateUtil.checkSubscriptionRemind();
		LaunchPictureUtil.fetchLaunchPicture();
		DyeManager.getInstance().sendDyeStatusRequest();
		UpgradeManager.getInstance().loadUpgradeInfo("stable");
        VideoUploadUtil.initUploadSdk(getApplicationContext());
        // Subscribed last; the first emission is ignored through networkInitialized.
        subscribeNetworkState();
        setTitle("主页");
	}

	@Override
	public void onDestroy() {
		// A relaunched instance returned early from onCreate, so only the framework teardown runs.
		if (relaunched) {
			super.onDestroy();
			return;
		}
        unsubscribeNetworkState();
		ImageUtil.clearMemoryCache(RenvaNiaApplication.getContext());
		LiveManager.getInstance().release();
		MobileBes.release();
		RecorderManager.getInstance().cancelNotification(this);
        RecorderManager.getInstance().release();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		ApkDownloadEventReceiver.unregister(this, apkDownloadReceiver);
		// Both preferences get the time this screen is destroyed.
		SharedPreferencesUtil.setPushStart(System.currentTimeMillis());
		SharedPreferencesUtil.setOutTime(System.currentTimeMillis());

		ChatConnectManager.getInstance().stopChatService(this);
        // 停止防沉迷计时
        if (antiAddictionTimer != null) {
            antiAddictionTimer.stop();
        }
		RenvaNiaApplication.setMainRootView(null);
		super.onDestroy();
		if (newUserGiftView != null) {
			newUserGiftView.unregisterReceiver(this);
		}
		UploadManager.getInstance().release();
		UploadManager.getInstance().clearCallback();
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpgradeEvent event) {
		Bundle bundle = event.getBundle();
		// Bundle.getInt returns 0 when the key is absent. The red dot shows only when the user is
		// not on the mine tab and the stored version is below this one.
		int lastVersionCode = bundle.getInt("extra.app.last.version.code");
		if (currentFragment != mineFragment) {
			if (SharedPreferencesUtil.getPressVersion() < lastVersionCode) {
				if(bottomNavigation != null) {
					bottomNavigation.showMineRedDot();
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, volume keys are posted as IntHolder events and consumed, so the system
		// volume does not change. All other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& DisplayUtils.isLandscape(this)) {
			// 屏幕为全屏时拦截源生音量控制
			EventBus.getDefault().post(new IntHolder(keyCode));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// An exit_app extra closes this screen instead of being dispatched.
		boolean finish = intent.getBooleanExtra("exit_app", false);
		if (finish) {
			finish();
			return;
		}

		if (intentDispatcher != null) {
			intentDispatcher.handleIntent(intent);
		}
	}

  @Override
  protected void onResume() {
    super.onResume();
    // 显示待显示的青少年弹窗
    if (pendingTeenageDialog) {
      pendingTeenageDialog = false;
      showTeenageDialog();
    }
    // storagePermissionChecked makes this branch run at most once per instance. It runs only when
    // checkPermission returns false for write storage.
    if (!storagePermissionChecked && !PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      storagePermissionChecked = true;
      UploadManager.getInstance().restartTasks();
    }
  }

  /**
   * For tabs 0 to 2, tapping the tab already shown refreshes it or scrolls it to the top, and
   * switching just moves the pager. Tab 3 refreshes an existing mine fragment each time and clears
   * its red dot. Tab 4 opens another screen and leaves the pager where it is.
   */
  public void switchTab(int tabId) {
    switch (tabId) {
      case 0:
        if (homePageFragment == null) {
          homePageFragment = new HomePageFragment();
        }
        if (currentFragment == homePageFragment) {
          ((HomePageFragment) homePageFragment).refreshCurrentToTop();
        }
        break;
      case 1:
        if (videoFragment == null) {
          videoFragment = new VideoFragment();
        }
        if (currentFragment == videoFragment) {
          ((VideoFragment) videoFragment).scrollToTop();
        }
        break;
      case 2:
        if (myCircleFragment == null) {
          myCircleFragment = new MyCircleFragment();
        }
        if (currentFragment == myCircleFragment) {
          ((MyCircleFragment) myCircleFragment).refreshCurrentTab();
        }

        break;
      case 3:// 我的
        if (mineFragment == null) {
          mineFragment = new MineFragment();
        } else {
          mineFragment.handleRefresh();
        }
        if (bottomNavigation != null) {
          bottomNavigation.hideMineRedDot();
        }
        // The red dot's hidden state is also saved to preferences, not just cleared on the bar.
        SharedPreferencesUtil.setShowMineRed(false);
        break;
      case 4:// 更多
        // The home fragment's style is passed only when home is the current page; from any other
        // page the more screen gets true.
        Fragment nowFragment = currentFragment;
        if (nowFragment == homePageFragment) {
          MoreTabActivity.launch(this, ((HomePageFragment) homePageFragment).isDefaultStyle());
        } else {
          MoreTabActivity.launch(this, true);
        }
        return;
      default:
        break;
    }

      // Tabs 0 to 3 and unknown ids reach here; tab 4 has already returned.
      viewPager.setCurrentItem(tabId,false);
      if (newUserGiftView != null) {
			// The gift view is told which tab is active.
			newUserGiftView.setMainPageTabIndex(tabId);
		}
	}

	/**
	 * 修改是否可以弹出老用户页面
	 * @param need 是否需要弹出
	 */
	public void setOldUserDialogEnabled(boolean need){
		if(newUserGiftView!=null){
			newUserGiftView.setNeedShowOldUserDialog(need);
		}
	}


	/**
	 * 切换到视频集
	 */
	public void switchToVideo() {
		switchTab(1);
		setBottomNavigationIndex(1);
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * 初始化所有manager
	 */
	public void initManagers() {
		// giftManager is created here, and so is intentDispatcher, which dispatchIntent and the
		// event handlers need.
		giftManager = new LoginManager(this);
		SearchHotWordManager.getInstance().requestHotWords();
		intentDispatcher = new LiveSdkController(this);
	}

	/**
	 * Only moves the highlight on the bar. It does not null-check, so it needs initViews to have
	 * run.
	 */
	public void setBottomNavigationIndex(int index) {

		bottomNavigation.selectTab(index);
	}


    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // On any state other than NONE, hot words are requested only if none are held yet.
        if (state != NetworkState.NONE) {
           if (!SearchHotWordManager.getInstance().hasHotWords()) {
                SearchHotWordManager.getInstance().requestHotWords();
            }
        }
    }

	public void showNewUserGift(NewUserTaskInfo info) {
		// Does nothing when either the info or the view is null. The suspend image loads into the
		// gift view, with a local icon as the placeholder.
		if (info != null && newUserGiftView != null) {
			ImageUtil.load(this, info.getSuspendImage(), newUserGiftView, R.drawable.m4399_png_new_user_gift_icon);
			newUserGiftView.showGift();
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage event) {
		if (event == null) {
			return;
		}

		// The early return needs a dispatcher. With none, the event falls through the later
		// checks, none of which match sendPlayTime, so nothing happens.
		if ("sendPlayTime".equals(event.getAction())) {
			if (intentDispatcher != null) {
				intentDispatcher.onRecordTick(event.getLongParam());
				return;
			}
		}

		if ("updateMessageUnread".equals(event.getAction())) {
			final int sumUnread = event.getData().getInt("sumUnread");
			// The dot is shown only for a positive unread count, and only while the user is not on
			// the mine tab.
			if (sumUnread > 0 && currentFragment != mineFragment) {
				if(bottomNavigation != null) {
					bottomNavigation.showMineRedDot();
				}
			}
		} else if ("hideMessageRemind".equals(event.getAction())) {
			if(bottomNavigation != null) {
				bottomNavigation.hideMineRedDot();
			}
		} else if ("loginSuccess".equals(event.getAction())) {
			// After login, the chat service and upload SDK start again, any pending live is
			// resumed, and the gift info is loaded.
			ChatConnectManager.getInstance().startChatService(this);
			VideoUploadUtil.initUploadSdk(getApplicationContext());
			if (intentDispatcher != null) {
				intentDispatcher.resumePendingLive();
			}
			if (newUserGiftView != null) {
				newUserGiftView.loadGiftInfo();
			}
		} else if ("loginOut".equals(event.getAction())) {
			// On logout the chat service stops and the gift view is hidden.
			ChatConnectManager.getInstance().stopChatService(this);
			if (newUserGiftView != null) {
				newUserGiftView.setVisibility(View.GONE);
			}
		} else  if ("guideFinish".equals(event.getAction())) {
			// On the yaoqing channel, activity 502 opens only the first time, because the
			// preference is set to false before it opens. Otherwise the launch intent is handled
			// here.
			if ("yaoqing".equals(DeviceInfoUtils.getChannel())
					&& FirstTimePreferences.getInstance().getBooleanWithDefault("show_invite_friend_active", true)) {
				FirstTimePreferences.getInstance().putBooleanAndCommit("show_invite_friend_active", false);
				ActiveDetailPageActivity.enterActivity(this, 502);
			} else {
				if (intentDispatcher != null) {
					intentDispatcher.handleIntent(getIntent());
				}
			}
		} else if ("check_upload_permission".equals(event.getAction())) {
			if (intentDispatcher != null) {
				intentDispatcher.resetRecordTracker();
			}
		} else if ("bottomNavigationClickable".equals(event.getAction())) {
			// Forwards the event's boolean to the bar's clickable state.
			setBottomNavigationClickable(event.isBooleanParam	());
		}
	}

	public void setBottomNavigationClickable(boolean isClickable) {
		if (bottomNavigation != null) {
			bottomNavigation.setIsBottomNavigationClickable(isClickable);
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ReceiveMessageItem event) {
		// Only selected items raise the dot, and only while the user is not on the mine tab.
		if (event.isSelected() && currentFragment != mineFragment) {
			if(bottomNavigation != null) {
				bottomNavigation.showMineRedDot();
			}
		}
	}

	@SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedbackMsg event) {
        // The dot is raised only when the feedback module switch equals 2 and the mine tab is not
        // shown.
        if (SwitchManager.getInstance().getFeedbackModule() == 2 &&
                currentFragment != mineFragment) {
        	if(bottomNavigation != null) {
				bottomNavigation.showMineRedDot();
			}
        }
    }

    @SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppExitEvent event) {
        // Only code 0 closes this screen; any other code is ignored.
        if (event.getCode() == 0) {
            finish();
        }
    }

}
