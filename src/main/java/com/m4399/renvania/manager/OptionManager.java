/*
 * Sends a cancel-subscription request for one game id and reports the result. A server code of 100
 * goes to the listener if one is set; any other code shows the server's message as a toast. Each
 * call builds its own provider, so calls made one after another do not share request state.
 */
package com.m4399.renvania.manager;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.renvania.framework.util.ToastUtil;

/**
 * The option of a subscription row: dropping the subscription of the row's game.
 */
public class OptionManager {
    private Activity activity;
    private OptionListener listener;

    public interface OptionListener {
        void onOptionSuccess();
    }

    public OptionManager(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOptionListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * type: the game id of the row.
     */
    public void doOption(int type) {
        // A new provider for each call; the callback captures it so onSuccess reads the code and
        // message of this request alone.
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Only 100 counts as success; a code such as 99 falls to the toast branch and the
                // listener hears nothing.
                if (provider.getCode() == 100) {
                    if (listener != null) {
                        listener.onOptionSuccess();
                    }
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), provider.getMessage());
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("gameId", type);
        provider.request("rss-cancel.html", 0, params);
    }
}
