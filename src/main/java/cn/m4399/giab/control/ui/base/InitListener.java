package cn.m4399.giab.control.ui.base;

import cn.m4399.giab.model.PayResult;

import sdk.giab.common.pay.PayRequest;

/**
 * Hears the init page: a payment it asks for, and the result of the init.
 */
public interface InitListener {
    void onPaymentRequest(PayRequest request);

    void onInitResult(PayResult result);
}
