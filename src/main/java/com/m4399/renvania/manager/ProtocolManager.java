package com.m4399.renvania.manager;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.RequestError;
import com.m4399.renvania.dataprovider.bank.CustomProtocolDataProvider;
import com.m4399.renvania.util.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * Records the user's consent to the privacy agreement, on the server and on the device.
 */
public class ProtocolManager {
    private static final ProtocolManager instance = new ProtocolManager();

    public static ProtocolManager getInstance() {
        return instance;
    }

    /**
     * The consent counts once the server has taken it (code 100); the callback hears of the
     * request either way.
     */
    public void confirmProtocol(final DataCallback callback) {
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new DataCallback() {
            @Override
            public void onBefore() {
                callback.onBefore();
            }

            @Override
            public void onSuccess() {
                if (provider.getCode() == 100) {
                    SharedPreferencesUtil.setAgreePrivacyProtocol();
                }
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable error, String message, RequestError result, JSONObject response) {
                callback.onFailure(error, message, result, response);
            }
        });
        provider.request(CustomProtocolDataProvider.getCustomProtocolPath(), 0,
                CustomProtocolDataProvider.paramsWithFlagOne());
    }
}
