package com.m4399.renvania.util;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * The device id, read with the application context.
 */
public class DeviceUtil {

    public static String getDeviceId() {
        return com.renvania.framework.util.DeviceUtil.getDeviceId(RenvaNiaApplication.getContext());
    }
}
