/*
 * Detects a display notch and sizes, shows or hides it, using vendor-specific reflection, system
 * properties and framework resources on Android 8.0/8.1, and the platform cutout API above that.
 * hasNotch and getNotchSize run the same ordered chain of checks, ending with a framework cutout
 * resource, so the first detector that matches also decides where the size comes from. Outside
 * 8.0–8.1 both report no notch and 0,0. The reflective helpers catch and print any exception and
 * fall back to false, {0, 0} or no change. adaptNotch combines detection and sizing to set a
 * view's height after layout, or switches the activity to never use the cutout area when nothing
 * is found.
 */
package com.renvania.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 说明：全面屏刘海[notch]适配
 */
public class NotchUtil {

    // vivo
    private final static int extraFlag8 = 0x00000008;
    /**
     * 8 * 4 = 32, the feature id passed to isFeatureSupport in hasFtNotch.
     */
    private final static int ftNotchFlag = extraFlag8 * 4;
    // huawei
    private final static int huaweiNotchFlag = 0x00010000;
    // addExtraFlags 标志
    private final static int extraFlag256 = 0x00000100;
    /**
     * addHideNotchFlags passes 512|256 = 0x300, while addFullNotchFlags and clearNotchFlags use
     * 512|256|1024 = 0x700.
     */
    private final static int extraFlag512 = 0x00000200;
    private final static int extraFlag1024 = 0x00000400;

    /**
     * 获取刘海宽高，不满足条件时为0，0
     *
     * @param context
     */
    public static void getNotchSize(Context context, @Size(2) int[] notchSize) {
        // A null or too-short array is left untouched; otherwise both entries are zeroed first, so
        // any branch that doesn't match leaves 0,0.
        if (notchSize != null && notchSize.length >= 2) {
            notchSize[0] = 0;
            notchSize[1] = 0;
            int sdkInt = Build.VERSION.SDK_INT;
            // Only API 26 and 27 are probed here; on any other version the result stays 0,0, and
            // getCutoutSize is the size source for newer versions.
            if (sdkInt >= Build.VERSION_CODES.O && sdkInt <= Build.VERSION_CODES.O_MR1) {
                // Same order as hasNotch, so the branch that sizes the notch is the detector that
                // reported it; the first match wins.
                if (hasOppoNotch(context)) {
                    // A fixed pixel size, not scaled by density.
                    notchSize[0] = 324;
                    notchSize[1] = 80;
                } else if (hasFtNotch(context)) { // vivo
                    int[] tmpSize = new int[2];
                    tmpSize[0] = DensityUtil.dp2px(context, 100.0F);
                    tmpSize[1] = DensityUtil.dp2px(context, 27.0F);
                    notchSize[0] = tmpSize[0];
                    notchSize[1] = tmpSize[1];
                } else if (hasHuaweiNotch(context)) {
                    // Copies whatever array the vendor call returned; if the lookup failed this is
                    // {0, 0}.
                    int[] tmpSize = getHuaweiNotchSize(context);
                    notchSize[0] = tmpSize[0];
                    notchSize[1] = tmpSize[1];
                } else if (hasXiaomiNotch(context)) {
                    // Each dimension comes from a framework dimen resource; one that is missing
                    // stays 0.
                    int[] tmpSize = getNotchDimenSize(context);
                    notchSize[0] = tmpSize[0];
                    notchSize[1] = tmpSize[1];
                } else if (hasAndroidCutout(context)) {
                    // Uses the first cutout bounding rect of the activity's decor view; a
                    // non-Activity context gives 0,0.
                    int[] tmpSize = getCutoutSizeFromInsets(context);
                    notchSize[0] = tmpSize[0];
                    notchSize[1] = tmpSize[1];
                }
            }
        }
    }

    /**
     * 兼容刘海屏
     * 内容延伸到短边刘海区域
     *
     * @param activity
     */
    public static void enableShortEdgesCutout(Activity activity) {
        // Only API 28+ has layoutInDisplayCutoutMode; this sets it on the LayoutParams object
        // returned by getAttributes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * On 8.0/8.1 applies the hide path of whichever of hasHuaweiNotch or hasXiaomiNotch matches
     * first: the LayoutParamsEx flag, or the 0x700 extra flags. Other devices and versions are
     * left unchanged.
     */
    public static void hideNotch(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O && sdkInt <= Build.VERSION_CODES.O_MR1) {
            if (hasHuaweiNotch(activity)) {
                Window window = activity.getWindow();
                addHuaweiNotchFlag(activity, window);
            } else if (hasXiaomiNotch(activity)) {
                Window window = activity.getWindow();
                addFullNotchFlags(window);
            }
        }
    }

    /**
     * Calls Window.addExtraFlags through reflection with 0x300; if the Window has no such method,
     * the exception is printed and nothing changes.
     */
    public static void addHideNotchFlags(Window window) {
        try {
            Method method = Window.class.getMethod("addExtraFlags",
                    int.class);
            method.invoke(window, extraFlag512
                    | extraFlag256);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the vendor class through the context's class loader. The Class object passed as
     * receiver is ignored for a static method. The Boolean result is unboxed, and any failure,
     * including a null result, ends in false.
     */
    public static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class clazz = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = clazz.getMethod("hasNotchInScreen");
            return (boolean) method.invoke(clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

// OPPO

    /**
     * @param context
     * @return
     */
    public static boolean hasOppoNotch(Context context) {
        // A plain PackageManager feature query with no reflection, so it has no exception
        // handling.
        return context.getPackageManager().hasSystemFeature(
                "com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Android 8.0 / 8.1 上按厂商判断是否存在刘海
     */

    public static boolean hasNotch(Context context) {
        // Keep this chain in step with getNotchSize when you add a detector, so that a notch
        // reported here also gets a size there.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O && sdkInt <= Build.VERSION_CODES.O_MR1) {
            if (hasOppoNotch(context)) {
                return true;
            } else if (hasFtNotch(context)) {
                return true;
            } else if (hasHuaweiNotch(context)) {
                return true;
            } else if (hasXiaomiNotch(context)) {
                return true;
            } else if (hasAndroidCutout(context)) {
                return true;
            }
        }
        return false;
    }

// vivo

    /**
     * VIVO
     *
     * @param context
     * @return
     */
    public static boolean hasFtNotch(Context context) {
        // Calls the static isFeatureSupport with 32; only a true result counts, and any lookup or
        // invoke failure returns false.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class classType = classLoader.loadClass("android.util.FtFeature");
            Method method = classType.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(classType, ftNotchFlag);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * huawei Notch Screen
     *
     * @param context
     * @return
     */
    public static int[] getHuaweiNotchSize(Context context) {
        // Starts as {0, 0} so a failed lookup returns zeros; on success it is replaced by the
        // array the vendor method returns.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static boolean hasXiaomiNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class classType = classLoader.loadClass("android.os.SystemProperties");
            // SystemProperties.getInt is reached through reflection with a default of 0, so a
            // missing ro.miui.notch property reads as 0. Only the value 1 counts as a notch.
            Method method = classType.getMethod("getInt", String.class, int.class);
            return (Integer) method.invoke(classType, "ro.miui.notch", 0) == 1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasAndroidCutout(Context context) {
        try {
            String cutout = null;
            Resources res = context.getResources();
            // getIdentifier returns 0 when the resource doesn't exist, so the > 0 check guards
            // getString.
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout",
                    "string", "android");
            if (resourceId > 0) {
                cutout = res.getString(resourceId);
            }
            // A notch is reported only for a non-empty string; TextUtils.isEmpty already treats
            // null as empty.
            return cutout != null && !TextUtils.isEmpty(cutout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int[] getNotchDimenSize(Context context) {
        int[] ret = new int[]{0, 0};
        // The two dimensions are looked up on their own, so the width can be set while the height
        // stays 0, or the other way round.
        int resourceId = context.getResources().getIdentifier("notch_width",
                "dimen", "android");
        if (resourceId > 0) {
            ret[0] = context.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        resourceId = context.getResources().getIdentifier("notch_height", "dimen",
                "android");
        if (resourceId > 0) {
            ret[1] = context.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    /**
     * 设置全屏显示
     */
    public static void addFullNotchFlags(Window window) {
        try {
            Method method = Window.class.getMethod("addExtraFlags",
                    int.class);
            // 512|256|1024 = 0x700; clearNotchFlags removes exactly these bits, so the two methods
            // pair up.
            method.invoke(window, extraFlag512 | extraFlag256
                    | extraFlag1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once for a null window. Otherwise it builds a LayoutParamsEx from the window's
     * current LayoutParams, calls addHwFlags(0x10000) on it, and then resubmits the decor view's
     * params through the activity's WindowManager so the window is laid out again.
     */
    public static void addHuaweiNotchFlag(Activity activity, Window window) {
        View decorView;
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con = cls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            // add flag
            Method method = cls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, huaweiNotchFlag);
            // The relayout must run after the flag is added so that it takes effect; any failure
            // along the way is printed and skipped.
            decorView = window.getDecorView();
            activity.getWindowManager().updateViewLayout(decorView, decorView.getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过 addExtraFlags 设置刘海区域的显示标志
     *
     * @param window
     */
    public static void addImmersiveFlags(Window window) {
        try {
            Method method = Window.class.getMethod("addExtraFlags",
                    int.class);
            // 8 * 160 = 1280 = 0x500, the same bits as extraFlag1024 | extraFlag256.
            method.invoke(window, extraFlag8 * 160);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取刘海区域宽高
     *
     * @param view 任意view对象均可，当条件不满足时，结果为0，0
     */
    public static void getCutoutSize(View view, @Size(2) int[] notchSize) {
        // Works only on API 28+ and only when the view has root insets. getRootWindowInsets is
        // null until the view is attached, which gives 0,0. Only the first bounding rect is
        // measured: for example, a rect from (400,0) to (680,90) gives 280 by 90.
        if (notchSize != null && notchSize.length >= 2) {
            notchSize[0] = 0;
            notchSize[1] = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1
                    && view != null
                    && view.getRootWindowInsets() != null) {
                DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        Rect rect = rects.get(0);
                        notchSize[0] = rect.right - rect.left;
                        notchSize[1] = rect.bottom - rect.top;
                    }
                }
            }
        }
    }

    /**
     * 内容不延伸到刘海区域
     *
     * @param activity
     */
    public static void disableCutout(Activity activity) {
        // Sets the cutout mode to NEVER on the attributes object returned by getAttributes; below
        // API 28 nothing happens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * The reverse of addHuaweiNotchFlag: the same construction and relayout, but calling
     * clearHwFlags with the same flag value.
     */
    public static void clearHuaweiNotchFlag(Activity activity, Window window) {
        View decorView;
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con = cls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            // clear flag
            Method method = cls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, huaweiNotchFlag);
            decorView = window.getDecorView();
            activity.getWindowManager().updateViewLayout(decorView, decorView.getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the 0x700 bits added by addFullNotchFlags, through reflection on clearExtraFlags.
     */
    public static void clearNotchFlags(Window window) {
        try {
            Method method = Window.class.getMethod("clearExtraFlags",
                    int.class);
            method.invoke(window, extraFlag512 | extraFlag256
                    | extraFlag1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int[] getCutoutSizeFromInsets(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            // getDisplayCutout and getBoundingRects are looked up by reflection. If either is
            // missing, or the insets or cutout are null (decor view not attached, or no cutout),
            // the exception is caught and 0,0 is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && context instanceof Activity) {
                WindowInsets windowInsets = ((Activity) context).getWindow()
                        .getDecorView()
                        .getRootWindowInsets();
                Method getDisplayCutout = WindowInsets.class.getDeclaredMethod("getDisplayCutout");
                Object displayCutout = getDisplayCutout.invoke(windowInsets);
                Method getBoundingRects =
                        displayCutout.getClass().getDeclaredMethod("getBoundingRects");
                List<Rect> list = (List<Rect>) getBoundingRects.invoke(displayCutout);
                // Only the first rect is used; width = right - left and height = bottom - top.
                if (list != null && list.size() > 0) {
                    Rect rect = list.get(0);
                    ret[0] = rect.right - rect.left;
                    ret[1] = rect.bottom - rect.top;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    public static void adaptNotch(final View view){

        // A null view or an API level below 26 returns with nothing changed.
        if(view==null||Build.VERSION.SDK_INT< Build.VERSION_CODES.O){//Android 8.0
            return;
        }

        if (NotchUtil.hasNotch(view.getContext())) {//有刘海
            // Posting delays the work until the view has been laid out, so its screen position and
            // layout params are available.
            view.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    int screenHeight = DensityUtil.getScreenHeight(view.getContext());

                    // The view's on-screen top y is compared with the screen height, and the
                    // height is changed only when they differ. For example, y = 0 against a
                    // 2340-pixel screen goes on to the resize.
                    if(screenHeight != location[1]){
                        int[]notchSizes=new int[2];
                        NotchUtil.getNotchSize(view.getContext(),notchSizes);
                        // A height of 0 means no size source matched, so the view keeps its
                        // current height.
                        if(notchSizes[1]!=0){
                            view.getLayoutParams().height =notchSizes[1];
                            view.requestLayout();
                        }
                    }
                }
            });
        } else {//无刘海
            // No notch was detected: an Activity context is set to never lay out into the cutout
            // (API 28+ only), and other contexts are left alone.
            Context context = view.getContext();
            if(context instanceof  Activity){
                NotchUtil.disableCutout((Activity) context);
            }
        }
    }
}
