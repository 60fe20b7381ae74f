/*
 * Collects custom permission names as string constants, so code can refer to them by name instead
 * of repeating the literals.
 */
package com.m4399.renvania;

public final class Permissions {

    /**
     * The first three names belong to the download-manager provider package; the others are scoped
     * to this application's package or to the push service.
     */
    public static final class PermissionStrings {
        public static final String DOWNLOAD_MANAGER = "com.mozillaonline.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String DOWNLOAD_MANAGER_ADVANCED = "com.mozillaonline.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.mozillaonline.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
        public static final String PROCESS_PUSH_MSG = "com.m4399.renvania.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.m4399.renvania.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.m4399.renvania.permission.PUSH_WRITE_PROVIDER";
        public static final String PUSH_MESSAGE = "com.m4399.renvania.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.m4399.renvania.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.m4399.renvania.permission.MIPUSH_RECEIVE";
        public static final String GETUI_SERVICE = "getui.permission.GetuiService.com.m4399.renvania";
    }

}
