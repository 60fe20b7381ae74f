/*
 * Supplies the MAC address from DeviceUtils2 as a system configuration value on each call.
 */
package com.framework.config;

import com.framework.utils.DeviceUtils2;

final class OsVersionProvider implements SysConfigKey.ValueSupplier {

    @Override
    public Object getValue() {
        return DeviceUtils2.getMacAddress();
    }
}
