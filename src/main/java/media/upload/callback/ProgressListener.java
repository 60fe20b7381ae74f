/*
 * Receives upload progress as an amount done out of a total.
 */
package media.upload.callback;

/**
 * 上传进度监听器
 * progress:当前进度
 * all:总体大小
 */
public interface ProgressListener {
    public void onProgress(int progress, int all);
}
