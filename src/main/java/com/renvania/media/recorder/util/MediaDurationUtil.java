/*
 * Reads a media file's duration in milliseconds from its metadata. It returns 0 when the source
 * can't be opened or the duration is missing or can't be parsed, and it releases the retriever in
 * every case.
 */
package com.renvania.media.recorder.util;

import android.media.MediaMetadataRetriever;

public class MediaDurationUtil {

    public static long getVideoDuration(String videoPath) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }
}
