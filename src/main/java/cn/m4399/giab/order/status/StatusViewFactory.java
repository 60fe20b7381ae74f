/*
 * Only status 0 gets the success screen; every other code, processing (2) included, gets the
 * abnormal screen.
 */
package cn.m4399.giab.order.status;

import cn.m4399.giab.main.RechargeManager;

public class StatusViewFactory {

    public static StatusView create() {
        boolean success = RechargeManager.getInstance().getOrderStatus().status == 0;
        return success ? new SuccessStatusView() : new AbnormalStatusView();
    }
}
