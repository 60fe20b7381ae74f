// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry
// serves; written from the app's callers, with only the members they use.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Lets a refreshable view route setEmptyView to its pull-to-refresh wrapper and still reach its
 * own setEmptyView.
 */
public interface EmptyViewMethodAccessor {
    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
