/*
 * Base frame for overlay views. setSize stores the size and lets the subclass add its children
 * through populate. It then measures the frame and lays it out from the origin.
 */
package com.renvania.media.live.stream.filter.video.view;

import android.content.Context;
import android.widget.FrameLayout;

abstract public class FakeView extends FrameLayout {
    protected int width,height;
    public FakeView(Context context) {
        super(context);
    }
    private void applyLayout(){
        measure(width,height);
        layout(0,0,width,height);
    }

    public void setSize(int width,int height){
        this.width = width;
        this.height = height;
        // populate runs before applyLayout so the children it adds are included in the measure and
        // layout pass. setSize does not call clear, so a second call adds a second set of
        // children.
        populate();
        applyLayout();
    }

    abstract public void populate();

    public void clear(){
        removeAllViews();
    }

    public void onShow(){}
    public void onHide(){}
}
