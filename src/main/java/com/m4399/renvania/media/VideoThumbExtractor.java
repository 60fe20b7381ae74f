/*
 * Turns one video into square thumbnails: setSource loads the file into a shared
 * MediaMetadataRetriever, and extractAllFrames or extractFrameOnce queue one AsyncTask per frame
 * on a serial executor. That executor runs the tasks one at a time on a single background thread,
 * newest request first. Each task grabs the frame at its time, center-crops and scales it, and
 * passes it to the FrameCallback on the main thread. release drops queued requests and frees the
 * retriever after the running one.
 */
package com.m4399.renvania.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvania.media.library.util.LogUtil;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VideoThumbExtractor {

    private static final String TAG = "VideoThumbExtractor";
    private int thumbWidth = 100;
    private int thumbHeight = 100;

    private int frameCount;
    private final Executor executor = new SerialExecutor();
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Indexes already requested through extractFrameOnce; entries are only ever added, so each
     * index is fetched at most once.
     */
    private Set<Integer> scheduledFrames = new HashSet<>();

    /**
     * Queued frame tasks are dropped without running, so their callbacks never fire; a failure to
     * free the retriever is only logged.
     */
    public void release() throws IOException {
        ((SerialExecutor) executor).shutdownAfter(new Runnable() {
            @Override
            public void run() {
                try {
                    retriever.release();
                } catch (Exception e) {
                    LogUtil.e(TAG, "Release retriever failed");
                }
            }
        });
    }

    /**
     * Crops the centered square whose side is the shorter edge, then scales it with filtering; for
     * 1920x1080 the crop starts at x = 960 - 540 = 420 and is 1080x1080, and a non-square target
     * stretches it.
     */
    private Bitmap cropAndScale(Bitmap bitmap, int width, int height) {
        Bitmap cropImg = null;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            cropImg = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0,
                    bitmap.getHeight(), bitmap.getHeight());
        } else {
            cropImg = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(), bitmap.getWidth());
        }
        Bitmap dstBm = Bitmap.createScaledBitmap(cropImg, width, height, true);
        return dstBm;
    }

    public interface FrameCallback{
        //Bitmap: thumb
        //long:   time
        void onFrame(Bitmap bmp, long time, int index);
    }

    private class FrameTask extends AsyncTask<Void, Void, Bitmap>{

        private final long timeMs;
        private FrameCallback callback;
        private int frameIndex;

        FrameTask(FrameCallback callback, long time, int index) {
            this.callback = callback;
            timeMs = time;
            frameIndex = index;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            final long timeUs = TimeUnit.MILLISECONDS.toMicros(timeMs);
            Bitmap bitmap = retriever.getFrameAtTime(timeUs);
            // If no frame can be decoded, the callback receives null.
            if (bitmap == null) {
                return null;
            }

            if (isCancelled()) {
                return null;
            }

            bitmap = cropAndScale(bitmap, thumbWidth, thumbHeight);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap thumbnail) {
            callback.onFrame(thumbnail, timeMs, frameIndex);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * An executor that runs one task at a time, the most recently submitted first
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;
        Executor delegate = Executors.newSingleThreadExecutor();

        @Override
        public synchronized void execute(final Runnable command) {
            tasks.addFirst(new Runnable() {
                @Override
                public void run() {
                    // Queuing the next task in finally keeps the chain moving even when a task
                    // throws.
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                delegate.execute(active);
            }
        }

        synchronized void shutdownAfter(Runnable last) {
            // Queued tasks are dropped; last runs after the current task because the delegate has
            // one thread.
            tasks.clear();
            delegate.execute(last);
            ((ExecutorService) delegate).shutdown();
        }
    }

    private AsyncTask<Void, Void, Bitmap> startFrameTask(FrameCallback callback, long time, int index) {
        return new FrameTask(callback, time, index).executeOnExecutor(executor);
    }


    public boolean setSource(String videoPath) {
        try {
            retriever.setDataSource(videoPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void extractAllFrames(int timeSpanMs, FrameCallback callback) {
        // timeSpanMs must be above zero. Example: a 10,500 ms video with a 1,000 ms span gives 10
        // frames at 0 to 9,000 ms; a zero duration gives none.
        frameCount = (int)(getDuration() / timeSpanMs);
        for (int i=0; i<frameCount; i++) {
            // With an idle executor, frame 0 starts at once and the rest then run from the highest
            // index down.
            startFrameTask(callback, i * timeSpanMs, i);
        }
    }

    public void extractFrameOnce(int index, long timeMs, FrameCallback callback) {
        // A second request for an index is ignored, even with another time.
        if (!scheduledFrames.contains(index)) {
            startFrameTask(callback, timeMs, index);
            scheduledFrames.add(index);
        }
    }

    public long getDuration() {
        String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (!TextUtils.isEmpty(dur)) {
            return Long.parseLong(dur);
        } else {
            LogUtil.e(TAG, "Retrieve video duration failed");
            return 0;
        }
    }

    public void setThumbSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
    }


}
