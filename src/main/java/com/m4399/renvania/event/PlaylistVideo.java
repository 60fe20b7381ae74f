package com.m4399.renvania.event;

import com.m4399.renvania.entity.Video;

/**
 * 播放列表项
 */
public class PlaylistVideo {

    private Video video;

    private int position;  // 位置
    private int count;  // 视频总数
    private boolean selected;  // 是否选中

    /**
     * Position comes before video in the arguments. Nothing checks that position is below count,
     * so callers keep the two consistent.
     */
    public PlaylistVideo(int position, Video video, int count, boolean selected) {
        this.position = position;
        this.video = video;
        this.count = count;
        this.selected = selected;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public int getPosition() {
        return position;
    }

    public Video getVideo() {
        return video;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getCount() {
        return count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The detail page reads the position under this name: the item type of the posting view.
     */
    public int getItemType() {
        return position;
    }

    /**
     * The selected flag under the name the detail page reads.
     */
    public boolean isActive() {
        return selected;
    }
}
