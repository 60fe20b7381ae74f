package com.framework.config;

import app.core.runtime.AppRuntime;

final class StartupConfigProvider implements SysConfigKey.ValueSupplier {

    @Override
    public Object getValue() {
        // Read from the runtime each time; nothing is cached here.
        return AppRuntime.getInstance().getStartupConfig().getConfigValue();
    }
}
