/*
 * Shows the account and security screen, a list of menu rows whose labels, colors and click rules
 * all come from one auth-status request. initData builds the provider and sends the first request.
 * Its success callback passes the phone, ID and bank statuses to updateMenuItems, which rewrites
 * the rows. The request runs again on pull refresh, on certain WebViewEvent actions, and in
 * onResume when a click handler set needRefresh. Click handlers read the provider's latest values
 * to enforce an order: phone first, then real name, then payment authorization, then bank card.
 */
package com.m4399.renvania.controllers.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.CertificationActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.AuthStatusProvider;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.MenuItemView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;
import com.renvania.media.im.ui.bind.RealNameAuthActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 帐户与安全
 */
public class AccountSettingFragment extends BaseFragment {

    /**
     * 认证信息中心
     */
    private AuthStatusProvider accountProvider;

    /**
     * These rows are looked up in initViews. updateMenuItems rewrites their content text, text
     * color, trailing icon and clickability after each successful response.
     */
    private MenuItemView passwordItem; // 修改密码
    private MenuItemView passwordSafetyItem; // 密码安全
    private MenuItemView phoneCertItem; // 手机认证
    private MenuItemView realNameItem; // 实名认证
    private MenuItemView paymentAuthItem; // 打款授权
    private MenuItemView bankCardItem; // 绑定银行卡
    private MenuItemView companyItem; // 公司
    private MenuItemView ypAuthItem; // YP认证
    private MenuItemView deleteAccountItem; // 注销账号

    /**
     * 返回页面时是否需要重新请求认证信息
     */
    private boolean needRefresh;

    /**
     * 已绑定的手机号
     */
    private String boundPhone = "";

    /**
     * 认证成功图标
     */
    private Drawable arrowDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.m4399_fragment_mine_setting_account, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in view setup, so auth-change events can arrive before
        // initData has built the provider; requestAuthStatus's null check covers that.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

        // This single provider instance is shared by the callback, the click handlers and
        // updateMenuItems, which all read the last parsed response from it.
        accountProvider = new AuthStatusProvider();
        accountProvider.setCallback(new ProviderCallback() {

            @Override
            public void onError(Throwable e, String message, ResponseStatus c, JSONObject extra) {
                // On failure the network-error state replaces the loading state, and the rows keep
                // whatever content they had before.
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                // Runs before each request, so every refresh path shows the loading state.
                showLoading();
            }

            @Override
            public void onSuccess() {
                // The response can arrive after the host activity is gone. Touching views then
                // would fail, so the result is dropped, and hideLoading is not called in that
                // case.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                updateMenuItems(accountProvider.getPhoneAuditStatus(), accountProvider.getIdAuditStatus(),accountProvider.getBankAuditStatus(),accountProvider.getYpStatus());


                // Loading is hidden only after the rows are rewritten, so stale labels are not
                // shown between the two steps.
                hideLoading();
            }
        });
        requestAuthStatus();
    }

    /**
     * Called from initData, handleRefresh, onResume and onEvent. It requests the auth endpoint
     * with page 0 and no extra parameters.
     */
    private void requestAuthStatus() {
        if(accountProvider != null){
            accountProvider.request("auth-get.html", 0, null);
        }
    }

    @Override
    protected void initViews() {
        this.setPageTitle("帐户与安全");

        passwordItem = getView().findViewById(R.id.menu_account_password);
        passwordSafetyItem = getView().findViewById(R.id.menu_password_safety);

        phoneCertItem = getView().findViewById(R.id.menu_account_certification);
        realNameItem = getView().findViewById(R.id.menu_real_name_auth);
        paymentAuthItem = getView().findViewById(R.id.menu_payment_auth);
        bankCardItem = getView().findViewById(R.id.menu_bind_bank_card);
        companyItem = getView().findViewById(R.id.menu_company);
        ypAuthItem = getView().findViewById(R.id.menu_yp_auth);
        deleteAccountItem = getView().findViewById(R.id.menu_account_delete);

        // The password URL comes from the last successful response, so a tap before any response,
        // or with an empty URL, does nothing.
        passwordItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("accountsetting_passwordmodify_button_click");
                if (getActivity() != null && accountProvider != null && !TextUtils.isEmpty(accountProvider.getPasswordUrl())) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), accountProvider.getPasswordUrl(), "修改密码");
                }
            }
        });

        phoneCertItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (accountProvider == null) {
                    return;
                }
                // Status 1 counts as bound. For example, status 1 gives mode 0 and the analytics
                // type "绑定"; any other value, including before a response, gives mode 1 and "修改".
                boolean isBind = accountProvider.getPhoneAuditStatus() == 1;

                HashMap<String, String> map = new HashMap<>();
                map.put("类型", isBind ? "绑定" : "修改");
                AnalyticsUtil.trackEventWithParams("accountsetting_certification_button_click",map);

                // boundPhone is non-empty only when updateMenuItems saw phone status 1 with a
                // masked number. Otherwise the overload without a phone number is used.
                if (StringUtil.isNullOrEmpty(boundPhone)) {
                    PhoneCertificationActivity.enterActivity(getActivity(), isBind ? 0 : 1);
                } else {
                    PhoneCertificationActivity.enterActivity(getActivity(), isBind ? 0 : 1, boundPhone);
                }

            }
        });

        realNameItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("accountsetting_real_name_auth_button_click");
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (accountProvider == null) {
                    return;
                }
                // Real-name verification requires phone status 1 first. Otherwise a toast explains
                // why and nothing opens.
                if (accountProvider.getPhoneAuditStatus() != 1) {
                    ToastUtil.showToast(getActivity(), "需要先手机号认证");
                    return;
                }
                RealNameAuthActivity.enterActivity(getActivity(), "accountsetting_real_name_auth_certification_submit");
            }
        });
        // Without a configured URL the row stays hidden and gets no listener. updateMenuItems
        // checks this row's visibility before touching it for the same reason.
        if(!TextUtils.isEmpty(SwitchManager.getInstance().getPaymentAuthorizationUrl())){
            paymentAuthItem.setVisibility(View.VISIBLE);
            paymentAuthItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    if (accountProvider == null) {
                        return;
                    }
                    // The checks run in order: ID verified, then age limit. An unverified user
                    // therefore sees the verification toast, not the age toast.
                    if (accountProvider.getIdAuditStatus() != 1) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "需要先实名认证");
                        return;
                    }
                    if (!accountProvider.isMeetLimitAge()) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "未满18周岁，不能打款授权");
                        return;
                    }

                    // Only while unsigned is a re-fetch flagged, so returning from the web page
                    // updates the payment row in onResume.
                    if(accountProvider.getSignStatus() != 1){
                        needRefresh = true;
                    }

                    ActiveDetailPageActivity.enterActivity(getContext(),
                            SwitchManager.getInstance().getPaymentAuthorizationUrl(), "打款授权");

                }
            });
        }

        bankCardItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (accountProvider == null) {
                    return;
                }
                if (accountProvider.getIdAuditStatus() != 1) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "需要先实名认证");
                    return;
                }

                // Binding passes when the sign status is -1 or 1. Statuses 0, 2 and 3 stop with
                // the payment-authorization toast.
                if(accountProvider.getSignStatus() != -1
                        && accountProvider.getSignStatus() != 1 ){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "需要先打款授权");
                    return;
                }

                // Always flags a refresh, because the bank state is changed in the web page and is
                // read back only through a new request.
                needRefresh = true;
                ActiveDetailPageActivity.enterActivity(getContext(),
                        SwitchManager.getInstance().getBankCardAuthUrl());
            }
        });

        ypAuthItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens certification for the current user id without checking any provider state.
                AnalyticsUtil.trackEvent("accountsetting_certification_yp_click");
                CertificationActivity.enterActivity(getActivity(),UserUtil.getUserId());
            }
        });

        passwordSafetyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user-center page only when the last response supplied a URL.
                if (!TextUtils.isEmpty(accountProvider.getUserCenterUrl())) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), accountProvider.getUserCenterUrl(), "密码安全");
                }
            }
        });

        companyItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This row is visible only when updateMenuItems saw agent-withdrawal status 1. It
                // opens the withdrawal page when that URL is present.
                if (!TextUtils.isEmpty(accountProvider.getAgentWithdrawalUrl())) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), accountProvider.getAgentWithdrawalUrl());
                }
            }
        });

        // Decoded once and reused as the trailing success icon on the real-name, payment and bank
        // rows.
        Bitmap bitmap = BitmapFactory.decodeResource(
                getResources(), R.drawable.m4399_png_mine_auth_success);
        arrowDrawable = new BitmapDrawable(getResources(), bitmap);
        // setCompoundDrawables draws with the drawable's existing bounds, unlike the
        // WithIntrinsicBounds variant. Without these bounds the icon would have zero size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());

        // Like the payment row, the deletion row is shown and wired only when a URL is configured.
        if(!TextUtils.isEmpty(SwitchManager.getInstance().getAccountDeleteUrl())){
            deleteAccountItem.setVisibility(View.VISIBLE);
            deleteAccountItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    ActiveDetailPageActivity.enterActivity(getContext(),
                            SwitchManager.getInstance().getAccountDeleteUrl(), "帐户注销");
                }
            });
        }
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();

        // A pull refresh re-requests the auth status through the same callback as the first load.
        requestAuthStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, pairing with the register call in onCreate.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN mode delivers the event on the UI thread whatever thread posted it, so the request and
     * the later row updates start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                // These five actions change phone, ID or bank status, so each one triggers a
                // re-fetch. Other actions are ignored.
                case "bindPhoneSuccess":
                case "unbindPhoneSuccess":
                case "realNameAuthCommitSuccess":
                case "realNameAuthSuccess":
                case "bankAuthCommitSuccess":
                    requestAuthStatus();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before requesting, so one return to the page triggers only one
        // request.
        if (needRefresh) {
            needRefresh = false;
            requestAuthStatus();
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        // Once the view exists, the fl_container frame is the content area. Before that, the base
        // implementation is used.
        if(getView() != null ){
            return getView().findViewById(R.id.fl_container);
        }
        return super.getContentContainer();
    }
    /**
     * 更新菜单
     */
    private void updateMenuItems(int phoneStatus, int idStatus, int bankStatus,int companyStatus) {
        // getResources and getActivity below need an attached fragment, so a response that arrives
        // after detaching is ignored.
        if (activity == null || !this.isAdded()) {
            return;
        }

        // 更新手机认证
        if (phoneStatus == 1 && !StringUtil.isNullOrEmpty(accountProvider.getMaskedMobile())) {
            // The masked number is kept for the phone row's click handler, which passes it on to
            // the certification screen.
            boundPhone = accountProvider.getMaskedMobile();
            phoneCertItem.setTitle("手机认证(" + boundPhone + ")");
            phoneCertItem.setContent("修改");
        } else {
            boundPhone = "";
            phoneCertItem.setTitle("手机认证");
            phoneCertItem.setContent("去认证");
        }

        // 更新实名认证
        realNameItem.setClickable(true);
        // Clickability is reset to true before the switch, so only status 1 leaves the row
        // disabled. Statuses 0 and 3 both show in-review in the primary color, and 2 shows failure
        // in the error color. Status 1 shows the real name with the success icon and no arrow. Any
        // other value shows the prompt to verify.
        switch (idStatus) {
            case 3:
                realNameItem.setContent("审核中");
                realNameItem.getContentView().setTextColor(getResources().getColor
                        (R.color.m4399youpai_primary_color));
                break;
            case 2:
                realNameItem.setContent("审核失败");
                realNameItem.getContentView().setTextColor(getResources().getColor
                        (R.color.m4399youpai_error_color));
                break;
            case 1:
                realNameItem.setContent(accountProvider.getRealName());
                realNameItem.getContentView().setTextColor(getResources().getColor
                        (R.color.m4399youpai_text_secondary_color));
                realNameItem.getContentView().setCompoundDrawables(null,null,arrowDrawable,null);
                realNameItem.getContentView().setCompoundDrawablePadding(
                        DensityUtil.dpToPx(getActivity(),3));
                realNameItem.setArrowViewVisibility(View.GONE);
                realNameItem.setClickable(false);
                break;
            case 0:
                realNameItem.setContent("审核中");
                realNameItem.getContentView().setTextColor(getResources().getColor
                        (R.color.m4399youpai_primary_color));
                break;
            default:
                realNameItem.setContent("去认证");
                break;
        }

        //打款授权状态
        if(paymentAuthItem.getVisibility() == View.VISIBLE){
            // Sign status 1 clears the text and shows the success icon instead of the arrow. 2
            // shows failure in the error color, and 3 shows in-progress in the primary color.
            // Status 0 and any other value leave the row as it was.
            switch (accountProvider.getSignStatus()){
                case 0:
                    break;
                case 1:
                    paymentAuthItem.setContent("");
                    paymentAuthItem.getContentView().setCompoundDrawables(null,null,arrowDrawable,null);
                    paymentAuthItem.getContentView().setCompoundDrawablePadding(
                            DensityUtil.dpToPx(getActivity(),3));
                    paymentAuthItem.setArrowViewVisibility(View.GONE);
                    break;
                case 2:
                    paymentAuthItem.setContent("授权失败");
                    paymentAuthItem.getContentView().setTextColor(getResources().getColor
                            (R.color.m4399youpai_error_color));
                    break;
                case 3:
                    paymentAuthItem.setContent("授权中");
                    paymentAuthItem.getContentView().setTextColor(getResources().getColor
                            (R.color.m4399youpai_primary_color));
                    break;
            }
        }

        // 更新银行卡绑定状态
        bankCardItem.setClickable(true);
        // Bank status 1 shows the bank name and card number joined with no separator, plus the
        // icon, and disables the row. 0 and 3 show in-review, and 2 shows failure. Other values
        // change nothing beyond the clickable reset above.
        switch (bankStatus) {
            case 3:
                bankCardItem.setContent("审核中");
                bankCardItem.getContentView().setTextColor(getResources().getColor
                        (R.color.m4399youpai_primary_color));
                break;
            case 2:
                bankCardItem.setContent("审核失败");
                bankCardItem.getContentView().setTextColor(getResources().getColor
                        (R.color.m4399youpai_error_color));
                break;
            case 1:
                bankCardItem.setContent(
                        accountProvider.getBankName()+ accountProvider.getCardNumber());
                bankCardItem.getContentView().setTextColor(getResources().getColor
                        (R.color.m4399youpai_text_secondary_color));
                bankCardItem.getContentView().setCompoundDrawables(null,null,arrowDrawable,null);
                bankCardItem.getContentView().setCompoundDrawablePadding(
                        DensityUtil.dpToPx(getActivity(),3));
                bankCardItem.setArrowViewVisibility(View.GONE);
                bankCardItem.setClickable(false);
                break;
            case 0:
                bankCardItem.setContent("审核中");
                bankCardItem.getContentView().setTextColor(getResources().getColor
                        (R.color.m4399youpai_primary_color));
                break;
            default:
                break;
        }

        // The company row, with its text color, padding and company name, is shown only for
        // withdrawal status 1. Any other value hides it, which also makes its click handler
        // unreachable.
        if(accountProvider.getAgentWithdrawalStatus() == 1){
            companyItem.setVisibility(View.VISIBLE);
            companyItem.getContentView().setTextColor(getResources().getColor(R.color.m4399youpai_text_secondary_color_dark));
            companyItem.getContentView().setCompoundDrawablePadding(
                    DensityUtil.dpToPx(RenvaNiaApplication.getContext(),8));
            companyItem.setContent(
                    accountProvider.getAgentWithdrawalCompany());
        }else{
            companyItem.setVisibility(View.GONE);
        }
    }


}
