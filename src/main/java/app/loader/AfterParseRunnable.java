/*
 * Follows ParseRunnable through runThen: runs handleResponse on the stored response, clears
 * inProgress, then tells any listener of success.
 */
package app.loader;

class AfterParseRunnable implements Runnable {
    final ResponseHandler handler;

    AfterParseRunnable(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.request.handleResponse(handler.request.responseJson);
        handler.request.inProgress=false;
        if (handler.listener != null) {
            handler.listener.onSuccess();
        }
    }
}
