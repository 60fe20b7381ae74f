// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry
// serves; written from the app's callers, with only the members they use.
package com.handmark.pulltorefresh.library;

/**
 * Turns a fling past the refreshable view's edge into a short pull of the header or footer, which
 * springs back once the view is back inside its range.
 */
public final class OverscrollHelper {
    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
                                    int scrollY, boolean isTouchEvent) {
        if (view.isRefreshing()) {
            return;
        }
        PullToRefreshBase.Mode mode = view.getMode();
        if (view.isPullToRefreshEnabled() && !isTouchEvent && deltaY != 0) {
            int newScrollValue = deltaY + scrollY;
            int currentScrollValue = view.getScrollY();
            if (newScrollValue < 0 && mode.showHeaderLoadingLayout()) {
                if (currentScrollValue == 0) {
                    view.setState(PullToRefreshBase.State.OVERSCROLLING);
                }
                view.setHeaderScroll(currentScrollValue + newScrollValue);
            } else if (newScrollValue > 0 && mode.showFooterLoadingLayout() && view.isReadyForPullEnd()) {
                if (currentScrollValue == 0) {
                    view.setState(PullToRefreshBase.State.OVERSCROLLING);
                }
                view.setHeaderScroll(currentScrollValue + newScrollValue);
            } else if (view.getState() == PullToRefreshBase.State.OVERSCROLLING) {
                view.setState(PullToRefreshBase.State.RESET);
            }
        } else if (isTouchEvent && view.getState() == PullToRefreshBase.State.OVERSCROLLING) {
            view.setState(PullToRefreshBase.State.RESET);
        }
    }
}
