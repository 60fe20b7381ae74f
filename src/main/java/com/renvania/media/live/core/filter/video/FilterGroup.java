package com.renvania.media.live.core.filter.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: several video filters applied in list order.
 */
public class FilterGroup extends VideoFilter {
    private final List<VideoFilter> filters;

    public FilterGroup(List<VideoFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }
}
