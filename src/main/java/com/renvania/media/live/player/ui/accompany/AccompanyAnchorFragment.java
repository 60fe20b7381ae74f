/*
 * Shows one anchor's accompany-play offer (avatar, nickname, game, price, area, intro, queue
 * avatars) and lets the viewer pay to join the queue. Data comes in through setAccompanyInfo or
 * initData, and both call tryLazyLoad; that method fills the views and rebuilds the pay and
 * recharge dialogs, but only when the activity is alive and info is present. Confirming the pay
 * dialog runs sendJoinRequest, whose shared joinCallback shows a loading dialog, then closes it.
 * On success the callback writes the order result into the same AccompanyInfo object the parent
 * dialog holds and posts operation 6; on failure it shows the recharge dialog or a toast.
 */
package com.renvania.media.live.player.ui.accompany;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.widget.PileLayout;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.res.net.OrderStatusObserver;
import com.renvania.media.live.player.entity.AccompanyInfo;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.player.widget.AccompanyMorePopup;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;
import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class AccompanyAnchorFragment extends BaseFragment {

    /**
     * 主播头像
     */
    private CircleImageView anchorAvatar;
    /**
     * 主播昵称
     */
    private TextView anchorNick;
    /**
     * 更多功能按钮
     */
    private ImageView moreBtn;
    /**
     * Built at the end of initView and reused; the more button only opens it when it is not
     * already showing.
     */
    private AccompanyMorePopup morePopup;

    /**
     * 游戏Logo
     */
    private RoundedImageView gameLogo;
    /**
     * 游戏名
     */
    private TextView gameName;
    /**
     * 陪玩单位
     */
    private TextView accompanyUnitText;
    /**
     * 陪玩价格
     */
    private TextView priceText;
    /**
     * Filled from anchorGameArea in tryLazyLoad.
     */
    private TextView gameAreaText;
    /**
     * 主播介绍
     */
    private TextView introText;

    /**
     * 队列用户头像列表
     */
    private PileLayout queueLayout;
    /**
     * 约战队列人数
     */
    private TextView queueCountText;

    /**
     * 底部确认按钮
     */
    private TextView confirmBtn;

    /**
     * The parent dialog passes in the same instance it keeps, so the join success path writes
     * orderId, queueStatus and queue number into that shared object.
     */
    private AccompanyInfo accompanyInfo;

    /**
     * Rebuilt on each tryLazyLoad; shown only when the join request fails with error code 144.
     */
    private ConfirmDialog rechargeDialog;

    /**
     * Built once in initView and subscribed again for every join request.
     */
    private OrderStatusObserver joinCallback;
    /**
     * Stays null until tryLazyLoad runs with non-null info, so the confirm button does nothing
     * before that; this also guarantees accompanyInfo is set when sendJoinRequest reads roomId.
     */
    private ConfirmDialog payDialog;
    /**
     * Created on first use by showLoadingDialog and kept for later requests.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_accompany_anchor;
    }


    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        anchorAvatar = findViewById(R2.id.civ_anchor);
        anchorNick = findViewById(R2.id.tv_anchor_nick);
        moreBtn = findViewById(R2.id.iv_more);
        gameLogo = findViewById(R2.id.riv_game);
        gameName = findViewById(R2.id.tv_game_name);
        accompanyUnitText = findViewById(R2.id.tv_accompany_unit);
        priceText = findViewById(R2.id.tv_accompany_price);
        gameAreaText = findViewById(R2.id.tv_game_area);
        introText = findViewById(R2.id.tv_anchor_intro);

        queueLayout = findViewById(R2.id.pl_queue);
        queueCountText = findViewById(R2.id.tv_queue_count);

        confirmBtn = findViewById(R2.id.tv_confirm);
        // morePopup is created at the end of initView. A click can only arrive after that method
        // returns, so the popup exists by then.
        moreBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getActivity() == null) return;
                if (morePopup.isShowing()) return;
                // The popup drops below the more button, shifted 90dp left and 1dp down from its
                // bottom-left corner.
                morePopup.showAsDropDown(moreBtn, -DensityUtil.dipToPx(getActivity(), 90), DensityUtil.dipToPx(getActivity(), 1));
            }
        });

        confirmBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The click is reported through ListenerUtil even when no pay dialog exists yet.
                ListenerUtil.onReceive("accompany_page_join_btn_click", null);
                if (payDialog != null) payDialog.show();
            }
        });

        morePopup = new AccompanyMorePopup(getActivity());
        initJoinCallback();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Draws info that arrived before the view was ready, since the setter's own call skipped
        // it while the activity was unavailable.
        tryLazyLoad();
    }

    public void setAccompanyInfo(AccompanyInfo accompanyInfo) {
        this.accompanyInfo = accompanyInfo;
        tryLazyLoad();
    }

    /**
     * Each successful call replaces both dialogs with new ones bound to the current info, so the
     * price shown in the pay dialog tracks the latest data.
     */
    public void tryLazyLoad() {
        if (!ActivityUtil.isActivityDestroyed(getActivity()) && accompanyInfo != null) {
            ImageUtil.load(getContext(), accompanyInfo.anchorAvatar, anchorAvatar);
            anchorNick.setText(accompanyInfo.anchorNick);
            ImageUtil.load(getContext(), accompanyInfo.anchorGameLogo, gameLogo);
            gameName.setText(accompanyInfo.anchorGameName);
            // Unit label reads "盒币/" followed by the unit, e.g. "盒币/局".
            accompanyUnitText.setText(String.format("盒币/%s", accompanyInfo.accompanyUnit));
            priceText.setText(accompanyInfo.accompanyPrice);

            gameAreaText.setText(accompanyInfo.anchorGameArea);
            introText.setText(accompanyInfo.anchorIntro);
            //队列
            queueLayout.setPileViewWidth(-8);
            queueLayout.setImageList(accompanyInfo.queueUserImgs, true, 24);
            int queueCount = accompanyInfo.queueCount;
            // Example: a count of 6 shows "6"; a count of 5 or less hides the number and leaves
            // only the avatars.
            if (queueCount > 5) {//超过5人时显示人数
                queueCountText.setText(String.valueOf(queueCount));
                queueCountText.setVisibility(View.VISIBLE);
            } else {
                queueCountText.setVisibility(View.GONE);
            }
            confirmBtn.setText(accompanyInfo.btnTitle);
            // The button is enabled only for queue status 1; any other status leaves it disabled.
            confirmBtn.setEnabled(accompanyInfo.queueStatus == 1);

            // The message embeds the price, and setHighlight gets the primary color together with
            // that same price text.
            payDialog = new ConfirmDialog(getContext(), "盒币支付", String.format("支付 %s 盒币跟主播一起玩游戏", accompanyInfo.accompanyPrice));

            payDialog.setHighlight(R.color.renvania_framework_primary_color, accompanyInfo.accompanyPrice);
            payDialog.init();
            payDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    sendJoinRequest();
                }
            });

            rechargeDialog = new ConfirmDialog(getContext(), "盒币不足","主播在等你哦~赶紧充值一起玩！", "取消", "前往充值");
            rechargeDialog.init();
            rechargeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    ListenerUtil.onRecharge(getActivity());
                }
            });
        }
    }

    /**
     * Runs the join call on the io scheduler and delivers results on the main thread. The binding
     * to DESTROY stops callbacks once the fragment is destroyed.
     */
    private void sendJoinRequest() {
        LiveManager.getInstance()
                .getApiService()
                .toAccompany(accompanyInfo.roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(joinCallback);
    }

    //加入约战的回调
    private void initJoinCallback() {
        joinCallback = new OrderStatusObserver() {
            @Override
            protected void onStart() {
                showLoadingDialog();
            }

            @Override
            protected void onSuccess() {
                // Returns before closing the loading dialog; onDestroy closes it in that case.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                isParentVisibleToUser();
                // Writes into the object shared with the parent dialog, so its re-render after
                // event 6 sees the new queue status.
                accompanyInfo.orderId = getOrderId();
                accompanyInfo.queueStatus = getQueueStatus();
                accompanyInfo.userCurrentQueue = getQueueNo();
                // Operation 6 makes the parent dialog re-run updateViews; a status of 2 or higher
                // switches it to the user pane.
                EventBus.getDefault().post(new AccompanyOperationEvent(6));
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                isParentVisibleToUser();
                // Code 144 opens the recharge prompt; any other code shows the server message, or
                // a formatted error with the code when the message is empty.
                if (errorCode == 144) {
                    if (rechargeDialog != null) {
                        rechargeDialog.show();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), TextUtils.isEmpty(msg) ? getString(R2.ResourceStrings.ypsdk_request_error, errorCode) : msg);
                }
            }
        };
    }

    /**
     * The dialog is created once and reused. The user cannot cancel it, so the join callback's
     * success or failure path closes it, or onDestroy when the fragment goes away first.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        // Guards against showing the same dialog twice when requests overlap.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Closes any open loading dialog before the fragment is torn down.
        isParentVisibleToUser();
        super.onDestroy();
    }

    /**
     * Only dismisses the loading dialog if it is showing; no visibility is checked.
     */
    private void isParentVisibleToUser() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
