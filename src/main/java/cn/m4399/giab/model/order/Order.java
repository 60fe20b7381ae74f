/*
 * Holds one purchase: a reference amount, a commodity name and price, a token and a pass-through
 * JSON string, plus a channel, money, mark, serial and status that change during payment.
 * createOrder checks the shared GiabContext and requests a mark asynchronously. It validates the
 * mark, then submits the signed parameters from buildParams through a PaymentRequest.
 * OrderCallback then reads the serial or schedules a retry. The inner Commodity turns money,
 * currency rate and channel ratio into display strings, and reset returns the order to its
 * starting state for another channel.
 */
package cn.m4399.giab.model.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.api.GiabBill;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.channel.config.PayConfig.Currency;
import cn.m4399.giab.main.RechargeMarker;
import cn.m4399.giab.model.GameConfig;
import cn.m4399.giab.model.GiabContext;
import cn.m4399.giab.model.PayResult;
import cn.m4399.giab.order.OrderInquiry;
import cn.m4399.giab.order.ResultParser;
import cn.m4399.giab.spi.GiabMarker;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResultCallback;

import lib.giab.core.callback.PayCallback;
import logging.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    private final String token;
    private String mark;
    private String serial;
    /**
     * Package-private so OrderCallback and RetryTask can reach it; createOrder sets it to the
     * caller's callback, and setStatus(1) replaces it with a PayCallback.Default.
     */
    PayCallback callback;
    /**
     * Filled by putExtra, used as the base map of buildParams, and emptied by reset.
     */
    private final Map<String, String> extraData = new HashMap<>();
    /**
     * Starting amount; the constructor and reset copy it into money.
     */
    private final int refer;
    /**
     * Bound to the main looper so OrderCallback can post retries onto the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * -3 after construction or reset; isPaid, isPending and isFailed test for 1, 2 and -2.
     */
    private int status;
    /**
     * JSON text; isGameDownload reads its "cause" field and buildBill passes it on unchanged.
     */
    private final String passThrough;
    private String channelId;
    private int money;
    private final Commodity commodity;

    /**
     * Inner class that reads the outer money and channelId on every call, so its strings follow
     * later setMoney and setChannelId calls.
     */
    private class Commodity {
        private final String name;
        private final float price;

        Commodity(String name, float price) {
            if (!TextUtils.isEmpty(name)) {
                // Removes whitespace, tabs and line breaks, so "100 Gems" is stored as "100Gems".
                this.name = name.replaceAll("\\s*|\t|\r|\n", "");
            } else {
                this.name = null;
            }
            this.price = price;
        }

        /**
         * Chooses the label from three inputs: whether a channel config exists, whether a name is
         * set, and whether the ratio is enabled. For example, with name "Gems", price 10, money
         * 15, surplus enabled, rate 10 and ratio 1.2, the surplus is (15 - 10) * 10 * 1.2 = 60,
         * which gives "Gems + 60" followed by the unit.
         */
        String getDisplayName() {
            Currency currency = Order.this.getSdkConfig().getCurrency();
            boolean ratioEnabled = Order.this.getSdkConfig().isRatioEnabled();
            PayChannel channel = Order.this.getSdkConfig().getChannel(Order.this.channelId);
            if (channel == null) {
                // With no channel config, a name wins; without a currency the name is returned
                // even when it is null.
                if (hasName() || currency == null) {
                    return this.name;
                }
                return (Order.this.money * currency.getRate()) + currency.getUnit();
            }
            double ratio = channel.getRatio();
            if (hasName()) {
                // Surplus display is off, or the money does not exceed the price, so nothing is
                // added to the name.
                if (!Order.this.getSdkConfig().isSurplusEnabled() || Order.this.money <= this.price) {
                    return this.name;
                }
                if (ratioEnabled) {
                    return this.name + " + " + roundUp(((double) ((Order.this.money - this.price) * currency.getRate())) * ratio) + currency.getUnit();
                }
                return this.name + " + " + ((float) (Order.this.money - this.price)) * currency.getRate() + currency.getUnit();
            } else if (ratioEnabled) {
                return roundUp(((double) (Order.this.money * currency.getRate())) * ratio) + currency.getUnit();
            } else {
                return (Order.this.money * currency.getRate()) + currency.getUnit();
            }
        }

        /**
         * Turns " + " into "-" before UTF-8 URL encoding, so "Gems + 60" becomes the encoded form
         * of "Gems-60" followed by the unit. If the charset is rejected, the unencoded text is
         * returned.
         */
        String getEncodedName() {
            String displayName = getDisplayName().replace(" + ", "-");
            try {
                return URLEncoder.encode(displayName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return displayName;
            }
        }

        /**
         * Pairs the name with a formatted surplus amount; a zero surplus yields an empty second
         * value. Without a channel config the ratio is 1, so money 12, price 10 and rate 10 give
         * roundUp(20) = 20 in the formatter.
         */
        Pair<String, String> getPriceInfo() {
            Currency currency = Order.this.getSdkConfig().getCurrency();
            PayChannel channel = Order.this.getSdkConfig().getChannel(Order.this.channelId);
            double ratio = channel == null ? 1 : channel.getRatio();
            float f = ((float) Order.this.money) - this.price;
            if (f == 0.0f) {
                return new Pair<>(this.name, "");
            }
            Logger.debug("%f, %s, %s, %s, %s", Float.valueOf(f), currency, Double.valueOf(ratio), Double.valueOf(((double) (f * currency.getRate())) * ratio), Integer.valueOf(roundUp(((double) (f * currency.getRate())) * ratio)));
            int money = roundUp(((double) (f * currency.getRate())) * ratio);
            return new Pair<>(this.name, GiabContext.getAppContext().getString(R.string.m4399_giabmodel_change_formatter_for_game_download, new Object[]{Integer.valueOf(money)}));
        }

        boolean hasName() {
            return !TextUtils.isEmpty(this.name);
        }

        /**
         * Uses the money-only text when the config says so, for game downloads, or when app money
         * is hidden. Otherwise the text holds the money, the converted amount and the unit. With a
         * channel config and the ratio enabled, money 6, rate 10 and ratio 1.5 give ceil(90) = 90.
         */
        String getDescription() {
            Currency currency = Order.this.getSdkConfig().getCurrency();
            PayChannel channel = Order.this.getSdkConfig().getChannel(Order.this.channelId);
            boolean moneyOnly = Order.this.getSdkConfig().isMoneyOnly();
            boolean showAppMoney = GiabContext.getInstance().getDisplayConfig().showAppMoney();
            if (moneyOnly || Order.this.isGameDownload() || !showAppMoney) {
                return GiabContext.getAppContext().getString(R.string.m4399_giabmodel_money_only_formatter, new Object[]{Integer.valueOf(Order.this.money)});
            } else if (channel == null) {
                // Without a channel config but with the ratio enabled, the converted figure is the
                // truncated price times the rate, not the money.
                return GiabContext.getAppContext().getString(R.string.m4399_giabmodel_app_money_formatter, new Object[]{Integer.valueOf(Order.this.money), Integer.valueOf(Order.this.getSdkConfig().isRatioEnabled() ? (int) (this.price * currency.getRate()) : Order.this.money * currency.getRate()), currency.getUnit()});
            } else {
                double ratio = channel.getRatio();
                int money = Order.this.getSdkConfig().isRatioEnabled() ? (int) Math.ceil(((double) (Order.this.money * currency.getRate())) * ratio) : Order.this.money * currency.getRate();
                return GiabContext.getAppContext().getString(R.string.m4399_giabmodel_app_money_formatter, new Object[]{Integer.valueOf(Order.this.money), Integer.valueOf(money), currency.getUnit()});
            }
        }

        /**
         * Unlike roundUp, this truncates: amount 3, rate 10 and ratio 1.25 give 37.5, which
         * becomes 37.
         */
        String formatMoney(int amount) {
            Currency currency = Order.this.getSdkConfig().getCurrency();
            // Without a channel config for the current channelId the ratio is 1.
            PayChannel channel = Order.this.getSdkConfig().getChannel(Order.this.channelId);
            double ratio = channel == null ? 1 : channel.getRatio();
            int converted;
            if (Order.this.getSdkConfig().isRatioEnabled()) {
                converted = (int) (((double) (amount * currency.getRate())) * ratio);
            } else {
                converted = amount * currency.getRate();
            }
            return converted + currency.getUnit();
        }

        @Override
        public String toString() {
            return "Commodity{mName='" + this.name + '\'' + ", mPrice=" + this.price + '}';
        }

        /**
         * Formats to three decimals with US symbols, strips commas, parses and then takes the
         * ceiling. A product such as 60.0000001 therefore becomes "60.000" and then 60, not 61.
         */
        private int roundUp(double d) {
            return (int) Math.ceil((double) Float.parseFloat(new DecimalFormat(".000", new DecimalFormatSymbols(Locale.US)).format(d).replaceAll(",", "")));
        }
    }

    /**
     * Money starts equal to refer, the channel is empty and the status is -3, the same state that
     * reset restores.
     */
    public Order(int refer, String name, float price, String token, String passThrough) {
        this.refer = refer;
        this.token = token;
        this.passThrough = passThrough;
        this.channelId = "";
        this.money = refer;
        this.commodity = new Commodity(name, price);
        this.status = -3;
    }

    /**
     * Read from the global context on each call, so config changes take effect without rebuilding
     * the order.
     */
    private GameConfig getSdkConfig() {
        return GiabContext.getInstance().getGameConfig();
    }

    /**
     * Checks the account first (code 30) and then the mark requester (code 18); otherwise it
     * returns PayResult.EMPTY, which createOrder tests with isSuccess().
     */
    private PayResult checkContextState() {
        GiabUser account = GiabContext.getInstance().getAccount();
        if (account == null || account.isNull()) {
            return new PayResult(30, false, R.string.m4399_giabmodel_user_info_error);
        } else if (GiabContext.getInstance().getMarkRequester() != null) {
            return PayResult.EMPTY;
        } else {
            return new PayResult(18, false, R.string.m4399_giabmodel_mark_generator_error);
        }
    }

    /**
     * Copies the requester's extra data so that adding pay_type and pay_money leaves the
     * requester's own map unchanged; the result arrives later through markCallback.
     */
    private void requestMark(GiabMarker.OnMarkCreatedListener markCallback) {
        RechargeMarker requester = GiabContext.getInstance().getMarkRequester();
        Map baseParams = requester.getExtraData();
        Map hashMap = new HashMap(baseParams);
        hashMap.put("pay_type", this.channelId);
        hashMap.put("pay_money", String.valueOf(this.money));
        Logger.debug("++++++++++++++++++++: Request mark: " + hashMap);
        requester.asyncCreate(hashMap, markCallback);
    }

    /**
     * Signs channel, game union, user id, nick, money, access token and mark, so the mark must be
     * set before this is called.
     */
    private String buildSign(String gameUnion, GiabUser accountInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", this.channelId);
        bundle.putString("gameunion", gameUnion);
        bundle.putString("uid", accountInfo.id());
        bundle.putString("uname", accountInfo.nick());
        bundle.putString("money", String.valueOf(this.money));
        bundle.putString("token", accountInfo.accessToken());
        bundle.putString("mark", this.mark);
        try {
            return signOrder(bundle);
        } catch (UnsatisfiedLinkError e) {
            // Without the native library the order goes unsigned; a pay server that checks the
            // sign refuses it.
            e.printStackTrace();
            return "";
        }
    }

    // Computes the order signature in native code.
    private static native String signOrder(Bundle bundle);

    /**
     * Called once the order is paid, so the caller's callback is no longer held by the order.
     */
    private void resetCallback() {
        this.callback = new PayCallback.Default();
    }

    private void clearMark() {
        this.mark = "";
    }

    /**
     * Starts from extraData, so the fixed keys put afterwards override any extras with the same
     * names. The subject comes from the encoded display name, and sdk_sign is computed from the
     * current mark.
     */
    private HashMap<String, String> buildParams() {
        GameConfig gameConfig = GiabContext.getInstance().getGameConfig();
        GiabUser account = GiabContext.getInstance().getAccount();
        HashMap<String, String> hashMap = new HashMap(this.extraData);
        hashMap.put("pay_type", this.channelId);
        hashMap.put("uid", account.id());
        hashMap.put("uname", account.name());
        hashMap.put("token", account.accessToken());
        hashMap.put("server", account.server());
        hashMap.put("game_union", gameConfig.getGameUnion());
        hashMap.put("game_name", gameConfig.getGameName());
        hashMap.put("mark", this.mark);
        hashMap.put("pay_money", String.valueOf(this.money));
        hashMap.put("jelock", "1");
        hashMap.put("subject", this.commodity.getEncodedName());
        hashMap.put("sdk_sign", buildSign(gameConfig.getGameUnion(), account));
        // Only channel "77" also receives a body, set to the game name.
        if ("77".equals(this.channelId)) {
            hashMap.put("body", gameConfig.getGameName());
        }
        return hashMap;
    }

    public String getCommodityName() {
        return this.commodity.getDisplayName();
    }

    public Pair<String, String> getCommodityPrice() {
        return this.commodity.getPriceInfo();
    }

    public boolean hasCommodityName() {
        return this.commodity.hasName();
    }

    public String getDisplayMoney() {
        return this.commodity.getDescription();
    }

    public String getChannelId() {
        return this.channelId;
    }

    public final String getToken() {
        return this.token;
    }

    public final int getMoney() {
        return this.money;
    }

    public String getSerial() {
        return this.serial;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isPaid() {
        return this.status == 1;
    }

    public boolean isFailed() {
        return this.status == -2;
    }

    @Override
    @NonNull
    public String toString() {
        return "Order{REFER='" + this.refer + '\'' + ", commodity='" + this.commodity + '\'' + ", mChannelId='" + this.channelId + '\'' + ", mMark='" + this.mark + '\'' + ", mSerial='" + this.serial + '\'' + ", mStatus=" + this.status + ", mMoney=" + this.money + ", mExtraData=" + this.extraData + '}';
    }

    public final int getRefer() {
        return this.refer;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(this.token);
    }

    /**
     * False when the pass-through is null or not valid JSON; true only when its "cause" equals
     * "game_download".
     */
    public boolean isGameDownload() {
        if (this.passThrough == null) {
            return false;
        }
        try {
            return "game_download".equals(new JSONObject(this.passThrough).optString("cause", ""));
        } catch (JSONException e) {
            Logger.debug("Parse pass-through error...");
            return false;
        }
    }

    public boolean isSurplusDownload() {
        // Compares the integer money with the float price, so money 15 and price 10 count as a
        // surplus.
        return isGameDownload() && this.money > this.commodity.price;
    }

    public GiabBill buildBill() {
        // Uses the stored name, which has had its whitespace removed, not the display name with
        // its surplus text.
        GiabBill bill = new GiabBill(this.commodity.name, this.money, getSdkConfig().isSurplusEnabled());
        bill.setPassThrough(this.passThrough);
        bill.setMark(this.mark);
        return bill;
    }

    public boolean isPending() {
        return this.status == 2;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Status 1 also swaps the callback for a default one.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == 1) {
            resetCallback();
        }
    }

    public String describeMoney(int amount) {
        return this.commodity.formatMoney(amount);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Clears everything set during a payment attempt, but token, passThrough, commodity and
     * callback stay.
     */
    public void reset(String channelId) {
        this.channelId = channelId;
        this.money = this.refer;
        this.serial = "";
        this.mark = "";
        this.extraData.clear();
        this.status = -3;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public boolean isPrepared() {
        return GiabContext.getInstance().isAvailable();
    }

    /**
     * The mark is cleared first so a retry never submits a stale one. The OrderCallback is built
     * before the request so that the asynchronous listener can hand it to PaymentRequest. The
     * first progress report is sent before any check runs.
     */
    public void createOrder(Activity activity, PayCallback payCallback) {
        this.callback = payCallback;
        this.callback.onProgress("Generate order serial number...", 0);
        OrderCallback orderCallback = new OrderCallback(this, activity);
        clearMark();
        PayResult state = checkContextState();
        if (state.isSuccess()) {
            requestMark(new GiabMarker.OnMarkCreatedListener() {
                @Override
                public void onCreated(GiabResult result, String str) {
                    Logger.debug("******************: " + result + ", " + str);
                    if (result.isSuccess()) {
                        // The context is checked again because it may have been torn down while
                        // the mark request was running. In that case the flow stops with its
                        // failure.
                        PayResult current = checkContextState();
                        if (!current.isSuccess()) {
                            Logger.warn("WARNING: giab context destoyed, we should terminal the callback flow");
                            callback.onResult(current);
                            return;
                        }
                        // The server mark is only accepted after RechargeMarker validates it;
                        // otherwise the validation code and message reach the caller.
                        GiabResult checked = RechargeMarker.validateMark(str);
                        if (checked.isSuccess()) {
                            // Stored before buildParams because both the parameters and the
                            // signature include the mark.
                            mark = str;
                            new PaymentRequest(activity, orderCallback).submit(buildParams());
                            return;
                        }
                        callback.onResult(new PayResult(checked.getCode(), false, checked.getMessage()));
                        return;
                    }
                    // The mark request itself failed, and its code and message are passed through
                    // unchanged.
                    PayResult error = new PayResult(result.getCode(), false, result.getMessage());
                    callback.onResult(error);
                }
            });
            return;
        }
        // When the context is not usable, the caller gets its failure.
        Logger.warn("WARNING: giab context destoyed, we should terminal the callback flow");
        this.callback.onResult(state);
    }

    /**
     * Reads "order" and falls back to "ordernum". It returns false for null data or when both are
     * empty, and in that case serial is left empty when data was non-null.
     */
    boolean parseSerial(JSONObject data) {
        if (data != null) {
            this.serial = data.optString("order", "");
            if (TextUtils.isEmpty(this.serial)) {
                this.serial = data.optString("ordernum");
            }
            if (!TextUtils.isEmpty(this.serial)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls an OrderInquiry and reports to the given payCallback, not to the order's own callback,
     * turning the internal result into a PayResult.
     */
    public void queryOrder(String str, int i, ResultParser listener, final PayCallback payCallback) {
        payCallback.onProgress("Inquirying order....", 0);
        new OrderInquiry(i, str, listener, new ResultCallback<Void>() {
            @Override
            public void onResult(InternalResult<Void> result) {
                payCallback.onResult(new PayResult(result.getCode(), result.isSuccess(), result.message()));
            }
        }).poll();
    }

    /**
     * Null keys or values are dropped silently.
     */
    public void putExtra(String key, String value) {
        if (!(key == null || value == null)) {
            this.extraData.put(key, value);
        }
    }

    public String getExtra(String key) {
        if (this.extraData.containsKey(key)) {
            return this.extraData.get(key);
        }
        // A missing key yields "" instead of null.
        return "";
    }
}
