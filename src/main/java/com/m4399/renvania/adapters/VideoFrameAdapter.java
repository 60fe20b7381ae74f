/*
 * Shows a strip of ten thumbnail frames taken at even steps across a video. loadVideo sets the
 * data source and the duration that binding divides. setWidth with a positive width makes the
 * strip non-empty and rebinds it. Each bind cancels the holder's old extraction, releases its old
 * pooled bitmap and starts an async extraction, whose callback places the frame in the holder's
 * ImageView.
 */
package com.m4399.renvania.adapters;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.renvania.media.VideoFrameExtractor;
import com.m4399.renvania.media.c.PooledBitmap;

import java.util.concurrent.TimeUnit;

/**
 * 截取视频帧的适配器
 */

public class VideoFrameAdapter extends RecyclerView.Adapter<VideoFrameAdapter.FrameViewHolder> {

    private int width;
    private VideoFrameExtractor frameExtractor = new VideoFrameExtractor();
    private long totalDuration;
    private float frameInterval;

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        // Treats the duration as milliseconds and yields seconds per slot: a 25000 ms video over
        // 10 slots gives 2.5, so slot 3 asks for 7.5, truncated to 7 seconds and passed on in
        // nanoseconds.
        frameInterval = (float) totalDuration /getItemCount()/1000f;
        if (holder.loadTask != null) {
            holder.loadTask.cancel(false);
        }
        if (holder.frame != null) {
            holder.frame.release();
            holder.frame = null;
        }
        holder.loadTask = frameExtractor.extractFrameAsync(holder, TimeUnit.SECONDS.toNanos((long) (position * frameInterval)));
    }

    public void setWidth(int width) {
        this.width = width;
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull FrameViewHolder holder) {
        if (holder.loadTask != null) {
            holder.loadTask.cancel(false);
            holder.loadTask = null;
        }
        if (holder.frame != null) {
            holder.frame.release();
            holder.frame = null;
        }
    }

    @Override
    public int getItemCount() {
        // With no width set, the strip has no items, so no holder is created or bound.
        if (width > 0) {
            return 10;
        }
        return 0;
    }

    @Override
    public @NonNull FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Each thumbnail takes a tenth of the strip width and fills the height.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width / getItemCount(), ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new FrameViewHolder(imageView);
    }

    public long loadVideo(String videoPath) {
        frameExtractor.setDataSource(videoPath);
        totalDuration = frameExtractor.getDuration();
        return totalDuration;
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder implements VideoFrameExtractor.FrameCallback {

        PooledBitmap frame;
        ImageView imageView;
        AsyncTask<?, ?, ?> loadTask;

        FrameViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }

        @Override
        public void onFrameExtracted(PooledBitmap frameRef, long timestamp) {
            if (frameRef != null) {
                // A holder keeps one frame at a time; a different earlier frame is released before
                // it is replaced.
                if (this.frame != null && this.frame != frameRef) {
                    this.frame.release();
                }
                this.frame = frameRef;
                imageView.setImageBitmap(frameRef.getBitmap());
            }
        }
    }
}
