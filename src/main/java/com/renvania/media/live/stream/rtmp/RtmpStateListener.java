/*
 * Callbacks for connection events, which the sender posts to the main thread. FailureNotifier is a
 * Runnable that holds a listener and the consecutive failure count, and passes the count to
 * onSendFailed when run.
 */
package com.renvania.media.live.stream.rtmp;

public interface RtmpStateListener {
    void onOpened(int errCode);
    void onSendFailed(int consecutiveFailures);
    void onClosed(int errCode);
    class FailureNotifier implements Runnable {
        RtmpStateListener listener;
        int count;
        public FailureNotifier(RtmpStateListener listener, int count){
            this.listener = listener;
            this.count = count;
        }

        @Override
        public void run() {
            final RtmpStateListener notify = this.listener;
            if(notify != null){
                notify.onSendFailed(count);
            }
        }
    }
}
