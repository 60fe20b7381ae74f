/*
 * Stand-in for the mozillaonline download manager (not served), written from the app's callers:
 * a Request built by PlayVideoFragmentForLetv is handed on to the platform's DownloadManager. The
 * icon URL goes in the download's description, so existLetv finds a video by its picture URL.
 */
package com.mozillaonline.providers.downloads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DownloadManager {
    private final android.app.DownloadManager platform;

    public DownloadManager(Context context) {
        platform = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long enqueue(Request request) {
        return platform.enqueue(request.request);
    }

    /** True when a download was already asked for with this icon (picture) URL. */
    public boolean existLetv(String iconUrl) {
        if (iconUrl == null) {
            return false;
        }
        Cursor cursor = platform.query(new android.app.DownloadManager.Query());
        if (cursor == null) {
            return false;
        }
        try {
            int column = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_DESCRIPTION);
            while (column >= 0 && cursor.moveToNext()) {
                if (iconUrl.equals(cursor.getString(column))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public static class Request {
        public static final int NETWORK_WIFI = android.app.DownloadManager.Request.NETWORK_WIFI;

        private final android.app.DownloadManager.Request request;

        public Request(Uri uri) {
            request = new android.app.DownloadManager.Request(uri);
        }

        public Request setDestinationInExternalFilesDir(Context context, String dirType, String subPath) {
            request.setDestinationInExternalFilesDir(context, dirType, subPath);
            return this;
        }

        public Request setTitle(CharSequence title) {
            request.setTitle(title);
            return this;
        }

        public Request setIconUrl(String iconUrl) {
            request.setDescription(iconUrl);
            return this;
        }

        /** The API that gave the file URL; the platform's downloads keep the file URL only. */
        public Request setUrlApi(String urlApi) {
            return this;
        }

        public Request setShowRunningNotification(boolean show) {
            request.setNotificationVisibility(show
                    ? android.app.DownloadManager.Request.VISIBILITY_VISIBLE
                    : android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
            return this;
        }

        public Request setAllowedNetworkTypes(int flags) {
            request.setAllowedNetworkTypes(flags);
            return this;
        }
    }
}
