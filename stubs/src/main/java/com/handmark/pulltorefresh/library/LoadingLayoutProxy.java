// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry
// serves; written from the app's callers, with only the members they use.
package com.handmark.pulltorefresh.library;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes label changes to each loading layout it holds.
 */
public class LoadingLayoutProxy implements ILoadingLayout {
    private final List<LoadingLayout> mLoadingLayouts = new ArrayList<>();

    LoadingLayoutProxy() {
    }

    void addLayout(LoadingLayout layout) {
        if (layout != null) {
            mLoadingLayouts.add(layout);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : mLoadingLayouts) {
            layout.setLastUpdatedLabel(label);
        }
    }
}
