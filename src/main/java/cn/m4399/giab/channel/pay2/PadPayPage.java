/*
 * Confirmation page for a pad payment, showing the selected channel's short name, the amount, what
 * it buys and the converted leftover balance. It is built without a select listener.
 */
package cn.m4399.giab.channel.pay2;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.support.ResourceHelper;

class PadPayPage extends ChannelPage {

    public PadPayPage(View rootView) {
        super(rootView, null);
    }

    private void bindPadInfo() {
        PayParams params = getOrder();
        PayChannel payChannel = getSelectedChannel();

        // Channel name
        setTextById(R.id.tv_channel_name, payChannel.shortName);

        // Money
        ((TextView) findViewById(R.id.order_assign)).setText(
                ResourceHelper.getString(R.string.order_assign_simple_formatter, params.money));

        // Amount
        ((TextView) findViewById(R.id.order_equal_commodity)).setText(
                orderHolder.describe(params.money, params.payType));

        // Balance
        int balance = orderHolder.calculateAmount(
                params.money - getGiab().order().price(), params.payType);
        // A zero converted balance hides both the value and its hint label, not a single container
        // as on PadCommodityPage.
        if (balance != 0) {
            setTextById(R.id.order_equal_currency,
                    ResourceHelper.getString(R.string.pad_equ_currency_formatter, balance));
        } else {
            setViewVisible(R.id.order_equal_currency, false);
            setViewVisible(R.id.pad_balance_hint, false);
        }
    }

    @Override
    public int getConfirmTextResId() {
        return R.string.action_confirm_pad;
    }

    @Override
    public void initPage(FragmentActivity activity) {
        // Does not call the base initPage; the user name, order fields, button and soft-input
        // handling are each set up directly here.
        updateUserName();
        bindPadInfo();
        updateConfirmButton();
        adjustForSoftInput(activity);
    }
}
