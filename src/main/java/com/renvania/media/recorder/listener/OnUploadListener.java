/*
 * Callback that receives a Context and a greenDAO VideoInfo record to upload.
 */
package com.renvania.media.recorder.listener;

import android.content.Context;

import com.renvania.media.recorder.db.greendao.VideoInfo;

public interface OnUploadListener {
    /**
     * 上传
     * @param context
     * @param videoInfo
     */
    void onUpload(Context context, VideoInfo videoInfo);
}
