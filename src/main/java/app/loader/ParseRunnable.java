/*
 * Worker-thread step that runs parseList on the stored response and ignores its result.
 */
package app.loader;

class ParseRunnable implements Runnable {
    final ResponseHandler handler;

    ParseRunnable(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void  run() {
        handler.request.parseList(handler.request.responseJson);
    }
}
