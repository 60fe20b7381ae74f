package com.renvania.media.live.core.filter.video.effect;

import com.renvania.media.live.core.filter.video.VideoFilter;
import com.renvania.media.live.stream.filter.video.view.FakeView;

/**
 * Stand-in: overlays a view (the text filter) on the pushed frames. With a size the view is laid
 * out at once for that frame size.
 */
public class FakeViewFilter extends VideoFilter {
    private final FakeView view;

    public FakeViewFilter(FakeView view) {
        this.view = view;
    }

    public FakeViewFilter(FakeView view, int width, int height) {
        this(view);
        view.setSize(width, height);
    }
}
