// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry
// serves; written from the app's callers, with only the members they use.
package com.handmark.pulltorefresh.library;

/**
 * The labels of a pull-to-refresh header or footer.
 */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
