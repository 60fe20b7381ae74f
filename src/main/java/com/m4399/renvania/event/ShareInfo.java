/*
 * Mutable set of values shown when sharing a video: title, summary, link, cover image, share
 * count, duration, and muted and finished flags. Only the default constructor exists, so the
 * strings start null, the counts start at 0, and both flags start false until setters change them.
 */
package com.m4399.renvania.event;

/**
* Describe: 分享视频的时候，分享视频的显示信息
*/
public class ShareInfo {
    private String title;
    private String summary;
    private String url;
    private String coverUrl;
    private int shareCount;
    /**
     * The explicit false gives the same value as the default, so a freshly made object reports not
     * muted and not finished.
     */
    private boolean muted = false;
    private boolean finished = false;
    /**
     * Stored as a long and left at 0 until setDurationMillis runs, so a 0 here can also mean the
     * duration was never set.
     */
    private long durationMillis;

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

}
