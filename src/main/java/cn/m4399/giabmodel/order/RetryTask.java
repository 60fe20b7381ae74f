/*
 * Reruns requestOrder with the callback's activity and the order's current listener, restarting
 * the whole order flow.
 */
package cn.m4399.giabmodel.order;

/*package*/ class RetryTask implements Runnable {
    final OrderCallback callback;

    RetryTask(OrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.order.requestOrder(callback.activity, callback.order.listener);
    }
}
