/*
 * Shows the help text for a forgotten teenage-mode password as HTML in a scrollable, selectable
 * TextView. onCreate starts a network request for the text and then fills the view from the copy
 * cached in shared preferences, so the cached text shows at once and a later response replaces it.
 * A non-empty "description" in the response is written back to the cache and displayed. A missing
 * or empty description leaves the cached text in place. onDestroy cancels the pending request.
 */
package com.m4399.renvania.controllers.teenage;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.framework.util.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 青少年模式下忘记密码activity
 */

public class ForgetPasswordActivity extends BaseActivity {
    /**
     * Kept in a field so onDestroy can cancel the request this activity started.
     */
    private NetworkDataProvider descriptionProvider;
    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_teenage_forget_password);
        StatusBarUtil.setImmersiveStatusBar(this, findViewById(R.id.title_bar));
        infoView = (TextView) findViewById(R.id.tv_info);
        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoView.setTextIsSelectable(true);
        // parseResult writes to infoView directly, so the view must be looked up before this
        // provider can receive a response.
        descriptionProvider = new NetworkDataProvider() {
            @Override
            protected void parseResult(JSONObject responseJsonData) throws JSONException {
                // A response without the key, or with an empty value, changes neither the cache
                // nor the screen.
                if (responseJsonData.has("description")) {
                    String infoData = responseJsonData.getString("description");
                    if (!TextUtils.isEmpty(infoData)) {
                        SharedPreferencesUtil.setTeenageForgetPasswordInfo(infoData);
                        infoView.setText(Html.fromHtml(infoData));
                    }
                }
            }

            @Override
            protected ApiType getApiType() {
                return ApiType.Dynamic;
            }

            @Override
            public boolean hasData() {
                return false;
            }
        };
        // The page name and offset 0 are sent as they stand, and the reply arrives in parseResult
        // above.
        descriptionProvider.request("custom-youngPwd.html", 0);

        // show the cached description until the request returns
        String infoData = SharedPreferencesUtil.getTeenageForgetPasswordInfo();
        if (!TextUtils.isEmpty(infoData)) {
            infoView.setText(Html.fromHtml(infoData));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        descriptionProvider.cancel();
    }

    /**
     * Returns false here; the status bar is made immersive over the title bar with StatusBarUtil
     * in onCreate instead.
     */
    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
