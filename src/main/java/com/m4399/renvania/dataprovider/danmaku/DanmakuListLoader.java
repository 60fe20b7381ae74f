package com.m4399.renvania.dataprovider.danmaku;

import com.m4399.renvania.dataprovider.play.DanmakuDataProvider;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * The danmaku list of a video under the names the LeTV skin uses; DanmakuDataProvider loads it.
 */
public class DanmakuListLoader extends DanmakuDataProvider {

    public List<BaseDanmaku> getDanmakuList() {
        return getDanmakus();
    }
}
