package cn.m4399.giab.control.ui;

import cn.m4399.giab.control.PayController;
import cn.m4399.giab.model.order.Order;

/**
 * The screen that holds the order its pages show and pay.
 */
public interface OrderHost {
    Order getOrder();

    PayController getController();
}
