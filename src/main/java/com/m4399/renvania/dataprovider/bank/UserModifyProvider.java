/*
 * Builds the multipart request parameters for changing a user's avatar, background, nickname or
 * signature, and reads back the new avatar URL. Every builder sends the device id as "ypsafe" plus
 * a "type" that names the field being changed. The file builders return null when the file cannot
 * be opened, so a caller must check for null before sending.
 */
package com.m4399.renvania.dataprovider.bank;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModifyProvider extends NetworkDataProvider {
    public final static String USER_MODIFY_PATH = "user-modify.html";

    private String avatarUrl;

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * avatarUrl changes only when the response carries "authorImg", so a nickname or signature
     * change leaves the earlier URL in place.
     */
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("authorImg")) {
            avatarUrl = jsonObject.optString("authorImg");
        }
    }

    /**
     * Sends type "avatar" with the image under the "avatar" key.
     */
    public RequestParams createAvatarParams(String avatarPath) {
        RequestParams params = new RequestParams();
        params.put("ypsafe", AppConfig.getDeviceId());
        params.put("type", "avatar");
        try {
            // RequestParams.put with a File throws FileNotFoundException when the path does not
            // exist; the method then returns null rather than parameters without the image.
            params.put("avatar", new File(avatarPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    /**
     * Same shape as the avatar builder, with type and file key "background", and null when the
     * file is missing.
     */
    public RequestParams createBackgroundParams(String bgPath) {
        RequestParams params = new RequestParams();
        params.put("ypsafe", AppConfig.getDeviceId());
        params.put("type", "background");
        try {
            params.put("background", new File(bgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    /**
     * Text changes cannot fail here, so this always returns parameters, even for a null or empty
     * nick.
     */
    public RequestParams createNickParams(String nick) {
        RequestParams params = new RequestParams();
        params.put("ypsafe", AppConfig.getDeviceId());
        params.put("type", "nick");
        params.put("nick", nick);
        return params;
    }

    public RequestParams createSignParams(String sign) {
        RequestParams params = new RequestParams();
        params.put("ypsafe", AppConfig.getDeviceId());
        params.put("type", "sign");
        params.put("sign", sign);
        return params;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Always false, so it does not depend on whether avatarUrl was parsed.
     */
    @Override
    public boolean hasData() {
        return false;
    }
}
