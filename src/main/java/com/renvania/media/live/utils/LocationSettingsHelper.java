/*
 * Checks whether GPS location is switched on and opens the system location settings from a
 * fragment, which receives the result under REQUEST_CODE_LOCATION.
 */
package com.renvania.media.live.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * 定位设置辅助类
 */
public class LocationSettingsHelper {
    public static final int REQUEST_CODE_LOCATION = 200;

    /**
     * 判断定位服务是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        // Only the GPS provider is checked. When no LocationManager is available, the method
        // reports location as enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager == null || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开定位设置页面
     */
    public static void openLocationSettings(Fragment fragment) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }
}
