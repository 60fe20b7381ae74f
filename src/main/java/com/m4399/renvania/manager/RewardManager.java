/*
 * Sends video reward requests and handles the server's answer, using one reused RechargeProvider
 * with a requesting flag that allows a single request in flight. giveReward validates and stores
 * the parameters, sendRewardRequest starts the gift animation and the request, and the provider
 * callback clears the flag. On success the callback shows the combo and reports to the caller;
 * code 100 without success shows a toast and a recharge dialog, and other codes lead to phone
 * binding, an auth dialog or a toast. The effect view and callback are optional and null-checked
 * before use.
 */
package com.m4399.renvania.manager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.video2.RechargeProvider;
import com.m4399.renvania.util.BindPhoneUtil;
import com.m4399.renvania.util.RechargeUtil;
import com.m4399.renvania.util.UnbindAuthUtil;
import com.m4399.renvania.view.VideoRewardEffectView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.RechargeActive;
import com.renvania.media.im.widget.RechargeActiveDialog;
import com.renvania.media.live.player.widget.RechargeDialog;

import org.json.JSONObject;

/**
 * 视频打赏管理类
 */

public class RewardManager {

    /**
     * Used for dialogs and for the destroyed-context checks before sending or showing anything.
     */
    private Context context;
    /**
     * Created once in the constructor and reused for every reward; its callback reads the fields
     * below.
     */
    private RechargeProvider rewardRequest;
    /**
     * Both default to 1 until the first accepted giveReward call overwrites them.
     */
    private int rewardType = 1;
    private int rewardNum = 1;
    private int videoId;
    private long relateTime;
    /**
     * Set just before a request and cleared in onError and at the end of onSuccess. Both
     * giveReward and sendRewardRequest refuse to proceed while it is true.
     */
    private boolean requesting = false;

    private RewardCallback callback;

    /**
     * An abstract class with an empty default, so callers override only what they need.
     */
    public static abstract class RewardCallback {
        public void onRewardGiven(int rewardType, int comboTimes, int rewardNumber) {
        }
    }

    private VideoRewardEffectView rewardEffectView;

    public RewardManager(Context context) {
        this.context = context;
        initRewardRequest();
    }

    private void initRewardRequest() {
        rewardRequest = new RechargeProvider();
        rewardRequest.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject result) {
                // Any transport error clears the in-flight flag and shows a generic network toast.
                requesting = false;
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }

            @Override
            public void onSuccess() {
                if (rewardRequest.getCode() == 100) {

                    // Code 100 with isSuccess false is taken as an insufficient balance and leads
                    // to the recharge dialog.
                    if (rewardRequest.isSuccess()) {
                        if (rewardEffectView != null) {
                            // The combo count comes from the server response, not from a local
                            // tally.
                            rewardEffectView.setComboAndShowReward(rewardRequest.getComboTimes());
                        }

                        if (callback != null) {
                            // rewardType and rewardNum are those of the request that was sent.
                            callback.onRewardGiven(rewardType, rewardRequest.getComboTimes(), rewardNum);
                        }

                    } else {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "盒币不足");
                        showRechargeDialog(rewardRequest);
                    }

                } else if (rewardRequest.getCode() == 80) {
                    // Each non-100 code branches separately: 80 asks for phone binding, 123 shows
                    // the unbind-auth dialog with the server message and result, and anything else
                    // shows the server message.
                    BindPhoneUtil.showBindPhone(context, true);
                } else if (rewardRequest.getCode() == 123) {
                    UnbindAuthUtil.showUnbindAuthDialog(context, rewardRequest.getMessage(), rewardRequest.getResult());
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), rewardRequest.getMessage());
                }

                requesting = false;
            }
        });
    }

    private void sendRewardRequest() {
        // 如果已销毁则就不发送请求了
        if (ActivityUtil.isContextDestroyed(context) || requesting) {
            return;
        }
        if (rewardEffectView != null) {
            // The animation starts before the request, so it plays whatever the answer turns out
            // to be.
            rewardEffectView.showGiftAnimation();
        }
        requesting = true;
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        params.put("type", rewardType);
        params.put("relate_time", relateTime);
        params.put("num", rewardNum);
        params.put("new_pay", 1);
        rewardRequest.request("reward-give.html", 0, params);
    }

    /**
     * 赠送奖励
     */
    public void giveReward(int rewardNum, int videoId, int rewardType, long relateTime) {
        // A non-positive relateTime is rejected with a toast before any field is changed.
        if (relateTime <= 0) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), RenvaNiaApplication.getContext().getResources().getString(R.string.reward_useful));
            return;
        }
        // A tap while a request is in flight is dropped before it changes the fields that the
        // answer reports.
        if (requesting) {
            return;
        }

        // The parameters are stored only after both checks pass; sendRewardRequest reads them from
        // the fields.
        this.rewardNum = rewardNum;
        this.videoId = videoId;
        this.rewardType = rewardType;
        this.relateTime = relateTime;

        sendRewardRequest();
    }

    private void showRechargeDialog(RechargeProvider rewardRequest) {
        if (rewardRequest == null) {
            return;
        }

        // A recharge config selects the amount-picking dialog with source "video". Without one,
        // the plain recharge dialog is used, with activity text only when recharge-active info
        // exists.
        if (rewardRequest.getRechargeConfig() != null) {
            final RechargeActiveDialog dialog = new RechargeActiveDialog(context, rewardRequest.getRechargeConfig(), "video");
            dialog.setOnConfirmListener(new RechargeActiveDialog.OnConfirmListener() {
                @Override
                public void onConfirm(int amount) {
                    RechargeUtil.enterLiveRoom(context, amount, "renvania", false);
                }
            });
            // The answer arrives asynchronously, so the context is checked again before the dialog
            // is shown.
            if (!ActivityUtil.isContextDestroyed(context))
                dialog.show();
        } else {
            final RechargeDialog dialog = new RechargeDialog(context);
            final RechargeActive activeInfo = rewardRequest.getRechargeActive();
            if (activeInfo != null) {
                dialog.setActivityText(activeInfo.getTitle());
            }
            dialog.setDialogCallback(new RechargeDialog.DialogCallback() {
                @Override
                public void onRechargeBtnClick() {
                    RechargeUtil.rechargeWithSource(context, "renvania");
                }

                @Override
                public void onActivityTextClick() {
                    // With no active info, tapping the activity text does nothing.
                    if (activeInfo != null) {
                        ActiveDetailPageActivity.enterActivity(context, activeInfo.getActivityId(), activeInfo.getH5Url(), "");
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            if (!ActivityUtil.isContextDestroyed(context))
                dialog.show();
        }
    }

    /**
     * May stay null; every use of the effect view is null-checked.
     */
    public void setRewardEffectView(VideoRewardEffectView rewardEffectView) {
        this.rewardEffectView = rewardEffectView;
    }

    public void setRewardCallback(RewardCallback rewardCallback) {
        this.callback = rewardCallback;
    }
}
