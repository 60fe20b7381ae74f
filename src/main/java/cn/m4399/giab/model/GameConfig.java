package cn.m4399.giab.model;

import cn.m4399.giab.api.Giab;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;

import sdk.giab.common.pay.PayRequest;

/**
 * The pay settings of the game being recharged: the pay config GiabSdk fetched and the Giab the
 * recharge was started with.
 */
public class GameConfig {

    private PayConfig payConfig() {
        return GiabSdk.getInstance().getPayConfig();
    }

    private Giab giab() {
        return RechargeManager.getInstance().getGiab();
    }

    /**
     * True until the pay config has been fetched, which the init page does first.
     */
    public boolean isFirstLaunch() {
        return !GiabSdk.getInstance().isPayConfigCached();
    }

    public void pay(PayRequest request) {
        request.getOrder().createOrder(request.getActivity(), request.getCallback());
    }

    public PayConfig.Currency getCurrency() {
        return payConfig().currency;
    }

    /**
     * A channel's ratio (its tip) is charged only where the game has a poundage.
     */
    public boolean isRatioEnabled() {
        return payConfig().havePoundage;
    }

    public PayChannel getChannel(String id) {
        return payConfig().findChannel(id);
    }

    public boolean isSurplusEnabled() {
        return giab().supportExcess();
    }

    /**
     * The current version always prices in the game's currency as well.
     */
    public boolean isMoneyOnly() {
        return false;
    }

    public String getGameUnion() {
        return payConfig().appUnion;
    }

    public String getGameName() {
        return giab().app().name();
    }
}
