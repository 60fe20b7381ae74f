package cn.m4399.giab.control;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabBill;
import cn.m4399.giab.api.GiabOrder;
import cn.m4399.giab.channel.ChannelVariant;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.control.ui.page.PaymentFragment;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.GiabPrefs;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.model.order.Order;

/**
 * Makes the recharge screen's order, picks its first channel and makes its payment page.
 */
public class PayController {
    private final Context context;

    public PayController(Context context) {
        this.context = context;
    }

    /**
     * The order from a GiabBill's bundle; what the bundle leaves out comes from the order the
     * recharge was started with, whose price, as a bill's, is its money unless it was set.
     */
    public Order createOrder(Bundle extras) {
        Bundle bill = extras != null ? extras : new Bundle();
        GiabOrder order = RechargeManager.getInstance().getGiab().order();
        return new Order(bill.getInt(GiabBill.KEY_PAY_MONEY, order.money()),
                bill.getString(GiabBill.KEY_PAY_COMMODITY_NAME, order.commodity()),
                bill.getFloat(GiabBill.KEY_PAY_COMMODITY_PRICE, order.price() > 0 ? order.price() : order.money()),
                null,
                bill.getString(GiabBill.KEY_PAY_PTH, order.passthrough()));
    }

    /**
     * The latest channel used if it can take the money, else the first one in rank order that
     * can; "" when none can.
     */
    public String resolveChannel(int money, boolean hasCommodity) {
        PayConfig config = GiabSdk.getInstance().getPayConfig();
        ChannelVariant variant = GiabSdk.getInstance().getChannel();
        Giab giab = RechargeManager.getInstance().getGiab();
        String latest = GiabPrefs.getLatestChannel();
        String first = "";
        for (PayChannel channel : config.channels) {
            if (!variant.isSupported(config.appUnion, channel.id) || channel.inMtState
                    || !channel.isAvailable(money, giab.supportExcess(), hasCommodity)) {
                continue;
            }
            if (channel.id.equals(latest)) {
                return latest;
            }
            if (first.isEmpty()) {
                first = channel.id;
            }
        }
        return first;
    }

    /**
     * The payment page for the order, which it reads from its host (OrderHost).
     */
    public Fragment createFragment(Order order) {
        return Fragment.instantiate(context, PaymentFragment.class.getName());
    }
}
