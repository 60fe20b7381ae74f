/*
 * Four footer states; triggerLoad fires only while LOADING.
 */
package com.renvania.framework.refresh.loadmore;

public enum LoadMoreStatus {
    DEFAULT,
    LOADING,
    FAILURE,
    END,
}
