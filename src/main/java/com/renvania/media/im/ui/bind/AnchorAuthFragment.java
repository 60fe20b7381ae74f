/*
 * Drives the anchor verification screen. It fetches the user's phone and real-name verification
 * records through AuthInfoObserver and colours a three-step indicator (phone, real name, under
 * review) to match. It then puts either PhoneCertificationFragment or RealNameAuthFragment into
 * the container. The observer must exist before loadAuthInfo runs, and its getters also supply the
 * tips and real-name record that later child fragments receive. WebViewEvent messages on the
 * EventBus advance the steps after a phone binding or a real-name submission. Back presses open a
 * confirmation dialog when the current child reports changed input.
 */
package com.renvania.media.im.ui.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.TipsView;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.AuthInfo;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.retrofit.observer.AuthInfoObserver;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnchorAuthFragment extends BaseFragment {
    private YPTitleBar titleBar;

    //手机认证步骤
    private View phoneAuthStep;
    private View phoneToRealNameAuthStep;
    private View phoneAuthSuccessIcon;

    //实名认证步骤
    private View realNameAuthStep;
    private View realNameToAuditStep;
    private View realNameAuthSuccessIcon;
    private View auditStep;
    private TextView realNameAuthText;
    private TextView auditText;

    private TipsView tipsView;


    /**
     * Created once in initData and reused for every reload triggered by the refresh button. Its
     * getters feed both showAuthStep and onEvent.
     */
    private AuthInfoObserver authInfoObserver;
    /**
     * The child fragment currently in fl_container. handleBackPressed checks its type to decide
     * whether to ask before leaving.
     */
    private BaseFragment currentFragment;

    private void showCancelAuthDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                getString(R.string.ypsdk_sure_to_cancel_anchor_auth),
                getString(R.string.ypsdk_cancel),
                getString(R.string.ypsdk_keep_on_auth));
        confirmDialog.hideTitle();
        confirmDialog.hideCloseButton();
        // onConfirm adds nothing, so the user stays on the screen. onCancel finishes the host
        // activity and abandons the unfinished verification.
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        confirmDialog.show();
    }

    private void initAuthInfoObserver() {
        authInfoObserver = new AuthInfoObserver() {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                // The request can finish after the user has left, so views are touched only while
                // the activity is still alive.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                tipsView.setVisibility(View.GONE);
                showAuthStep(getMobileAuthInfo(), getRealNameAuthInfo());
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Puts the TipsView into its loading state before the request runs.
                tipsView.showLoading();
            }

            @Override
            protected void onFailure(int errorType, String msg) {
                super.onFailure(errorType, msg);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Only non-negative error types show msg as a toast. Negative ones skip the toast
                // but still show the error view with its refresh button.
                if (errorType >= 0) {
                    ToastUtil.showToast(getActivity(), msg);
                }
                tipsView.setVisibility(View.VISIBLE);
                tipsView.showError();
            }
        };
    }

    private void loadAuthInfo() {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map. Results and errors arrive only through authInfoObserver,
        // which must already be set.
        loadData(LiveManager.getInstance().getApiService().getAuthInfo(params), authInfoObserver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_anchor_auth;
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        titleBar = findViewById(R.id.title_bar);
        phoneAuthStep = findViewById(R.id.v_phone_auth_step);
        phoneToRealNameAuthStep = findViewById(R.id.v_phone_to_real_name_auth_step);
        phoneAuthSuccessIcon = findViewById(R.id.iv_phone_auth_success);
        realNameAuthStep = findViewById(R.id.v_real_name_auth_step);
        realNameToAuditStep = findViewById(R.id.v_real_name_auth_to_audit_step);
        realNameAuthSuccessIcon = findViewById(R.id.iv_real_name_auth_success);
        realNameAuthText = findViewById(R.id.tv_real_name_auth);
        auditStep = findViewById(R.id.v_audit_step);
        auditText = findViewById(R.id.tv_audit);

        tipsView = findViewById(R.id.tips_view);
        tipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAuthInfo();
            }
        });
        titleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                getActivity().onBackPressed();
            }
        });
        StatusBarUtil.setImmersiveStatusBar(getActivity(), titleBar);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The observer is created before the first load because loadAuthInfo passes the field
        // straight to loadData. EventBus registration follows, and onDestroy undoes it.
        initAuthInfoObserver();
        loadAuthInfo();
        //注册事件总线
        EventBus.getDefault().register(this);
    }

    private void showAuthStep(AuthInfo mobileAuthInfo, AuthInfo realNameAuthInfo) {
        boolean hasShownStep = false;
        // Only a phone audit status of 1 unlocks the real-name step. Within it, a real-name status
        // of 0 or 3 lights the review step. A status of 1 lights the step too, toasts success and
        // finishes the activity. Any other status, or a missing record, leaves the indicator at
        // real name. For example, phone 1 with real-name 3 lights every step, with
        // RealNameAuthFragment below.
        if (mobileAuthInfo != null && mobileAuthInfo.getAuditStatus() == 1) {
            showRealNameStep();
            hasShownStep = true;
            if (realNameAuthInfo != null) {
                switch (realNameAuthInfo.getAuditStatus()) {
                    case 0:
                    case 3:
                        showAuditStep();
                        break;
                    case 1:
                        showAuditStep();
                        ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_auth_success));
                        // After finish is requested, the method still goes on to build and commit
                        // the child fragment below.
                        getActivity().finish();
                        break;
                }
            }
        }
        Bundle bundle = new Bundle();
        //标记为主播认证
        bundle.putBoolean("isAnchorAuth", true);
        // The child and its arguments follow the same decision. Past phone verification,
        // RealNameAuthFragment gets the real-name record and the two tip texts when they are
        // present. Otherwise PhoneCertificationFragment gets only the isAnchorAuth flag.
        if (hasShownStep) {
            currentFragment = new RealNameAuthFragment();
            if (realNameAuthInfo != null) {
                bundle.putSerializable("realNameAuthInfo", realNameAuthInfo);
            }
            if (!TextUtils.isEmpty(authInfoObserver.getAnchorAuthTips())) {
                bundle.putSerializable("anchorAuthTips", authInfoObserver.getAnchorAuthTips());
            }
            if (!TextUtils.isEmpty(authInfoObserver.getAnchorAuthAgeTips())) {
                bundle.putSerializable("anchorAuthAgeTips", authInfoObserver.getAnchorAuthAgeTips());
            }

        } else {
            currentFragment = new PhoneCertificationFragment();
        }
        currentFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the swap go through when this runs from a network callback
        // after the fragment's state was saved. In that case the transaction is not restored
        // later.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment)
                .commitAllowingStateLoss();
    }


    /**
     * 显示实名认证步骤
     */
    private void showRealNameStep() {
        // Switches the first connector and the real-name point to their enabled drawables and
        // colour. Nothing here resets them, so the indicator only moves forward.
        phoneAuthSuccessIcon.setVisibility(View.VISIBLE);
        phoneToRealNameAuthStep.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_anchor_auth_line_enabled_bg);
        realNameAuthStep.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_anchor_auth_point_enabled_bg);
        realNameAuthText.setTextColor(getResources().getColor(R.color.m4399youpai_primary_color));
    }


    /**
     * 显示审核中步骤
     */
    private void showAuditStep() {
        // Does the same for the second segment and also replaces the review label with the
        // ypsdk_audit string.
        realNameAuthSuccessIcon.setVisibility(View.VISIBLE);
        realNameToAuditStep.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_anchor_auth_line_enabled_bg);
        auditStep.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_anchor_auth_point_enabled_bg);
        auditText.setTextColor(getResources().getColor(R.color.m4399youpai_primary_color));
        auditText.setText(R.string.ypsdk_audit);
    }

    /**
     * 当前页面是否可以处理返回键
     *
     * @return 返回false表示该页面处理不了
     */
    public boolean handleBackPressed() {
        // Returns true, after showing the dialog, only when the current child is one of the two
        // known types and reports changed input. Otherwise the activity handles back normally.
        if (currentFragment != null) {
            if (currentFragment instanceof PhoneCertificationFragment) {
                if (((PhoneCertificationFragment) currentFragment).isInfoChanged()) {
                    showCancelAuthDialog();
                    return true;
                }
            } else if (currentFragment instanceof RealNameAuthFragment) {
                if (((RealNameAuthFragment) currentFragment).isInfoChanged()) {
                    showCancelAuthDialog();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids unregistering when initData never registered this
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收到事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event == null) {
            return;
        }
        // Events are delivered on the main thread, so views and fragment transactions are handled
        // directly. bindPhoneSuccess builds the same arguments showAuthStep would, from the
        // observer's data, and swaps in RealNameAuthFragment. realNameAuthCommitSuccess only
        // lights the review step. Other actions are ignored.
        switch (event.getAction()) {
            case "bindPhoneSuccess"://手机认证成功
            {
                showRealNameStep();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAnchorAuth", true);

                if (authInfoObserver != null) {
                    if (authInfoObserver.getRealNameAuthInfo() != null) {
                        bundle.putSerializable("realNameAuthInfo", authInfoObserver.getRealNameAuthInfo());
                    }
                    if (!TextUtils.isEmpty(authInfoObserver.getAnchorAuthTips())) {
                        bundle.putSerializable("anchorAuthTips", authInfoObserver.getAnchorAuthTips());
                    }
                    if (!TextUtils.isEmpty(authInfoObserver.getAnchorAuthAgeTips())) {
                        bundle.putSerializable("anchorAuthAgeTips", authInfoObserver.getAnchorAuthAgeTips());
                    }
                }
                currentFragment = new RealNameAuthFragment();
                currentFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, currentFragment)
                        .commitAllowingStateLoss();
                break;
            }
            case "realNameAuthCommitSuccess": {
                showAuditStep();
                break;
            }
            default: {
                break;
            }
        }

    }
}
