package cn.m4399.login.union.main;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.net.HttpURLConnection;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import app.login.volley.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration got from server and cached locally.
 */
public class ClientConfig implements ApiResult, Serializable {
    private static final long serialVersionUID = 5248967882356067238L;

    private static final int BASE64_MODE = Base64.NO_WRAP;
    private static final String SECRET_CONFIG_DECRYPT = "";
    private static final byte[] IV = {};
    private static final String CHARSETS = "utf-8";
    private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";


    private String keyTelecom;
    private String secretTelecom;
    private String apiTelecom;

    private String keyXioWo;
    private String secretXioWo;
    private String apiXiaoWo;

    private String decrypt(String encode) {
        try {
            encode = encode.replaceAll("\\\\", "");
            DESKeySpec dks = new DESKeySpec(SECRET_CONFIG_DECRYPT.getBytes(CHARSETS));
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(IV);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(encode.getBytes(CHARSETS),
                    BASE64_MODE)), CHARSETS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * The api url with quickly login with mobile operator of China Telecom.
     * @return The api url.
     */
    public String apiTelecom() {
        return apiTelecom;
    }

    /**
     * The api url with quickly login with mobile operator of China Unicom.
     *
     * @return The api url.
     */
    public String apiXiaoWo() {
        return apiXiaoWo;
    }

    @Override public boolean isSuccess(int httpCode, JSONObject data) {
        return httpCode == HttpURLConnection.HTTP_OK && data.optInt("code") == 100
                && !data.isNull("result");
    }

    /**
     * The app key for mobile operator of China Telecom.
     *
     * @return The key of china telecom identity.
     */
    public String keyTelecom() {
        return keyTelecom;
    }

    /**
     * The app key for mobile operator of China Unicom.
     *
     * @return The key of China Unicom identity.
     */
    public String keyXioWo() {
        return keyXioWo;
    }

    @Override public void parseResponse(JSONObject data) {
        try {
            final String decode = decrypt(data.optString("config"));

            JSONObject config = new JSONObject(decode);
            // App keys and secrets:
            JSONObject app = config.optJSONObject("app");
            if (app != null) {
                JSONObject telecom = app.optJSONObject("tianyi");
                if (telecom != null) {
                    keyTelecom = telecom.optString("appId");
                    secretTelecom = telecom.optString("secret");
                }
                JSONObject xiaowo = app.optJSONObject("");
                if (xiaowo != null) {
                    keyXioWo = xiaowo.optString("appId");
                    secretXioWo = xiaowo.optString("secret");
                }
            }
            // Api urls:
            JSONObject api = config.optJSONObject("api");
            if (api != null) {
                apiTelecom = api.optString("tianyi");
                apiXiaoWo = api.optString("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The app secret paired with the key for mobile operator of China Telecom.
     *
     * @return The secret of China Telecom identity.
     */
    public String secretTelecom() {
        return secretTelecom;
    }

    /**
     * The app secret paired with the key for mobile operator of China Unicom.
     *
     * @return The secret of China Unicom identity.
     */
    public String secretXioWo() {
        return secretXioWo;
    }

    // Secrets are masked, as this text is logged.
    @NonNull
    @Override public String toString() {
        return "ClientConfig{" +
                "keyTelecom='" + keyTelecom + '\'' +
                ", secretTelecom='" + "***" + '\'' +
                ", apiTelecom='" + apiTelecom + "" +
                keyXioWo + "" +
                "***" + "" +
                apiXiaoWo + '\'' +
                '}';
    }

    boolean valid() {
        return !TextUtils.isEmpty(keyTelecom) && !TextUtils.isEmpty(secretTelecom)
                && !TextUtils.isEmpty(apiTelecom) &&
                !TextUtils.isEmpty(keyXioWo) && !TextUtils.isEmpty(secretXioWo)
                && !TextUtils.isEmpty(apiXiaoWo);
    }
}
