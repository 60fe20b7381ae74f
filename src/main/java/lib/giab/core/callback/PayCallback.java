package lib.giab.core.callback;

import cn.m4399.giab.model.PayResult;

/**
 * Hears one payment of an order: its progress, then its result.
 */
public interface PayCallback {
    void onProgress(String message, int progress);

    void onResult(PayResult result);

    /**
     * Takes the place of the caller's callback once the order is paid, so later results reach no
     * one.
     */
    class Default implements PayCallback {
        @Override
        public void onProgress(String message, int progress) {
        }

        @Override
        public void onResult(PayResult result) {
        }
    }
}
