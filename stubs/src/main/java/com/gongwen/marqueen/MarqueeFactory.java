// Stand-in for MarqueeView (com.gongwen.marqueen), which no registry serves; written from the
// app's callers, with only the members they use.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one marquee item view for each datum; a MarqueeView it is set on shows them in turn.
 */
public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    protected List<T> mViews;
    protected List<E> datas;
    private MarqueeView<T, E> mMarqueeView;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        if (datas == null) {
            return;
        }
        this.datas = datas;
        mViews = new ArrayList<>();
        for (E data : datas) {
            mViews.add(generateMarqueeItemView(data));
        }
        if (mMarqueeView != null) {
            mMarqueeView.setMarqueeFactory(this);
        }
    }

    List<T> getMarqueeViews() {
        return mViews != null ? mViews : new ArrayList<T>();
    }

    List<E> getData() {
        return datas;
    }

    void setAttachedToMarqueeView(MarqueeView<T, E> marqueeView) {
        mMarqueeView = marqueeView;
    }
}
