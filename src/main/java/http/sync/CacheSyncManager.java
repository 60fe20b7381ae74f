/*
 * Saves requests as RequestRecord rows in a RequestTable and replays them later. enqueue stores a
 * URL split into base and query. syncPending asks the table to load; on success ListSyncCallback
 * sends one UrlRequest per stored record, each with its own DeleteCallback that removes that
 * record only when its request succeeds. Requests that fail leave their rows in place for the next
 * syncPending.
 */
package http.sync;

import app.requests.RequestTable;
import app.requests.UrlRequest;

import com.framework.models.request.RequestRecord;
import com.framework.net.ResultListener2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Stores requests in a table and sends the stored ones again later.
 */
public class CacheSyncManager {
    private static CacheSyncManager instance = null;

    private RequestTable store;

    private CacheSyncManager() {
        store = new RequestTable();
    }

    public static CacheSyncManager getInstance() {
        synchronized (CacheSyncManager.class) {
            if (instance == null) {
                instance = new CacheSyncManager();
            }
        }
        return instance;
    }

    public void enqueue(String url, int method, int apiType) {
        try {
            String baseUrl, params = "";
            String[] urlParts = url.split("\\?", 2);
            baseUrl = urlParts[0];
            if (urlParts.length == 2) {
                params = urlParts[1];
            }

            RequestRecord model = new RequestRecord();
            model.setUrl(baseUrl);
            model.setParams(params);
            model.setMethod(method);
            model.setApiType(apiType);
            store.insertRecord(model);
        } catch (Exception e) {
            // A null url or a failed insert is printed and dropped; the caller is not told.
            e.printStackTrace();
        }
    }

    public void syncPending() {
        try {
            store.load(new ListSyncCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DeleteCallback implements ResultListener2 {
        /**
         * Id of the RequestRecord whose replay this callback waits for; it is set before the
         * request is loaded.
         */
        private int itemId;

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onSuccess() {
            store.deleteById(itemId);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String msg, int commentCode, JSONObject json) {
        }

        @Override
        public void onBefore() {
        }
    }

    private class ListSyncCallback implements ResultListener2 {

        @Override
        public void onSuccess() {
            ArrayList<RequestRecord> list = store.getRecords();

            for (int i = 0, size = list.size(); i < size; i++) {
                RequestRecord model = list.get(i);
                UrlRequest request = new UrlRequest();
                request.setUrl(model.getUrl());
                request.setParams(model.getParams());
                request.setMethod(model.getMethod());
                request.setApiType(model.getApiType());
                DeleteCallback callback = new DeleteCallback();
                callback.setItemId(model.getId());
                // Each request gets its own DeleteCallback, so a success deletes only the row that
                // request was built from.
                request.load(callback);
            }
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String msg, int commentCode, JSONObject json) {
        }

        @Override
        public void onBefore() {
        }
    }
}
