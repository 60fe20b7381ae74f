/*
 * Wraps one boolean that is fixed at construction and read through isEnabled.
 */
package com.renvania.media.live.holder;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
