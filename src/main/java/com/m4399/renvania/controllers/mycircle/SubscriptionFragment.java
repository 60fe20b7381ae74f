/*
 * Picks between a game-recommendation tab and the subscribed list from the user's login and
 * subscription state. initViews only builds the SubscriptionManager, and the check runs when
 * BaseDelayFragment calls lazyLoad. Logged-out users get the recommendations, and logged-in users
 * wait for checkSubscription, whose listener calls showTab. The first showTab adds both children
 * in one transaction with the other one hidden, and later calls refresh the target child and swap
 * visibility. Events received between onCreate and onDestroy rerun the check after login or after
 * a follow change while not resumed, and force the recommendations on logout.
 */
package com.m4399.renvania.controllers.mycircle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SubscriptionManager;
import com.renvania.media.library.util.ActivityStateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Switches between recommended games and the subscribed list. The first check runs from
 * lazyLoad, not from initViews.
 */
public class SubscriptionFragment extends BaseDelayFragment {

    private static final String TAG = "SubscriptionFragment";
    private Fragment currentFragment = null;                //当前tab
    /**
     * Has the same value as TAB_CHOOSE.
     */
    public static final int DEFAULT_TAB = 0;                //默认tab（0=推荐 1=列表）
    private SubscriptionListFragment listFragment;          //已订阅的fragment
    private SubscriptionChooseFragment chooseFragment;      //订阅推荐的fragment
    private SubscriptionManager loader;                     //订阅管理器（工具）
    private FragmentManager fragmentManager;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event != null) {
            // Login reruns the full check. Logout skips it and shows recommendations directly. A
            // follow change refreshes only while this fragment is not resumed.
            if ("loginSuccess".equals(event.getAction())) {
                //登录成功回调
                handleRefresh();
            } else if ("loginOut".equals(event.getAction())) {
                //登录退出
                showTab(TAB_CHOOSE);//显示推荐页面
            } else if (("updateFollowStatus".equals(event.getAction()) && !isResumed())) {
                handleRefresh();
            }
        }
    }

    /**
     * onChecked maps subscribed to 1, the list, and not subscribed to 0, the recommendations.
     */
    public static final int TAB_CHOOSE = 0;
    public static final int TAB_LIST = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this); //注册事件分发
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_subscription, container, false);
        return view;
    }

    @Override
    protected void initViews() {
        // Only the loader is created here. The subscription check waits for lazyLoad.
        initLoader();
    }

    private void initLoader() {
        loader = new SubscriptionManager(getActivity());
        loader.setSubscriptionStateListener(new SubscriptionManager.SubscriptionStateListener() {
            @Override
            public void onChecked(boolean isSubscribed) {
                //根据是否有订阅切换tab
                showTab(isSubscribed ? TAB_LIST : TAB_CHOOSE);
                //关闭加载中
                hideLoading();
            }

            @Override
            public void onStart() {

                showLoading();
            }

            @Override
            public void onNetworkError() {

                showNetworkAnomaly();
            }
        });
    }

    public void refresh() {
        //有无登录判断
        if (LoginManager.isLogin()) {
            // The result arrives later through the listener set in initLoader, so initViews must
            // have run first.
            loader.checkSubscription();
        } else {

            showTab(TAB_CHOOSE);
        }
    }

    /**
     * tab切换
     *
     * @param tab
     */
    public void showTab(int tab) {

        // Callbacks that arrive after the activity is destroyed change nothing.
        if (ActivityStateUtil.isDestroy(getActivity())) {
            return;
        }
        // The first call creates both children without refreshing them. On later calls the target
        // is refreshed even when it is already visible, and switchTo then returns early.
        if (chooseFragment == null || listFragment == null) {
            //初始化tab界面
            initTabs(tab);
        } else if (tab == TAB_CHOOSE) {
            //推荐页面切换
            chooseFragment.handleRefresh();
            switchTo(chooseFragment);
        } else {

            //订阅列表切换
            listFragment.onReload();
            switchTo(listFragment);
        }
    }

    /**
     * 初始化
     *
     * @param tab
     */
    private void initTabs(int tab) {
        //初始化fragment管理器
        fragmentManager = getChildFragmentManager();
        // Children restored by the manager are removed so that the new tabs do not overlap them.
        removeRestoredChildren();
        chooseFragment = new SubscriptionChooseFragment();
        listFragment = new SubscriptionListFragment();
        //推荐页面
        if (tab == TAB_CHOOSE) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The list is added hidden behind the recommendations, so later switches only toggle
            // visibility and both children keep their state.
            fragmentTransaction.add(R.id.fl_subscription_content, chooseFragment);
            fragmentTransaction.add(R.id.fl_subscription_content, listFragment).hide(listFragment);
            // Commits even after state has been saved, so saved state may not include this
            // transaction.
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = chooseFragment;
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //切换到订阅列表页面
            fragmentTransaction.add(R.id.fl_subscription_content, listFragment);
            // The mirror case: the recommendations are added hidden behind the list.
            fragmentTransaction.add(R.id.fl_subscription_content, chooseFragment).hide(chooseFragment);

            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = listFragment;
        }
    }

    /**
     * 执行切换：与当前是同一个fragment则不切换
     *
     */
    private void switchTo(Fragment fragment) {
        // Unlike DynamicFragment, this checks the activity rather than the view before switching.
        if (getActivity() == null || fragment == null
                || fragment == currentFragment) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (currentFragment == null) {
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            // Showing and hiding in one transaction keeps exactly one child visible.
            fragmentTransaction.show(fragment).hide(currentFragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;

    }
    @Override
    protected void lazyLoad() {
        // BaseDelayFragment decides when this runs, not this class.
        refresh();
    }
    @Override
    protected void handleRefresh() {
        // handleRefresh repeats the same login and subscription check as the delayed first load.
        lazyLoad();

    }

    @Override
    public ViewGroup getContentContainer() {
        // The container is looked up in the activity and is the same fl_subscription_content that
        // holds the child fragments.
        return (ViewGroup) getActivity().findViewById(R.id.fl_subscription_content);
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);//注销事件分发
        super.onDestroy();
    }

}
