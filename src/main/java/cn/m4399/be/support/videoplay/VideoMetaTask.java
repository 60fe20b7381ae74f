/*
 * Reads a video's duration, width and height from the first URL or file path given, off the main
 * thread, and returns them in that order as an Integer array.
 */
package cn.m4399.be.support.videoplay;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

import logging.core.Logger;

/**
 * Reads a video's duration (ms), width and height without playing it; the result is null when
 * they can't be read.
 */
public class VideoMetaTask extends AsyncTask<String, Void, Integer[]> {
    @Override
    protected Integer[] doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // HTTP and HTTPS sources use the setDataSource overload that takes request headers,
            // here an empty map; anything else is opened as a local path.
            if (urls[0].startsWith("http")) {
                retriever.setDataSource(urls[0], new HashMap<String, String>());
            } else {
                retriever.setDataSource(urls[0]);
            }
            // Integer.valueOf throws NumberFormatException when a key is missing, and the
            // RuntimeException catch turns that into a null result.
            return new Integer[]{
                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))};
        } catch (RuntimeException e) {
            Logger.warn("Video meta of %s not read: %s", urls[0], e);
            return null;
        } finally {
            try {
                // The retriever is released on every path. An exception from release is ignored so
                // it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
