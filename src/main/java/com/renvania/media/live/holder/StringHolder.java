/*
 * Wraps one string fixed at construction; the constructor parameter called name becomes value.
 */
package com.renvania.media.live.holder;

public class StringHolder {
    private String value;

    public StringHolder(String name) {
        this.value = name;
    }

    public String getValue() {
        return value;
    }
}
