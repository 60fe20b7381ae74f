/*
 * Receives the final result of a recharge together with its order.
 */
package cn.m4399.giab.api;

public interface GiabCallback {

    void onRechargeFinished(GiabResult result, GiabOrder order);

}
