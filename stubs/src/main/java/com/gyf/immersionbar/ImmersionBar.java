// Stand-in for ImmersionBar (com.gyf.immersionbar): the served 3.2.2 is built on androidx and the
// app passes support Fragments, so this is written from the app's callers, with only the members
// they use.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lays an activity out under a coloured or transparent status bar. The settings collect on the
 * instance kept for each activity or fragment while a caller holds it; init() applies them to the
 * window: the bar colours, dark status bar icons, hidden bars, a title bar padded (or moved down)
 * by the status bar's height, and soft keyboard tracking.
 */
public class ImmersionBar {
    private static final Map<Object, WeakReference<ImmersionBar>> INSTANCES = new WeakHashMap<>();
    private static final Map<View, Boolean> FITTED_VIEWS = new WeakHashMap<>();

    private final Activity mActivity;
    private final Window mWindow;
    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.BLACK;
    private boolean mStatusBarDarkFont;
    private float mStatusBarAlpha;
    private boolean mNavigationBarEnable = true;
    private boolean mNavigationBarWithKitkatEnable = true;
    private BarHide mBarHide = BarHide.FLAG_SHOW_BAR;
    private View mTitleBar;
    private View mTitleBarMarginTop;
    private boolean mKeyboardEnable;
    private OnKeyboardListener mOnKeyboardListener;
    private boolean mWatchingKeyboard;
    private int mKeyboardHeight;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    private static synchronized ImmersionBar get(Object owner, Activity activity) {
        WeakReference<ImmersionBar> ref = INSTANCES.get(owner);
        ImmersionBar bar = ref == null ? null : ref.get();
        if (bar == null) {
            bar = new ImmersionBar(activity);
            INSTANCES.put(owner, new WeakReference<>(bar));
        }
        return bar;
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity, activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return get(fragment, fragment.getActivity());
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        mNavigationBarColor = Color.TRANSPARENT;
        return this;
    }

    /** The status bar colour from a colour resource. */
    public ImmersionBar statusBarColor(int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        return this;
    }

    /** The status bar colour as "#RRGGBB" or "#AARRGGBB"; an empty string keeps the colour. */
    public ImmersionBar statusBarColor(String statusBarColor) {
        if (!TextUtils.isEmpty(statusBarColor)) {
            mStatusBarColor = Color.parseColor(statusBarColor);
        }
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Dark status bar icons; where the system has none, the status bar colour is darkened by
     * statusAlpha instead so that light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mStatusBarDarkFont = isDarkFont;
        mStatusBarAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    public ImmersionBar navigationBarEnable(boolean navigationBarEnable) {
        mNavigationBarEnable = navigationBarEnable;
        return this;
    }

    public ImmersionBar navigationBarWithKitkatEnable(boolean navigationBarWithKitkatEnable) {
        mNavigationBarWithKitkatEnable = navigationBarWithKitkatEnable;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide;
        return this;
    }

    /** A title bar to pad at the top (and make taller) by the status bar's height. */
    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        return this;
    }

    /** A view to move down by the status bar's height with its top margin. */
    public ImmersionBar titleBarMarginTop(View view) {
        mTitleBarMarginTop = view;
        return this;
    }

    /** Keeps the content above the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        mOnKeyboardListener = onKeyboardListener;
        return this;
    }

    public void init() {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean darkIcons = mStatusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (darkIcons) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The bar colours are set straight through Window, with no separate path for Android 4.4.
        // ImmersionBar on that release makes the bars translucent and paints the colour on a view
        // it adds to the decor view.
        mWindow.setStatusBarColor(darkIcons ? mStatusBarColor : blend(mStatusBarColor, Color.BLACK, mStatusBarAlpha));
        boolean navigationBar = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                ? mNavigationBarWithKitkatEnable : mNavigationBarEnable;
        if (navigationBar) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mWindow.setNavigationBarColor(mNavigationBarColor);
        }
        switch (mBarHide) {
            case FLAG_HIDE_STATUS_BAR:
                uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case FLAG_HIDE_NAVIGATION_BAR:
                uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case FLAG_HIDE_BAR:
                uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            default:
                break;
        }
        mWindow.getDecorView().setSystemUiVisibility(uiFlags);
        fitTitleBar();
        if ((mKeyboardEnable || mOnKeyboardListener != null) && !mWatchingKeyboard) {
            watchKeyboard();
        }
    }

    private static int blend(int color, int with, float ratio) {
        float inverse = 1f - ratio;
        return Color.argb((int) (Color.alpha(color) * inverse + Color.alpha(with) * ratio),
                (int) (Color.red(color) * inverse + Color.red(with) * ratio),
                (int) (Color.green(color) * inverse + Color.green(with) * ratio),
                (int) (Color.blue(color) * inverse + Color.blue(with) * ratio));
    }

    private int statusBarHeight() {
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Pads or moves the title bar once; views already fitted are remembered. */
    private void fitTitleBar() {
        int height = statusBarHeight();
        if (mTitleBar != null && !FITTED_VIEWS.containsKey(mTitleBar)) {
            ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += height;
                mTitleBar.setLayoutParams(lp);
            }
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + height,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
            FITTED_VIEWS.put(mTitleBar, Boolean.TRUE);
        }
        if (mTitleBarMarginTop != null && !FITTED_VIEWS.containsKey(mTitleBarMarginTop)
                && mTitleBarMarginTop.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleBarMarginTop.getLayoutParams();
            lp.topMargin += height;
            mTitleBarMarginTop.setLayoutParams(lp);
            FITTED_VIEWS.put(mTitleBarMarginTop, Boolean.TRUE);
        }
    }

    private void watchKeyboard() {
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View decorView = mWindow.getDecorView();
        mWatchingKeyboard = true;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = Math.max(0, decorView.getHeight() - visible.bottom);
                if (keyboardHeight < decorView.getHeight() / 5) {
                    keyboardHeight = 0;
                }
                if (keyboardHeight == mKeyboardHeight) {
                    return;
                }
                mKeyboardHeight = keyboardHeight;
                if (mKeyboardEnable) {
                    ViewGroup content = (ViewGroup) decorView.findViewById(android.R.id.content);
                    View child = content == null ? null : content.getChildAt(0);
                    if (child != null) {
                        child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(),
                                keyboardHeight);
                    }
                }
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onKeyboardChange(keyboardHeight > 0, keyboardHeight);
                }
            }
        });
    }
}
