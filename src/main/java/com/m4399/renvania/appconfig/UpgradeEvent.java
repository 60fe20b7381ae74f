/*
 * Wraps the upgrade Bundle built by UpgradeManager so it can be posted on EventBus.
 */
package com.m4399.renvania.appconfig;

import android.os.Bundle;

public class UpgradeEvent {
    private Bundle bundle;

    public UpgradeEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
