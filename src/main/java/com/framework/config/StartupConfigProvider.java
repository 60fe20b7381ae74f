/*
 * Supplies the region from the startup config held by the app.core ServiceRegistry singleton as a
 * system configuration value.
 */
package com.framework.config;

import app.core.ServiceRegistry;

final class StartupConfigProvider implements SysConfigKey.ValueSupplier {

    @Override
    public Object getValue() {
        return ServiceRegistry.getInstance().getStartupConfig().getRegion();
    }
}
