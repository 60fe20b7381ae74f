/*
 * Shows the user's withdrawal details and turns a typed amount into a withdrawal request. On every
 * resume the fragment reloads the bank card, balance, allowed range and fee percent. It checks
 * each edit of the amount against the minimum, the maximum and the balance. A valid entry stores
 * the after-fee amount as the withdraw button's tag, which getCashAmount reads back. Pressing the
 * button opens an auth-code dialog: resending asks for an SMS code, and submitting posts the
 * exchange. Every click handler returns early while withdrawInfo, the shared loaded state, is
 * still null.
 */
package com.m4399.renvania.controllers.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.withdraw.WithdrawInfoProvider;
import com.m4399.renvania.entity.WithdrawDetailInfo;
import com.m4399.renvania.entity.WithdrawInfo;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.DecimalFormatUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.widget.AuthCodeDialog;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @描述: 提现页面
 */
public class WithdrawFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    @BindView(R.id.iv_bank_icon)
    ImageView mIvBankIcon;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_bank_num)
    TextView mTvBankNum;
    @BindView(R.id.tv_cur_cash)
    TextView mTvCurCash;
    @BindView(R.id.et_withdraw_cash)
    EditText mEtWithdrawCash;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_tax_percent)
    TextView mTvTaxPercent;
    @BindView(R.id.btn_withdraw)
    Button mBtnWithdraw;
    @BindView(R.id.tv_withdraw_tip)
    TextView mTvWithdrawTip;
    @BindView(R.id.bank_area)
    View mBankArea;
    @BindView(R.id.tv_all)
    TextView mTvAll;

    private WithdrawInfoProvider withdrawInfoProvider;
    private GenericDataProvider smsCodeProvider;
    private GenericDataProvider exchangeProvider;
    private WithdrawInfo withdrawInfo;
    /**
     * Filled in initIntentData from the device id and sent as "ypsafe" with all three requests.
     */
    private String safeToken;
    private int hintColor, warnColor;
    /**
     * Limits the full-screen loading view and the automatic keyboard to the first successful load;
     * failures set it back to true so the next resume shows loading again.
     */
    private boolean firstLoad = true;

    @Override
    protected void initData() {
        withdrawInfoProvider = new WithdrawInfoProvider();
        withdrawInfoProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // Loading covers the screen only until data has arrived once, so a later refresh
                // on resume leaves the filled form visible.
                if (firstLoad) showLoading();
            }

            @Override
            public void onSuccess() {
                // The reply can arrive after the activity is gone; returning here avoids touching
                // its views.
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                // Only code 100 with data fills the form; any other code shows the network-anomaly
                // view and toasts the server message.
                if (withdrawInfoProvider.getCode() == 100 && withdrawInfoProvider.hasData()) {
                    withdrawInfo = withdrawInfoProvider.getWithdrawInfo();
                    ImageUtil.load(activity,withdrawInfo.getBankLogo(),mIvBankIcon);
                    mTvHint.setText("提现范围" + withdrawInfo.getMinCash() + "至" + withdrawInfo.getMaxCash() + "元");
                    mTvBankName.setText(withdrawInfo.getBankName());
                    mTvBankNum.setText("尾号" + withdrawInfo.getCardNumber() + " 储蓄卡");
                    mTvCurCash.setText("当前零钱：" + withdrawInfo.getCashNum() + "元");
                    mTvTaxPercent.setText(getTaxTip());
                    mTvWithdrawTip.setText(Html.fromHtml(withdrawInfo.getTip()));
                    hideLoading();
                    showEmpty();
                    // The keyboard opens on the first successful load only, not on each resume
                    // refresh.
                    if(firstLoad) {
                        SoftInputUtils.showSoftInput(getActivity(),mEtWithdrawCash);
                    }
                    firstLoad=false;
                } else {
                    firstLoad = true;
                    showNetworkAnomaly();
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), withdrawInfoProvider.getMessage());
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus responseStatus, JSONObject rawData) {
                // Errors on cached responses are ignored; only a failed network reply resets
                // firstLoad and shows the anomaly view.
                if (!responseStatus.isFromCache()) {
                    firstLoad = true;
                    showNetworkAnomaly();
                }
            }
        });
        smsCodeProvider = new GenericDataProvider(ApiType.Dynamic);
        smsCodeProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string
                        .ypsdk_network_error_please_try_again);
            }

            @Override
            public void onSuccess() {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), smsCodeProvider.getMessage());

            }
        });
        exchangeProvider = new GenericDataProvider(ApiType.Dynamic);
        exchangeProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string
                        .ypsdk_network_error_please_try_again);
                hideProgressDialog();
            }

            @Override
            public void onSuccess() {
                hideProgressDialog();
                // Collects the outcome for the analytics event sent after whichever branch runs.
                HashMap<String, String> eventDate = new HashMap<String, String>();
                // On success the detail record is built locally rather than read from the reply:
                // status 1, the after-fee amount from the button tag, and the creation time in
                // seconds. The detail screen is then opened and this activity finished.
                if (exchangeProvider.getCode() == 100) {
                    WithdrawDetailInfo withdrawDetailInfo = new WithdrawDetailInfo();
                    withdrawDetailInfo.setStatus(1);
                    withdrawDetailInfo.setCardNumber(withdrawInfo.getCardNumber());
                    withdrawDetailInfo.setBankName(withdrawInfo.getBankName());
                    withdrawDetailInfo.setRmb(getCashAmount());
                    withdrawDetailInfo.setCreateTime(System.currentTimeMillis() / 1000);
                    withdrawDetailInfo.setMsg(withdrawInfo.getTip());
                    withdrawDetailInfo.setTip(getTaxTip());
                    withdrawDetailInfo.setBankLogo(withdrawInfo.getBankLogo());
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), exchangeProvider.getMessage());
                    WithdrawDetailActivity.enterActivityWithInfo(activity, withdrawDetailInfo);
                    activity.finish();

                    eventDate.put("领取结果", "成功");
                } else if (exchangeProvider.getCode() == 99) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, "数据请求失败，无法操作", "",
                            "返回");
                    confirmDialog.hideCancelButton();
                    confirmDialog.show();
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            activity.finish();
                        }
                    });
                    eventDate.put("领取结果", "失败");
                    eventDate.put("失败提示语", "数据请求失败，无法操作");
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), exchangeProvider.getMessage());
                    eventDate.put("领取结果", "失败");
                    eventDate.put("失败提示语", exchangeProvider.getMessage());

                }
                AnalyticsUtil.trackEventWithParams("withdraw_button_confirm_click",eventDate);
            }
        });
    }

    @Override
    protected void initViews() {
        mTitleBar.setBackgroundColor(Color.TRANSPARENT);
        mTvAll.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // withdrawInfo stays null until the first successful load, so the click does
                // nothing before then.
                if(withdrawInfo==null){
                    return;
                }
                String cashNum = withdrawInfo.getCashNum();
                if (!TextUtils.isEmpty(cashNum)) {
                    // Setting the text runs the TextWatcher, so the full balance is validated and
                    // priced like a typed amount; the cursor is then moved to the end.
                    mEtWithdrawCash.setText(cashNum);
                    mEtWithdrawCash.setSelection(cashNum.length());
                }
            }
        });
        mBtnWithdraw.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(withdrawInfo==null){
                    return;
                }
                // The dialog receives the after-fee amount from the button tag together with the
                // fee percent, card number and mobile.
                AuthCodeDialog authCodeDialog = new AuthCodeDialog(activity, getCashAmount(),
                        withdrawInfo.getPercent(), withdrawInfo.getCardNumber(), withdrawInfo.getMobile());
                authCodeDialog.setListener(new AuthCodeDialog.AuthCodeListener() {
                    @Override
                    public void onSubmit(String str) {
                        requestWithdraw(str);
                    }

                    @Override
                    public void onResendCode() {
                        requestSmsCode();
                        AnalyticsUtil.trackEvent("withdraw_button_sign_click");
                    }

                    @Override
                    public void onInputTouched() {
                        AnalyticsUtil.trackEvent("withdraw_edittext_sign_click");
                    }
                });
                authCodeDialog.show();
                HashMap<String, String> eventDate = new HashMap<String, String>();
                eventDate.put("零钱数",getCashAmount());
                AnalyticsUtil.trackEventWithParams("withdraw_button_withdraw_click",eventDate);
            }
        });
        mBankArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(withdrawInfo==null){
                    return;
                }
                // Opens a web page at the bank-card URL held by SwitchManager.
                ActiveDetailPageActivity.enterActivity(getContext(), SwitchManager
                        .getInstance().getBankCardAuthUrl());
            }
        });
        mEtWithdrawCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before each edit the tip and button label go back to their defaults;
                // afterTextChanged then overwrites them when the new value is out of range or
                // valid.
                mTvTaxPercent.setText(getTaxTip());
                mTvTaxPercent.setTextColor(hintColor);
                mBtnWithdraw.setText("立即提现");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEtWithdrawCash.setTypeface(TextUtils.isEmpty(s)?Typeface.DEFAULT:Typeface
                        .DEFAULT_BOLD);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sCash = s.toString();
                if (!TextUtils.isEmpty(sCash)) {
                    mTvHint.setVisibility(View.GONE);
                    // The field is parsed as a whole number of yuan.
                    int cash = Integer.valueOf(sCash);

                    //提现金额区间合理性验证
                    if(withdrawInfo==null){
                        return;
                    }
                    // The checks run in a fixed order: minimum, then maximum, then balance. The
                    // first one that fails disables the button and shows a warning in warnColor.
                    // With min 10, max 5000, balance "300" and input 400, the first two pass and
                    // the third shows the insufficient-balance warning.
                    if (cash < withdrawInfo.getMinCash()) {
                        mBtnWithdraw.setEnabled(false);
                        mTvTaxPercent.setText("提现金额不低于" + withdrawInfo.getMinCash() + "元");
                        mTvTaxPercent.setTextColor(warnColor);
                    } else if (cash > withdrawInfo.getMaxCash()) {
                        mBtnWithdraw.setEnabled(false);
                        mTvTaxPercent.setText("提现金额不可超过" + withdrawInfo.getMaxCash() + "元");
                        mTvTaxPercent.setTextColor(warnColor);
                    } else if (cash > Integer.valueOf(withdrawInfo.getCashNum())) {
                        mBtnWithdraw.setEnabled(false);
                        mTvTaxPercent.setText("零钱不足");
                        mTvTaxPercent.setTextColor(warnColor);
                    } else {
                        // For input 200 with percent 5: 200 * (1 - 5 / 100.0) = 190, formatted by
                        // DecimalFormatUtil and shown as "提现190元". Dividing by (double) 100 keeps
                        // the fraction even when the percent is an integer.
                        mBtnWithdraw.setEnabled(true);
                        String rmb = DecimalFormatUtil.format(cash * (1 -withdrawInfo.getPercent() /
                                (double) 100));
                        mBtnWithdraw.setText("提现" + rmb + "元");
                        // The tag keeps the after-fee amount for getCashAmount and the dialog;
                        // failing entries disable the button but leave the tag as it was.
                        mBtnWithdraw.setTag(rmb);
                    }
                } else {
                    // An empty field shows the range hint again and disables the button.
                    mTvHint.setVisibility(View.VISIBLE);
                    mBtnWithdraw.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void handleRefresh() {
        // Called from onResume, so every return to this screen reloads the withdrawal info.
        RequestParams requestParams = new RequestParams();
        requestParams.put("ypsafe", safeToken);
        withdrawInfoProvider.request("money-myCash.html", 0, requestParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.m4399_fragment_withdraw, container, false);
        // Fills the @BindView fields through WithdrawFragment_ViewBinding; they must be bound
        // before initViews uses them.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        handleRefresh();
    }

    @Override
    public ViewGroup getContentContainer() {
        return mFlContainer;
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // The two colours are parsed once here: hintColor for the normal fee tip and warnColor for
        // range and balance warnings.
        safeToken = AppConfig.getDeviceId();
        hintColor = Color.parseColor("#999999");
        warnColor = Color.parseColor("#f74c31");
    }


    /**
     * Asks the server to text an auth code to the mobile from withdrawInfo; the outcome is shown
     * only as a toast.
     */
    public void requestSmsCode() {
        RequestParams params = new RequestParams();
        params.put("mobile", withdrawInfo.getMobile());
        params.put("ypsafe", safeToken);
        smsCodeProvider.request("auth-sms.html",0,params);
    }

    /**
     * Sends the typed amount before fees as cash_num, with the code entered in the dialog and type
     * 2.
     */
    public void requestWithdraw(String code) {
        RequestParams params = new RequestParams();
        params.put("type", 2);
        params.put("cash_num", Integer.valueOf(StringUtil.getTrimmedText(mEtWithdrawCash)));
        params.put("auth_code", code);
        params.put("ypsafe", safeToken);
        exchangeProvider.request("money-exchange.html", 1, params);
    }

    /**
     * Returns "" until data is loaded or while no activity is attached; otherwise it formats the
     * fee-tip string resource with the percent.
     */
    public String getTaxTip() {
        if (activity == null || withdrawInfo == null) return "";
        return activity.getString(R.string.withdraw_tax_tip, withdrawInfo.getPercent());
    }

    /**
     * Returns "0" until a valid amount has set the button tag.
     */
    public String getCashAmount() {
        return mBtnWithdraw.getTag() == null ? "0" : String.valueOf(mBtnWithdraw.getTag());
    }

}
