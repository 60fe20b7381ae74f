/*
 * Wraps a FollowManager whose relation and follow callbacks are registered in the constructor.
 * Relation results go to the FollowActionListener, and follow results go to the
 * KeywordSearchListener. queryFollowState joins the users' ids into one string for the relation
 * query. search records the ids, reports the start and then follows them.
 */
package com.m4399.renvania.manager;

import android.app.Activity;

import com.m4399.renvania.entity.User;

import java.util.HashMap;
import java.util.List;

/**
 * The circle pages' follow actions, done by FollowManager: the follow relation to each user of a
 * list, and following the users the feed proposed (by their ids, joined by commas) once the user
 * has signed in.
 */
public class FollowActionManager {
    private final FollowManager followManager;
    private FollowActionListener followActionListener;
    private KeywordSearchListener searchListener;
    /**
     * Holds the ids of the latest search so the failure callback can name them; if a second search
     * starts before the first one fails, the newer ids are reported.
     */
    private String pendingIds;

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
        followManager = new FollowManager(activity);
        followManager.setRelationListener(new FollowManager.RelationCallback() {
            @Override
            public void onRelationLoaded(HashMap<String, String> relations) {
                if (followActionListener != null) {
                    followActionListener.onFollowStateLoaded(relations);
                }
            }

            @Override
            public void onFailure() {
                if (followActionListener != null) {
                    followActionListener.onFail();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors are treated as plain failures, so the code and message are dropped.
                onFailure();
            }
        });
        followManager.setFollowListener(new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                if (searchListener != null) {
                    searchListener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (searchListener != null) {
                    searchListener.onFailure(pendingIds);
                }
            }

            @Override
            public void onError(int code, String message) {
                // As above: an error reports onFailure with the pending ids, and its code and
                // message are lost.
                onFailure();
            }
        });
    }

    public void setFollowActionListener(FollowActionListener listener) {
        this.followActionListener = listener;
    }

    public void setListener(KeywordSearchListener listener) {
        this.searchListener = listener;
    }

    public void queryFollowState(List<User> users) {
        // Users with ids 5 and 9 give "5,9"; a null or empty list gives "", and queryRelation is
        // still called with it.
        StringBuilder uids = new StringBuilder();
        if (users != null) {
            for (User user : users) {
                if (uids.length() > 0) {
                    uids.append(',');
                }
                uids.append(user.getId());
            }
        }
        followManager.queryRelation(uids.toString());
    }

    /**
     * Follows the proposed users.
     */
    public void search(String ids) {
        // Stored before the follow starts, so a failure reported during the call still finds them.
        pendingIds = ids;
        if (searchListener != null) {
            searchListener.onStart();
        }
        followManager.follow(ids);
    }
}
