/*
 * Reruns createOrder with the stored activity and the order's current callback, which requests a
 * fresh mark.
 */
package cn.m4399.giab.model.order;

class RetryTask implements Runnable {
    final OrderCallback callback;

    RetryTask(OrderCallback orderCallback) {
        this.callback = orderCallback;
    }

    @Override
    public void run() {
        Order order = this.callback.order;
        order.createOrder(this.callback.activity, order.callback);
    }

}
