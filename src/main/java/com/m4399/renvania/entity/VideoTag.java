package com.m4399.renvania.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A tag of a video, read by Gson.
 */
public class VideoTag implements Serializable {

    public static List<VideoTag> arrayVideoTagFromData(String str) {
        Type listType = new TypeToken<ArrayList<VideoTag>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    /**
     * A video tag under the name play.VideoDetailDataProvider reads; the same as VideoTag.
     */
    public static class VideoTAG extends VideoTag {
    }
}
