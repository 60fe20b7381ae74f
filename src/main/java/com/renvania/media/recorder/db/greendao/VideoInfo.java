package com.renvania.media.recorder.db.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * A saved recording (table VIDEO_INFO, VideoInfoDao).
 */
@Entity
public class VideoInfo {

    @Id(autoincrement = true)
    private Long id;
    private String name;
    private long size;
    private long duration;
    private long createTime;
    @NotNull
    private String path;
    private String thumbnailPath;
    private String md5;

    @Generated
    public VideoInfo(Long id, String name, long size, long duration, long createTime,
            @NotNull String path, String thumbnailPath, String md5) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.duration = duration;
        this.createTime = createTime;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.md5 = md5;
    }

    @Generated
    public VideoInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
