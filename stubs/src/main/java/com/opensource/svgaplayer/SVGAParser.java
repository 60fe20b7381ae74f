/*
 * Plain stand-in for SVGAPlayer's SVGAParser (SVGAPlayer is not served and its renderer is not
 * rebuilt), written from the app's callers. It parses no movie: an asset that opens, a stream with
 * data or a well-formed URL completes with an empty SVGAVideoEntity, anything else reports an
 * error. Callbacks come on the main looper, as the library's do.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void parse(final String assetName, final ParseCompletion callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean found;
                try {
                    InputStream stream = context.getAssets().open(assetName);
                    found = stream.read() != -1;
                    stream.close();
                } catch (IOException e) {
                    found = false;
                }
                finish(found, callback);
            }
        });
    }

    /** The movie is not fetched: a file URL must name a file, a network URL a host. */
    public void parse(URL url, ParseCompletion callback) {
        boolean found;
        if (url == null) {
            found = false;
        } else if ("file".equals(url.getProtocol())) {
            found = new File(url.getPath()).isFile();
        } else {
            found = ("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())) && !TextUtils.isEmpty(url.getHost());
        }
        finish(found, callback);
    }

    public void parse(final InputStream inputStream, String cacheKey, final ParseCompletion callback, final boolean closeInputStream) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean found;
                try {
                    found = inputStream != null && inputStream.read() != -1;
                } catch (IOException e) {
                    found = false;
                } finally {
                    if (closeInputStream && inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                finish(found, callback);
            }
        });
    }

    private void finish(final boolean found, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (found) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            }
        });
    }
}
