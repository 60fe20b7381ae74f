/*
 * Shows the amount, the commodity it buys and the change, which is the converted difference
 * between the amount and the order price. All three are bound once in initPage after the base
 * setup. The button label depends on whether the pay type is a special channel.
 */
package cn.m4399.giab.channel.pay2;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.ChannelFragment;
import cn.m4399.giab.channel.config.SpecialChannel;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.support.ResourceHelper;

public class PadCommodityPage extends ChannelPage {

    public PadCommodityPage(View rootView, ChannelFragment.ChannelSelectListener listener) {
        super(rootView, listener);
    }

    private void bindPadCommodityInfo() {
        PayParams params = getOrder();

        // Money
        ((TextView) findViewById(R.id.order_assign)).setText(
                ResourceHelper.getString(R.string.order_assign_simple_formatter, getOrder().money));

        // Commodity
        ((TextView) findViewById(R.id.order_equal_commodity)).setText(
                orderHolder.describe(params.money, params.payType));

        // Change
        int change = orderHolder.calculateAmount(
                params.money - getGiab().order().price(), params.payType);
        // calculateAmount converts the difference between the amount and the order price for the
        // pay type; for money 30 and price 25 it converts 5. When the converted change is zero,
        // the whole change container is hidden.
        if (change != 0) {
            setTextById(R.id.order_equal_currency,
                    ResourceHelper.getString(R.string.pad_equ_currency_formatter, change));
        } else {
            setViewVisible(R.id.pad_change_container, false);
        }
    }

    @Override
    public int getConfirmTextResId() {
        return SpecialChannel.isSpecialChannel(getOrder().payType)
                ? R.string.action_next_step
                : R.string.action_confirm_pad;
    }

    @Override
    public void initPage(FragmentActivity activity) {
        super.initPage(activity);

        bindPadCommodityInfo();
    }
}
