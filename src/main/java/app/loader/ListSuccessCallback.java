/*
 * Result step after ListLoadTask: hands the parsed list to onListLoaded, clears inProgress, then
 * reports success to the load's listener if present.
 */
package app.loader;

import com.framework.utils.ThreadUtils;

import java.util.List;

class ListSuccessCallback implements ThreadUtils.ResultCallback<List> {
    final ResponseHandler handler;

    ListSuccessCallback(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(List result) {
        handler.request.onListLoaded(result);
        handler.request.inProgress=false;
        if (handler.listener != null) {
            handler.listener.onSuccess();
        }
    }
}
