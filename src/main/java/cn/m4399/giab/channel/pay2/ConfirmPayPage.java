/*
 * Final confirmation page showing the selected channel's short name, the amount and its value in
 * that channel's currency unit. It is built without a select listener, and its button always reads
 * confirm pay.
 */
package cn.m4399.giab.channel.pay2;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.support.ResourceHelper;

class ConfirmPayPage extends ChannelPage {

    public ConfirmPayPage(View rootView) {
        super(rootView, null);
    }

    private void bindPayInfo() {
        PayChannel payChannel = getSelectedChannel();

        // Channel name
        setTextById(R.id.tv_channel_name, payChannel.shortName);

        int money = getOrder().money;
        setTextById(R.id.order_assign,
                ResourceHelper.getString(R.string.order_assign_pretty_formatter, money));

        // Equal currency
        setTextById(R.id.order_equal_currency,
                orderHolder.describeWithUnit(money, payChannel.id));
    }

    @Override
    public int getConfirmTextResId() {
        return R.string.action_confirm_pay;
    }

    @Override
    public void initPage(FragmentActivity activity) {
        // Does not call the base initPage; only the binding and the button update run here.
        bindPayInfo();
        updateConfirmButton();
    }
}
