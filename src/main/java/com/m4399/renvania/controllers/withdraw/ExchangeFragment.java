/*
 * Lets the user turn coins (盒币) into change at 100 coins per yuan. initIntentData takes the
 * balance and the monthly exchange count from the intent and fills coinBalance, tipText and the
 * two colours, which initViews and its text watcher then read. The watcher checks each edit and
 * enables the button only for a whole multiple of 100 that is within the balance. A click asks for
 * confirmation, and confirming sends the request through dataProvider. Its callback shows a
 * progress dialog, toasts the server message and closes the activity when the reply code is 100.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 兑换零钱Fragment
 */
public class ExchangeFragment extends BaseFragment {
    @BindView(R.id.tv_current_hb)
    TextView mTvCurrentHb;
    @BindView(R.id.tv_exchange_tip)
    TextView mTvExchangeTip;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.et_exchange_hebi)
    EditText mEtExchangeHebi;
    @BindView(R.id.btn_exchange)
    Button mBtnExchange;
    //兑换的最小单位，兑换数量须为其倍数
    private final int exchangeUnit = 100;
    //用户的盒币
    private int coinBalance;
    //提示文字
    private String tipText;
    // 次要文字的颜色
    private int secondaryTextColor;
    // 警告文字的颜色
    private int warningTextColor;
    /**
     * Shared by requestExchange, which sends through it, and its own callback, which reads getCode
     * and getMessage from it after a reply arrives.
     */
    private GenericDataProvider dataProvider;

    @Override
    protected void initData() {
        dataProvider = new GenericDataProvider(ApiType.Dynamic);
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String strErrorCode, ResponseStatus httpStatus, JSONObject rawData) {
                // On failure only a generic network toast is shown, and the activity stays open so
                // the user can try again.
                ToastUtil.showToast(RenvaNiaApplication.getContext(),R.string.ypsdk_network_error_please_try_again);
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                hideProgressDialog();
                // Only code 100 closes the screen; any other code leaves it open. The server
                // message is toasted in both cases, and the application context keeps that toast
                // valid after finish.
                if (dataProvider.getCode() == 100) {
                    activity.finish();
                }
                ToastUtil.showToast(RenvaNiaApplication.getContext(),dataProvider.getMessage());
            }
        });

    }

    @Override
    protected void initViews() {
        // Relies on initIntentData having already set tipText and coinBalance. coinBalance stays 0
        // when the hbNum extra was empty.
        mTvExchangeTip.setText(tipText);
        mTvCurrentHb.setText("当前共有：" + coinBalance + "盒币");
        mEtExchangeHebi.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit first resets the tip and the button label to their neutral text.
                // afterTextChanged then only has to set a warning or the amount label.
                mTvExchangeTip.setText(tipText);
                mTvExchangeTip.setTextColor(secondaryTextColor);
                mBtnExchange.setText("兑换零钱");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Bold once something is typed, default typeface while the field is empty.
                mEtExchangeHebi.setTypeface(TextUtils.isEmpty(charSequence)?Typeface.DEFAULT:Typeface.DEFAULT_BOLD);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (!TextUtils.isEmpty(content)) {
                    mTvHint.setVisibility(View.GONE);
                    // The balance check runs before the unit check, so an over-balance entry shows
                    // 盒币不足 even when it is not a multiple of 100. With a balance of 1000: 1200
                    // gives 盒币不足; 250 gives 250 % 100 = 50, so the unit warning shows; 300 enables
                    // the button with the label 兑换3元零钱.
                    int hbNumber = Integer.valueOf(content);
                    if (hbNumber > coinBalance) {
                        mBtnExchange.setEnabled(false);
                        mTvExchangeTip.setText("盒币不足");
                        mTvExchangeTip.setTextColor(warningTextColor);
                    } else if (hbNumber < exchangeUnit || (hbNumber % exchangeUnit > 0)) {
                        mBtnExchange.setEnabled(false);
                        mTvExchangeTip.setText("最少输入" + exchangeUnit + "盒币或"+exchangeUnit+"的倍数");
                        mTvExchangeTip.setTextColor(warningTextColor);
                    } else {
                        mBtnExchange.setEnabled(true);
                        mBtnExchange.setText("兑换" + hbNumber / exchangeUnit + "元零钱");
                    }
                } else {
                    // Emptying the field shows the hint and disables the button. The tip was
                    // already reset by beforeTextChanged.
                    mTvHint.setVisibility(View.VISIBLE);
                    mBtnExchange.setEnabled(false);
                }
            }
        });
        SoftInputUtils.showSoftInputDelayed(mEtExchangeHebi, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.m4399_fragment_exchange, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {

        // When the extra is missing or empty, coinBalance keeps 0, and any positive entry then
        // fails the balance check.
        String hbString = intent.getStringExtra("hbNum");
        if (!TextUtils.isEmpty(hbString)) {
            coinBalance = Integer.valueOf(hbString);
        }
        // Falls back to 1 exchange per month when the extra is absent.
        tipText = "每月可兑换" + intent.getIntExtra("exchangeTime", 1) + "次，100盒币=1元零钱";
        // Colours are read only while the fragment is attached to an activity. Otherwise both stay
        // 0, and the watcher applies that value.
        if (activity != null && isAdded()) {
            secondaryTextColor = activity.getResources().getColor(R.color.m4399youpai_text_secondary_color);
            warningTextColor = activity.getResources().getColor(R.color.m4399youpai_warning_color);
        }
    }

    @OnClick(R.id.btn_exchange)
    public void onClick() {

        // The button is enabled only for a valid entry, so this text is a multiple of 100 within
        // the balance. The integer division therefore gives exact yuan, e.g. 500 → 5.
        int hbNum = Integer.valueOf(StringUtil.getTrimmedText(mEtExchangeHebi));

        String desc = "确定使用" + hbNum + "盒币兑换" + hbNum / exchangeUnit + "元零钱吗，兑换后不可退回盒币";
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, "兑换提示", desc,
                "取消", "确定兑换");
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Sends the request. Both the confirm and cancel choices are logged under the same
                // event name, told apart by the button label.
                requestExchange();
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("按钮", "确定兑换");
                AnalyticsUtil.trackEventWithParams("exchange_dialog_click", eventMap);
            }

            @Override
            public void onCancel() {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("按钮", "取消");
                AnalyticsUtil.trackEventWithParams("exchange_dialog_click", eventMap);
            }
        });

        confirmDialog.show();

        // Logged on every button press with the entered amount, whatever the user later picks in
        // the dialog.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("盒币数", String.valueOf(hbNum));
        AnalyticsUtil.trackEventWithParams("exchange_button_click", eventMap);
    }

    /**
     * Reads the amount from the field again rather than taking it from onClick, and sends it with
     * type 1 and the device id as ypsafe. The reply arrives in the callback set in initData.
     */
    public void requestExchange() {
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("hb_num", Integer.valueOf(StringUtil.getTrimmedText(mEtExchangeHebi)));
        params.put("ypsafe", AppConfig.getDeviceId());
        dataProvider.request("money-exchange.html", 1, params);
    }
}
