/*
 * Base for pages where the user picks the amount. On initPage and refresh it shows the order money
 * with its value in the pay type's unit, rebuilds the preset options from the selected channel and
 * has the subclass lay them out through bindOptionGrid. The allowed range comes from the selected
 * channel, given the order's requested money, whether excess is supported and whether the order
 * has a commodity.
 */
package cn.m4399.giab.channel.pay2;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabOrder;
import cn.m4399.giab.channel.ChannelFragment;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.channel.widget.MoneyItem;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.SdkEnvironment;

import java.util.ArrayList;
import java.util.List;

public abstract class MoneyPage extends ChannelPage {
    /**
     * Payment options.
     */
    protected List<MoneyItem> options;

    public MoneyPage(View rootView, ChannelFragment.ChannelSelectListener listener) {
        super(rootView, listener);
    }

    /**
     * Example: handy amounts 10, 50, 100, 500, 1000, 2000 with an upper limit of 800 and a minimum
     * of 50. Only the first five are examined, 1000 is dropped as above the limit, and 10 is kept
     * but flagged false as below the minimum. The cap of five counts array entries, not kept
     * options.
     */
    private void buildMoneyOptions() {
        PayChannel selectedChannel = getSelectedChannel();
        int[] moneyOptions = selectedChannel.getHandyAmounts();
        options = new ArrayList<>();
        int maxSupportMoney = getPayConfig().payUpperLimit;
        String payType = getOrder().payType;
        for (int i = 0; i < moneyOptions.length; i++) {
            if (i >= 5) {
                // At most 5 options
                break;
            }

            int id = moneyOptions[i];
            if (id <= maxSupportMoney) {
                options.add(new MoneyItem(id, orderHolder.describeWithUnit(id, payType),
                        id >= getMinAmount()));
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        bindEqualCommodity();
        buildMoneyOptions();
        bindOptionGrid();
    }

    protected final void bindEqualCommodity() {
        int money = getOrder().money;
        String currency = orderHolder.describeWithUnit(money, getOrder().payType);

        ((TextView) findViewById(R.id.order_equal_commodity)).setText(
                SdkEnvironment.appContext().getString(R.string.order_equal_commodity_formatter,
                        money, currency));
    }

    protected void refreshCurrencyBalance() {
        final long balance = getGiab().user().currency();
        // A currency of -1 hides the balance row entirely.
        if (balance == -1) {
            setViewVisible(R.id.container_currency_balance, false);
        } else {
            TextView name = (TextView) findViewById(R.id.giab_currency_name);
            String currencyName = getPayConfig().currency.name;
            name.setText(ResourceHelper.getString(R.string.currency_name_formatter, currencyName));

            TextView amount = (TextView) findViewById(R.id.giab_currency_amount);
            amount.setText(ResourceHelper.getString(R.string.currency_value_formatter, balance, currencyName));
        }
    }

    protected int getMinAmount() {
        GiabOrder order = getGiab().order();
        return getSelectedChannel().pickAllowAmount(
                order.money(), getGiab().supportExcess(), order.hasCommodity());
    }

    protected int getMaxAmount() {
        GiabOrder order = getGiab().order();
        return getSelectedChannel().resolveAmount(order.money(), getGiab().supportExcess());
    }

    protected abstract void bindOptionGrid();

    @Override
    public void initPage(FragmentActivity activity) {
        super.initPage(activity);
        adjustForSoftInput(activity);

        refreshCurrencyBalance();
        bindEqualCommodity();
        buildMoneyOptions();
        bindOptionGrid();
    }

    /**
     * Every change of amount passes through here, so the money line stays in step with the order.
     */
    protected void selectMoney(int money) {
        getOrder().setMoney(money);
        bindEqualCommodity();
    }
}
