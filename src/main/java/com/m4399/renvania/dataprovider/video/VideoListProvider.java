package com.m4399.renvania.dataprovider.video;

import com.m4399.renvania.entity.Video;

import java.util.List;

/**
 * A paged video list ("video-listByType.html") under the names the video list page uses;
 * home.VideoListProvider parses it.
 */
public class VideoListProvider extends com.m4399.renvania.dataprovider.home.VideoListProvider {

    public List<Video> getData() {
        return getVideos();
    }
}
