/*
 * Asks the server for text matching the current order and merges it into the shared OrderStatus.
 * load posts the pay type and status code, and RemoteStatus parses the reply. On success the
 * loader copies the help URL, hotline, tips and details into the OrderStatus, then marks itself
 * loaded and calls back. The callback runs whether or not the request succeeded, so the caller
 * always continues with whatever the OrderStatus then holds.
 */
package cn.m4399.giab.order.status;

import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.JsonValidator;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.ResultCallbackAdapter;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.JsonCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderStatusLoader {

    /**
     * Set true after the first response of either kind; the fragment reads it to avoid loading
     * twice.
     */
    boolean loaded;

    void load(final ResultCallbackAdapter<Void> callback) {
        final PayParams payParams = RechargeManager.getInstance().getRechargeOrder();
        final OrderStatus orderStatus = RechargeManager.getInstance().getOrderStatus();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("channel_id", payParams.payType);
        parameters.put("status", String.valueOf(orderStatus.status));

        HttpRequest.post().setUrl("https://api.example/paysdk/pay-payResult.html")
                .addBody(parameters).send(RemoteStatus.class,
                new ResultCallback<RemoteStatus>() {
                    @Override
                    public void onResult(InternalResult<RemoteStatus> result) {
                        if (result.isSuccess()) {
                            RemoteStatus remote = result.getData();
                            // These three are copied on every success; RemoteStatus starts with an
                            // empty tips array, so a reply without tips leaves the OrderStatus
                            // with no tips at all rather than the defaults.
                            orderStatus.setHelpUrl(remote.helpUrl).setHotline(remote.hotline)
                                    .setWarmTips(remote.warmTips);
                            // For failed orders (3), the server text goes in front of the local
                            // details. For example, "Please retry. " + "Card declined" gives
                            // "Please retry. Card declined". Every other status takes the server
                            // text as-is. Without server text the local details stay.
                            if (orderStatus.status == 3 && remote.details != null) {
                                orderStatus.setDetails(remote.details + orderStatus.details);
                            } else if (remote.details != null) {
                                orderStatus.setDetails(remote.details);
                            }
                        }

                        loaded = true;
                        // The result is rewrapped into the Void type the caller expects.
                        callback.onResult(new InternalResult<>(result));
                    }
                });
    }

    /**
     * Holder filled from the JSON reply; fields stay null, and tips an empty array, until
     * onResponse runs.
     */
    private static class RemoteStatus implements JsonCallback {

        String details;
        String[] warmTips;
        String hotline;
        String helpUrl;

        RemoteStatus() {
            warmTips = new String[0];
        }

        @Override
        public boolean isValid(int code, JSONObject object) {
            // The validator is set to require code to equal 100 and result to be non-empty.
            return new JsonValidator().addEquals(100, "code")
                    .addNotEmpty("result").validate(object);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("RemoteStatus{");
            sb.append("hotline='").append(hotline).append('\'');
            sb.append(", helpUrl='").append(helpUrl).append('\'');
            sb.append(", details='").append(details).append('\'');
            sb.append(", warmTips=").append(Arrays.toString(warmTips));
            sb.append('}');
            return sb.toString();
        }

        @Override
        public void onResponse(JSONObject rawJson) {
            // A missing hotline or helpurl key falls back to the same defaults OrderStatus uses.
            hotline = rawJson.optString("hotline", "400-000-0000");
            helpUrl = rawJson.optString("helpurl", "https://help.example/help/paysdkInfoHelp.html");
            // With no prompt key, details keep their current value, null before parsing, so the
            // loader then leaves the local details alone.
            details = rawJson.optString("prompt", details);

            JSONArray array = rawJson.optJSONArray("warmtips");
            int size = array == null ? 0 : array.length();
            // Only a non-empty array replaces the tips.
            if (size > 0) {
                warmTips = new String[size];
                for (int i = 0; i < size; ++i) {
                    warmTips[i] = array.optString(i);
                }
            }
        }
    }
}
