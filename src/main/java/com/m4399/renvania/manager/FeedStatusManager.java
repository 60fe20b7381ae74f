package com.m4399.renvania.manager;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Whether the user has praised each video of a feed ("prise-multiCheck.html").
 */
public class FeedStatusManager {
    private FeedStatusListener listener;

    public interface FeedStatusListener {
        void onStatusLoaded(HashMap<String, String> statuses);

        void onStatusFailed();
    }

    public void setFeedStatusListener(FeedStatusListener listener) {
        this.listener = listener;
    }

    /**
     * videoIds: the ids joined by commas.
     */
    public void queryStatus(String videoIds) {
        final FollowStateRequest request = new FollowStateRequest();
        request.setShowErrorToast(false);
        request.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (listener == null) {
                    return;
                }
                if (request.getCode() == 100) {
                    listener.onStatusLoaded(request.getStates());
                } else {
                    listener.onStatusFailed();
                }
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                if (listener != null) {
                    listener.onStatusFailed();
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("ids", videoIds);
        request.request("prise-multiCheck.html", 0, params);
    }
}
