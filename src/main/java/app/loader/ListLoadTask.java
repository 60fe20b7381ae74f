/*
 * Worker-thread step of background parsing: returns parseList of the stored response for
 * ListSuccessCallback.
 */
package app.loader;

import java.util.List;
import java.util.concurrent.Callable;

class ListLoadTask implements Callable<List> {
    final ResponseHandler handler;

    ListLoadTask(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public List call() {
        return handler.request.parseList(handler.request.responseJson);
    }
}
