/*
 * Shows the details of one withdrawal, using an info object passed in the intent or fetching it by
 * id through WithdrawDetailProvider. The provider callback set up in initData drives the screen:
 * onBefore shows loading, a success with code 100 renders the data, and any other result shows the
 * network-anomaly view. showDetail fills the bank, amount, time and failure-reason texts, then
 * picks a three-step progress track from the status, using updateProgressStep for each finished or
 * failed step. fillRemainingHeight then pads the layout and hides loading. handleRefresh simply
 * reruns loadData.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.withdraw.WithdrawDetailProvider;
import com.m4399.renvania.entity.WithdrawDetailInfo;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.TimeUtil;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ImageUtil;

import org.json.JSONObject;

/**
 * 提现详情界面
 */
public class WithdrawDetailFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.iv_bank_icon)
    ImageView mIvBankIcon;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_withdraw_money)
    TextView mTvWithdrawMoney;
    @BindView(R.id.tv_pay_date)
    TextView mTvPayDate;
    @BindView(R.id.tv_bankcard_number)
    TextView mTvBankcardNumber;
    @BindView(R.id.tv_withdraw_time)
    TextView mTvWithdrawTime;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    @BindView(R.id.tv_fail_reason)
    TextView mTvFailReason;
    @BindView(R.id.tv_feedback)
    TextView mTvToFeedback;
    @BindView(R.id.cl_content)
    View mContentViewGroup;
    @BindView(R.id.place_holder)
    View mPlaceHolderView;
    @BindView(R.id.gp_check)
    Group mGpCheck;
    @BindView(R.id.gp_bank)
    Group mGpBank;
    @BindView(R.id.gp_success)
    Group mGpSuccess;
    @BindView(R.id.tv_check_msg)
    TextView mTvCheckMsg;
    @BindView(R.id.tv_bank_msg)
    TextView mTvBankMsg;
    @BindView(R.id.tv_success_msg)
    TextView mTvSuccessMsg;
    @BindView(R.id.iv_progress2)
    ImageView mIvProgress2;
    @BindView(R.id.iv_progress3)
    ImageView mIvProgress3;
    @BindView(R.id.iv_progress4)
    ImageView mIvProgress4;
    @BindView(R.id.line1)
    View mLine1;
    @BindView(R.id.line2)
    View mLine2;
    @BindView(R.id.line3)
    View mLine3;

    /**
     * Read from the intent extra "id", defaulting to 0, and sent as the "id" request parameter.
     */
    private int withdrawId;

    /**
     * Set only from the intent; when it is non-null, loadData renders it directly and never calls
     * the provider.
     */
    private WithdrawDetailInfo detailInfo;
    private WithdrawDetailProvider dataProvider;

    /**
     * Decides whether the title bar's custom text opens the withdrawal record screen or is hidden.
     */
    private boolean showHistory;

    /**
     * Hands the frame container to the base class as its content container.
     */
    @Override
    public ViewGroup getContentContainer() {
        return mFlContainer;
    }

    /**
     * 用占位View填满容器剩余高度，然后隐藏加载状态
     */
    private void fillRemainingHeight() {
        // Posting defers the measurement until the views have been laid out; reading heights
        // earlier could give 0 and a wrong padding.
        mContentViewGroup.post(new Runnable() {
            @Override
            public void run() {
                // For example, a container 1200 px tall holding 900 px of content gives the
                // placeholder 300 px, so the content fills the container.
                int placeHolderHeight = mFlContainer.getHeight() - mContentViewGroup
                        .getHeight();
                // Content as tall as the container or taller gives zero or less, and the
                // placeholder keeps its layout height.
                if (placeHolderHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = mPlaceHolderView
                            .getLayoutParams();
                    layoutParams.height = placeHolderHeight;
                    mPlaceHolderView.setLayoutParams(layoutParams);
                    mPlaceHolderView.requestLayout();
                }
                // Loading is hidden on both branches, and only after the padding is applied.
                hideLoading();
            }
        });
    }

    @Override
    protected void initData() {
        // The provider is created here and reused by loadData and onSuccess, so it must exist
        // before any request is made.
        dataProvider = new WithdrawDetailProvider();
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                // Errors reported for cached responses are ignored, so only a failure of the live
                // request replaces the screen with the anomaly view.
                if (!responseStatus.isFromCache()) {
                    showNetworkAnomaly();
                }
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                // 100 is the only code treated as success; any other code shows the anomaly view
                // even though the request itself completed.
                if (dataProvider.getCode() == 100) {
                    showDetail(dataProvider.getWithdrawDetail());
                    fillRemainingHeight();
                } else {
                    showNetworkAnomaly();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // The HTML u tag underlines the feedback link text.
        mTvToFeedback.setText(Html.fromHtml("<u>去反馈小编</u>"));
        if (showHistory) {
            mTitleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Opens the withdrawal record list, passing 2 as its second argument.
                    WithdrawRecordActivity.enterActivity(getActivity(), 2);
                }
            });
        } else {
            mTitleBar.setCustomTextViewVisibility(View.GONE);
        }

        // Caps the bank name width at the screen width minus 52 dp. For example, if a 1080 px
        // screen converts 52 dp to 156 px, the cap is 924 px.
        mTvBankName.setMaxWidth(DensityUtil.getScreenWidth(getActivity()) -
                DensityUtil.dipToPx(getActivity(), 52.0F));
    }

    @Override
    protected void loadData() {
        // Data passed in the intent is drawn at once with no request, so the provider's loading
        // callbacks never run on this path.
        if (detailInfo != null) {
            showDetail(detailInfo);
            fillRemainingHeight();
            return;
        }
        RequestParams params = new RequestParams();
        // The id is 0 when the intent carried none.
        params.put("id", withdrawId);
        params.put("ypsafe",
                AppConfig.getDeviceId());
        // The result does not come back here; it arrives later through the callback registered in
        // initData.
        dataProvider.request("money-cashDetail.html", 0, params);
    }

    @Override
    protected void handleRefresh() {
        // If info was passed in the intent, a refresh redraws that same object without going to
        // the network.
        loadData();
    }

    @OnClick(R.id.tv_feedback)
    public void onClick() {
        // Opens the suggestion screen with the record type and then logs the click event.
        SuggestActivity.enterActivity(activity, "", "", SuggestActivity.TYPE_RECORD);
        AnalyticsUtil.trackEvent("withdraw_detailed_button_suggest_click");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; ButterKnife.bind fills every @BindView
        // field and wires the feedback click.
        View view = inflater.inflate(R.layout.m4399_fragment_withdraw_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // Missing extras fall back to 0, null and false.
        withdrawId = intent.getIntExtra("id", 0);
        detailInfo = (WithdrawDetailInfo) intent.getSerializableExtra("info");
        showHistory = intent.getBooleanExtra("show_history", false);
    }

    /**
     * 按提现状态展示相关的新UI
     *
     * @param data 提现详情数据
     */
    public void showDetail(WithdrawDetailInfo data) {
        // Null data is ignored and the views keep whatever they already show.
        if (data == null) {
            return;
        }

        ImageUtil.load(activity, data.getBankLogo(), mIvBankIcon);
        mTvBankName.setText(data.getBankName());
        mTvWithdrawMoney.setText("+" + data.getRmb());
        // The message is parsed as HTML, so markup from the server is rendered rather than shown
        // as text.
        mTvPayDate.setText(Html.fromHtml(data.getMsg()));
        mTvBankcardNumber.setText("提现到储蓄卡（尾号" + data.getCardNumber() + "）");
        mTvWithdrawTime.setText("提现时间 " + TimeUtil.formatSecondsWithFormat(data.getCreateTime(), TimeUtil.DATE_MINUTE_FORMAT));

        // The failure-reason line is shown only when the reason is neither null nor empty.
        if (StringUtil.isNullOrEmpty(data.getFailReason())) {
            mTvFailReason.setVisibility(View.GONE);
        } else {
            mTvFailReason.setText("失败原因：" + data.getFailReason());
            mTvFailReason.setVisibility(View.VISIBLE);
        }

        // Each handled status sets only the views it names; a status outside 0 to 6 leaves the
        // progress track exactly as the layout defines it.
        switch (data.getStatus()) {
            case 0:
            case 1:
                /*展示步骤1
                 * 不展示第二步和第三步
                 * 第一步需要修改第二条线和小圆点的图片状态为进行中的状态*/
                mLine1.setBackgroundResource(R.drawable.m4399_png_withdraw_detail_progress_green_yellow);
                mLine2.setBackgroundResource(R.drawable.m4399_png_withdraw_detail_progress_gray_short);
                mIvProgress2.setImageResource(R.drawable.m4399_png_withdraw_detail_waitting);

                mTvCheckMsg.setTextColor(Color.parseColor("#fdb300"));
                mTvCheckMsg.setText("提现审核中");
                break;
            case 2:
                //审核成功, 第一步设置为已完成的状态
                updateProgressStep(true, mLine1, mIvProgress2, mTvCheckMsg);
                mTvCheckMsg.setText("提现审核成功");
                break;
            case 3:
                //审核失败, 隐藏后两步
                mGpSuccess.setVisibility(View.GONE);
                mGpBank.setVisibility(View.GONE);
                // Passing false paints the step-one text, line and dot red.
                updateProgressStep(false, mLine1, mIvProgress2, mTvCheckMsg);
                mTvCheckMsg.setText("提现审核失败");
                break;
            case 4:
                //展示进行中的状态
                updateProgressStep(true, mLine1, mIvProgress2, mTvCheckMsg);
                mTvCheckMsg.setText("提现审核成功");

                mTvBankMsg.setText("银行处理中");
                mTvBankMsg.setTextColor(Color.parseColor("#fdb300"));

                mLine2.setBackgroundResource(R.drawable.m4399_png_withdraw_detail_progress_green_yellow);
                mLine3.setBackgroundResource(R.drawable.m4399_png_withdraw_detail_progress_gray_short);
                mIvProgress3.setImageResource(R.drawable.m4399_png_withdraw_detail_waitting);
                break;
            case 5:
                //三步均为成功状态
                updateProgressStep(true, mLine1, mIvProgress2, mTvCheckMsg);
                updateProgressStep(true, mLine2, mIvProgress3, mTvBankMsg);
                updateProgressStep(true, mLine3, mIvProgress4, mTvSuccessMsg);
                mTvCheckMsg.setText("提现审核成功");
                mTvBankMsg.setText("银行处理成功");
                break;
            case 6:
                //第一步成功, 第二步失败, 第三步隐藏
                updateProgressStep(true, mLine1, mIvProgress2, mTvCheckMsg);
                // Step one is successful and step two is failed; the final step is hidden below.
                updateProgressStep(false, mLine2, mIvProgress3, mTvBankMsg);

                mTvCheckMsg.setText("提现审核成功");
                mTvBankMsg.setText("银行处理失败");

                mGpSuccess.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 针对某一步的成功失败状态展示相应的UI
     * @param isSuccess 当前步骤是成功还是失败
     * @param lineView 连线展示的view
     * @param progressView 进度progress图片view
     * @param msgView 步骤文字
     */
    private void updateProgressStep(boolean isSuccess, View lineView,
                                    ImageView progressView, TextView msgView) {
        // Success uses green #9ad85b and failure uses red #f74c31, and the line and dot pick their
        // drawables from the same flag.
        msgView.setTextColor(Color.parseColor(isSuccess ? "#9ad85b" : "#f74c31"));
        lineView.setBackgroundResource(isSuccess ? R.drawable.m4399_png_withdraw_detail_progress_green :
                R.drawable.m4399_png_withdraw_detail_progress_green_red);
        progressView.setImageResource(isSuccess ? R.drawable.m4399_xml_shape_withdraw_green_point :
                R.drawable.m4399_xml_shape_withdraw_red_point);
    }
}
