/*
 * Bottom-sheet dialog for a room's accompany feature, stacking four child panes: anchor offer,
 * user queue, square and intro. onCreate reads the room id and registers on EventBus;
 * onActivityCreated adds the children, then builds the info observer before calling
 * loadAccompanyInfo, because loading subscribes that field. The observer toggles the loading and
 * network-error views and hands its result to updateViews. updateViews pushes the info to the
 * anchor, user and intro panes and picks the anchor or user pane by queue status. EventBus events
 * from the children open or close the square and intro, reload, or re-render. A successful login
 * also reloads.
 */
package com.renvania.media.live.player.ui.accompany;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.LoadingView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.event.LoginEvent;
import com.renvania.media.im.listener.OnDialogCloseBtnListener;
import com.renvania.media.live.res.net.AccompanyInfoObserver;
import com.renvania.media.live.player.entity.AccompanyInfo;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc:约战
 */
public class AccompanyDialogFragment extends SafeDialogFragment {

    /**
     * 默认展示主播信息
     */
    private FrameLayout anchorContainer;
    /**
     * Created in onActivityCreated, so null before then; updateViews checks each pane fragment for
     * null.
     */
    private AccompanyAnchorFragment anchorFragment;
    /**
     * 用户已经约战 展示用户的队列
     */
    private FrameLayout userContainer;
    private AccompanyUserFragment userFragment;
    /**
     * 广场
     */
    private FrameLayout squareContainer;
    /**
     * Never receives the info; it is only reset and refreshed when operation 0 opens the square.
     */
    private AccompanySquareFragment squareFragment;

    /**
     * 约战介绍
     */
    private FrameLayout introContainer;
    private AccompanyIntroFragment introFragment;

    /**
     * Shown while a request runs and hidden on success or failure.
     */
    private View loadingContainer;
    private LoadingView loadingView;

    /**
     * Error panel holding the retry button that calls loadAccompanyInfo again.
     */
    private View networkTipView;

    /**
     * Computed in onAttach and applied to the window in onStart.
     */
    private int dialogHeight;
    /**
     * Notified from dismiss(), so only closes that go through that method reach it.
     */
    private OnDialogCloseBtnListener closeListener;
    private AccompanyInfoObserver accompanyCallback;
    /**
     * Last non-null info; operation 6 re-renders from this reference after the anchor pane updated
     * it in place.
     */
    private AccompanyInfo accompanyInfo;
    /**
     * Stays null when the fragment has no arguments.
     */
    private String roomId;


    /**
     * Stores the id under "room_id", the key onCreate reads back.
     */
    public static AccompanyDialogFragment newInstance(String roomId) {
        AccompanyDialogFragment fragment = new AccompanyDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("room_id", roomId);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            roomId = getArguments().getString("room_id");
        }
        setStyle(STYLE_NO_TITLE, R2.Styles.YPSDK_Theme_BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Touching outside the sheet closes it.
            getDialog().setCanceledOnTouchOutside(true);
        }
        View parent = inflater.inflate(R2.Layouts.m4399_ypsdk_fragment_live_accompany_dialog, container, false);
        anchorContainer = parent.findViewById(R2.id.fl_anchor);
        userContainer = parent.findViewById(R2.id.fl_user);
        squareContainer = parent.findViewById(R2.id.fl_square);
        introContainer = parent.findViewById(R2.id.fl_intro);

        loadingContainer = parent.findViewById(R2.id.fl_loading);
        loadingView = parent.findViewById(R2.id.loading_view);

        networkTipView = parent.findViewById(R2.id.rl_network_tip);
        parent.findViewById(R2.id.btn_checkNetwork)
                .setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        loadAccompanyInfo();
                    }
                });
        return parent;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        anchorFragment = new AccompanyAnchorFragment();
        // Each pane gets its own transaction; replace clears anything already in that container.
        getChildFragmentManager().beginTransaction().replace(R2.id.fl_anchor, anchorFragment).commit();

        userFragment = new AccompanyUserFragment();
        getChildFragmentManager().beginTransaction().replace(R2.id.fl_user, userFragment).commit();

        introFragment = new AccompanyIntroFragment();
        getChildFragmentManager().beginTransaction().replace(R2.id.fl_intro, introFragment).commit();

        squareFragment = new AccompanySquareFragment();
        getChildFragmentManager().beginTransaction().replace(R2.id.fl_square, squareFragment).commit();
        // The observer must exist before loading, since loadAccompanyInfo subscribes this field.
        initAccompanyCallback();
        loadAccompanyInfo();
    }


    /**
     * Does not call super, so neither this dialog nor its child fragments write state into
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Worked example: on a 1080x1920 screen with a 60px status bar, 1080*9/16 = 607 (integer
        // division), giving 1920-607-60 = 1253px, the space below a 16:9 strip at the top.
        int width = DensityUtil.getScreenWidth(activity);
        int screenAuto169Height = width * 9 / 16;
        int height = DensityUtil.getScreenHeight(activity);
        dialogHeight = height - screenAuto169Height - DensityUtil.getStatusBarHeight(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ActivityUtil.isActivityDestroyed(getActivity())) return;
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, the computed height, pinned to the bottom, with no dimming behind it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = dialogHeight;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0;
        window.setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any configuration change closes the dialog; an IllegalStateException from dismissing is
        // ignored, and super still runs.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            try {
                dismiss();
            } catch (IllegalStateException e) {

            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void dismiss() {
        // The close listener is notified after every call here, including the dismiss triggered by
        // a configuration change.
        super.dismiss();
        if (closeListener != null) {
            closeListener.onDismiss();
        }
    }


    public void setCloseBtnListener(OnDialogCloseBtnListener closeBtnListener) {
        this.closeListener = closeBtnListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a second destroy from unregistering a subscriber that is no longer
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Set false once onStop clears the window animation; nothing sets it back to true.
     */
    private boolean animationReady = true;

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            // Clears the window animation so the sheet does not replay its slide when the app
            // comes back to the foreground.
            window.setWindowAnimations(0);
            animationReady = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final View dialog = getView();
        if (dialog != null) {
            if (!animationReady) {
                // 500ms after resuming, puts back the bottom-dialog animation so later closes
                // animate again. Since the flag stays false, every later resume posts this restore
                // again.
                dialog.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!animationReady && getDialog() != null) {
                            Window window = getDialog().getWindow();
                            if (window != null) {
                                window.setWindowAnimations(R2.Styles.YPSDK_Base_Animation_BottomDialog);
                            }
                        }
                    }
                }, 500);
            }
        }
    }


    /**
     * Fetches info for roomId on the io scheduler with main-thread callbacks. The DESTROY binding
     * stops delivery after this fragment is destroyed.
     */
    private void loadAccompanyInfo() {
        LiveManager.getInstance()
                .getApiService()
                .getAccompanyInfo(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(accompanyCallback);
    }

    private void initAccompanyCallback() {
        accompanyCallback = new AccompanyInfoObserver() {
            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                hideLoading();
                // Reads the parsed result from the observer itself; updateViews ignores a null
                // result.
                updateViews(accompanyCallback.getAccompanyInfo());
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Always switches to the error panel, but the toast only appears when the
                // fragment's user-visible hint is set.
                showNetworkAnomaly();
                if (getUserVisibleHint()) {
                    ToastUtil.showToast(getActivity(), TextUtils.isEmpty(msg) ? getString(R2.ResourceStrings.ypsdk_request_error, errorCode) : msg);
                }
            }
        };
    }

    public void showLoading() {
        // loadingView is null until onCreateView, so calls before then do nothing.
        if (loadingView != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            networkTipView.setVisibility(View.GONE);
            loadingView.show();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingContainer.setVisibility(View.GONE);
            loadingView.hide();
        }
    }

    /**
     * 网络状态差
     */
    public void showNetworkAnomaly() {
        loadingContainer.setVisibility(View.GONE);
        loadingView.hide();
        networkTipView.setVisibility(View.VISIBLE);
    }

    /**
     * A null argument returns early and keeps the previous info and panes.
     */
    private void updateViews(AccompanyInfo accompanyInfo) {
        if (accompanyInfo == null) {
            return;
        }
        this.accompanyInfo = accompanyInfo;
        if (anchorFragment != null) anchorFragment.setAccompanyInfo(accompanyInfo);
        if (userFragment != null) userFragment.setAccompanyInfo(accompanyInfo);

        if (introFragment != null) introFragment.setAccompanyInfo(accompanyInfo);


        // Every render closes the square and intro. Status 0 or 1 shows the anchor offer, while 2
        // or higher shows the user's queue instead.
        squareContainer.setVisibility(View.GONE);
        introContainer.setVisibility(View.GONE);

        anchorContainer.setVisibility(accompanyInfo.queueStatus < 2 ? View.VISIBLE : View.GONE);
        userContainer.setVisibility(accompanyInfo.queueStatus >= 2 ? View.VISIBLE : View.GONE);

    }

    //接收约战相关事件 状态变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccompanyOperationEvent event) {
        // Operations: 0 opens the square and refreshes it, 1 closes it, 2 opens the intro, 3
        // closes it, 5 reloads, and 6 re-renders the stored info after a join. Any other value,
        // such as 4, is ignored.
        switch (event.getOperationType()) {
            case 0: // 显示广场
                squareContainer.setVisibility(View.VISIBLE);
                if (squareFragment != null) {
                    squareFragment.resetAndRefresh();
                }
                break;
            case 3: // 隐藏介绍
                introContainer.setVisibility(View.GONE);
                break;
            case 1: // 隐藏广场
                squareContainer.setVisibility(View.GONE);
                break;
            case 2: // 显示介绍
                introContainer.setVisibility(View.VISIBLE);
                break;
            case 5: // 重新加载
                loadAccompanyInfo();
                break;
            case 6: // 加入约战成功
                updateViews(accompanyInfo);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Reloads only on a successful login, so the data reflects the newly signed-in user.
        if (event.isSuccess()) loadAccompanyInfo();
    }

}
