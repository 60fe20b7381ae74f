/*
 * Hosts two child tabs, a follow-recommendation page and the dynamic list, and picks one from the
 * user's login and follow state. initViews creates the FollowManager and runs refresh. A
 * logged-out user gets the list at once, while a logged-in one waits for checkFollowState, whose
 * listener calls showTab. The first showTab adds both children in one transaction with the other
 * one hidden, and later calls reload the target child and swap visibility. Events received between
 * onCreate and onDestroy rerun the check after login or after a follow change while not resumed,
 * and force the list on logout.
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
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.renvania.media.library.util.ActivityStateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 动态界面controller
 */

public class DynamicFragment extends BaseFragment {

    /**
     * Tracks the visible child; switchTo compares against it to skip redundant transactions.
     */
    private Fragment currentFragment = null;
    public static final int TAB_CHOOSE = 0;
    public static final int TAB_LIST = 1;
    public static final int TAB_DEFAULT = TAB_LIST;

    private DynamicListFragment listFragment;
    private DynamicChooseFragment chooseFragment;
    private FollowManager loader;
    private FragmentManager fragmentManager;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event != null) {
            if ("loginOut".equals(event.getAction())) {
                showTab(TAB_LIST);//显示列表
            } else if (("updateFollowStatus".equals(event.getAction())
                    && !isResumed()) || "loginSuccess".equals(event.getAction())) {
                handleRefresh();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_dynamic, container, false);
        return view;
    }

    @Override
    protected void initViews() {
        //初始化关注状态监听
        initLoader();
        //刷新数据
        refresh();
    }

    private void initLoader() {
        loader = new FollowManager(getActivity());
        loader.setFollowStateListener(new FollowManager.FollowStateListener() {
            @Override
            public void onChecked(boolean isFollowed) {
                // Following anyone shows the list; following no one shows the choose page.
                showTab(isFollowed ? TAB_LIST : TAB_CHOOSE);
                hideLoading();
            }

            @Override
            public void onCheckFailed() {
                // A failed check falls back to the list.
                showTab(TAB_LIST);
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
        //判断是否登录
        if (LoginManager.isLogin()) {
            loader.checkFollowState();//判断关注：显示界面
        } else {
            //显示列表
            showTab(TAB_LIST);
        }

    }

    //0=未关注显示未关注界面 1=已关注显示关注界面
    public void showTab(int tab) {
        // Listener and event callbacks can arrive after the activity is gone, and then nothing
        // changes.
        if (ActivityStateUtil.isDestroy(getActivity())) {
            return;
        }
        // Neither child is refreshed on this first path. On later calls the target is reloaded
        // even when it is already visible: switchTo then returns early, but the reload has already
        // run.
        if (chooseFragment == null || listFragment == null) {
            //初始化（界面）
            initTabs(tab);
        } else if (tab == TAB_CHOOSE) {
            //显示未关注界面
            chooseFragment.handleRefresh();
            //切换tab
            switchTo(chooseFragment);
        } else {
            //显示关注界面
            // The list reloads from its first page.
            listFragment.onReload();
            //切换tab
            switchTo(listFragment);

        }
    }

    /**
     * 初始化显示(0=未关注显示未关注界面 1=已关注显示关注界面)
     */
    private void initTabs(int tab) {
        //初始化fragment管理器
        fragmentManager = getChildFragmentManager();
        // Children restored by the manager are removed so that the new tabs do not overlap them.
        removeRestoredChildren();

        //初始化tabs
        chooseFragment = new DynamicChooseFragment();
        listFragment = new DynamicListFragment();

        // Both children are added with the other one hidden, so later switches only show and hide
        // and each child keeps its state.
        if (tab == TAB_CHOOSE) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_dynamic_content, chooseFragment);
            fragmentTransaction.add(R.id.fl_dynamic_content, listFragment).hide(listFragment);
            // Commits even after state has been saved, so saved state may not include this
            // transaction.
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = chooseFragment;
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_dynamic_content, listFragment);
            fragmentTransaction.add(R.id.fl_dynamic_content, chooseFragment).hide(chooseFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = listFragment;
        }
    }

    /**
     * 切换显示
     */
    private void switchTo(Fragment fragment) {
        if (getView() == null
                || fragment == null
                || fragment == currentFragment) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The old child is hidden in the same transaction, so only one child is visible at a time.
        if (currentFragment == null) {
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.show(fragment).hide(currentFragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    @Override
    protected void handleRefresh() {
        refresh();
    }

    @Override
    public ViewGroup getContentContainer() {
        // Loading and anomaly views go into fl_content inside this fragment's view, separate from
        // the fl_dynamic_content that holds the children.
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }
    @Override
    public void onDestroy() {
        // Unregistering here matches the register call in onCreate, so events stop reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
