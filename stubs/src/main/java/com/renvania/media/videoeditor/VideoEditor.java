// Stand-in for the media library's video editor (a native editing engine that no registry serves),
// written from the app's callers (controllers.upload.VideoEditFragment, live.VideoExporter). It cuts
// and joins MP4 files with the platform's MediaExtractor and MediaMuxer on a worker thread, without
// re-encoding, so a cut starts at the key frame before the given time. Callbacks come on the main thread.
package com.renvania.media.videoeditor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VideoEditor {

    public interface OnVideoProcessListener {
        void onProcessStart();

        void onProcessProgress(float progress);

        void onProcessSuccess();

        void onProcessFailure();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile boolean stopped;

    /**
     * Writes the part of src between startMs and endMs to out.
     */
    public static void cropVideo(final String src, final long startMs, final long endMs, final String out,
                                 final OnVideoProcessListener listener) {
        List<String> sources = new ArrayList<>();
        sources.add(src);
        run(sources, startMs * 1000, endMs * 1000, out, listener);
    }

    /**
     * Joins the files named in listFile (lines of the form: file 'path') into out, one after the other.
     * The progress is measured against the files' own lengths; totalDuration isn't needed for that.
     */
    public static void mergeVideo(String listFile, long totalDuration, String out, OnVideoProcessListener listener) {
        List<String> sources = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(listFile));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("file ")) {
                        sources.add(line.substring(5).trim().replace("'", ""));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        run(sources, 0, Long.MAX_VALUE, out, listener);
    }

    /**
     * Stops the running cut or join; it then ends with onProcessFailure.
     */
    public static void stopTask() {
        stopped = true;
    }

    private static void run(final List<String> sources, final long startUs, final long endUs, final String out,
                            final OnVideoProcessListener listener) {
        stopped = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                MediaMuxer muxer = null;
                try {
                    new File(out).getParentFile().mkdirs();
                    muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    ok = write(muxer, sources, startUs, endUs, listener) && !stopped;
                    muxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                } finally {
                    if (muxer != null) {
                        try {
                            muxer.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (!ok) {
                    new File(out).delete();
                }
                final boolean success = ok;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onProcessSuccess();
                        } else {
                            listener.onProcessFailure();
                        }
                    }
                });
            }
        }, "VideoEditor").start();
    }

    /**
     * Copies the samples of each source, from the key frame before startUs up to endUs, each source
     * after the previous one. The first source's audio and video tracks make the output's tracks.
     */
    private static boolean write(MediaMuxer muxer, List<String> sources, long startUs, long endUs,
                                 final OnVideoProcessListener listener) throws IOException {
        long totalUs = 0;
        for (String source : sources) {
            totalUs += Math.min(endUs, durationOf(source)) - startUs;
        }
        int videoTrack = -1;
        int audioTrack = -1;
        long offsetUs = 0;
        int reportedPercent = -1;
        ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int s = 0; s < sources.size() && !stopped; s++) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(sources.get(s));
                int[] tracks = new int[extractor.getTrackCount()];
                for (int i = 0; i < tracks.length; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    tracks[i] = -1;
                    if (mime != null && mime.startsWith("video/")) {
                        if (s == 0) {
                            videoTrack = muxer.addTrack(format);
                        }
                        tracks[i] = videoTrack;
                    } else if (mime != null && mime.startsWith("audio/")) {
                        if (s == 0) {
                            audioTrack = muxer.addTrack(format);
                        }
                        tracks[i] = audioTrack;
                    }
                    if (tracks[i] >= 0) {
                        extractor.selectTrack(i);
                    }
                }
                if (s == 0) {
                    if (videoTrack < 0 && audioTrack < 0) {
                        return false;
                    }
                    muxer.start();
                }
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                long firstUs = -1;
                long lastUs = offsetUs;
                while (!stopped) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    long time = extractor.getSampleTime();
                    if (time > endUs) {
                        break;
                    }
                    if (firstUs < 0) {
                        firstUs = time;
                    }
                    int track = tracks[extractor.getSampleTrackIndex()];
                    if (track >= 0) {
                        info.offset = 0;
                        info.size = size;
                        info.flags = extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        info.presentationTimeUs = offsetUs + Math.max(0, time - firstUs);
                        muxer.writeSampleData(track, buffer, info);
                        lastUs = Math.max(lastUs, info.presentationTimeUs);
                        float progress = totalUs > 0 ? Math.min(1f, (float) lastUs / totalUs) : 0f;
                        if ((int) (progress * 100) != reportedPercent) {
                            reportedPercent = (int) (progress * 100);
                            report(listener, progress);
                        }
                    }
                    extractor.advance();
                }
                // A frame's length after the last sample, so the next source doesn't start on it.
                offsetUs = lastUs + 33000;
            } finally {
                extractor.release();
            }
        }
        return true;
    }

    private static long durationOf(String source) {
        long durationUs = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(source);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return durationUs;
    }

    private static void report(final OnVideoProcessListener listener, final float progress) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessProgress(progress);
            }
        });
    }
}
