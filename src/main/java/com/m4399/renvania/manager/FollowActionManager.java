package com.m4399.renvania.manager;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.entity.User;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Follow states of a list of users ("follow-multiCheck.html"), and the refresh of the followed
 * users' feed updates ("feed-update.html") the circle page asks for with the ids it shows.
 */
public class FollowActionManager {
    private Activity activity;
    private FollowActionListener followActionListener;
    private KeywordSearchListener searchListener;

    public interface FollowActionListener {
        void onFollowStateLoaded(HashMap<String, String> followStates);

        void onFail();
    }

    public interface KeywordSearchListener {
        void onStart();

        void onSuccess();

        void onFailure(String keyword);
    }

    public FollowActionManager(Activity activity) {
        this.activity = activity;
    }

    public void setFollowActionListener(FollowActionListener listener) {
        this.followActionListener = listener;
    }

    public void setListener(KeywordSearchListener listener) {
        this.searchListener = listener;
    }

    public void queryFollowState(List<User> users) {
        StringBuilder uids = new StringBuilder();
        if (users != null) {
            for (User user : users) {
                if (uids.length() > 0) {
                    uids.append(',');
                }
                uids.append(user.getId());
            }
        }
        final FollowStateRequest request = new FollowStateRequest();
        request.setShowErrorToast(false);
        request.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (followActionListener == null) {
                    return;
                }
                if (request.getCode() == 100) {
                    followActionListener.onFollowStateLoaded(request.getStates());
                } else {
                    followActionListener.onFail();
                }
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                if (followActionListener != null) {
                    followActionListener.onFail();
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("uids", uids.toString());
        request.request("follow-multiCheck.html", 0, params);
    }

    public void search(final String keyword) {
        final FollowStateRequest request = new FollowStateRequest();
        request.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                if (searchListener != null) {
                    searchListener.onStart();
                }
            }

            @Override
            public void onSuccess() {
                if (searchListener == null) {
                    return;
                }
                if (request.getCode() == 100) {
                    searchListener.onSuccess();
                } else {
                    searchListener.onFailure(keyword);
                }
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                if (searchListener != null) {
                    searchListener.onFailure(keyword);
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("ids", keyword);
        request.request("feed-update.html", 0, params);
    }
}
