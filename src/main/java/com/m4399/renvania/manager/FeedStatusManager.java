/*
 * Passes praise-status queries through to a PraiseManager. The constructor registers a list
 * listener on it that forwards each loaded map or failure to this class's listener, and
 * queryStatus hands the ids straight on.
 */
package com.m4399.renvania.manager;

import java.util.HashMap;

/**
 * Whether the user has praised each video of a feed; PraiseManager asks.
 */
public class FeedStatusManager {
    private final PraiseManager praiseManager = new PraiseManager();
    /**
     * Read only when a result arrives, so it can be set after queryStatus; while it is null,
     * results are dropped.
     */
    private FeedStatusListener listener;

    public interface FeedStatusListener {
        void onStatusLoaded(HashMap<String, String> statuses);

        void onStatusFailed();
    }

    public FeedStatusManager() {
        praiseManager.setListListener(new PraiseManager.PraiseListListener() {
            @Override
            public void onListLoaded(HashMap<String, String> praises) {
                if (listener != null) {
                    listener.onStatusLoaded(praises);
                }
            }

            @Override
            public void onListFailed() {
                if (listener != null) {
                    listener.onStatusFailed();
                }
            }
        });
    }

    public void setFeedStatusListener(FeedStatusListener listener) {
        this.listener = listener;
    }

    /**
     * videoIds: the ids joined by commas.
     */
    public void queryStatus(String videoIds) {
        praiseManager.checkPraises(videoIds);
    }
}
