/*
 * Supplies a ClientConfig to a callback from one of three sources. loadConfig uses this instance's
 * in-memory config when valid. obtainConfig uses the copy persisted in private shared preferences.
 * If neither is valid, both fall back to fetchConfig, which requests the server, turns an
 * incomplete config into a failure with code 180, and on success stores the config in memory and
 * in preferences.
 */
package cn.m4399.login.union.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.login.volley.ApiRequest;
import sdk.login.phone.core.Resources2;
import lib.union.core.common.util.AppContextHelper;
import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;

/**
 * The entity to load configuration: from memory, the local cache or the server.
 */
class ClientConfigLoader {

    /**
     * Built lazily on the first fetch and never reset, so later changes to the client id or host
     * do not reach this instance.
     */
    private String cachedUrl;
    /**
     * Set only by a successful fetch whose config passes valid().
     */
    private ClientConfig cachedConfig;

    private void fetchConfig(final ResultCallback<ClientConfig> callback) {
        // enqueue sends the request asynchronously, so the callback runs later, not inside
        // fetchConfig.
        final ApiRequest<ClientConfig> request = new ApiRequest<>(buildConfigUrl(),
                ClientConfig.class, new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(ResultWrapper<ClientConfig> result) {
                Logger.verbose("****** 1.1.1 Init config callback: %s", result);
                Logger.debug("====== 1.1.1 Init config callback: %s", result.isSuccess());
                // Cache config if action succeed.
                if (result.isSuccess()) {
                    ClientConfig clientConfig = result.data();
                    // A server success whose config is missing any of the six fields is replaced
                    // by a failure with code 180 and a message resource. It is not cached, and the
                    // original result is never delivered.
                    if (!clientConfig.valid()) {
                        ResultWrapper<ClientConfig> wrapper = new ResultWrapper<>(
                                180L,
                                false,
                                Resources2.StringRes.m4399_login_error_config_miss);
                        callback.onResult(wrapper);
                        return;
                    }
                    // Cache remote config in memory.
                    cachedConfig = clientConfig;
                    // The memory copy is set before persisting, and any save error is swallowed
                    // inside saveConfig, so the callback still gets the fetched config.
                    saveConfig(cachedConfig);
                }
                // Failures pass through unchanged. Successes deliver the original result, whose
                // data is the object just cached.
                callback.onResult(result);
            }
        });
        request.enqueue();
    }

    /**
     * If config in memory is valid, just use it, otherwise load remote config.
     *
     * @param callback The callback listener.
     */
    void loadConfig(final ResultCallback<ClientConfig> callback) {
        // valid() requires all six key, secret and api fields to be non-empty.
        if (cachedConfig != null && cachedConfig.valid()) {
            Logger.verbose("****** 1.1.3 Use current client config: %s", cachedConfig);
            Logger.verbose("====== 1.1.3 Use current client config");
            ResultWrapper<ClientConfig> result = new ResultWrapper<>(0L,
                    true, "", cachedConfig);
            // On this path the callback runs synchronously on the caller's thread, unlike the
            // fetch path.
            callback.onResult(result);
            return;
        }

        fetchConfig(callback);
    }

    private String buildConfigUrl() {
        if (cachedUrl == null) {
            final String clientId = LoginManager.getInstance().getClientId();
            // The sign parameter is hexDigestOf over clientId followed directly by the package
            // name. For example, client id "42" and package "a.b" sign "42a.b". String.format does
            // no URL encoding of the values.
            cachedUrl = String.format("%s/user/sdk/android/v1.0/oneKey-config.html?" +
                            "clientId=%s&packageName=%s&sign=%s",
                    ApiEnv.resolveApiHost(), clientId, ApiEnv.getPackageName(),
                    ApiEnv.hexDigestOf(clientId, ApiEnv.getPackageName()));
        }
        return cachedUrl;
    }

    /**
     * If the persisted config is valid, use it, otherwise load remote config.
     *
     * @param callback The callback listener.
     */
    void obtainConfig(final ResultCallback<ClientConfig> callback) {
        // restoreConfig never returns null. An empty preference or any error gives a blank config
        // that fails valid(), which leads to a fetch. This local does not fill the cachedConfig
        // field, so a later loadConfig may still fetch.
        ClientConfig cachedConfig = restoreConfig();
        if (cachedConfig.valid()) {
            Logger.verbose("1.1.2 ****** Use cached client config: %s", cachedConfig);
            Logger.verbose("1.1.2 ====== Use cached client config");
            ResultWrapper<ClientConfig> result = new ResultWrapper<>(
                    0L,
                    true,
                    "", cachedConfig);
            callback.onResult(result);
            return;
        }

        fetchConfig(callback);
    }

    /**
     * Uses Java serialization, then URL-safe, unwrapped Base64. apply() writes in the background,
     * and any Throwable is only printed.
     */
    private static void saveConfig(ClientConfig config) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(config);
            oos.close();

            String encode = new String(
                    Base64.encode(bos.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP));
            prefs().edit()
                    .putString("persist_client_config", encode)
                    .apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static ClientConfig restoreConfig() {
        ClientConfig config = new ClientConfig();
        try {
            String encode = prefs().getString("persist_client_config", "");
            if (TextUtils.isEmpty(encode)) {
                return config;
            }

            // The flags must match the ones used in saveConfig, or the decode fails and a blank
            // config is returned.
            byte[] decode = Base64.decode(encode.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ByteArrayInputStream bis = new ByteArrayInputStream(decode);
            ObjectInputStream ois = new ObjectInputStream(bis);

            bis.close();
            ois.close();

            return (ClientConfig) ois.readObject();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * saveConfig and restoreConfig both go through this method, so they read and write the same
     * private preferences file.
     */
    private static SharedPreferences prefs() {
        String name = "".replaceAll("\\.", "_");
        return AppContextHelper.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
