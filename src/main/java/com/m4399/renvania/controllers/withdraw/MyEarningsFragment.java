/*
 * Shows the user's earnings screen: the coin balance, an animated change balance, yesterday's
 * earnings, the withdraw and exchange buttons, the latest withdrawal record and a bank card entry.
 * Each resume or refresh fires two independent requests, one for earnings and one for auth status.
 * Their callbacks in initData share the needsLoading, earningsLoaded and authLoaded flags, so the
 * loading view is hidden only after both have succeeded. Taps go through onClick, which runs
 * passesAuthChecks against the last auth result before opening the withdraw or exchange screen; a
 * failed check opens a dialog that leads to the matching verification screen.
 */
package com.m4399.renvania.controllers.withdraw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.mine.ProfitDetailMoreActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.AuthStatusProvider;
import com.m4399.renvania.dataprovider.withdraw.EarningsProvider;
import com.m4399.renvania.entity.EarningsInfo;
import com.m4399.renvania.entity.ProfitDaily;
import com.m4399.renvania.entity.WithdrawRecordInfo;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.widget.EarningsMenuDialog;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;
import com.renvania.media.im.ui.bind.RealNameAuthActivity;

import org.json.JSONObject;

/**
 * 我的收益
 */
public class MyEarningsFragment extends BaseFragment {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_hebi)
    TextView mTvCurHebi;
    @BindView(R.id.tv_change)
    TextView mTvCurChange;
    @BindView(R.id.tv_yesterday_earing)
    TextView mTvYestodayEarn;
    @BindView(R.id.btn_withdraw)
    TextView mBtnWithdraw;
    @BindView(R.id.btn_change)
    TextView mBtnExChange;
    @BindView(R.id.tv_withdraw_tip)
    TextView mTvWithdrawMsg;
    @BindView(R.id.fl_contain)
    FrameLayout mFlContainer;
    @BindView(R.id.cl_withdraw_status)
    View mWithdrawStatusView;
    @BindView(R.id.tv_withdraw_time)
    TextView mTvWithdrawTime;
    @BindView(R.id.tv_withdraw_status)
    TextView mTvWithdrawStatus;
    @BindView(R.id.tv_withdraw_count)
    TextView mTvWithdrawCount;
    @BindView(R.id.ll_bank_card)
    LinearLayout mBankCardArea;
    @BindView(R.id.tv_bank_card)
    TextView mTvBankCard;
    /**
     * Decides whether onBefore shows the loading view. It starts true, a successful response
     * clears it, and an error sets it again so the next request shows loading.
     */
    private boolean needsLoading = true;
    /**
     * Set by the auth callback on success and never cleared here, so once both flags are true any
     * later success hides loading.
     */
    private boolean authLoaded;
    private boolean earningsLoaded;
    private EarningsProvider earningsProvider;
    /**
     * Assigned only in showEarnings. onClick and showPayAuthDialog read it, so they rely on
     * earnings having loaded at least once.
     */
    private EarningsInfo earningsInfo;
    private AuthStatusProvider authProvider;
    /**
     * Created on the first tap of the title bar button and reused for later taps.
     */
    private EarningsMenuDialog moreMenu;
    private boolean operationEnabled;

    /**
     * 初始化提示信息
     **/
    private void showEarnings() {
        // Keeps this snapshot so the click handlers act on the same data that is on screen.
        earningsInfo = earningsProvider.getEarnings();
        // 和币
        mTvCurHebi.setText(earningsInfo.getHbNum().length() > 8 ? "1亿+" : earningsInfo.getHbNum());
        // Must run after earningsInfo is assigned above, because the animation reads the cash
        // value from it.
        animateCashChange();
        // 昨日收益
        mTvYestodayEarn.setText(earningsInfo.getYesterdayVal().length() > 8 ? "1亿+" : earningsInfo.getYesterdayVal());
        // 提现信息
        mTvWithdrawMsg.setText(Html.fromHtml(earningsInfo.getCashChangeMsg()));
        mBtnWithdraw.setText(earningsInfo.getCashButtonMsg());
        // The button is enabled only for status 0; any other code disables it.
        mBtnWithdraw.setEnabled(earningsInfo.getCashChangeStatus() == 0);
        // 兑换信息
        mBtnExChange.setText(earningsInfo.getHbChangeMsg());
        mBtnExChange.setEnabled(earningsInfo.getHbChangeStatus() == 0);
        // 提现记录
        if (earningsProvider.hasWithdrawRecord()) {
            // Final so the click listener below captures the record that is being displayed.
            final WithdrawRecordInfo record = earningsProvider.getEarnings().getWithdrawRecord();
            mTvWithdrawTime.setText(record.getTimeStr());
            mTvWithdrawStatus.setText(getWithdrawStatusText(record.getStatus()));
            mTvWithdrawCount.setText(record.getRmbStr() + "元");
            // The listener is replaced on each showEarnings call, so a tap always opens the id of
            // the latest record.
            mWithdrawStatusView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AnalyticsUtil.trackEvent("earnings_button_recent_record_click");
                    WithdrawDetailActivity.enterActivity(getActivity(), record.getId(), true);
                }
            });
            mWithdrawStatusView.setVisibility(View.VISIBLE);
        } else {
            mWithdrawStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * 操作前检查手机认证、实名认证、年龄、打款授权和银行卡绑定
     */
    private boolean passesAuthChecks() {
        if (authProvider.getPhoneAuditStatus() != 1) {
            showPhoneAuthDialog();
            return false;
        }
        if (authProvider.getIdAuditStatus() != 1) {
            showRealNameAuthDialog();
            return false;
        }
        if (!authProvider.isMeetLimitAge()) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "未满18周岁不能操作哟");
            return false;
        }
        // Sign status -1 and 1 both pass. Any other value, for example 0, opens the payment
        // authorisation dialog.
        if (authProvider.getSignStatus() != -1 && authProvider.getSignStatus() != 1) {
            showPayAuthDialog();
            return false;
        }
        if (authProvider.getBankAuditStatus() != 1) {
            showBindBankCardDialog();
            return false;
        }
        return true;
    }


    /**
     * 点击绑定或修改银行卡
     */
    private void modifyBankCard() {
        AnalyticsUtil.trackEvent("earnings_button_bankcard_modify_click");
        if (authProvider.getPhoneAuditStatus() != 1) {
            showPhoneAuthDialog();
            return;
        }
        if (authProvider.getIdAuditStatus() != 1) {
            showRealNameAuthDialog();
            return;
        }
        if (authProvider.getSignStatus() != -1 && authProvider.getSignStatus() != 1) {
            showPayAuthDialog();
            return;
        }
        //初始化或修改银行卡
        ActiveDetailPageActivity.enterActivity(getContext(), SwitchManager.getInstance().getBankCardAuthUrl());
    }

    /**
     * 请求收益信息和认证状态
     */
    private void requestEarningsAndAuth() {
        // Only the earnings request carries the device id; the auth request sends no params. Both
        // are sent without waiting for each other.
        RequestParams params = new RequestParams();
        params.put("ypsafe", AppConfig.getDeviceId());
        earningsProvider.request("money.html", 0, params);
        authProvider.request("auth-get.html", 0, null);
    }

    /**
     * 绑定银行卡
     */
    private void showBindBankCardDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "操作前，需要绑定银行卡", "取消", "去绑定");
        dialog.hideTitle();
        dialog.setHighlightText(R.color.m4399youpai_primary_color, "银行卡");
        dialog.hideCloseButton();
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Skips navigation if the activity was destroyed while the dialog was open.
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                ActiveDetailPageActivity.enterActivity(getContext(), SwitchManager.getInstance().getBankCardAuthUrl());
            }
        });
        dialog.show();
    }

    /**
     * 绑定手机
     */
    private void showPhoneAuthDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "操作前，需要进行手机认证", "取消", "去认证");
        dialog.hideTitle();
        dialog.setHighlightText(R.color.m4399youpai_primary_color, "手机认证");
        dialog.hideCloseButton();
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                PhoneCertificationActivity.enterActivity(getActivity());
            }
        });
        dialog.show();
    }

    /**
     * 零钱数值滚动动画
     *
     */
    private void animateCashChange() {
        // The new cash value is parsed as an int, and the old value is read back from the
        // on-screen text.
        final int cashNum = Integer.valueOf(earningsInfo.getCashNum());
        String curText = mTvCurChange.getText().toString();
        // 页面上没有数值时直接显示
        if (TextUtils.isEmpty(curText) || TextUtils.equals(curText, "1亿+")) {
            // Values above 99999999 show the cap. For example, 100000000 shows "1亿+", while
            // 99999999 shows the number.
            mTvCurChange.setText(cashNum > 99999999 ? "1亿+" : cashNum + "");
            return;
        }

        final int curNum = Integer.valueOf(curText);
        // 数值没有增加时不显示动画
        if (cashNum <= curNum) {
            mTvCurChange.setText(cashNum > 99999999 ? "1亿+" : cashNum + "");
            return;
        }

        // Counts from the old value to the new one over 800 ms. The update listener shows the raw
        // ints, and the end listener applies the cap so the final text matches the direct path.
        ValueAnimator animator = ValueAnimator.ofInt(curNum, cashNum);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTvCurChange.setText(animation.getAnimatedValue() + "");
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTvCurChange.setText(cashNum > 99999999 ? "1亿+" : cashNum + "");
            }
        });
        animator.setDuration(800);
        animator.start();
    }

    /**
     * 打款授权
     */
    private void showPayAuthDialog() {
        // The title comes from earningsInfo, so this dialog needs earnings to have loaded.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), earningsInfo.getPayAuthTitle(), "取消", "去授权");
        dialog.hideTitle();
        dialog.hideCloseButton();
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                String url = SwitchManager.getInstance().getPaymentAuthorizationUrl();
                // With an empty URL, confirming opens nothing.
                if (!TextUtils.isEmpty(url)) {
                    ActiveDetailPageActivity.enterActivity(getContext(), url, "打款授权");
                }
            }
        });
        dialog.show();
    }

    /**
     * 实名认证
     */
    private void showRealNameAuthDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "操作前，需要进行实名认证", "取消", "去认证");
        dialog.hideTitle();
        dialog.setHighlightText(R.color.m4399youpai_primary_color, "实名认证");
        dialog.hideCloseButton();
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                RealNameAuthActivity.enterActivity(getActivity());
            }
        });
        dialog.show();

    }

    /**
     * Creates both providers and their callbacks. Whichever of the two succeeds second hides the
     * loading view.
     */
    @Override
    protected void initData() {
        // 收益信息
        earningsProvider = new EarningsProvider();
        earningsProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                // Errors marked as coming from cache leave the screen unchanged; only a live
                // failure shows the network error state.
                if (!responseStatus.isFromCache()) {
                    needsLoading = true;
                    showNetworkAnomaly();
                }
            }

            @Override
            public void onBefore() {
                if (needsLoading) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                // A success without data is treated the same as a network failure.
                if (earningsProvider.hasData()) {
                    earningsLoaded = true;
                    showEarnings();
                    // Loading is hidden here only if auth has already succeeded; otherwise the
                    // auth callback hides it when it arrives.
                    if (authLoaded) {
                        hideLoading();
                        showEmpty();
                    }
                    needsLoading = false;
                } else {
                    needsLoading = true;
                    showNetworkAnomaly();
                }
            }
        });

        authProvider = new AuthStatusProvider();
        authProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                if (needsLoading) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                authLoaded = true;
                // Auth success clears needsLoading even before earnings arrive, so a later refresh
                // does not show loading again.
                needsLoading = false;
                // The bank card row depends on auth data only, so it is updated as soon as auth
                // succeeds.
                updateBankCardText(authProvider.getBankAuditStatus());
                if (earningsLoaded) {
                    hideLoading();
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                needsLoading = true;
                showNetworkAnomaly();
            }
        });
    }

    @Override
    protected void initViews() {
        mTitleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 显示弹层
                if (moreMenu == null) {
                    moreMenu = new EarningsMenuDialog(getActivity());
                }
                moreMenu.show();
            }
        });
    }

    /**
     * Handles the four views wired up in the binding class.
     */
    @OnClick({R.id.btn_withdraw, R.id.btn_change, R.id.ll_bank_card, R.id.yesterday_area})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw:
                AnalyticsUtil.trackEvent("earnings_button_withdrawal_click");
                if (passesAuthChecks()) {
                    // Status 0 opens the withdraw screen, status 6 shows only a toast, and any
                    // other code shows a dialog with a single confirm button.
                    if (earningsInfo.getCashClickStatus() == 0) {
                        // 可提现
                        WithdrawActivity.enterActivity(activity);
                    } else if (earningsInfo.getCashClickStatus() == 6) {
                        // 状态码为6时只做提示
                        ToastUtil.showToast(activity, earningsInfo.getCashClickMsg());
                    } else {
                        // 不可提现弹层
                        ConfirmDialog dialog = new ConfirmDialog(activity, earningsInfo.getCashClickMsg(),
                                "", "知道了");
                        dialog.hideCancelButton();
                        dialog.show();
                    }
                }
                break;
            case R.id.btn_change:
                AnalyticsUtil.trackEvent("earnings_button_exchange_click");
                if (passesAuthChecks()) {
                    ExchangeActivity.enterActivity(activity, earningsInfo.getHbNum(), earningsInfo.getHbChangeMonthTimes());
                }
                break;
            case R.id.ll_bank_card:
                modifyBankCard();
                break;

            case R.id.yesterday_area:
                AnalyticsUtil.trackEvent("earnings_button_yesterday_click");
                // An empty value or "0" shows a toast and does not open the detail page.
                if (TextUtils.isEmpty(earningsInfo.getYesterdayVal()) || TextUtils.equals("0", earningsInfo.getYesterdayVal())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "昨日无收益");
                    return;
                }
                ProfitDaily profitDaily = new ProfitDaily();
                profitDaily.setDate(earningsProvider.getEarnings().getYesterday());
                // Yesterday's value is parsed to an int and passed with the date to the daily
                // profit detail screen.
                profitDaily.setHbNum(Integer.parseInt(earningsProvider.getEarnings().getYesterdayVal()));
                ProfitDetailMoreActivity.enterActivity(getActivity(), profitDaily);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_my_earning, container, false);
        // Fills the bound fields and click listeners from the inflated layout, so the fields are
        // usable once this returns.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // Requests run on every resume, so the data refreshes after returning from the withdraw,
        // exchange or auth screens.
        requestEarningsAndAuth();
        super.onResume();

    }

    @Override
    public ViewGroup getContentContainer() {
        // Gives BaseFragment the frame layout to use as this screen's content container.
        return mFlContainer;
    }

    @Override
    protected void handleRefresh() {
        // Re-runs the same two requests; the loading view appears only if needsLoading is true.
        requestEarningsAndAuth();
    }

    /**
     * Hides the row unless identity is verified and the age limit is met. When the row is shown,
     * status 1 shows the masked card ending from StringUtil.maskLast4, and any other status shows
     * the bind prompt.
     */
    private void updateBankCardText(int status) {
        //认证未通过或者未满18岁直接隐藏
        if (authProvider.getIdAuditStatus() != 1 || !authProvider.isMeetLimitAge()) {
            mBankCardArea.setVisibility(View.GONE);
            return;
        } else {
            mBankCardArea.setVisibility(View.VISIBLE);
        }
        if (status == 1) {
            mTvBankCard.setText("修改银行卡(尾号" + StringUtil.maskLast4(authProvider.getCardNumber()) + ")");
            return;
        } else {
            mTvBankCard.setText("绑定银行卡");
        }

    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // Reads the "open_earning_operation" switch, defaulting to false when it is not set.
        operationEnabled = SwitchManager.getInstance().isSwitchOn("open_earning_operation", false);
    }

    /**
     * 获取提现状态描述
     *
     * @param status 提现状态
     */
    private String getWithdrawStatusText(int status) {
        // Codes 0 and 1, and any unknown code, all map to the "under review" text.
        switch (status) {
            case 0:
            case 1:
                return "提现审核中";
            case 2:
                return "提现审核成功";
            case 3:
                return "提现审核失败";
            case 4:
                return "银行处理中";
            case 5:
                return "到账成功";
            case 6:
                return "银行处理失败";
            default:
                return "提现审核中";
        }
    }
}
