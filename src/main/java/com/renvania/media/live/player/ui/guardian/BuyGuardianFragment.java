/*
 * Shows the guardian card tiers that can be bought for one anchor and runs the purchase. Cards are
 * fetched with the anchorUid from the arguments. Tapping a card fills a confirm dialog that is
 * reused across taps, and confirming it sends a buy request. The buying flag is set when that
 * request starts and cleared on either outcome, so further confirms are ignored while one is
 * pending. On success the fragment posts BuyGuardianEvent, shows a dialog on a first purchase or a
 * toast otherwise, and finishes the activity. Both observers are built in initData, so refreshes
 * and card taps depend on it having run first.
 */
package com.renvania.media.live.player.ui.guardian;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.GuardianCardInfo;
import com.renvania.media.im.retrofit.observer.GuardianCardBuyObserver;
import com.renvania.media.im.retrofit.observer.GuardianCardObserver;
import com.renvania.media.im.retrofit.observer.RechargeEntranceObserver;
import com.renvania.media.im.ui.active.WebViewActivity;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.adapter2.GuardianCardAdapter;
import com.renvania.media.live.player.event.BuyGuardianEvent;
import com.renvania.media.live.player.util.RechargeDialogHelper;
import com.renvania.media.live.player.widget.BuyGuardianCardDialog;
import com.renvania.media.live.player.widget.GuardianSuccessDialog;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.ui.click.SingleClickListener;

public class BuyGuardianFragment extends RecyclerRefreshFragment {

    /**
     * Read from the "anchorUid" argument and sent as anchor_uid in both the card request and the
     * buy request. It is null if the argument is absent.
     */
    private String anchorUid;
    private GuardianCardAdapter cardAdapter;
    private GuardianCardObserver cardObserver;
    private BuyGuardianCardDialog buyDialog;
    private ImageView badgeImage;
    /**
     * Set in buyObserver.onStart and cleared in both onFailure and onSuccess. buyGuardian returns
     * early while it is true.
     */
    private boolean buying = false;
    private GuardianCardBuyObserver buyObserver;
    private RechargeEntranceObserver rechargeObserver;
    /**
     * Defaults to 1 when the argument is missing. It is sent as a decimal string in enter_type.
     */
    private int enterType;

    /**
     * Any pending entrance request is cancelled first, so only the newest observer opens a dialog.
     * Success and failure both call openRecharge, so the recharge dialog opens even when the
     * config request fails.
     */
    private void loadRechargeEntrance() {
        if (rechargeObserver != null) {
            rechargeObserver.cancel();
        }
        rechargeObserver = new RechargeEntranceObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                openRecharge();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                openRecharge();
            }
        };
        loadData(LiveManager.getInstance().getApiService().getRechargeEntranceConfig(), rechargeObserver);
    }

    private void openRecharge() {
        // The callback can arrive after the activity is gone, so nothing is shown in that case.
        if (ActivityUtil.isActivityDestroyed(getActivity())) return;

        // The purchase dialog is closed first so the recharge dialog does not open on top of it.
        if (buyDialog != null && buyDialog.isShowing()) {
            buyDialog.dismiss();
        }
        RechargeDialogHelper.createRechargeDialog(getContext(), "开通守护", rechargeObserver, getPageTracer());
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        // The adapter is built once, so every call returns the same instance that handleSuccess
        // casts and fills.
        if (cardAdapter == null) {
            cardAdapter = new GuardianCardAdapter();
            cardAdapter.setListener(new GuardianCardAdapter.CardListener() {
                @Override
                public void onCardClick(GuardianCardInfo cardInfo) {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                    HashMap<String, String> params = new HashMap<>();
                    // Tracking parameter holding the tier's day count followed by a unit
                    // character, for example 30 days gives "30" plus that character.
                    params.put("档位", cardInfo.getDays() + "天");
                    ListenerUtil.onReceive("guardianbuy_button_detail_click", params);

                    // The dialog and its listener are created on the first tap only. Later taps
                    // reuse the same dialog, and every confirm goes to buyGuardian with the card
                    // id the dialog reports.
                    if (buyDialog == null) {
                        buyDialog = new BuyGuardianCardDialog(getActivity());
                        buyDialog.setListener(new BuyGuardianCardDialog.GuardianCardConfirmListener() {
                            @Override
                            public void onConfirm(int cardId) {
                                buyGuardian(cardId);
                            }
                        });
                    }
                    // Refills the dialog with the tapped card and the nick from the latest card
                    // response. cardObserver must already exist, which initData ensures.
                    buyDialog.showCardInfo(cardInfo, cardObserver.getUserNick());

                    buyDialog.show();
                }
            });
        }
        return cardAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_guardian_buy;
    }

    @NonNull
    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.REFRESH;
    }

    @Override
    protected void handleFailure() {
        super.handleFailure();
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        HashMap<String, String> params = new HashMap<>();
        params.put("anchor_uid", anchorUid);
        // Requests the card tiers for anchorUid. cardObserver then calls finishSuccess or
        // finishFailure, which leads to handleSuccess or handleFailure.
        loadData(LiveManager.getInstance().getApiService().getGuardianCard(params), cardObserver);
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        // A null list leaves the old cards and badge in place. An empty list still replaces the
        // rows, clearing them.
        if (cardObserver.getGuardianCardInfoList() != null) {
            ((GuardianCardAdapter) adapter).replaceAll(cardObserver.getGuardianCardInfoList());
            ImageUtil.load(getContext(), cardObserver.getBadge(), badgeImage);
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first lazy load triggers a refresh, so the cards are fetched when the page first
        // becomes due for loading.
        onRefresh();
    }

    /**
     * type is the card id chosen in the dialog. Calls made while a purchase is pending, or after
     * the activity is destroyed, return without sending anything.
     */
    private void buyGuardian(int type) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) return;
        if (buying) return;

        Map<String, String> map = new HashMap<>();
        map.put("anchor_uid", anchorUid);
        // Numbers are sent as decimal strings; for example, card id 3 becomes "3".
        map.put("type", type + "");
        map.put("apkName", getActivity().getPackageName());
        map.put("enter_type", enterType+"");

        loadData(LiveManager.getInstance().getApiService().guardianBuy(map), buyObserver);
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        setTitle("开通守护页");
        // Bundle.getString returns null when the key is missing. The enterType fallback of 1
        // applies only to the int.
        anchorUid = arguments.getString("anchorUid");
        enterType = arguments.getInt("enterType", 1);
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        YPTitleBar titleBar = (YPTitleBar) findViewById(R2.id.title_bar);
        Drawable helpIcon = getResources().getDrawable(R2.drawable.m4399_ypsdk_png_guardian_badge_explain_icon);
        // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are
        // sized to the icon's minimum size.
        helpIcon.setBounds(0, 0, helpIcon.getMinimumWidth(), helpIcon.getMinimumHeight());
        titleBar.getCustomText().setCompoundDrawables(helpIcon, null, null, null);
        // The 2dp gap between the icon and the text is converted to pixels for the current screen
        // density.
        titleBar.getCustomText().setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 2.0F));
        titleBar.setCustomTextOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("位置", "开通守护页");
                ListenerUtil.onReceive("guardianbuy_button_rule_click", params);
                WebViewActivity.startActivity(v.getContext(), getString(R2.ResourceStrings.ypsdk_what_is_guardian_badge),
                        ConfigManager.getInstance().getGuardianRuleUrl());
            }
        });

        // handleSuccess loads the badge image from the card response into this view.
        badgeImage = (ImageView) findViewById(R2.id.iv_user_badge);

        findViewById(R2.id.cl_level_privilege).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("guardianbuy_button_level_privileges_click", null);
                ListenerUtil.onActive(v.getContext(), 0, "", ConfigManager.getInstance().getLevelPrivilegeUrl());
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Turns the card request outcome into the base class's finish calls.
        cardObserver = new GuardianCardObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                finishFailure();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                finishSuccess();
            }
        };

        buyObserver = new GuardianCardBuyObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);

                // Cleared before the destroyed check, so the flag is reset even when the screen is
                // gone and a later purchase is not blocked.
                buying = false;

                if (ActivityUtil.isActivityDestroyed(getActivity())) return;

                // 10004 asks for account binding, 10001 leads to the recharge entrance
                if (code == 10004 && LiveManager.getInstance().getOnBindTPAListener() != null) {
                    LiveManager.getInstance().getOnBindTPAListener().onBind(getActivity());
                } else if (code == 10001) {
                    loadRechargeEntrance();
                } else {
                    // The server message is shown when it is present; otherwise a generic network
                    // error string is shown.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(getContext(), msg);
                    } else {
                        ToastUtil.showToast(getContext(), R2.ResourceStrings.ypsdk_network_error_please_try_again);
                    }
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                buying = true;
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                // Cleared first for the same reason as in onFailure.
                buying = false;
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                if (buyDialog != null && buyDialog.isShowing()) {
                    buyDialog.dismiss();
                }

                // Posted before any dialog opens. GuardianAnchorFragment subscribes to this event
                // and shows a badge upgrade dialog when the purchase was an upgrade.
                EventBus.getDefault().post(new BuyGuardianEvent(getGuardianCardBuyInfo(), anchorUid));

                // On a first purchase the activity finishes only when the success dialog is
                // dismissed. Confirming also opens MyGuardianActivity with 0 before that. Cancel
                // does nothing itself, but the dismissal still shows the toast and finishes.
                if (getGuardianCardBuyInfo().isFirstBuy()) {
                    GuardianSuccessDialog successDialog = new GuardianSuccessDialog(getActivity());
                    successDialog.showBuyInfo(getGuardianCardBuyInfo());
                    successDialog.setListener(new GuardianSuccessDialog.GuardianSuccessListener() {
                        @Override
                        public void onConfirm() {
                            MyGuardianActivity.startActivity(getActivity(), 0);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ToastUtil.showToast(getActivity(), "成功开通" + getGuardianCardBuyInfo().getAnchorNick() + getGuardianCardBuyInfo().getDays() + "天守护\n" +
                                    getString(R2.ResourceStrings.ypsdk_already_wearing_this_badge));
                            // The dismissal may come after the fragment has detached, in which
                            // case getActivity is null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                    successDialog.show();
                } else {
                    // On a repeat purchase the toast is shown and the activity closes at once,
                    // with no dialog.
                    ToastUtil.showToast(getActivity(), "成功开通" + getGuardianCardBuyInfo().getAnchorNick() + getGuardianCardBuyInfo().getDays() + "天守护\n" +
                            getString(R2.ResourceStrings.ypsdk_already_wearing_this_badge));
                    getActivity().finish();
                }
            }
        };
    }
}
