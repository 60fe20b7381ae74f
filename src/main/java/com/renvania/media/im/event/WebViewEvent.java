/*
 * Event message identified by an action string, with one payload slot for each kind of value: int,
 * String, double, long, boolean, Parcelable and Bundle. Each two-argument constructor sets the
 * action and only the slot that matches its argument type. All other slots keep Java defaults of
 * 0, false or null, and setters can fill further slots. Nothing records which slot was filled, so
 * a receiver has to know from the action which getter holds the payload.
 */
package com.renvania.media.im.event;

import android.os.Bundle;
import android.os.Parcelable;

public class WebViewEvent {
    private String action;
    private int intParam;
    private String stringParam;
    private double doubleParam;
    private long longParam;
    private boolean booleanParam;
    private Parcelable parcelableParam;
    private Bundle data;

    /**
     * Leaves action and every slot unset; callers fill them through the setters.
     */
    public WebViewEvent() {
    }

    public String getAction() {
        return action;
    }

    public Bundle getData() {
        return data;
    }

    public double getDoubleParam() {
        return doubleParam;
    }

    public int getIntParam() {
        return intParam;
    }

    public long getLongParam() {
        return longParam;
    }

    public Parcelable getParcelableParam() {
        return parcelableParam;
    }

    public String getStringParam() {
        return stringParam;
    }

    public boolean isBooleanParam() {
        return booleanParam;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBooleanParam(boolean booleanParam) {
        this.booleanParam = booleanParam;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public void setDoubleParam(double doubleParam) {
        this.doubleParam = doubleParam;
    }

    public void setIntParam(int intParam) {
        this.intParam = intParam;
    }

    public void setParcelableParam(Parcelable parcelableParam) {
        this.parcelableParam = parcelableParam;
    }

    public void setStringParam(String stringParam) {
        this.stringParam = stringParam;
    }

    public WebViewEvent(String action) {
        this.action = action;
    }

    public WebViewEvent(String action, Bundle data) {
        this.action = action;
        this.data = data;
    }

    /**
     * Java picks the overload at compile time from the argument type: an int literal such as 5
     * lands here, 5L goes to the long constructor and 5.0 to the double one.
     */
    public WebViewEvent(String action, int intParam) {
        this.action = action;
        this.intParam = intParam;
    }

    /**
     * A bare null second argument matches this, the Bundle and the Parcelable overloads, and
     * String and Bundle are unrelated, so the call does not compile without a cast.
     */
    public WebViewEvent(String action, String stringParam) {
        this.action = action;
        this.stringParam = stringParam;
    }

    public WebViewEvent(String action, double doubleParam) {
        this.action = action;
        this.doubleParam = doubleParam;
    }

    public WebViewEvent(String action, long longParam) {
        this.action = action;
        this.longParam = longParam;
    }

    public WebViewEvent(String action, boolean booleanParam) {
        this.action = action;
        this.booleanParam = booleanParam;
    }

    public WebViewEvent(String action, Parcelable parcelableParam) {
        this.action = action;
        this.parcelableParam = parcelableParam;
    }
}
