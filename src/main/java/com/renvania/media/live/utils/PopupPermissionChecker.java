/*
 * Reports whether the app may show pop-up screens. The check only runs when RomUtil identifies a
 * particular ROM; otherwise the permission is assumed granted. On that ROM it asks AppOpsManager
 * about a fixed op code through reflection, and only a mode other than MODE_ALLOWED yields false.
 */
package com.renvania.media.live.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.renvania.framework.util.RomUtil;

import java.lang.reflect.Method;

/**
 * 弹窗权限检测工具类
 * 用于检测应用是否具有弹出界面的权限
 */
public class PopupPermissionChecker {

    /**
     * 检查是否具有弹窗权限
     * 
     * @param context 上下文对象
     * @return true 表示有权限，false 表示无权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPopupPermission(Context context) {
        // 无需检测时默认有权限
        if (!RomUtil.isMiui()) {
            return true;
        }

        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        
        // A missing AppOps service is treated as granted.
        if (appOpsManager == null) {
            return true;
        }

        try {
            // The int-code overload of checkOpNoThrow is looked up by reflection. Any failure in
            // the lookup or the call is printed and falls through to the true return below.
            Method checkOpNoThrowMethod = appOpsManager.getClass().getMethod(
                    "checkOpNoThrow", 
                    int.class, 
                    int.class, 
                    String.class
            );
            
            // 通过反射检查 op 10021 的授权状态
            int result = (Integer) checkOpNoThrowMethod.invoke(
                    appOpsManager, 
                    10021, 
                    Process.myUid(), 
                    context.getPackageName()
            );
            
            // Ignored, errored and default modes all map to false.
            return result == AppOpsManager.MODE_ALLOWED;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return true;
    }
}
