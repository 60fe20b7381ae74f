/*
 * Holds the fields of one pay request (pay type, marks, amount and extra body fields), which
 * PayRequester.buildParams turns into a request body. Selecting a pay type recomputes the money
 * from the order and drops all extras, so extras must be added after selectPayType.
 */
package cn.m4399.giab.order;

import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabOrder;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Data for building the pay request.
 */
public class PayParams {
    public final Map<String, String> extras = new HashMap<>();
    public String payType;
    public String mark;
    public String payExtra;
    public int money;

    public PayParams(int money) {
        this.money = money;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    /**
     * Null keys or values are ignored; returning this lets calls be chained.
     */
    public PayParams addExtra(String key, String value) {
        if (key != null && value != null) {
            extras.put(key, value);
        }
        return this;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void selectPayType(String payType) {
        this.payType = payType;

        final Giab giab = RechargeManager.getInstance().getGiab();
        // The channel must exist in the pay config, or the normalizeAmount call below throws a
        // NullPointerException.
        final PayChannel channel = GiabSdk.getInstance().getPayConfig().findChannel(payType);
        final GiabOrder order = giab.order();
        // Recompute the money for the selected pay type from the order money.
        this.money = channel.normalizeAmount(
                order.money(), giab.supportExcess(), order.hasCommodity());

        // Clear extras
        extras.clear();
    }
}
