/*
 * Decides once whether the unique ID read through getValue should become the device ID, and does
 * nothing after the IS_BEST_UNIQUEID flag is set. Below API 23 it only sets that flag and keeps
 * the passed value. From 23 on, if READ_PHONE_STATE is granted to this process, it returns the
 * device ID, stores it under UNIQUEID in the default preferences and sets the flag; otherwise it
 * returns the passed value and checks again on the next read.
 */
package com.framework.config;

import android.content.pm.PackageManager;
import android.os.Build;

import com.framework.utils.AppContextHolder;
import com.framework.utils.DeviceUtils2;

final class UniqueIdInterceptor implements ValueInterceptor {

    @Override
    public Object onGetValue(Object value) {
        if (!(Boolean) ConfigFacade.get(SysConfigKey.IS_BEST_UNIQUEID)) {
            if(Build.VERSION.SDK_INT < 23){
                ConfigFacade.set(SysConfigKey.IS_BEST_UNIQUEID, true);
            }else{
                int perm1=	AppContextHolder.getContext().checkPermission(android.Manifest.permission.READ_PHONE_STATE
                        , android.os.Process.myPid(), android.os.Process.myUid());

                boolean hasPermiss1 = perm1 == PackageManager.PERMISSION_GRANTED;
                if(hasPermiss1){
                    value=DeviceUtils2.getDeviceId();
                    ConfigFacade.setLegacy(SysConfigKey.UNIQUEID.valueType,
                            SysConfigKey.UNIQUEID.key, value);
                    ConfigFacade.set(SysConfigKey.IS_BEST_UNIQUEID, true);
                }
            }
        }

        return value;
    }
}
