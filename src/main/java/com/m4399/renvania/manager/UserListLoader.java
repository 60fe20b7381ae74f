package com.m4399.renvania.manager;

import android.app.Activity;

import java.util.HashMap;

/**
 * Reloads the follow relations to the users a list shows (FollowManager's relation request); the
 * list redraws with them.
 */
public class UserListLoader {
    private final Activity activity;
    private final FollowManager followManager;
    private OnParamsChangedListener listener;

    public interface OnParamsChangedListener {
        void onParamsChanged(HashMap<String, String> params);
    }

    public UserListLoader(Activity activity) {
        this.activity = activity;
        followManager = new FollowManager(activity);
        followManager.setRelationListener(new FollowManager.RelationCallback() {
            @Override
            public void onRelationLoaded(HashMap<String, String> relations) {
                if (listener != null && !UserListLoader.this.activity.isFinishing()) {
                    listener.onParamsChanged(relations);
                }
            }
        });
    }

    public void setOnParamsChangedListener(OnParamsChangedListener listener) {
        this.listener = listener;
    }

    /**
     * userIds: the ids joined by commas.
     */
    public void load(String userIds) {
        followManager.queryRelation(userIds);
    }
}
