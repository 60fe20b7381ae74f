/*
 * Lets the user pick a guild member and transfer the guild to them for a fee. The guild id and
 * cost come from the intent. Tapping the choose row opens GuildPresidentChooseActivity, and its
 * result stores the member's uid and nickname and attaches the confirm action. Confirming the
 * dialog posts group_id and uid through transferProvider. The callback then branches on the
 * response code: 90 opens the shortfall dialog, any other code toasts the message, and 100 also
 * returns RESULT_OK and closes the screen.
 */
package com.m4399.renvania.controllers.guild;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.RechargeUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import org.json.JSONObject;

/**
 * 公会转让
 */

public class GuildTransferFragment extends BaseFragment {
    /**
     * Identifies the member chooser's result in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE_USER = 1;   // 请求选择受让成员
    private LinearLayout transferLayout;
    private  TextView transferUserText;
    private  TextView transferCostText;
    private  TextView confirmButton;
    /**
     * One provider is shared by the confirm dialog's request and the callback, which reads getCode
     * and getMessage from the latest response.
     */
    private NetworkDataProvider transferProvider;
    private String guildId;
    private String transferCost;
    /**
     * Set only in onActivityResult, and the confirm listener is attached there too, so the
     * transfer request uses the uid of the most recent choice.
     */
    private String targetUid;
    private String targetNick;

    /**
     * 余额不足配置
     */
    private void showBalanceShortDialog(){
        // For code 90 the message holds the missing amount. If it is empty, no dialog is shown.
        // For example, a message of 50 becomes "转让公会，还差 50盒币", with "50盒币" highlighted.
        if (TextUtils.isEmpty(transferProvider.getMessage())) {
            return;
        }
        String price = transferProvider.getMessage()+"盒币";
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "盒币不足"
                ,"转让公会，还差 "+ price, "取消","前往充值");
        dialog.setHighlightText(R.color.m4399youpai_primary_color,price);
        dialog.hideCloseButton();
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // 跳转到充值中心
                RechargeUtil.startRecharge(getActivity());
            }
        });
        dialog.show();
    }

    /**
     * 转让确认弹窗，确认后发起转让请求
     */
    private void showTransferConfirmDialog(){
        // transferCost already ends in 盒币 (added in initIntentData), so the highlight text matches
        // the same substring shown in the message.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),"提示"
                ,"转让公会，将扣除 "+transferCost,"取消","确定转让");
        dialog.setHighlightText(R.color.m4399youpai_primary_color,transferCost);
        dialog.hideCloseButton();
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RequestParams requestParams = new RequestParams();
                requestParams.put("group_id",guildId);
                requestParams.put("uid",targetUid);
                // The dialog reads guildId and targetUid at confirm time, not when it was built.
                transferProvider.request("group-transfer.html",1,requestParams);
                AnalyticsUtil.trackEvent("guild_info_operate_transfer_click");
            }
        });
        dialog.show();
    }
    @Override
    protected void initData() {
        super.initData();
        transferProvider = new GenericDataProvider(ApiType.Dynamic);

        transferProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable e, String errMsg, ResponseStatus status, JSONObject response) {
                // Dismisses the dialog opened in onBefore, then falls back to a generic network
                // string when the server gave no message.
                hideProgressDialog();
                if(TextUtils.isEmpty(transferProvider.getMessage())){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),R.string.network_anomaly);
                }else{
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),transferProvider.getMessage());
                }
            }

            @Override
            public void onBefore() {
                showProgressDialog("请稍后...",false,false,null);
            }

            @Override
            public void onSuccess() {
                // The progress dialog is dismissed before the destroyed-activity check, so it is
                // closed on every success path.
                hideProgressDialog();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // 1、判断用户余额是否足够，不够要引导前往充值
                if(transferProvider.getCode()==90){
                    showBalanceShortDialog();
                }else{
                    if (!TextUtils.isEmpty(transferProvider.getMessage())) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), transferProvider.getMessage());
                    }
                    // 2、转让成功则返回结果并关闭界面
                    if(transferProvider.getCode()==100){
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        transferLayout= (LinearLayout) findViewById(R.id.ll_transfer_choose);
        transferUserText= (TextView) findViewById(R.id.tv_transer_user);
        transferCostText= (TextView) findViewById(R.id.tv_transfer_cost);
        confirmButton= (TextView) findViewById(R.id.tv_confirm);
        transferCostText.setText(transferCost);
        // Debounced so that quick repeated taps do not open the member chooser more than once.
        transferLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                GuildPresidentChooseActivity.start(getActivity(),GuildTransferFragment.this
                ,REQUEST_CODE_CHOOSE_USER,guildId);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other non-OK results are ignored, which keeps any earlier choice in place.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_USER:    // 选中用户
                    // The keys uid and nick must match the extras the chooser puts into its result
                    // intent.
                    targetUid = data.getStringExtra("uid");
                    targetNick = data.getStringExtra("nick");
                    transferUserText.setText(targetNick);
                    // 设置btn样式
                    confirmButton.setEnabled(true);
                    // Each new choice replaces the listener, and the confirm dialog picks up the
                    // latest targetUid.
                    confirmButton.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            showTransferConfirmDialog();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_guild_transfer;
    }

    @Override
    public ViewGroup getContentContainer() {
        // Before the view exists, this falls back to the base class container.
        if (getView() != null) {
            return (ViewGroup) getView().findViewById(R.id.fl_container);
        }
        return super.getContentContainer();
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        guildId = intent.getStringExtra(GuildTransferActivity.EXTRA_GUILD_ID);
        // String concatenation turns a missing cost extra into the text "null" followed by 盒币.
        transferCost = intent.getStringExtra(GuildTransferActivity.EXTRA_TRANSFER_COST)+"盒币";
    }
}
