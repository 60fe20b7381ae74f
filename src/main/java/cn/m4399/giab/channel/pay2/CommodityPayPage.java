/*
 * Shows the amount of a commodity order and the commodity it buys. initPage fills both after the
 * base setup, while refresh rewrites only the commodity line, so the amount label keeps what
 * initPage set.
 */
package cn.m4399.giab.channel.pay2;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.ChannelFragment;
import cn.m4399.giab.channel.config.SpecialChannel;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.support.ResourceHelper;

public class CommodityPayPage extends ChannelPage {

    public CommodityPayPage(View rootView, ChannelFragment.ChannelSelectListener listener) {
        super(rootView, listener);
    }

    private void bindCommodityInfo() {
        int money = getOrder().money;

        // Money
        setTextById(R.id.order_assign,
                ResourceHelper.getString(R.string.order_assign_simple_formatter, money));

        // Commodity
        setTextById(R.id.order_equal_commodity,
                orderHolder.describe(money, getOrder().payType));
    }

    @Override
    public int getConfirmTextResId() {
        // Orders on a special channel get the next-step label; all other orders get confirm-pay.
        return SpecialChannel.isSpecialChannel(getOrder().payType)
                ? R.string.action_next_step
                : R.string.action_confirm_pay;
    }

    @Override
    public void refresh() {
        super.refresh();

        PayParams order = getOrder();
        // Reads money and payType again on each refresh, because either may have changed since
        // initPage.
        setTextById(R.id.order_equal_commodity,
                orderHolder.describe(order.money, order.payType));
    }

    @Override
    public void initPage(FragmentActivity activity) {
        super.initPage(activity);

        bindCommodityInfo();
    }
}
