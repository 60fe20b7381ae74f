/*
 * Copies a file from an open input stream to an output path on a background thread through file
 * channels, reporting start, progress from 0 to 1, success, error or cancellation to an optional
 * listener on the main thread. The caller sets a CopyParams with the stream and path, sets the
 * listener, and executes the task. Progress is published in steps of just over one percent and
 * always at completion, and an error message set during the copy turns the final callback into
 * onError.
 */
package com.m4399.renvania.n;

import android.os.AsyncTask;

import com.renvania.media.library.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopyFileTask extends AsyncTask<CopyFileTask.CopyParams, Float, String> {
    private final static String TAG = "CopyFile2SandBoxTask";

    private CopyListener listener;

    /**
     * Set on the worker thread when copying fails and read in onPostExecute after it.
     */
    private String errorMessage;

    @Override
    protected String doInBackground(CopyParams... params) {
        // Only the first CopyParams is used; its input must be non-null.
        CopyParams copyParams = params[0];
        copyFile(copyParams.getInput(), copyParams.getOutputPath());
        // The path is returned whether or not the copy completed. If the task was not cancelled,
        // onPostExecute reports either onError or onSuccess.
        return copyParams.getOutputPath();
    }

    /**
     * Runs instead of onPostExecute once the task is cancelled, so a cancelled copy reports
     * neither success nor error.
     */
    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            LogUtil.i(TAG, "onPreExecute");
            listener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (listener != null) {
            if (errorMessage != null) {
                listener.onError(errorMessage);
            } else {
                listener.onSuccess(path);
            }
        }
    }

    private void copyFile(FileInputStream input, String outputPath) {
        File outputFile = new File(outputPath);
        FileOutputStream output;
        // Closing this channel in finally also closes the caller's input stream.
        FileChannel inputChannel = input.getChannel();
        FileChannel outputChannel = null;
        try {
            // Opening the output creates the file or truncates an existing one; failure here lands
            // in the FileNotFoundException branch.
            output = new FileOutputStream(outputFile);
            outputChannel = output.getChannel();
            long size = inputChannel.size();
            long pos = 0L;
            long startTime = System.currentTimeMillis();
            float currentProgress = 0;
            // Cancellation is checked between chunks, so the copy stops within one chunk of the
            // request. An empty input never enters the loop, publishes no progress and ends in
            // onSuccess.
            while (pos < size && !isCancelled()) {
                pos += inputChannel.transferTo(pos, 4096L, outputChannel);
                float progress = (float) pos / size;
                // Example: for 1,000,000 bytes each full 4096-byte chunk adds about 0.41%, so
                // progress goes out every third chunk, and the last chunk is always sent so
                // listeners see 1.0.
                if (progress - currentProgress > 0.01f || pos == size) {
                    publishProgress(progress);
                    currentProgress = progress;
                }
            }

            LogUtil.i(TAG, "Copy file cost time:" + (System.currentTimeMillis() - startTime));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The error is recorded here and reported to onError on the main thread.
            errorMessage = "找不到文件！";
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "文件处理失败！";
        } finally {
            closeChannels(inputChannel, outputChannel);
        }
    }

    private void closeChannels(FileChannel inputChannel, FileChannel outputChannel) {
        if (inputChannel != null) {
            try {
                inputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputChannel != null) {
            try {
                outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(CopyListener listener) {
        this.listener = listener;
    }

    public static class CopyParams {
        private FileInputStream input;
        private String outputPath;

        public void setInput(FileInputStream input) {
            this.input = input;
        }

        public FileInputStream getInput() {
            return input;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public void setOutputPath(String outputPath) {
            this.outputPath = outputPath;
        }
    }

    /**
     * Every callback is a no-op by default, so subclasses override only what they need.
     */
    public static abstract class CopyListener {
        /**
         * Do something before starting copy file
         */
        public void onStart() {
        }

        /**
         * Report copy file progress
         *
         * @param progress 0.f - 1.f
         */
        public void onProgress(float progress) {
        }

        /**
         * Called when the copy file task has finished
         *
         * @param outputPath The path of the copy file
         */
        public void onSuccess(String outputPath) {
        }

        /**
         * The failed callback of copy file task
         *
         * @param error Why failed.
         */
        public void onError(String error) {
        }

        /**
         * Called when the task is cancelled.
         */
        public void onCancelled() {
        }
    }
}
