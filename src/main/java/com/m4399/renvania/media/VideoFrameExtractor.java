/*
 * Pulls single frames from a video file on one background thread and turns each into a 128 by 128
 * square drawn into a pooled bitmap. A FrameTask asks the shared MediaMetadataRetriever for the
 * frame, crops its centered square, scales it through the shared Canvas, and hands the result to
 * the FrameCallback on the main thread. The single-thread executor runs tasks one after another,
 * so the shared retriever, canvas and rectangle are never used at the same time. setDataSource
 * must come before extraction or getDuration, and shutdown stops the thread before it frees the
 * retriever and the pool.
 */
package com.m4399.renvania.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.m4399.renvania.media.c.BitmapPoolPolicy;
import com.m4399.renvania.media.c.ObjectPool;
import com.m4399.renvania.media.c.PooledBitmap;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VideoFrameExtractor {
    private static final String TAG = "VideoFrameExtractor";

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private final Canvas canvas = new Canvas();
    /**
     * Fixed 128 by 128 destination, matching the numbers passed to BitmapPoolPolicy.
     */
    private final Rect destRect = new Rect();

    private String dataSource;
    /**
     * Caches the parsed duration under METADATA_KEY_DURATION until the next setDataSource.
     */
    private SparseArray metadataCache = new SparseArray<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ObjectPool<PooledBitmap> bitmapPool = new ObjectPool<>(new BitmapPoolPolicy(128, 128));

    public VideoFrameExtractor() {
        destRect.set(0, 0, 128, 128);
    }

    public AsyncTask<Void, Void, PooledBitmap> extractFrameAsync(FrameCallback callback, long timeNanos) {
        return new FrameTask(callback, timeNanos).executeOnExecutor(executor, new Void[0]);
    }

    public void shutdown() throws IOException {
        executor.shutdownNow();
        // Waits in 1 s steps until the worker stops; an interrupt while waiting is printed and the
        // wait continues, so the retriever is never released under a running task.
        while (true) {
            try {
                if (executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        retriever.release();
        bitmapPool.release();
    }

    public boolean setDataSource(String path) {
        try {
            dataSource = path;
            // The cache and path are reset before the retriever call, so a failed call leaves no
            // stale duration but keeps the new path.
            metadataCache.clear();
            retriever.setDataSource(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public long getDuration() {
        if (metadataCache.get(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
            return (long) metadataCache.get(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } else {
            if (dataSource != null) {
                long duration = 0;
                String extractMetadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Example: a metadata string of 12500 means 12.5 s in milliseconds; a missing or
                // empty string gives 0 and is not cached, so the next call tries again.
                if ((extractMetadata != null) && !("".equals(extractMetadata))) {
                    Long aLong = Long.parseLong(extractMetadata);
                    duration = aLong;//毫秒
                    metadataCache.put(MediaMetadataRetriever.METADATA_KEY_DURATION, aLong);
                }
                return duration;
            }
        }
        return 0;

    }

    public interface FrameCallback {
        void onFrameExtracted(PooledBitmap frame, long timeNanos);
    }

    private class FrameTask extends AsyncTask<Void, Void, PooledBitmap> {

        private final long timeNanos;
        private FrameCallback callback;

        public FrameTask(FrameCallback callback, long timeNanos) {
            this.callback = callback;
            this.timeNanos = timeNanos;
        }

        @Override
        protected PooledBitmap doInBackground(Void... voids) {
            if (this.isCancelled()) {
                return null;
            }
            // Example: 2_000_000_000 ns becomes 2_000_000 µs, since getFrameAtTime takes
            // microseconds.
            long microseconds = TimeUnit.NANOSECONDS.toMicros(timeNanos);
            Bitmap bitmap = retriever.getFrameAtTime(microseconds);
            if (bitmap == null) {
                return null;
            }
            // Checked again after the slow retrieval, so a cancelled task does not take a pooled
            // bitmap.
            if (this.isCancelled()) {
                return null;
            }

            PooledBitmap pooledBitmap = bitmapPool.obtain();

            canvas.setBitmap(pooledBitmap.getBitmap());

            // 截取居中的正方形区域
            Rect rect = new Rect();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Example: a 1920x1080 frame gives the source square 420..1500 by 0..1080, and a
            // 720x1280 frame gives 0..720 by 280..1000.
            if (width >= height) {
                rect.left = (width - height) / 2;
                rect.right = rect.left + height;
                rect.top = 0;
                rect.bottom = height;
            } else {
                rect.left = 0;
                rect.right = width;
                rect.top = (height - width) / 2;
                rect.bottom = rect.top + width;
            }

            canvas.drawBitmap(bitmap, rect, destRect, null);

            // The full-size frame is freed once it is scaled; only the pooled bitmap lives on.
            bitmap.recycle();

            return pooledBitmap;
        }

        @Override
        protected void onPostExecute(PooledBitmap frame) {
            // Receives null when the retriever returned no frame.
            callback.onFrameExtracted(frame, timeNanos);
        }

        @Override
        protected void onCancelled(PooledBitmap result) {
            // A task cancelled after drawing gives its pooled bitmap back here, since
            // onPostExecute is skipped for cancelled tasks.
            if (result != null) {
                result.release();
            }
        }
    }
}
