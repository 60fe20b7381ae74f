/*
 * Turns an overlay-comment response into danmaku objects for the DanmakuFlameMaster view. The
 * caller must hand in a DanmakuContext through setDanmakuContext before a response is parsed,
 * because parsing builds every item with that context's factory. Each parsed item is appended to
 * the list that getDanmakus exposes, and that list is never cleared, so repeated responses
 * accumulate.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.renvania.framework.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕数据获取类
 */
public class DanmakuDataProvider extends NetworkDataProvider {
    private List<BaseDanmaku> mDanmakus;
    /**
     * Supplies the factory used during parsing, and stays null until setDanmakuContext is called.
     */
    private DanmakuContext mDanmakuContext;

    public DanmakuDataProvider() {
        mDanmakus = new ArrayList<BaseDanmaku>();
    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        JSONArray danmuArray = content.getJSONArray("comments");
        for (int i = 0; i < danmuArray.length(); i++) {
            JSONObject danmuObj = danmuArray.getJSONObject(i);

            String message = danmuObj.getString("content");
            // The time arrives as a string, so a non-numeric value throws NumberFormatException
            // rather than JSONException.
            int time = Integer.parseInt(danmuObj.getString("time"));

            // type falls in 1 to 10: 1 gives a fixed top item, 2 a fixed bottom item, and 3 to 10
            // a right-to-left scroller, so about eight in ten items scroll. color falls in 1 to 4
            // and is used only for fixed items.
            int type = (int) (Math.random() * 10 + 1);
            int color = (int) (Math.random() * 4 + 1);

            BaseDanmaku danmaku = null;
            switch (type) {
                case 1:
                    danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_FIX_TOP);
                    break;
                case 2:
                    danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_FIX_BOTTOM);
                    break;
                default:
                    danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                    if (danmaku != null) {
                        danmaku.textColor = 0xffffffff;
                    }
            }
            // A null from the factory ends parsing for the whole array, and the items already
            // added stay in the list.
            if (danmaku == null) {
                return;
            }

            if (type == 1 || type == 2) {
                switch (color) {
                    case 1:
                        danmaku.textColor = 0xffff0000;
                        break;
                    case 2:
                        danmaku.textColor = 0xff0000ff;
                        break;
                    case 3:
                        danmaku.textColor = 0xffffff00;
                        break;
                    case 4:
                        danmaku.textColor = 0xff00ff00;
                        break;
                }
            }


            danmaku.text = message;
            danmaku.time = time;
            // Size scales with screen density; for example, a density of 2.0 gives 26.
            danmaku.textSize = DensityUtil.getDensity(RenvaNiaApplication.getContext()) * 13;
            danmaku.textShadowColor = 0xff000000;

            mDanmakus.add(danmaku);
        }
    }

    @Override
    public boolean hasData() {
        // A size is never negative, so this is true whenever the list exists, even when it is
        // empty.
        return mDanmakus != null && mDanmakus.size() >= 0;
    }

    public List<BaseDanmaku> getDanmakus() {
        return mDanmakus;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public void setDanmakuContext(DanmakuContext danmakuContext) {
        mDanmakuContext = danmakuContext;
    }
}
