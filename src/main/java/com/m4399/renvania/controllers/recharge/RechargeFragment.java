/*
 * Shows the recharge page, with a two-column grid of recharge options under a header that holds
 * the avatar, the balances, an optional FAQ icon and an optional ad banner. PayPageProvider is
 * created in createDataProvider and filled by loadData, and onLastPageReached binds the header and
 * replaces the options. A tap on an option needs login first. It then opens an active page for
 * type 3; any other type must pass the maintenance and agreement checks before a custom recharge
 * (type 4), a fixed recharge (type 1) or a pay-key lookup that may show a gift dialog.
 * RechargeEvents of type 0 or 1 received over EventBus between onCreate and onDestroy reload the
 * page.
 */
package com.m4399.renvania.controllers.recharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.RechargeOptionAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.recharge.PayKeyProvider;
import com.m4399.renvania.dataprovider.recharge.PayPageProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.RechargeOption;
import com.m4399.renvania.live.RechargeManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.manager.TypefaceManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.CircleImageView;
import com.m4399.renvania.widget.HebiDetailPopup;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.entity.RechargeConfig;
import com.renvania.media.im.widget.CommonPopupWindow;
import com.renvania.media.im.widget.RechargeActiveDialog;
import com.renvania.media.live.player.event.RechargeEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RechargeFragment extends BasePullToRefreshRecyclerFragment {

    private CircleImageView userAvatar;
    private View iconHebi;
    private TextView hebiText;
    private TextView youtiaoText;
    private TextView adText;
    private ImageView adImage;
    private View headerView;

    /**
     * Created lazily in getAdapter together with the header, so every header view field stays null
     * until getAdapter has run.
     */
    private RechargeOptionAdapter optionAdapter;
    /**
     * Assigned in createDataProvider; header binding, the FAQ dialog, the balance popup and all
     * option-click checks read from this one instance.
     */
    private PayPageProvider rechargeProvider;

    //是否同意充值协议
    private ImageView agreeCheck;
    private TextView protocolText;

    private ImageView rechargeInfoIcon;

    /**
     * Built on the first showProtocolTip call and reused afterwards.
     */
    private CommonPopupWindow protocolTipPopup;
    private TextView phoneNumText;

    /**
     * Read from the intent extras; "huodong" sends doRecharge to the active-bound RechargeManager
     * calls, and any other value, null included, uses the general ones.
     */
    private String rechargeFrom;
    /**
     * Defaults to -1 when the intent carries no "active_id" extra.
     */
    private int activeId;
    private LoginManager loginManager;

    /**
     * 设置是否同意充值协议
     * @param flag true-同意；false-不同意
     */
    private void setAgreeProtocol(boolean flag) {
        // Updates both the checkbox and the stored preference, so protocol status 2 in initViews
        // restores this choice on the next visit.
        agreeCheck.setSelected(flag);
        SharedPreferencesUtil.setAgreeRechargeProtocol(flag);
    }

    /**
     * 从活动页面跳到充值页面
     * @param activeId 活动id
     */
    public static RechargeFragment newInstance(int activeId) {
        // Stores the active id and the source tag "huodong" under the same keys that
        // initIntentData reads as intent extras.
        RechargeFragment rechargeFragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("active_id", activeId);
        bundle.putString("recharge_from", "huodong");
        rechargeFragment.setArguments(bundle);
        return rechargeFragment;
    }

    /**
     * 普通入口打开充值页面
     */
    public static RechargeFragment newInstance() {
        // Sets only the source tag "renvania", so no active id is stored.
        RechargeFragment rechargeFragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recharge_from", "renvania");
        rechargeFragment.setArguments(bundle);
        return rechargeFragment;
    }

    /**
     * 填充序页头部条目数据
     */
    private void bindHeaderData() {
        // The FAQ icon appears only when the FAQ text is non-empty, which keeps its dialog from
        // opening with no text.
        rechargeInfoIcon.setVisibility(TextUtils.isEmpty(rechargeProvider.getFaq()) ? View.GONE : View.VISIBLE);
        ImageUtil.load(getActivity(),UserUtil.getCurrentUser().getUserPhoto(),userAvatar);
        hebiText.setText(rechargeProvider.getHebi());
        youtiaoText.setText(rechargeProvider.getYt());
        adText.setText(rechargeProvider.getAd());

        // With no bar active the banner is hidden. Otherwise the poster loads with a default
        // background, and a debounced tap opens that active's detail page and logs an analytics
        // event.
        if (rechargeProvider.getBarActive() == null) {
            adImage.setVisibility(View.GONE);
        } else {
            adImage.setVisibility(View.VISIBLE);
            // Captured as final so the click listener keeps the active bound here.
            final Active active = rechargeProvider.getBarActive();
            ImageUtil.load(getActivity(), active.getPoster(), adImage, R.drawable.renvania_framework_patch9_background_default);
            adImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), active.getId());
                    AnalyticsUtil.trackEvent("recharge_ad_click");
                }
            });

        }

    }

    /**
     * 初始化序页头部
     */
    private void initHeaderView() {
        // Inflated against recyclerView without attaching, so it gets list layout params and the
        // adapter owns it as its header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_recharge_option_list_header, recyclerView, false);
        userAvatar = headerView.findViewById(R.id.civ_user);
        iconHebi = headerView.findViewById(R.id.icon_hebi);
        hebiText = headerView.findViewById(R.id.tv_hebi);
        youtiaoText = headerView.findViewById(R.id.tv_youtiao);
        rechargeInfoIcon = headerView.findViewById(R.id.iv_recharge_info);
        adText = headerView.findViewById(R.id.tv_ad);
        adImage = headerView.findViewById(R.id.iv_ad);

        // Both balance numbers share the typeface from TypefaceManager.
        Typeface typeface = TypefaceManager.getInstance().getTypeface();
        hebiText.setTypeface(typeface);
        youtiaoText.setTypeface(typeface);

        rechargeInfoIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("recharge_button_faq_click");
                ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                        rechargeProvider.getFaq(), "", "知道了");
                dialog.hideCancelButton();
                dialog.show();
            }
        });

        // The icon and the balance text open the same breakdown popup through plain, non-debounced
        // listeners.
        iconHebi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHebiPopup();
            }
        });

        hebiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHebiPopup();
            }
        });

        // Must run after all findViewById calls; getAdapter calls this only when it creates the
        // adapter.
        optionAdapter.setHeaderHolder(new RecyclerViewHolder(getActivity(), headerView));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_recharge;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title bar's custom text is sized to 15dp converted to pixels, and tapping it opens
        // HebiRecordActivity.
        titleBar.setCustomTextSize(DensityUtil.dpToPx(getActivity(), 15.0F));
        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HebiRecordActivity.enterActivity(getActivity());
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Used by onItemClick to start login2 when the user is not logged in.
        this.loginManager = new LoginManager(getActivity());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //充值协议
        agreeCheck = findViewById(R.id.iv_agree);

        protocolText = findViewById(R.id.tv_protocol);
        phoneNumText = findViewById(R.id.tv_phone_num);

        // Status 0 forces the box unchecked, 1 forces it checked, 2 restores the saved choice, and
        // any other value leaves it unchecked; cases 0 and 1 do not write the preference.
        int flag = SwitchManager.getInstance().getRechargeProtocolStatus();
        switch (flag) {
            case 0:
                agreeCheck.setSelected(false);
                break;

            case 1:
                agreeCheck.setSelected(true);
                break;

            case 2:
                agreeCheck.setSelected(SharedPreferencesUtil.isAgreeRechargeProtocol());
                break;

            default:
                agreeCheck.setSelected(false);
                break;
        }
        phoneNumText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"555-0100-0000"));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current state, so each tap toggles the box and persists the new
                // value.
                setAgreeProtocol(!agreeCheck.isSelected());
            }
        });
        protocolText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When the protocol URL is empty or null, the tap does nothing.
                String url = SwitchManager.getInstance().getRechargeProtocolUrl();
                if (!TextUtils.isEmpty(url)) {
                    ActiveDetailPageActivity.enterActivity(getContext(), url);
                }
            }
        });
    }

    @Override
    protected int getRefreshMode() {
        return 0;
    }

    @Override
    protected void loadData() {
        // Requests page 0 of "pay-page.html"; the reply is bound in onLastPageReached.
        rechargeProvider.request("pay-page.html", 0);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        rechargeProvider = new PayPageProvider();
        return rechargeProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Skips binding when the hosting activity is already destroyed, so no views of a dead
        // activity are touched.
        if (ActivityUtil.isActivityDestroyed(getActivity())) return;
        bindHeaderData();
        // replaceAll makes a refresh swap the option list rather than append to it.
        optionAdapter.replaceAll(rechargeProvider.getOptions());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The null check keeps a single adapter and a single header inflation across repeated
        // calls.
        if (null == optionAdapter) {
            optionAdapter = new RechargeOptionAdapter(getActivity());
            initHeaderView();
        }
        return optionAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(10.0F, 8.0F, false, false, true);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Options are laid out in two columns.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; onEvent receives events only between the
        // two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 充值后刷新彩豆数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RechargeEvent event) {
        // Only event types 0 and 1 reload; the spinner is shown by hand because the reload does
        // not start from a pull gesture.
        if (event.type == 0 || event.type == 1) {
            refreshLayout.setRefreshing(true);
            handleRefresh();
        }
    }

    private void showHebiPopup() {
        HebiDetailPopup popup = new HebiDetailPopup(getActivity());
        // Shows the split between getPayHebi and getOtherHebi, anchored at the balance icon.
        popup.setDetail(rechargeProvider.getPayHebi(), rechargeProvider.getOtherHebi());
        popup.showAtAnchor(iconHebi);
    }

    // 底部充值方案item点击响应事件
    @Override
    public void onItemClick(View view, int position) {
        // A user who is not logged in only gets the login flow, and the tap does nothing else.
        if(!LoginManager.isLoggedIn()){
            loginManager.login2();
        }else {
            RechargeOption option = optionAdapter.getItem(position);
            // Type 3 is an ad tile; it opens the linked active without the maintenance or
            // agreement checks.
            if (option.getType() == 3) {
                ActiveDetailPageActivity.enterActivity(getActivity(), option.getAdInfo().getId());
                AnalyticsUtil.trackEvent("recharge_gear_click");
            } else {
                getPageTracer().setPageName("立即充值");
                // Every type other than 3 must pass checkRechargeAvailable; when it fails, no
                // recharge and no analytics event happen.
                if (!checkRechargeAvailable()) {
                    return;
                }

                if (option.getType() == 4) {
                    // A custom recharge passes amount 0, and doRecharge ignores the amount when
                    // custom is true.
                    doRecharge(0, true);
                    trackRechargeClick("customize", "common");
                } else if (option.getType() == 1) {
                    // Type 1 options must carry an integer money string, because Integer.parseInt
                    // throws on anything else.
                    doRecharge(Integer.parseInt(option.getMoney()), false);
                    trackRechargeClick(option.getMoney(), "common");
                } else {
                    // Other types first ask the server for a pay key, and the analytics type is
                    // "first" or "discount" depending on isFirstRecharge.
                    requestPayKey(option);
                    trackRechargeClick(option.getMoney(), rechargeProvider.isFirstRecharge() ? "first" : "discount");
                }
            }
        }

    }

    /**
     * 检查充值功能是否正常
     * @return true-充值功能正常；false-充值功能不正常
     */
    private boolean checkRechargeAvailable() {
        // Switch state 0 means maintenance. It is checked before the agreement, so the maintenance
        // toast wins when both fail.
        if (rechargeProvider.getSwitchState() == 0) {
            ToastUtil.showToast(getActivity(), "充值功能维护中");
            return false;
        }
        if (!agreeCheck.isSelected()) {
            showProtocolTip();
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Code 0 means the session is not logged in. The fragment posts a "loginOutDate" event and
        // closes its activity when it has one.
        if (rechargeProvider.getCode() == 0) {
            //未登录，发登录过期事件
            EventBus.getDefault().post(new EventMessage("loginOutDate"));
            if (null != activity){
                activity.finish();
            }

            return;
        }
    }

    /**
     * 显示充值协议不同意提示
     */
    private void showProtocolTip() {
        // The popup's initView is empty because its layout needs no binding.
        if (protocolTipPopup == null) {
            protocolTipPopup = new CommonPopupWindow(getActivity(), R.layout.m4399_view_recharge_protocol_tip_popup,
                    DensityUtil.dpToPx(getActivity(), 186.0F), DensityUtil.dpToPx(getActivity(), 51.0F)) {

                @Override
                protected void initView() {

                }
            };
        }
        CommonPopupWindow.LayoutGravity gravity = new CommonPopupWindow.LayoutGravity(33);
        protocolTipPopup.showBashOfAnchor(agreeCheck, gravity, -DensityUtil.dpToPx(getActivity(), 31.0F), 0);
    }

    /**
     * 显示充值优惠活动弹窗
     * @param option 充值档位
     */
    private void showActiveDialog(RechargeOption option) {
        RechargeConfig config = rechargeProvider.getRechargeConfig();
        // Nothing is shown unless the gift map has an entry keyed by this option's money. When it
        // does, the provider's shared tab list is cleared in place and holds only that amount, so
        // the dialog offers just this tier.
        if (config.getGiftMap().containsKey(option.getMoney())) {
            config.getTabList().clear();
            config.getTabList().add(option.getMoney());

            RechargeActiveDialog activeDialog = new RechargeActiveDialog(getActivity(), config);
            activeDialog.setOnConfirmListener(new RechargeActiveDialog.OnConfirmListener() {
                @Override
                public void onConfirm(int amount) {
                    // The confirmed amount goes through the fixed-amount (non-custom) recharge
                    // path.
                    doRecharge(amount, false);
                }
            });
            activeDialog.show();
        }
    }


    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        this.rechargeFrom = intent.getStringExtra("recharge_from");
        this.activeId = intent.getIntExtra("active_id", -1);
    }

    /**
     * 请求充值key
     */
    private void requestPayKey(final RechargeOption option) {
        // Each tap gets a fresh provider. onBefore shows the progress dialog, and onError or the
        // end of onSuccess hides it.
        final PayKeyProvider payKeyProvider = new PayKeyProvider();
        payKeyProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String content, ResponseStatus status, JSONObject extend) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                // Code 100 means a key was returned. Example: on a first recharge with key
                // "yp_pay_first" the gift dialog opens; any other key shows a toast and reloads
                // the page so the local first-recharge state is updated.
                if (payKeyProvider.getCode() == 100) {

                    if (rechargeProvider.isFirstRecharge()) {
                        //首充
                        if ("yp_pay_first".equals(payKeyProvider.getKey())) {
                            //可以得到首充礼物
                            showActiveDialog(option);
                        } else {
                            //已得过首充奖励、更新本地数据
                            ToastUtil.showToast(RenvaNiaApplication.getContext(), "已获得首充奖励");
                            handleRefresh();
                        }
                    } else {

                        //非首充
                        if ("yp_pay_discount".equals(payKeyProvider.getKey())) {
                            //有优惠
                            showActiveDialog(option);
                        } else {
                            //没有优惠了、更新本地数据
                            ToastUtil.showToast(RenvaNiaApplication.getContext(), "已获得充值优惠奖励");
                            handleRefresh();
                        }
                    }
                } else {
                    //还没获取到key或者已过期、以服务器返回消息为准
                    if (!TextUtils.isEmpty(payKeyProvider.getMessage())) {
                        ToastUtil.showToast(getActivity(), payKeyProvider.getMessage());
                    }
                }
                hideProgressDialog();
            }
        });
        payKeyProvider.request("pay-getCurrentKey.html", 0);
    }

    private void trackRechargeClick(String money, String type) {
        // The amount is logged as "count", and for a custom recharge it is the word "customize"
        // rather than a number.
        HashMap<String, String> params = new HashMap<>();
        params.put("count", money);
        params.put("type", type);
        AnalyticsUtil.trackEventWithParams("recharge_recharge_click", params);
    }

    /**
     * 开始进行充值
     *
     * @param money 充值金额
     * @param custom    是否是自定义充值
     */
    private void doRecharge(int money, boolean custom) {
        // The branches give four routes: custom with "huodong" uses activeId, and custom otherwise
        // uses the general entry. A fixed amount uses the matching "Full" call, for example type 1
        // money "30" from the general entry calls startRechargeWithTitleFull(activity, 30,
        // "renvania", false).
        if (custom) {
            if ("huodong".equals(rechargeFrom)) {
                RechargeManager.getInstance().startActivityRecharge(activity, activeId);
            } else {
                RechargeManager.getInstance().startRecharge(activity);
            }
        } else {
            if ("huodong".equals(rechargeFrom)) {
                RechargeManager.getInstance().startActivityRechargeFull(activity, activeId, money,false);
            } else {
                RechargeManager.getInstance().startRechargeWithTitleFull(activity, money, "renvania",false);
            }
        }
    }
}
