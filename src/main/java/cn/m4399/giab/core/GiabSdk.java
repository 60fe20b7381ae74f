/*
 * Keeps one process-wide instance that holds the SDK config, the last pay config and the last
 * balance. init must run first, because getConfig stays null until then; getChannel reads the
 * recharge in progress from RechargeManager. Both fetches post to the pay server and store the
 * answer only when the request succeeds, so a failure keeps the earlier value.
 */
package cn.m4399.giab.core;

import cn.m4399.giab.api.GiabConfig;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.channel.ChannelVariant;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.JsonValidator;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.JsonCallback;

import org.json.JSONObject;

/**
 * The SDK-wide state: its config, the pay config of the app (channels, currency, limits) and the
 * user's Youbi balance, both as last fetched from the pay server.
 */
public final class GiabSdk {
    private static final GiabSdk INSTANCE = new GiabSdk();
    private static final String URL_PAY_CONFIG = "https://api.example/paysdk/pay-config.html";
    private static final String URL_YOUBI_BALANCE = "https://api.example/paysdk/pay-youbi.html";

    private GiabConfig config;
    private PayConfig payConfig;
    // -1 until a balance has been fetched.
    private double youbiBalance = -1;

    private GiabSdk() {
    }

    public static GiabSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up logging and the shared environment with the application context, then stores the
     * config; it always reports OK.
     */
    public GiabResult init(GiabConfig giabConfig) {
        SdkEnvironment.initLogger("giab", giabConfig.debuggable() ? "debug" : "");
        SdkEnvironment.init(new SdkEnvironment.SdkBuilder()
                .setContext(giabConfig.appContext().getApplicationContext())
                .setDebuggable(giabConfig.debuggable()));
        config = giabConfig;
        return GiabResult.OK;
    }

    public GiabConfig getConfig() {
        return config;
    }

    /**
     * The channel pages for the mode of the recharge in progress.
     */
    public ChannelVariant getChannel() {
        // Needs a recharge in progress, since the mode comes from the Giab that RechargeManager
        // holds.
        return ChannelVariant.forType(RechargeManager.getInstance().getGiab().mode());
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public boolean isPayConfigCached() {
        return payConfig != null;
    }

    public void fetchPayConfig(String appKey, String appUnion, final ResultCallback<PayConfig> callback) {
        HttpRequest.post().setUrl(URL_PAY_CONFIG)
                .addParam("app_key", appKey)
                .addParam("app_union", appUnion)
                .send(PayConfig.class, new ResultCallback<PayConfig>() {
                    @Override
                    public void onResult(InternalResult<PayConfig> result) {
                        if (result.isSuccess()) {
                            payConfig = result.getData();
                        }
                        // callback must not be null; it gets the raw result whether or not the
                        // fetch succeeded.
                        callback.onResult(result);
                    }
                });
    }

    public double getYoubiBalance() {
        return youbiBalance;
    }

    public void refreshBalance(GiabUser user) {
        // Clearing the cached value first makes getYoubiBalance report -1 until the new answer
        // arrives, and a later fetchBalance without force goes to the server.
        youbiBalance = -1;
        requestBalance(user, null);
    }

    /**
     * Without force, a balance already fetched is handed back as it is.
     */
    public void fetchBalance(ResultCallback<Double> callback, boolean force) {
        // -1 marks no balance, so any value above it counts as cached: with force false and a
        // balance of 12.5, the callback gets 12.5 at once and no request is sent.
        if (!force && youbiBalance > -1) {
            callback.onResult(new InternalResult<>(InternalResult.SUCCESS, youbiBalance));
            return;
        }
        requestBalance(RechargeManager.getInstance().getGiab().user(), callback);
    }

    private void requestBalance(GiabUser user, final ResultCallback<Double> callback) {
        HttpRequest.post().setUrl(URL_YOUBI_BALANCE)
                .addParam("uid", user.id())
                .addParam("token", user.accessToken())
                .send(Balance.class, new ResultCallback<Balance>() {
                    @Override
                    public void onResult(InternalResult<Balance> result) {
                        if (result.isSuccess()) {
                            youbiBalance = result.getData().youbi;
                        }
                        if (callback != null) {
                            // The callback gets the request's outcome along with the stored value,
                            // which is the new balance on success or, on failure, whatever was
                            // stored before (-1 when nothing was).
                            callback.onResult(new InternalResult<>(result, youbiBalance));
                        }
                    }
                });
    }

    private static class Balance implements JsonCallback {
        double youbi;

        @Override
        public boolean isValid(int status, JSONObject json) {
            // A response is taken only when its code field equals 100 and the validator's
            // non-empty check on result and youbi passes.
            return new JsonValidator().addEquals(100, "code").addNotEmpty("result", "youbi")
                    .validate(json);
        }

        @Override
        public void onResponse(JSONObject json) {
            // A missing youbi field yields -1, the same value that marks no balance.
            youbi = json.optDouble("youbi", -1);
        }
    }
}
