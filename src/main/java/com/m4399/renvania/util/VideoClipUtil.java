/*
 * Copies a time range of a video into a new MP4 without re-encoding. saveVideoClip picks the
 * output file and runs clip on a background thread; clip copies the compressed samples of every
 * track from an extractor into a muxer; the finished file is then handed to the media scanner. On
 * failure the partial file is deleted, and the caller gets no result either way.
 */
package com.m4399.renvania.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Saves the [start, end] range of a video (in ms) as a copy in the public Movies folder, off the
 * main thread, and adds it to the gallery.
 */
public class VideoClipUtil {

    public static void saveVideoClip(final Context context, final String filePath, final long startMs, final long endMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the Movies/renvania folder can't be made, the clip is skipped without any
                // report.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "renvania");
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                File out = new File(dir, "clip_" + System.currentTimeMillis() + ".mp4");
                try {
                    // MediaExtractor works in microseconds, so 2,500 ms becomes 2,500,000 us.
                    clip(filePath, out.getAbsolutePath(), startMs * 1000, endMs * 1000);
                    MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{out.getAbsolutePath()}, null, null);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    // The partly written file is removed, so no broken clip reaches the scanner.
                    out.delete();
                }
            }
        }).start();
    }

    @SuppressLint("WrongConstant")
    private static void clip(String source, String target, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            muxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] tracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any track declares, so
            // samples up to that size fit the one shared buffer.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                // Every track is selected and added; tracks[i] holds the muxer index for extractor
                // track i.
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // All tracks must be added before the muxer starts, and samples may only be written
            // after it starts.
            muxer.start();
            // Seeking to the previous sync frame lets the copy begin slightly before startUs;
            // those early samples are clamped to time 0 below.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // A negative size means end of stream; an endUs of 0 or less copies to the end.
                if (info.size < 0 || (endUs > 0 && time > endUs)) {
                    break;
                }
                // Shifts times so the clip starts at zero: with startUs 2,000,000, a sample at
                // 2,040,000 is written at 40,000.
                info.presentationTimeUs = time - startUs < 0 ? 0 : time - startUs;
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
