/*
 * A FakeView that adds no children, so setSize lays out an empty frame.
 */
package com.renvania.media.live.stream.filter.video.view;

import android.content.Context;

public class EmptyFakeView extends FakeView {
    public EmptyFakeView(Context context) {
        super(context);
    }

    @Override
    public void populate() {
        //nothing
    }
}
