package com.m4399.renvania.task;

import com.m4399.renvania.n.CopyFileTask;

import java.io.FileInputStream;

/**
 * Copies the picked video to the editor's work file before it is cut, under the names the edit
 * page uses; CopyFileTask does the work.
 */
public class VideoCropTask extends CopyFileTask {

    public void setCallback(Callback callback) {
        setListener(callback);
    }

    public static class Params extends CopyParams {

        public void setInputStream(FileInputStream inputStream) {
            setInput(inputStream);
        }
    }

    public abstract static class Callback extends CopyListener {
    }
}
