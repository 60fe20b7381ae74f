/*
 * Holds one purchase and drives its order flow. requestOrder checks the session, asks the pay
 * channel for a mark via requestMark, stores that mark, then sends an OrderRequest whose
 * parameters and native signature come from the user, the game config, the mark and the current
 * money. OrderCallback then stores the serial through parseOrder or retries. Status is an int: -3
 * after construction or reset, 1 pending, 2 paid, -2 failed. The inner Commodity turns money,
 * price, the rate and the per-channel discount into display text. reset must be called before the
 * same order is reused for another channel.
 */
package cn.m4399.giabmodel.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import cn.m4399.api.GiabBill;
import cn.m4399.api.GiabCore;
import cn.m4399.api.GiabResult;
import cn.m4399.api.PayRequest;
import cn.m4399.api.UserInfo;
import cn.m4399.giabmodel.GameConfig;
import cn.m4399.giabmodel.PayChannel;
import cn.m4399.giabmodel.Result;
import cn.m4399.giabmodel.ResultParser;
import cn.m4399.giabmodel.channel.ChannelInfo;
import cn.m4399.giabmodel.order.dialog.IdCardDialog;
import cn.m4399.giabmodel.order.dialog.PromptDialog;
import cn.m4399.giabmodel.res.SDKResource;

import core.util.log.Logger;
import core.util.task.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processing flow of order:
 *
 * <li> {@link #requestOrder(Activity, PayRequest)}
 * <li> {@link PayChannel#requestMark(Map, Task.Callback)}
 * <li> {@link OrderRequest#send(Map)}
 * <li> Payment
 * <li> {@link #inquireOrder(String, int, OrderInquiry.Source, PayRequest)}
 */
public class Order {
    /**
     * Matched against the "cause" field of the pass-through JSON.
     */
    private static final String GAME_DOWNLOAD_CAUSE = "game_download";

    /**
     * reset copies this back into money, so amendments made through setMoney do not survive a
     * reset.
     */
    private final int refer;    // Initial money of the order.
    private final Commodity commodity;
    /**
     * JSON text read by isGameDownloadCause and copied unchanged onto the bill.
     */
    private final String passThrough;
    private final String payload;

    /**
     * Sent as pay_type, signed, used to look up the channel discount, and the value "77" adds a
     * body field to the request.
     */
    private String channelId;
    /**
     * Cleared at each requestOrder and set to the raw mark response text once it parses as a
     * success; it is sent in the request, included in the signature and put on the bill.
     */
    private String mark;
    /**
     * Filled from the order response by parseOrder.
     */
    private String serial;
    /**
     * Values used here: -3 initial or reset, 1 pending, 2 paid, -2 failed.
     */
    private int status;
    private int money;                    // Maybe amended.
    /**
     * Used as the base of the request body, so fixed keys such as uid or mark overwrite extras of
     * the same name.
     */
    private final Map<String, String> extraData;

    /*package*/ PayRequest listener;

    /**
     * Bound to the main looper so that OrderCallback can post delayed retries onto the UI thread.
     */
    final Handler handler;

    /**
     * money starts equal to refer, while referPrice is kept separately as the commodity price used
     * by the price-difference logic.
     */
    public Order(int refer, String commodity, float referPrice, String payload, String passThrough) {
        extraData = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());

        this.refer = refer;
        this.payload = payload;
        this.passThrough = passThrough;
        channelId = "";

        // Simple settings
        money = this.refer;
        this.commodity = new Commodity(commodity, referPrice);

        status = -3;
    }

    /**
     * The user is checked before the pay channel, so a missing user reports code 30 even when the
     * channel is also absent; code 18 means no pay channel is set.
     */
    private Result checkSession() {
        UserInfo userInfo = GiabCore.getInstance().getUserInfo();
        if (userInfo == null || userInfo.isInvalid()) {
            return new Result(30, false,
                    SDKResource.m4399_giabmodel_user_info_error);
        }
        if (GiabCore.getInstance().getPayChannel() == null) {
            return new Result(18, false, SDKResource.m4399_giabmodel_mark_generator_error);
        }
        return Result.EMPTY;
    }

    /**
     * Replaces the listener with a fresh PayRequest.Silent, so the caller's listener stops
     * receiving results sent through this order's listener field.
     */
    private void resetListener() {
        listener = new PayRequest.Silent();
    }

    private void clearMark() {
        mark = "";
    }

    /**
     * Expects a non-null user and game config, which requestOrder confirms with checkSession just
     * before calling this. uname carries the encoded name while the signature uses the raw name.
     */
    private HashMap<String, String> buildRequestParams() {
        GameConfig config = GiabCore.getInstance().getGameConfig();
        UserInfo user = GiabCore.getInstance().getUserInfo();

        HashMap<String, String> body = new HashMap<>(extraData);
        body.put("pay_type", channelId);
        body.put("uid", user.getUid());
        body.put("uname", user.getEncodedName());
        body.put("token", user.getToken());
        body.put("server", user.getServer());
        body.put("game_union", config.getGameUnion());
        body.put("game_name", config.getGameName());
        body.put("mark", mark);
        body.put("pay_money", String.valueOf(money));
        body.put("jelock", "1");
        body.put("subject", commodity.getEncodedDescription());
        // The signature covers channelId, money and mark, so all three must already hold their
        // final values when the body is built.
        body.put("sdk_sign", signRequest(config.getGameUnion(), user));
        if ("77".equals(channelId)) {
            body.put("body", config.getGameName());
        }

        return body;
    }

    /**
     * Collects the signed fields into a Bundle under fixed keys and lets the native signOrder
     * produce the sdk_sign value.
     */
    private String signRequest(String game, UserInfo user) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("gameunion", game);
        bundle.putString("uid", user.getUid());
        bundle.putString("uname", user.getName());
        bundle.putString("money", String.valueOf(money));
        bundle.putString("token", user.getToken());
        bundle.putString("mark", mark);

        return signOrder(bundle);
    }

    private native static String signOrder(Bundle bundle);

    private GameConfig getGameConfig() {
        return GiabCore.getInstance().getGameConfig();
    }

    public final int getRefer() {
        return refer;
    }

    public String getSerial() {
        return serial;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasCommodityName() {
        return commodity.hasName();
    }

    public boolean hasPayload() {
        return !TextUtils.isEmpty(payload);
    }

    public boolean isPending() {
        return status == 1;
    }

    public boolean isFailed() {
        return status == -2;
    }

    /**
     * Returns false when passThrough is null, is not valid JSON, or lacks a matching cause; for
     * example {"cause":"game_download"} yields true.
     */
    public boolean isGameDownloadCause() {
        if (passThrough != null) {
            try {
                return GAME_DOWNLOAD_CAUSE.equals(
                        new JSONObject(passThrough).optString("cause", ""));
            } catch (JSONException jex) {
                Logger.info("Parse pass-through error...");
            }
        }

        return false;
    }

    public boolean isPaid() {
        return status == 2;
    }

    public boolean isChannelAvailable() {
        return GiabCore.getInstance().getPayChannel().isAvailable();
    }

    /**
     * Compares the possibly amended money with the commodity price (referPrice), not with refer,
     * and only for game-download orders.
     */
    public boolean isOverReferMoney() {
        return this.isGameDownloadCause() && money > commodity.price;
    }

    /**
     * Uses the current money, so an amount changed through setMoney is what the bill shows.
     */
    public GiabBill buildBill() {
        GiabBill bill = new GiabBill(commodity.name, money, getGameConfig().isExtraPayAllowed());
        bill.setPassThrough(passThrough);
        bill.setMark(mark);

        return bill;
    }

    @Override
    public String toString() {
        return "Order{" +
                "REFER='" + refer + '\'' +
                ", commodity='" + commodity + '\'' +
                ", mChannelId='" + channelId + '\'' +
                ", mMark='" + mark + '\'' +
                ", mSerial='" + serial + '\'' +
                ", mStatus=" + status +
                ", mMoney=" + money +
                ", mExtraData=" + extraData +
                '}';
    }

    public final String getPayload() {
        return payload;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final int getMoney() {
        return money;
    }

    public String getPriceText() {
        return commodity.describePayment();
    }

    public String getDiscountText() {
        return commodity.describePrice();
    }

    public Pair<String, String> getPriceChange() {
        return commodity.buildPriceChange();
    }

    /**
     * Prepares the order for another attempt on the given channel by restoring money to refer and
     * clearing the serial, mark, extras and status.
     */
    public void reset(String channelId) {
        this.channelId = channelId;

        money = refer;
        serial = "";
        mark = "";

        extraData.clear();

        status = -3;
    }

    /**
     * Setting status 1 (pending) also detaches the caller's listener through resetListener.
     */
    public void setStatus(int status) {
        this.status = status;

        if (status == 1) {
            resetListener();
        }
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Formats the given amount rather than the order's own money, using the current channel's
     * discount.
     */
    public String formatPrice(int money) {
        return commodity.formatPriceFor(money);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMark() {
        return mark;
    }

    /**
     * The listener is stored on the order because OrderCallback and RetryTask deliver results
     * through this field. The mark is cleared before the session check, so a failed attempt never
     * keeps an older mark.
     */
    public void requestOrder(final Activity activity, PayRequest listener) {
        this.listener = listener;
        this.listener.onProgress("Generate order serial number...", 0);

        final PayRequest callback = new OrderCallback(this, activity);

        clearMark();
        // Check session status
        Result session = checkSession();
        if (!session.isSuccess()) {
            // The flow stops here, and the listener receives the session failure.
            Logger.error("WARNING: giab context destoyed, we should terminal the callback flow");
            this.listener.onResult(session);
            return;
        }

        // The session is checked again inside the asynchronous callback because the user or
        // channel may have changed while the mark was being fetched.
        requestMark(new Task.Callback() {
            @Override
            public void onComplete(GiabResult iResult, String ret) {
                Logger.info("******************: " + iResult + ", " + ret);
                if (iResult.isSuccess()) {
                    // Check session status
                    Result current = checkSession();
                    if (!current.isSuccess()) {
                        Logger.error("WARNING: giab context destoyed, we should terminal the callback flow");
                        Order.this.listener.onResult(current);
                        return;
                    }

                    // Parse response
                    Result result = ResultParser.parse(ret);
                    if (result.isSuccess()) {
                        // The whole response string is stored as the mark, not a field parsed out
                        // of it.
                        mark = ret;
                        new OrderRequest(activity, callback).send(buildRequestParams());
                    } else {
                        Order.this.listener.onResult(result);
                    }
                } else {
                    // A channel failure keeps its code and message but is rewrapped as a Result
                    // for the listener.
                    Order.this.listener.onResult(new Result(iResult.getCode(),
                            false, iResult.getMessage()));
                }
            }
        });
    }

    /**
     * Starts from a copy of the channel's directives, then pay_type and pay_money overwrite any
     * directive keys of the same name.
     */
    private void requestMark(Task.Callback listener) {
        // Sign mark
        PayChannel channel = GiabCore.getInstance().getPayChannel();
        Map<String, String> directives = channel.getDirectives();

        Map<String, String> mark = new HashMap<>(directives);
        mark.put("pay_type", channelId);
        mark.put("pay_money", String.valueOf(money));

        Logger.info("++++++++++++++++++++: Request mark: " + mark);
        channel.requestMark(mark, listener);
    }

    /**
     * Amends the amount used by later bills, request parameters, signatures and price texts until
     * reset.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Validates the current money. Each failure shows UI chosen by its code: 35 opens the id-card
     * dialog, 17 or 30 shows a toast, 32 shows a prompt titled for id-card validation, and any
     * other failure a prompt titled for the money range. The outer callback receives the result in
     * every case, after any UI.
     */
    public void validateIdCard(final Activity activity, final PayRequest callback) {
        callback.onProgress("Validate id-card info...", 10);
        IdCardValidator validator = new IdCardValidator(new PayRequest() {
            @Override
            public void onProgress(String message, int code) {
            }

            @Override
            public void onResult(Result result) {
                if (!result.isSuccess()) {
                    int code = result.getCode();
                    if (35 == code) {
                        new IdCardDialog(activity).show();
                    } else if (17 == code ||
                            30 == code) {
                        Toast.makeText(activity, result.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        int title = (32 == code ?
                                SDKResource.m4399_giabmodel_prompt_idcard_validation :
                                SDKResource.m4399_giabmodel_prompt_money_range);

                        new PromptDialog.Builder()
                                .setTitle(title)
                                .setMessage(result.getMessage())
                                .create(activity).show();
                    }
                }
                callback.onResult(result);
            }
        });

        validator.validate(money);
    }

    /**
     * Reads "order" first and falls back to "ordernum"; e.g. {"ordernum":"A1"} sets serial to "A1"
     * and returns true. When both are missing, serial becomes empty and the method returns false,
     * while null JSON leaves serial unchanged.
     */
    boolean parseOrder(JSONObject json) {
        if (json != null) {
            serial = json.optString("order", "");

            if (TextUtils.isEmpty(serial)) {
                serial = json.optString("ordernum");
            }

            // Serial is required.
            if (!TextUtils.isEmpty(serial)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works only from its arguments and does not read this order's own serial, money or listener.
     */
    public void inquireOrder(String serial, int money, OrderInquiry.Source source, PayRequest listener) {
        listener.onProgress("Inquirying order....", 0);
        new OrderInquiry(money, serial, source, listener).start();
    }

    /**
     * Null keys or values are dropped silently.
     */
    public void putExtra(String key, String value) {
        if (key != null && value != null) {
            extraData.put(key, value);
        }
    }

    /**
     * Missing keys come back as an empty string, not null.
     */
    public String getExtra(String key) {
        return extraData.containsKey(key) ? extraData.get(key) : "";
    }

    /**
     * Inner class reading the outer order's money, channelId and game config, so every text it
     * builds reflects the order's current state.
     */
    private class Commodity {
        private final float price;
        private String name;

        public Commodity(String name, float price) {
            if (!TextUtils.isEmpty(name)) {
                // Strips all whitespace, so "Gold Pack" becomes "GoldPack"; an empty or null name
                // is stored as null.
                this.name = name.replaceAll("\\s*|\t|\r|\n", "");
            } else {
                this.name = null;
            }
            this.price = price;
        }

        /**
         * With no channel info it returns the name, or money times the rate ratio plus the unit.
         * With a channel and a name it adds the discounted difference only when extra pay is
         * allowed and money exceeds price: price 10, money 15, ratio 10, discount 0.8 gives "name
         * + 40" plus the unit. Unnamed commodities show the whole amount, discounted and rounded
         * up when discounts are enabled.
         */
        String describePrice() {
            GameConfig.Rate rate = getGameConfig().getRate();
            boolean useDiscount = getGameConfig().isDiscountEnabled();
            ChannelInfo channelInfo = getGameConfig().getChannel(channelId);
            if (channelInfo == null) {
                return (hasName() || rate == null) ?
                        name : money * rate.getRatio() + rate.getUnit();
            }

            double discount = channelInfo.getDiscount();
            if (hasName()) {
                if (getGameConfig().isExtraPayAllowed() && money > price) {
                    // Pay for difference
                    if (useDiscount) {
                        return name + " + " + roundUpPrice((money - price) * rate.getRatio() * discount) + rate.getUnit();
                    } else {
                        return name + " + " + (money - price) * rate.getRatio() + rate.getUnit();
                    }
                }
                return name;
            }

            if (useDiscount) {
                return roundUpPrice(money * rate.getRatio() * discount) + rate.getUnit();
            }
            return money * rate.getRatio() + rate.getUnit();
        }

        /**
         * Returns the name with an empty change when money equals price. Otherwise the difference
         * is multiplied by the ratio and the discount (1 without channel info) and rounded up:
         * money 12, price 10, ratio 10, discount 0.95 gives 19.
         */
        Pair<String, String> buildPriceChange() {
            GameConfig.Rate rate = getGameConfig().getRate();
            ChannelInfo channelInfo = getGameConfig().getChannel(channelId);

            float moneyDiff = money - price;
            if (moneyDiff == 0) {
                return new Pair<>(name, "");
            }

            double discount = channelInfo == null ? 1 : channelInfo.getDiscount();
            double change = moneyDiff * rate.getRatio() * discount;
            Logger.debug("%f, %s, %s, %s, %s", moneyDiff, rate, discount, change, roundUpPrice(change));

            int priceChange = roundUpPrice(moneyDiff * rate.getRatio() * discount);
            return new Pair<>(name, GiabCore.getAppContext().getString(
                    SDKResource.m4399_giabmodel_change_formatter_for_game_download, priceChange));
        }

        boolean hasName() {
            return !TextUtils.isEmpty(name);
        }

        @Override
        public String toString() {
            return "Commodity{" +
                    "mName='" + name + '\'' +
                    ", mPrice=" + price +
                    '}';
        }

        /**
         * Shows only money when prices are unified, the order is a game download, or the settings
         * ask for no pay detail. Otherwise it shows money plus the contributing amount: without
         * channel info it is price times ratio truncated when discounts are on, and with a channel
         * it is money times ratio times discount rounded up.
         */
        String describePayment() {
            GameConfig.Rate rate = getGameConfig().getRate();
            ChannelInfo channelInfo = getGameConfig().getChannel(channelId);
            boolean unified = getGameConfig().isUnifiedPrice();
            boolean needPayDetail = GiabCore.getInstance().getSettings().needPayDetail();
            if (unified || isGameDownloadCause() || !needPayDetail) {
                return GiabCore.getAppContext().getString(SDKResource.m4399_giabmodel_money_only_formatter, money);
            }

            if (channelInfo == null) {
                int contributing = getGameConfig().isDiscountEnabled() ? (int) (price * rate.getRatio()) : money * rate.getRatio();
                return GiabCore.getAppContext().getString(
                        SDKResource.m4399_giabmodel_app_money_formatter, money, contributing, rate.getUnit());
            }

            double discount = channelInfo.getDiscount();
            int contributing = getGameConfig().isDiscountEnabled() ? (int) Math.ceil(money * rate.getRatio() * discount) : money * rate.getRatio();
            return GiabCore.getAppContext().getString(
                    SDKResource.m4399_giabmodel_app_money_formatter, money, contributing, rate.getUnit());
        }

        // Ceil to int
        private int roundUpPrice(double price) {
            // Rounding to three decimals before the ceiling drops tiny floating-point noise:
            // 19.0000001 formats as "19.000" and yields 19 rather than 20. The US locale keeps the
            // decimal point parseable.
            DecimalFormat format = new DecimalFormat(".000", new DecimalFormatSymbols(Locale.US));
            return (int) Math.ceil(Float.parseFloat(format.format(price).replaceAll(",", "")));
        }

        /**
         * URL-encodes the describePrice text as UTF-8 for the subject parameter, falling back to
         * the raw text if encoding throws.
         */
        String getEncodedDescription() {
            String description = describePrice();
            try {
                return URLEncoder.encode(description, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return description;
        }

        /**
         * Truncates rather than rounding up, unlike describePayment: amount 7, ratio 10, discount
         * 0.95 gives 66.5, shown as 66.
         */
        String formatPriceFor(int money) {
            GameConfig.Rate rate = getGameConfig().getRate();
            ChannelInfo channelInfo = getGameConfig().getChannel(channelId);
            double discount = channelInfo == null ? 1 : channelInfo.getDiscount();

            int contributing = getGameConfig().isDiscountEnabled() ? (int) (money * rate.getRatio() * discount) : money * rate.getRatio();
            return contributing + rate.getUnit();
        }
    }
}
