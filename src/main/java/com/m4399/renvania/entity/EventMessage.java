/*
 * Carries an action name plus one typed value, chosen by which constructor the sender calls.
 * Fields that constructor does not set keep their Java defaults (0, false or null), so a receiver
 * must read the getter that matches the sender's constructor. The action is fixed once built,
 * while the Bundle and the int value can also be changed later through setters.
 */
package com.m4399.renvania.entity;

import android.os.Bundle;

/**
 * An EventBus message: an action name and at most one parameter, read back through the getter of
 * its type.
 */
public class EventMessage {

    private String action;
    private boolean booleanParam;
    private Bundle data;
    private int intParam;
    private long longParam;
    private Object object;
    private String stringParam;

    public EventMessage(String action) {
        this.action = action;
    }

    public EventMessage(String action, Bundle data) {
        this.action = action;
        this.data = data;
    }

    public EventMessage(String action, int intParam) {
        this.action = action;
        this.intParam = intParam;
    }

    public EventMessage(String action, long longParam) {
        this.action = action;
        this.longParam = longParam;
    }

    public EventMessage(String action, boolean booleanParam) {
        this.action = action;
        this.booleanParam = booleanParam;
    }

    public EventMessage(String action, String stringParam) {
        this.action = action;
        this.stringParam = stringParam;
    }

    /**
     * Overload choice follows the static type: a String argument picks the String constructor
     * rather than this one, and a bare null second argument does not compile because the Bundle
     * and String constructors both match.
     */
    public EventMessage(String action, Object object) {
        this.action = action;
        this.object = object;
    }

    public String getAction() {
        return action;
    }

    public boolean isBooleanParam() {
        return booleanParam;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public int getIntParam() {
        return intParam;
    }

    public void setIntParam(int intParam) {
        this.intParam = intParam;
    }

    public long getLongParam() {
        return longParam;
    }

    public String getStringParam() {
        return stringParam;
    }
}
