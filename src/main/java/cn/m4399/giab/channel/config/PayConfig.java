/*
 * Holds the payment configuration sent by the server: app identity, currency, payment cap, fee
 * flag, protocol settings and the channel list. As a JsonCallback it checks the response status
 * and body in isValid. onResponse copies fields with defaults and builds a PayChannel for each
 * non-null entry under pay_channels, then sorts them by ascending rank. PayChannel reads
 * payUpperLimit back from this object through GiabSdk whenever it checks an amount.
 */
package cn.m4399.giab.channel.config;

import cn.m4399.giab.support.JsonValidator;
import cn.m4399.giab.support.network.JsonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 渠道配置信息
 */
public class PayConfig implements JsonCallback {
    public String appUnion;
    public String appType;
    public Currency currency;
    public final List<PayChannel> channels = new ArrayList<>();
    public int payUpperLimit;
    /**
     * 是否收取支付手续费
     */
    public boolean havePoundage;
    public String protocolName;
    public String protocolLink;
    public boolean protocolChecked;

    @Override
    public boolean isValid(int code, JSONObject json) {
        // Accepts the response only for HTTP 200 and only when the validator's checks on the code
        // and result fields pass.
        return code == 200 && new JsonValidator()
                .addEquals("100", "code")
                .addNotEmpty("result")
                .validate(json);
    }

    /**
     * Searches linearly by channel id and returns null when nothing matches, which includes a null
     * payType.
     */
    public PayChannel findChannel(String payType) {
        for (PayChannel channel : channels) {
            if (channel.id.equals(payType)) {
                return channel;
            }
        }
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        appUnion = json.optString("app_union");
        appType = json.optString("app_type", "app");
        // Defaults for missing keys: limit 200, app type "app", fee charged, currency "GC" at rate
        // 100, and protocol not pre-checked.
        payUpperLimit = json.optInt("pay_upper_limit", 200);
        havePoundage = json.optBoolean("app_have_poundage", true);

        currency = new Currency(
                json.optString("app_currency_name", "GC"),
                json.optInt("app_currency_rate", 100));

        protocolName = json.optString("pay_protocol_name", "");
        protocolLink = json.optString("pay_protocol_link", "");
        protocolChecked = json.optBoolean("pay_protocol_checked", false);

        JSONObject channelsJson = json.optJSONObject("pay_channels");
        // Entries are appended to whatever channels already holds; the list is not cleared first.
        if (channelsJson != null) {
            Iterator<String> ids = channelsJson.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                if (!channelsJson.isNull(id)) {
                    channels.add(new PayChannel(id, channelsJson.optJSONObject(id)));
                }
            }
        }

        // Collections.sort is stable, so channels with equal rank keep the order in which the JSON
        // keys were iterated.
        Collections.sort(channels, new Comparator() {
            public int compareChannels(PayChannel p1, PayChannel p2) {
                return p1.rank - p2.rank;
            }

            @Override
            public int compare(Object a, Object b) {
                return compareChannels((PayChannel) a, (PayChannel) b);
            }
        });
    }

    public static final class Currency {
        public final String name;
        public final int rate;

        Currency(String name, int rate) {
            this.name = name;
            this.rate = rate;
        }

        public int getRate() {
            return rate;
        }

        public String getUnit() {
            return name;
        }
    }
}
