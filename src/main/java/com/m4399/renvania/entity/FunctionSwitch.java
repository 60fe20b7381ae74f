package com.m4399.renvania.entity;

import java.io.Serializable;

/**
 * A server switch for a function, with the message shown when it is off.
 */
public class FunctionSwitch implements Serializable {

    private String key;
    private String message;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
