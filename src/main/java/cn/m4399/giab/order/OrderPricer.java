/*
 * Converts an order amount into a display string and an integer amount in the configured currency,
 * choosing one of three pricing strategies by the SDK's mode index. Each public method picks the
 * strategy anew, so a change of mode takes effect on the next call. Amounts are money times the
 * currency rate times a per-channel factor, truncated to int, except in the commodity-only
 * strategy, which rounds up after fixing three decimals.
 */
package cn.m4399.giab.order;

import android.text.TextUtils;

import cn.m4399.giab.api.GiabOrder;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * It could caulate the amount of money according to the rate and exchange rate.
 */
public class OrderPricer {
    public String describe(int money, String channel) {
        return currentPricer().describe(money, channel);
    }

    public int calculateAmount(float money, String channel) {
        return currentPricer().amount(money, channel);
    }

    public String describeWithUnit(float money, String channel) {
        int amount = currentPricer().amount(money, channel);
        // The unit is the currency name from the pay config, appended directly to the amount with
        // no space.
        String unit = channelConfig().name;

        return amount + unit;
    }

    private interface Pricer {
        String describe(int money, String channel);

        int amount(float money, String channel);
    }

    private Pricer currentPricer() {
        final int mode = RechargeManager.getInstance().getGiab()
                .mode();

        final Pricer commodityExcess = new ExcessPricer();
        final Pricer commodityFirst = new CommodityFirstPricer();
        final Pricer commodityOnly = new CommodityOnlyPricer();

        // Mode 0 selects the excess pricer, 1 commodity first and 2 commodity only; any other mode
        // throws ArrayIndexOutOfBoundsException.
        return new Pricer[]{commodityExcess, commodityFirst, commodityOnly,}[mode];
    }

    private PayConfig.Currency channelConfig() {
        return GiabSdk.getInstance().getPayConfig().currency;
    }

    private GiabOrder currentOrder() {
        return RechargeManager.getInstance().getGiab().order();
    }

    /**
     * Pay money excess order money, only commodity, commodity first.
     */
    private class ExcessPricer implements Pricer {
        @Override
        public String describe(int money, String channel) {
            PayConfig.Currency currency = channelConfig();
            GiabOrder order = currentOrder();
            String commodity = currentOrder().commodity();
            double rate = exchangeRate(channel);

            if (!TextUtils.isEmpty(commodity)) {
                // Example: money 15, order money 10, currency rate 10 and factor 1 give excess 5
                // and "commodity + 50" followed by the currency name; money at or below the order
                // money shows the commodity alone.
                int excessVB = money - order.money();
                return excessVB > 0 ? commodity + " + "
                        + (int) (excessVB * currency.rate * rate) + currency.name :
                        commodity;
            } else {
                return (int) (money * currency.rate * rate) + currency.name;
            }
        }

        @Override
        public int amount(float money, String channel) {
            double exchangeRate = exchangeRate(channel);
            // The cast truncates toward zero, so a product of 9.99 becomes 9.
            return (int) (money * channelConfig().rate * exchangeRate);
        }
    }

    /**
     * Pay money unable to excess order money, commodity first.
     */
    private class CommodityFirstPricer implements Pricer {
        @Override
        public String describe(int money, String channel) {
            PayConfig.Currency currency = channelConfig();
            String commodity = currentOrder().commodity();
            double rate = exchangeRate(channel);
            // A commodity name always wins; money is converted only when there is none.
            return (!TextUtils.isEmpty(commodity)) ? commodity :
                    (int) (money * currency.rate * rate) + currency.name;
        }

        @Override
        public int amount(float money, String channel) {
            double exchangeRate = exchangeRate(channel);
            return (int) (money * channelConfig().rate * exchangeRate);
        }
    }

    /**
     * Only buy commodities.
     */
    private class CommodityOnlyPricer implements Pricer {

        @Override
        public String describe(int money, String channel) {
            return currentOrder().commodity();
        }

        @Override
        public int amount(float money, String channel) {
            // Use higher precision for calculating the price of commodities.
            final PayConfig.Currency currency = channelConfig();
            // Example: a product of 5.0000005 from float error formats as "5.000" and rounds up to
            // 5, where rounding up the raw product would give 6; 4.2 becomes "4.200" and rounds up
            // to 5. Locale.US keeps the decimal separator a dot, so parseFloat accepts the text.
            final DecimalFormat decimalFormat = new DecimalFormat(".000", new DecimalFormatSymbols(Locale.US));

            String priceStr = decimalFormat.format(money * currency.rate).replaceAll(",", "");
            return (int) Math.ceil(Float.parseFloat(priceStr));
        }
    }

    /**
     * Returns the channel's tip factor only when the channel exists and poundage is enabled in the
     * pay config; otherwise 1, which leaves amounts unchanged.
     */
    private double exchangeRate(String channel) {
        PayConfig payConfig = GiabSdk.getInstance().getPayConfig();
        PayChannel payChannel = payConfig.findChannel(channel);

        return (payChannel != null && payConfig.havePoundage) ? payChannel.tip : 1;
    }
}
