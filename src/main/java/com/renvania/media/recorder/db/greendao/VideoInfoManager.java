/*
 * Records finished videos and lists or deletes them, keeping VIDEO_INFO rows and files on disk
 * together. addVideo asks the media scanner to index the file and drops clips shorter than five
 * seconds. For the rest it stores path, name, duration, size, md5 and time, marks the md5 as the
 * latest video in RecordSettings and posts a VideoDBUpdateEvent.
 */
package com.renvania.media.recorder.db.greendao;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.renvania.framework.util.Md5Utils;
import com.renvania.media.recorder.db.greendao.gen.VideoInfoDao;
import com.renvania.media.recorder.event.VideoDBUpdateEvent;
import com.renvania.media.recorder.util.MediaDurationUtil;
import com.renvania.media.recorder.util.RecordSettings;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoInfoManager extends BaseDao<VideoInfo> {

    private Context context;

    public VideoInfoManager(Context context) {
        super(context);
        this.context = context;
    }

    private void scanFile(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public boolean addVideo(String videoPath) {
        scanFile(videoPath);
        // Takes the text from the last slash, inclusive, to the last dot: /sdcard/rec/a.mp4 gives
        // /a. The path needs both characters, with the dot after the slash, or substring throws.
        String name = videoPath.substring(videoPath.lastIndexOf("/"), videoPath.lastIndexOf("."));
        long duration = MediaDurationUtil.getVideoDuration(videoPath);

        File videoFile = new File(videoPath);
        // Duration is in milliseconds; a 4999 ms clip is deleted from disk and false is returned.
        if (duration < 5000L) {//时长小于5秒的不保存至列表
            if (videoFile.exists()) {
                videoFile.delete();
            }
            return false;
        }

        // If hashing fails md5 stays null; the row is still saved and the latest-video md5 is set
        // to null.
        String md5 = null;
        try {
            md5 = Md5Utils.md5File(videoFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VideoInfo info = new VideoInfo();
        info.setPath(videoPath);
        info.setName(name);
        info.setDuration(duration);
        info.setSize(videoFile.length());
        info.setMd5(md5);
        info.setCreateTime(System.currentTimeMillis());

        // The new info has no id, so a fresh row is inserted.
        insertOrReplace(info);

        RecordSettings.setVideoLatest(context, md5);

        EventBus.getDefault().post(new VideoDBUpdateEvent(videoPath, true));

        return true;
    }

    public List<VideoInfo> getVideoList() {
        // Newest first by createTime.
        return dao.queryBuilder()
                .orderDesc(VideoInfoDao.Properties.createTimeProperty)
                .build().list();
    }

    @Override
    public void delete(VideoInfo info) {
        // The row is removed first, then the file if it still exists.
        super.delete(info);
        File file = new File(info.getPath());
        if (file.exists()) {
            file.delete();
        }
    }
}
