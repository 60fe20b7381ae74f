/*
 * Runs the bank-card binding form: it loads any existing binding from the server, lets the user
 * pick a bank, then a province and city, then a branch through three picker activities, and
 * submits those choices with the typed holder name and card number. The fields bankName, province,
 * city and branch hold the picks, and each earlier pick clears the ones after it.
 * updateSubmitEnabled re-checks them after every text change and pick result to turn the title-bar
 * submit button on or off. The same values are compared with the loaded server copy to decide
 * whether leaving needs a confirmation.
 */
package com.m4399.renvania.controllers.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.BankCardInfoProvider;
import com.m4399.renvania.dataprovider.bank.TransferInfoProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.LoadingProgressDialog;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.event.WebViewEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BankCardAuthFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    /**
     * Request codes for the three pickers, told apart in onActivityResult; each must stay
     * distinct.
     */
    private static final int REQUEST_CODE_BANK = 0;
    private static final int REQUEST_CODE_AREA = 1;
    private static final int REQUEST_CODE_BRANCH = 2;
    /**
     * 标题栏
     */
    private TitleBar authTitleBar;
    /**
     * 所属银行列表
     */
    private RelativeLayout bankLayout;
    /**
     * 开户行所在地区
     */
    private RelativeLayout areaLayout;
    /**
     * 开户行支行名称
     */
    private RelativeLayout branchLayout;

    /**
     * 显示所属银行
     */
    private TextView bankNameView;
    /**
     * 显示所在地区
     */
    private TextView areaView;
    /**
     * 显示支行名称
     */
    private TextView branchNameView;

    /**
     * 开户人姓名
     */
    private EditText nameEdit;

    /**
     * 银行卡号
     */
    private EditText cardNumberEdit;

    /**
     * 显示支行全称
     */
    private TextView fullBranchView;

    /**
     * 显示审核结果消息
     */
    private TextView auditMsgView;
    /**
     * 银行卡信息请求数据
     */
    private BankCardInfoProvider authProvider;
    /**
     * 实名认证的姓名
     */
    private String realName;
    /**
     * 提交银行卡绑定信息
     */
    private TransferInfoProvider submitProvider;
    /**
     * 银行名称
     */
    private String bankName;
    /**
     * 开户行所在省
     */
    private String province;
    /**
     * 开户行所在市
     */
    private String city;
    /**
     * 开户行支行
     */
    private String branch;


    /**
     * 判断button中是否可以修改
     */
    private void updateSubmitEnabled() {
        // Only checks for non-empty text without trimming, so a name of only spaces still enables
        // the button; checkAndSubmit trims and rejects it. Province is not checked here because
        // area results set it together with city.
        if (TextUtils.isEmpty(bankName)
                || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(branch)
                || TextUtils.isEmpty(nameEdit.getText())
                || TextUtils.isEmpty(cardNumberEdit.getText())) {
            authTitleBar.setCustomTextViewEnable(false);
        } else {
            authTitleBar.setCustomTextViewEnable(true);
        }
    }

    /**
     * 判断网络情况，并根据不同的情况提示错误
     */
    private void checkAndSubmit() {
        // The checks run in order and only the first failure is shown. The name must match the
        // real-name value passed in by intent exactly, after trimming, so it is checked only after
        // both fields are known to be non-empty.
        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请选择所属银行");
        } else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入开户人姓名");
        } else if (TextUtils.isEmpty(cardNumberEdit.getText().toString().trim())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入银行卡号");
        } else if (!nameEdit.getText().toString().trim().equals(realName)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "开户人姓名与实名认证的需要一致");
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
        } else {
            submitBankCard();
        }
    }

    /**
     * 提交银行卡信息
     */
    private void submitBankCard() {
        RequestParams params = new RequestParams();
        params.add("action", "bank");
        params.add("name", nameEdit.getText().toString().trim());
        // Spaces added by the card watcher are stripped before sending, so "6222 0202 0001" is
        // sent as "622202020001".
        params.add("card_number", cardNumberEdit.getText().toString().trim().replace(" ", ""));
        params.add("bankname", bankName);
        params.add("province", province);
        params.add("city", city);
        params.add("branch", branch);
        submitProvider.request("auth-add.html", 1, params);
    }

    /**
     * 点击地区回调
     */
    private void pickArea() {
        // The area picker needs a bank first, because choosing a bank clears any area in
        // onActivityResult.
        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请选择所属银行");
        } else {
            // Current province and city are passed so the picker can start from the existing
            // choice.
            BankAreaActivity.enterForResult(getActivity(), REQUEST_CODE_AREA, province, city);
        }
    }

    /**
     * 点击开户支行回调
     */
    private void openBranchPicker() {
        // Branch lookup needs both the bank and the city, so both are required in that order
        // before the picker opens.
        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请选择所属银行");
        } else if (TextUtils.isEmpty(city)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请选择开户行省市");
        } else {
            BankBranchActivity.enterForResult(getActivity(), REQUEST_CODE_BRANCH, bankName, province, city, branch);
        }
    }

    /**
     * 判断输入的信息是否修改
     */
    private boolean isInfoChanged() {
        // Each field is compared with the value last loaded from the server. When the server value
        // is null, the field counts as changed only if the user filled it in, so a blank form over
        // no binding is unchanged. Province is not compared.
        boolean bankChanged = authProvider.getBankName() == null
                ? !TextUtils.isEmpty(bankName)
                : !bankName.equals(authProvider.getBankName());
        boolean cityChanged = authProvider.getCity() == null
                ? !TextUtils.isEmpty(city)
                : !authProvider.getCity().equals(city);

        boolean branchChanged = authProvider.getBranch() == null
                ? !TextUtils.isEmpty(branch)
                : !authProvider.getBranch().equals(branch);
        boolean realNameChanged = authProvider.getAccountName() == null
                ? !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                : !nameEdit.getText().toString().trim().equals(authProvider.getAccountName());
        // Spaces are removed only when a server card number exists. For example, "1234 5678"
        // matches a stored "12345678".
        boolean cardNumberChanged = authProvider.getCardNumber() == null
                ? !TextUtils.isEmpty(cardNumberEdit.getText().toString().trim())
                : !cardNumberEdit.getText().toString().trim().replace(" ", "").equals(authProvider.getCardNumber());
        return bankChanged || cityChanged || branchChanged || realNameChanged || cardNumberChanged;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // The name field is watched through this fragment, and every keystroke re-evaluates the
        // submit button.
        updateSubmitEnabled();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lets the layout adjust for the soft keyboard so the input fields stay reachable.
        enableKeyboardAdjust();
    }

    @Override
    protected void initData() {
        //银行卡认证信息
        authProvider = new BankCardInfoProvider();
        // Load callback. An error switches the page to the network-anomaly view, and handleRefresh
        // can load again from there.
        authProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject extras) {
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                hideLoading();
                // The form is filled only for code 100 with data present. Otherwise the form stays
                // empty and the fields stay null, which counts as no prior binding.
                if (authProvider.getCode() == 100 && authProvider.hasData()) {
                    bankName = authProvider.getBankName();
                    province = authProvider.getProvince();
                    city = authProvider.getCity();
                    branch = authProvider.getBranch();
                    // The expiry value from the server decides which audit notice showAuthStatus
                    // shows.
                    showAuthStatus(authProvider.getExpiry());
                }
            }
        });
        //提交银行卡认证信息
        submitProvider = new TransferInfoProvider();
        submitProvider.setCallback(new ProviderCallback() {
            // Created on the first submit and reused by later ones, so repeated submits do not
            // stack dialogs.
            LoadingProgressDialog dialog;

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject extras) {
                dialog.dismiss();
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
            }

            @Override
            public void onBefore() {
                if (dialog == null) {
                    dialog = new LoadingProgressDialog(getActivity());
                }
                dialog.setMessage("信息提交中");
                // Touching outside cannot dismiss the dialog, so the user waits for the request to
                // end.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
                if (submitProvider.getCode() == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "银行卡认证成功");
                    // A success event is posted on the default EventBus so subscribers elsewhere
                    // can react to the new binding before this screen closes.
                    EventBus.getDefault().post(new WebViewEvent("bankAuthCommitSuccess"));
                    getActivity().finish();
                } else {
                    // On a non-100 code the server's own message is shown and the form stays open
                    // for correction.
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), submitProvider.getMessage());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        authTitleBar = (TitleBar) getView().findViewById(R.id.title_bar);
        bankLayout = (RelativeLayout) getView().findViewById(R.id.rl_choose_bank);
        areaLayout = (RelativeLayout) getView().findViewById(R.id.rl_choose_area);
        branchLayout = (RelativeLayout) getView().findViewById(R.id.rl_choose_bank_subbranch);
        bankNameView = (TextView) getView().findViewById(R.id.tv_bank_name);
        areaView = (TextView) getView().findViewById(R.id.tv_bank_area);
        branchNameView = (TextView) getView().findViewById(R.id.tv_bank_branch_name);
        nameEdit = (EditText) getView().findViewById(R.id.et_name);
        cardNumberEdit = (EditText) getView().findViewById(R.id.et_bank_card);
        fullBranchView = (TextView) getView().findViewById(R.id.tv_branch_full_name);
        auditMsgView = (TextView) getView().findViewById(R.id.tv_audit_msg);
        // Pre-fills the holder name with the real-name value, which checkAndSubmit also requires
        // it to match.
        nameEdit.setText(realName);
        // Submit starts disabled until updateSubmitEnabled sees every field filled.
        authTitleBar.setCustomTextViewEnable(false);
        // Keeps the soft keyboard hidden when the screen opens, even though the name field is
        // editable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        authTitleBar.setBackPressListener(this);
        // Both the back button and the submit text route to this fragment's onClick, which tells
        // them apart by view id.
        authTitleBar.setOnCustomTextViewClickListener(this);
        bankLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                AnalyticsUtil.trackEvent("certification_by_bankcard_button_bank_click");
                // The current bank is passed so the list can mark it. The result comes back as
                // REQUEST_CODE_BANK.
                BankListActivity.start(getActivity(), REQUEST_CODE_BANK, bankName);
            }
        });
        areaLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                pickArea();
            }
        });
        branchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openBranchPicker();
            }
        });
        nameEdit.addTextChangedListener(this);
        nameEdit.setOnClickListener(this);
        cardNumberEdit.setOnClickListener(this);
        // Reformats the card number into groups of four digits as the user types.
        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            /**
             * 为true时将卡号每隔4位加空格，由setText再次触发的回调则跳过
             */
            boolean skipNext = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the flag is set, the text is reformatted and setText is called, which fires
                // this callback again. That second call finds the flag cleared and only sets it
                // back, so each edit formats once and never loops.
                if (skipNext) {
                    skipNext = false;
                    String str = s.toString().replace(" ", "")
                            .replaceAll("([\\d]{4})(?=\\d)", "$1 ");
                    cardNumberEdit.setText(str);
                    // Moves the cursor to the end, because setText would otherwise reset it.
                    cardNumberEdit.setSelection(str.length());
                } else {
                    skipNext = true;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.add("action", "bank");
        // Fetches the current binding. The result is handled by the authProvider callback set up
        // in initData.
        authProvider.request("auth-get.html", 0, params);
    }

    public void handleBackPressed() {
        // Asks for confirmation only when the form differs from the loaded binding. Otherwise it
        // closes at once.
        if (isInfoChanged()) {
            // One map is shared by both dialog buttons, and each button records which one was
            // pressed before sending the same analytics event.
            final HashMap<String, String> params = new HashMap<String, String>();
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "绑定提示",
                    "退出绑定后将不保留修改信息，若已绑定则展示原绑定信息");
            // 实现回调函数
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    //点击确认
                    params.put("按钮", "确认");
                    AnalyticsUtil.trackEventWithParams("certification_by_bankcard_dialog_back_click", params);
                    getActivity().finish();
                }

                @Override
                public void onCancel() {
                    //点击取消
                    params.put("按钮", "取消");
                    // Cancel only records the choice, and the user stays on the form.
                    AnalyticsUtil.trackEventWithParams("certification_by_bankcard_dialog_back_click", params);
                }
            });
            confirmDialog.show();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers change nothing, and only OK results update the selections.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BANK:
                    bankName = data.getStringExtra("bank_name");
                    bankNameView.setText(bankName);
                    // A new bank invalidates the area and branch, so both are cleared along with
                    // their labels and the full-name preview.
                    province = null;
                    city = null;
                    areaView.setText("");
                    branch = null;
                    branchNameView.setText("");
                    fullBranchView.setText("支行全称：请选择以上信息");
                    break;
                case REQUEST_CODE_AREA:
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    areaView.setText(province + city);
                    // A new area invalidates the branch only.
                    branch = null;
                    branchNameView.setText("");
                    fullBranchView.setText("支行全称：请选择以上信息");
                    break;
                case REQUEST_CODE_BRANCH:
                    branch = data.getStringExtra("branch_name");
                    branchNameView.setText(branch);
                    // The full branch name joins bank, province, city and branch without
                    // separators.
                    fullBranchView.setText("支行全称：" + bankName + province + city + branch);
                    break;
            }
            // Clearing dependent picks can disable submit again, so it is re-checked after every
            // accepted result.
            updateSubmitEnabled();
        }
    }

    @Override
    public void onClick(View v) {
        final HashMap<String, String> params = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.btn_back:
                AnalyticsUtil.trackEvent("certification_by_bankcard_button_back_click");
                handleBackPressed();
                break;
            case R.id.tv_tb_custom:
                // The analytics label shows whether this is a first submission (no account name
                // loaded) or a resubmission.
                params.put("按钮", TextUtils.isEmpty(authProvider.getAccountName()) ? "提交认证" : "重新认证");
                AnalyticsUtil.trackEventWithParams("certification_by_bankcard_button_submit_click", params);
                checkAndSubmit();
                break;
            case R.id.et_name:
                AnalyticsUtil.trackEvent("certification_by_bankcard_edittext_username_click");
                break;
            case R.id.et_bank_card:
                AnalyticsUtil.trackEvent("certification_by_bankcard_edittext_carenumber_click");
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_bank_card_auth, container, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_container);
    }

    /**
     * Fills every view from the loaded binding. Setting the card text fires the card watcher,
     * which reformats it once to the same grouping. Expiry 1 shows the failure reason in a dialog
     * that closes the screen when acknowledged. Expiry 2 shows the reason on the page and in a
     * dialog that leaves the form editable. Any other value just shows the data with the audit
     * message hidden.
     */
    private void showAuthStatus(int expiry) {
        bankNameView.setText(authProvider.getBankName());
        areaView.setText(province + city);
        branchNameView.setText(branch);
        fullBranchView.setText("支行全称：" + bankName + province + city + branch);
        nameEdit.setText(authProvider.getAccountName());
        // The stored number is grouped into fours the same way the watcher formats typed input.
        cardNumberEdit.setText(authProvider.getCardNumber().replaceAll("([\\d]{4})(?=\\d)", "$1 "));
        auditMsgView.setVisibility(View.GONE);
        switch (expiry) {
            case 1:
                auditMsgView.setVisibility(View.GONE);
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "绑定提示",
                        authProvider.getFailReason(), "", "知道了");
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        getActivity().finish();
                    }
                });
                // Only the acknowledge button remains, so confirming is the only way out of this
                // dialog.
                confirmDialog.hideCancelButton();
                confirmDialog.show();
                break;
            case 2:
                auditMsgView.setVisibility(View.VISIBLE);
                auditMsgView.setText("认证提示：\n" + authProvider.getFailReason());
                ConfirmDialog confirmDialog1 = new ConfirmDialog(getActivity(), "绑定提示",
                        authProvider.getFailReason(), "", "知道了");
                confirmDialog1.hideCancelButton();
                confirmDialog1.show();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent data) {
        // The real-name value from the launching intent is used both to pre-fill and to validate
        // the holder name.
        realName = data.getStringExtra("real_name");
    }
}
