package media.upload.callback;

import android.content.Context;

import com.renvania.media.upload.core.UploadInfo;
import com.renvania.media.upload.dataprovider.Video;

/**
 * 上传回调接口
 */
public interface UploadCallback {

    /**
     * 开始上传时，调用
     *
     * @param context 当前activity或service的上下文
     */
    void onStart(Context context);

    /**
     * 上传成功时，调用
     *
     * @param context 当前activity或service的上下文
     * @param result  上传信息
     */
    void onSuccess(Context context, UploadInfo result);

    /**
     * 选择视频时，调用
     *
     * @param context 当前activity或service的上下文
     * @param video   视频信息
     */
    void onVideoSelected(Context context, Video video);

    /**
     * 上传失败时，调用
     *
     * @param context 当前activity或service的上下文
     * @param message 保留参数
     */
    void onFailure(Context context, String message);

    /**
     * 移除视频时，调用
     *
     * @param context 当前activity或service的上下文
     * @param video   视频信息
     */
    void onVideoRemoved(Context context, Video video);

    /**
     * 取消编辑时，调用
     *
     * @param context 当前activity或service的上下文
     * @param message 保留参数
     */
    void onCancel(Context context, String message);

    /**
     * 上传时用户未登录，返回调用
     *
     * @param context 当前activity或service的上下文
     */
    void onLogin(Context context);
}
