/*
 * Holds the data for one payment: commodity name, amount to pay, an optional original price, a
 * description, an excess-payment flag, a mark and a pass-through string. The constructors fill
 * these fields, and the price falls back to the amount when none is given. toBundle copies five of
 * the fields into an Android Bundle under the public key constants. The mark and the excess flag
 * stay only on the object.
 */
package cn.m4399.giab.api;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 包含支付信息
 *
 */
public final class GiabBill implements Serializable {
    // 初始化、支付都需要使用到的 keys
    public static final String KEY_PAY_COMMODITY_NAME = "pay_commodity_name";
    public static final String KEY_PAY_MONEY = "pay_money";
    public static final String KEY_PAY_COMMODITY_PRICE = "pay_commodity_price";
    public static final String KEY_PAY_DESCRIPTION = "pay_description";

    /**
     * Bundle key for the pass-through string written by toBundle.
     */
    public static final String KEY_PAY_PTH = "pay_pass_through";

    private String mCommodity; // 商品名称
    private int mMoney; // 需支付的金额

    private float mPrice; // 商品原价，可选，默认等于 mMoney
    private String mDescription; // 商品描述

    private boolean mSupportExcess; // 是否可以使用超过限额的方式支付
    private String mMark; // 支付标识

    private String mPassThrough; // 透传参数

    public String getCommodity() {
        return mCommodity;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getMark() {
        return mMark;
    }

    public int getMoney() {
        return mMoney;
    }

    public String getPassThroughs() {
        return mPassThrough;
    }

    public float getPrice() {
        return mPrice;
    }

    public boolean isSupportExcess() {
        return mSupportExcess;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setMark(String mark) {
        mMark = mark;
    }

    public void setPassThrough(String passThrough) {
        mPassThrough = passThrough;
    }

    /**
     * Writes money, name, price, description and pass-through; the mark and the excess flag are
     * not included, so a reader of the Bundle cannot recover them.
     */
    public Bundle toBundle() {
        final Bundle args = new Bundle();
        args.putInt(KEY_PAY_MONEY, mMoney);
        args.putString(KEY_PAY_COMMODITY_NAME, mCommodity);
        args.putFloat(KEY_PAY_COMMODITY_PRICE, mPrice);
        args.putString(KEY_PAY_DESCRIPTION, mDescription);
        args.putString(KEY_PAY_PTH, mPassThrough);

        return args;
    }

    @Override
    public String toString() {
        // Price is left out of this text even though it is a field.
        return "GiabBill{"
                + "mCommodity='" + mCommodity + '\''
                + ", mMoney=" + mMoney
                + ", mMark='" + mMark + '\''
                + ", mSupportExcess=" + mSupportExcess
                + ", mDescription='" + mDescription + '\''
                + ", mPassThrough='" + mPassThrough + '\''
                + '}';
    }

    /**
     * Leaves the strings null, money 0 and price 0.0.
     */
    public GiabBill() {
    }

    public GiabBill(String commodity, int money, boolean supportExcess) {
        this.mCommodity = commodity;
        this.mMoney = money;
        this.mSupportExcess = supportExcess;

        // Pass-through starts as an empty string here, whereas the no-arg constructor leaves it
        // null.
        mPassThrough = "";
        // The int amount is widened to float, e.g. money 600 gives price 600.0.
        mPrice = mMoney;
    }

    public GiabBill(String commodity, float price, int money, boolean supportExcess) {
        this(commodity, money, supportExcess);
        // Runs after the delegated constructor, so it overwrites the money-based default, e.g.
        // price 6.0 with money 600.
        this.mPrice = price;
    }

    /**
     * Same as the three-argument form, but the pass-through comes from the caller and is stored as
     * given, null included.
     */
    public GiabBill(String commodity, int money, boolean supportExcess, String ptd) {
        this.mCommodity = commodity;
        this.mMoney = money;
        this.mSupportExcess = supportExcess;
        this.mPassThrough = ptd;

        mPrice = mMoney;
    }

    public GiabBill(String commodity, float price, int money, boolean supportExcess, String ptd) {
        this(commodity, money, supportExcess, ptd);
        this.mPrice = price;
    }
}
