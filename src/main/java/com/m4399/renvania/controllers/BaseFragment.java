/*
 * Base Android support fragment that drives a fixed setup sequence and tracks whether the page is
 * really visible. After onAttach stores the host activity, onActivityCreated runs initFragment and
 * then loadData. initFragment registers the network listener, reads intent data, sets up the title
 * bar, tips view, listeners, views and immersion bar, and ends with initData; each step is a hook
 * for subclasses. Visibility combines setUserVisibleHint, the resumed state and a BaseFragment
 * parent's visibility into userVisible, and each change to visible publishes the page trace.
 * Progress dialogs are forwarded to a BaseActivity host, and onDestroy unregisters the listener,
 * hides the dialog and drops the activity reference.
 */
package com.m4399.renvania.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.m4399.renvania.R;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.manager.network.NetworkStateManager;
import com.m4399.renvania.util.talnelio.FragmentPageTracer;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.view.TipsView;
import com.m4399.renvania.widget.TitleBar;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * 调试标题
     */
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared at the end of onDestroy, so it is null before attach and after
     * destroy; the immersion and dialog helpers check it through isActivityAvailable.
     */
    public Activity activity;

    protected TitleBar titleBar;

    /**
     * Page title given to the tracer by setPageTitle; resolveTitle falls back to the title bar
     * text while this is empty.
     */
    private String title;

    /**
     * Created once in initTipsView during initFragment; the show and hide helpers below
     * dereference it, so they may only be called after onActivityCreated.
     */
    protected TipsView tipsView = null;

    /**
     * Built lazily by initImmersionBar only when a title bar view exists; until then
     * updateStatusBar, enableKeyboardAdjust and hideNavigationBar do nothing.
     */
    protected ImmersionBar immersionBar;

    private boolean statusBarDarkFlag = true;

    /**
     * Effective visibility: true only while resumed, the user-visible hint is set and any
     * BaseFragment parent is itself visible and running.
     */
    private boolean userVisible;

    /**
     * Created with this fragment at construction, so it is available to startActivity before any
     * lifecycle callback.
     */
    private FragmentPageTracer pageTracer = new FragmentPageTracer(this);

    /**
     * Becomes true the first time setUserVisibleHint is called and is never reset.
     */
    private boolean viewPage = false;

    private boolean pageRunning;

    /**
     * Defaults to the runtime subclass's simple name, e.g. ActiveLandscapeFragment.
     */
    protected String pageName = getClass().getSimpleName();

    /**
     * get layout id
     *
     * @return
     */
    protected int getLayoutId() {
        // The default 0 is passed to inflate by onCreateView, so a subclass must either return a
        // real layout here or override onCreateView as ActiveLandscapeFragment does.
        return 0;
    }

    /**
     * 是否沉浸式
     *
     * @return true为沉浸式，默认为true
     */
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Initialize extra data from the saved state and the activity intent
     *
     * @param savedInstanceState
     * @param intent
     */
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
    }

    /**
     * load data after the page has been initialized
     */
    protected void loadData() {

    }

    /**
     * 是否允许懒加载机制
     * @return true为允许,默认为false
     */
    public boolean isLazyLoad(){
        return false;
    }

    /**
     * initialize subviews
     */
    protected abstract void initViews();

    /**
     * initialize listeners for subviews
     */
    protected void initListeners() {
    }

    protected void onPageHidden() {
    }

    /**
     * initialize data after the views have been initialized
     */
    protected void initData() {

    }

    /**
     * get title bar for current page
     *
     * @return title bar
     */
    protected View getTitleBarView() {
        // A null result makes initImmersionBar skip building the immersion bar.
        if(titleBar != null) {
            return titleBar;
        }
        return null;
    }

    /**
     * handle refresh action
     */
    protected void handleRefresh() {
    }

    /**
     * 设置状态栏
     */
    protected void updateStatusBar(boolean isDark) {
        // Same font choice as initImmersionBar, but the caller supplies the dark flag instead of
        // it being derived from the title bar colour; nothing happens if the immersion bar was
        // never built.
        if (!isActivityImmersionEnabled()) {
            return;
        }
        if (isImmersionEnabled()) {
            if (isStatusBarDarkFontEnabled()) {
                if (immersionBar != null) {
                    if (isDark) {
                        immersionBar.statusBarColor("")
                                .statusBarDarkFont(true, 0.2f)
                                .init();
                    } else {
                        immersionBar.transparentStatusBar()
                                .statusBarDarkFont(false)
                                .init();
                    }
                }
            }
        }
    }

    protected View getEmptyView() {
        return null;
    }

    public void setTitle(String title) {
        // Without a title bar nothing is stored, so the tracer's page name stays unchanged too;
        // setPageTitle sets it regardless of the bar.
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(title);
            setPageTitle(title);
        }
    }

    public ViewGroup getContentContainer() {
        return null;
    }

    public boolean getUserVisible() {
        return userVisible;
    }

    public void setPageRunning(boolean pageRunning) {
        this.pageRunning = pageRunning;
    }

    public boolean isPageRunning() {
        return pageRunning;
    }

    public boolean isViewPageFragment() {
        return viewPage;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this fragment, including startActivityForResult, carries the tracer's
        // extras.
        this.pageTracer.putTraceExtra(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.pageTracer.putTraceExtra(intent);
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initFragment must finish before loadData, since loadData implementations use the views
        // and tips view built there.
        initFragment(savedInstanceState);
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 判断父Fragment是否可见且正在运行
     * @return 没有父Fragment或父Fragment可见时返回true, 反之false
     */
    public boolean isParentVisible() {
        // Only BaseFragment parents are checked; a parent of another type, or no parent, counts as
        // visible.
        if (getParentFragment() instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) getParentFragment();
            if (!fragment.getUserVisible() || !fragment.isPageRunning()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches registerNetworkListener in initFragment; the dialog is hidden
        // while activity is still set, since hideProgressDialog needs it.
        this.unregisterNetworkListener();
        this.hideProgressDialog();
        super.onDestroy();
        this.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageRunning = true;
        pageTracer.refreshTrace();
        // Visible only if the hint and the parent check agree, e.g. a resumed tab whose hint is
        // false stays invisible.
        updateUserVisible(getUserVisibleHint() && isParentVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden on every pause, and userVisible is forced false so the next
        // resume counts as a new appearance and republishes the trace.
        SoftInputUtils.hideSoftInputFromActivity(getActivity());
        pageRunning = false;
        updateUserVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.viewPage = true;
        // The hint is ANDed with parent visibility before going to super, so a child of a hidden
        // parent records a false hint.
        isVisibleToUser = isVisibleToUser && isParentVisible();
        super.setUserVisibleHint(isVisibleToUser);
        updateUserVisible(isVisibleToUser);
    }

    private void updateUserVisible(boolean isVisibleOfUser) {
        // Only transitions matter: publishTrace fires on false to true, so
        // setUserVisibleHint(true) followed by onResume publishes once.
        if (userVisible != isVisibleOfUser) {
            userVisible = isVisibleOfUser;
            if (userVisible) {
                pageTracer.publishTrace();
            }
        }
    }

    protected void initFragment(Bundle savedInstanceState) {
        registerNetworkListener();
        // getActivity() must be non-null here, which holds when called from onActivityCreated.
        initIntentData(savedInstanceState, getActivity().getIntent());
        initPage();
        initData();
    }

    private void initPage() {
        // The title bar and tips view are set up before initViews, so getContentContainer and
        // getEmptyView overrides run before subclass views are initialised; initImmersionBar runs
        // last because it needs the title bar found here.
        initTitleBar();
        initTipsView();
        initListeners();
        initViews();
        initImmersionBar();
    }

    protected void initImmersionBar() {
        if (!isActivityImmersionEnabled()) {
            return;
        }
        View titleBar = getTitleBarView();
        if (isImmersionEnabled() && titleBar != null) {
            if(immersionBar==null){
                immersionBar = ImmersionBar.with(this);
            }
            immersionBar =immersionBar.navigationBarWithKitkatEnable(false)
                    .navigationBarEnable(false)
                    .titleBar(titleBar)
                    .hideBar(BarHide.FLAG_SHOW_BAR);
            // Example: a title bar whose background is a ColorDrawable equal to the white colour
            // resource gets dark status-bar text; any other background, including a non-colour
            // drawable, gets a transparent bar with light text.
            boolean isWhite = titleBar.getBackground() instanceof ColorDrawable
                    && getResources().getColor(R.color.m4399youpai_white_color) == ((ColorDrawable) titleBar.getBackground()).getColor();
            if (isStatusBarDarkFontEnabled()) {
                if (isWhite) {
                    immersionBar.statusBarColor("")
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                } else {
                    immersionBar.transparentStatusBar()
                            .statusBarDarkFont(false)
                            .init();
                }
            } else {
                // With the dark-font flag off, the bar keeps only the title-bar and navigation
                // settings set above.
                immersionBar.init();
            }
        }
    }

    protected void initTitleBar() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Looks up the shared R.id.title_bar; layouts without it leave titleBar null and skip the
        // immersion bar.
        titleBar = view.findViewById(R.id.title_bar);
        if (titleBar != null) {
            String title = getTitle();
            if (title != null) {
                titleBar.setTitle(title);
                setPageTitle(title);
            }
        }
    }

    protected boolean isActivityImmersionEnabled() {
        // Requires an added, non-finishing BaseActivity host that opts into immersion bars.
        return isActivityAvailable(activity) && activity instanceof BaseActivity &&
                ((BaseActivity) activity).isImmersionBarEnabled();
    }

    protected boolean isStatusBarDarkFontEnabled() {
        return statusBarDarkFlag;
    }

    protected String getTitle() {
        return null;
    }

    private boolean isActivityAvailable(Context context) {
        return (context instanceof Activity)
                && isAdded()
                && !((Activity) context).isFinishing()
                && !isDetached();
    }

    /**
     * 初始化TipsView，具体实现在TipsView类中
     */
    private void initTipsView() {
        if (tipsView == null) {
            // Created against getActivity() and attached to getContentContainer() only if that
            // returns a container; otherwise it exists but is never added to the view tree.
            tipsView = new TipsView(getActivity());
            tipsView.setOnRefreshListener(new TipsView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    handleRefresh();
                }
            });
            // A custom empty view starts GONE and is registered with the tips view as its child
            // and empty view.
            View view = getEmptyView();
            if (view != null) {
                view.setVisibility(View.GONE);
                tipsView.setEmptyView(view);
                tipsView.addView(view);
            }
            ViewGroup contentView = getContentContainer();
            if (contentView != null) {
                contentView.addView(tipsView);
            }
        }
    }

    /**
     * 注册网络监听
     */
    private void registerNetworkListener() {
        // Subclasses opt in just by implementing NetworkStateListener; unregisterNetworkListener
        // uses the same check in onDestroy.
        if (this instanceof NetworkStateListener) {
            NetworkStateManager.register((NetworkStateListener) this);
        }
    }

    /**
     * 取消当前类字段中持有的所有数据提供者
     */
    public void releaseDataProviders(){
        // getDeclaredFields sees only fields declared on the runtime subclass itself, such as
        // ActiveLandscapeFragment's activeProvider, not fields inherited from BaseFragment or
        // intermediate classes.
        Class clazz = this.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for(Field field : fields){
            try {
                String fieldName = field.getName();
                boolean isAccessibleBackup = field.isAccessible();
                // Accessibility is restored afterwards for fields that were not accessible; an
                // exception on one field is printed and the loop goes on to the next.
                if(!isAccessibleBackup)field.setAccessible(true);
                Object object = field.get(this);
                if(object instanceof NetworkDataProvider){
                    Log.i(TAG, fieldName+""+object);
                    ((NetworkDataProvider) object).cancel();
                }
                if(!isAccessibleBackup)field.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 注销网络监听
     */
    private void unregisterNetworkListener() {
        if (this instanceof NetworkStateListener) {
            NetworkStateManager.unregister((NetworkStateListener) this);
        }
    }

    protected void showLoading() {
        tipsView.showLoading();
    }

    protected void hideLoading() {
        tipsView.hideLoading();
    }

    protected void showNetworkAnomaly() {
        tipsView.showNetworkAnomaly();
    }

    protected void hideNetworkAnomaly() {
        tipsView.hideNetworkAnomaly();
    }

    protected void showEmpty() {
        tipsView.showEmptyView();
    }

    protected void hideEmpty() {
        tipsView.hideEmptyView();
    }


    /**
     * 显示进度条对话框
     *
     * @param message
     * @param cancelable
     */
    public void showProgressDialog(String message, boolean cancelable) {
        showProgressDialog(message, cancelable, null);
    }

    /**
     * 显示进度条对话框
     *
     * @param message
     * @param cancelable
     * @param cancelListener
     */
    public void showProgressDialog(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(message, cancelable, true, cancelListener);
    }

    /**
     * 显示进度条对话框
     *
     * @param message
     * @param cancelable
     * @param cancelListener
     */
    public void showProgressDialog(String message, boolean cancelable, boolean isMargin, DialogInterface.OnCancelListener cancelListener) {
        // Does nothing if the host is not an available BaseActivity.
        if (isActivityAvailable(activity) && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog(message, cancelable, isMargin, cancelListener);
        }
    }

    public void showDefaultProgressDialog() {
        // Empty message, not cancelable, with margin and no cancel listener, through the overload
        // chain.
        showProgressDialog("", false);
    }

    public void hideProgressDialog() {
        if (isActivityAvailable(activity) && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressDialog();
        }
    }

    protected void enableKeyboardAdjust() {
        if (!isImmersionEnabled()) {
            return;
        }
        if (immersionBar != null) {
            immersionBar.keyboardEnable(true).init();
        }
    }

    protected void hideNavigationBar() {
        if (!isImmersionEnabled()) {
            return;
        }
        if (immersionBar != null) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        }
    }

    protected void setLoadingView(int customView) {
        this.tipsView.setCustomLoadingView(customView);
    }

    protected void setTipBackgroundColor(int backgroundColor) {
        this.tipsView.setTipBackgroundColor(backgroundColor);
    }

    /**
     * Find view by id
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findViewById(@IdRes int id) {
        // Unchecked cast to the caller's type; getView() must be non-null, i.e. after
        // onCreateView.
        return (T) getView().findViewById(id);
    }

    public void setTitleRes(int titleId) {
        // Updates only the tracked title, not the title bar text.
        setPageTitle(getString(titleId));
    }

    protected void setStatusBarDarkFlag(boolean statusBarDarkFlag) {
        this.statusBarDarkFlag = statusBarDarkFlag;
    }

    public FragmentPageTracer getPageTracer() {
        return pageTracer;
    }

    public String resolveTitle() {
        // Example: title null and the bar showing a title returns the bar title; a stored title is
        // returned even if the bar differs; both empty returns the stored empty or null title.
        if (TextUtils.isEmpty(title)) {
            if (titleBar != null && !TextUtils.isEmpty(titleBar.getTitle())) {
                return titleBar.getTitle();
            }
        }
        return title;
    }

    public void setPageTitle(String title) {
        this.title = title;
        this.pageTracer.setPageName(this.title);
    }

    /** Removes the child fragments that the manager restored from saved state. */
    protected void removeRestoredChildren() {
        List<Fragment> restored = getChildFragmentManager().getFragments();
        if (restored != null && !restored.isEmpty()) {
            // One transaction removes every restored child; commitAllowingStateLoss lets this run
            // even after state has been saved.
            FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment old : restored) {
                if (old != null) {
                    removeTransaction.remove(old);
                }
            }
            removeTransaction.commitAllowingStateLoss();
        }
    }
}
