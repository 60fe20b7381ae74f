/*
 * Groups the string keys for Intent extras in the upgrade flow: one nested holder for the upgrade
 * dialog's extras, another for passing the upgrade model and last-version values.
 */
package com.ralterix.intent;

/**
 * Upgrade module Intent Extras 常量定义。
 */
public final class UpgradeIntentKeys {

    public static final class UpgradeDialogExtras {
        public static final String NEW_VERSION = "aap.upgrade.new.version";
        public static final String CANCEL = "app.upgrade.dialog.cancel";
    }

    public static final class UpgradeModelExtras {
        public static final String UPGRADE_MODEL = "extra.upgrade.model";
        public static final String APP_LAST_VERSION = "extra.app.last.version";
        public static final String APP_LAST_VERSION_CODE = "extra.app.last.version.code";
    }
}
