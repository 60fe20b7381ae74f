package com.m4399.renvania.manager;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ProviderCallback;

import java.util.HashMap;

/**
 * Reloads the follow states of the users a list shows; the list redraws with them.
 */
public class UserListLoader {
    private final Activity activity;
    private OnParamsChangedListener listener;

    public interface OnParamsChangedListener {
        void onParamsChanged(HashMap<String, String> params);
    }

    public UserListLoader(Activity activity) {
        this.activity = activity;
    }

    public void setOnParamsChangedListener(OnParamsChangedListener listener) {
        this.listener = listener;
    }

    /**
     * userIds: the ids joined by commas.
     */
    public void load(String userIds) {
        final FollowStateRequest request = new FollowStateRequest();
        request.setShowErrorToast(false);
        request.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (request.getCode() == 100 && listener != null && activity != null && !activity.isFinishing()) {
                    listener.onParamsChanged(request.getStates());
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("uids", userIds);
        request.request("follow-multiCheck.html", 0, params);
    }
}
