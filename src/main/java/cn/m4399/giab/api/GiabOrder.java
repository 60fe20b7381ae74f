/*
 * Describes one purchase: a money amount fixed at construction, plus optional price, commodity,
 * description and passthrough text added by chained setters. mark() is not stored on the order. It
 * is read from RechargeManager's current recharge order, so its value depends on which recharge is
 * in progress when it is called.
 */
package cn.m4399.giab.api;

import android.text.TextUtils;

import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.order.PayParams;

public final class GiabOrder {
    private final int money;
    private float price;
    private String commodity;
    private String description;
    private String passthrough;

    public GiabOrder(int money) {
        this.money = money;
    }

    public GiabOrder commodity(String commodity) {
        if (commodity != null) {
            // The pattern matches whitespace runs, tabs, carriage returns and newlines, so all of
            // them are stripped; for example " Gold  Pack\n" becomes "GoldPack". A null argument
            // leaves the previous commodity in place.
            commodity = commodity.replaceAll("\\s*|\t|\r|\n", "");
            this.commodity = commodity;
        }
        return this;
    }

    public GiabOrder description(String description) {
        this.description = description;
        return this;
    }

    public boolean hasCommodity() {
        // A commodity made only of whitespace is stripped to "" by commodity(String), so it counts
        // as absent here.
        return ! TextUtils.isEmpty(commodity);
    }

    public String mark() {
        PayParams payParams = RechargeManager.getInstance().getRechargeOrder();
        // Returns the empty string, not null, when RechargeManager has no recharge order.
        return null != payParams ? payParams.mark: "";
    }

    public int money() {
        return money;
    }

    public GiabOrder passthrough(String passthrough) {
        this.passthrough = passthrough;
        return this;
    }

    public GiabOrder price(float price) {
        this.price = price;
        return this;
    }

    @Override
    public String toString() {
        return "GiabOrder{" +
                "money=" + money +
                ", price=" + price +
                ", commodity='" + commodity + '\'' +
                ", description='" + description + '\'' +
                ", passthrough='" + passthrough + '\'' +
                '}';
    }

    public String commodity() {
        return commodity;
    }

    public String description() {
        return description;
    }

    public String passthrough() {
        return passthrough;
    }

    public float price() {
        return price;
    }
}
